// Stand-in for the OpenIM (mobileim) SDK: IMQianniuDICoreAdvice, written from what the program's callers use.
package com.alibaba.mobileim.di.custom;

public interface IMQianniuDICoreAdvice {
}

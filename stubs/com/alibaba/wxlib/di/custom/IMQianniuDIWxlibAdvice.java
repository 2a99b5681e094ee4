// Stand-in for the wxlib support library of the IM SDK: IMQianniuDIWxlibAdvice, written from what the program's callers use.
package com.alibaba.wxlib.di.custom;

public interface IMQianniuDIWxlibAdvice {
}

// Stand-in for the OpenIM (mobileim) SDK: GifModel, written from what the program's callers use.
package com.alibaba.mobileim.kit.gifseach.model;

public class GifModel {
}

package com.taobao.tixel.android.graphics;

public class TypefaceResolver {
}

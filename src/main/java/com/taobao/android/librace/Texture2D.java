// Written from the program's own callers: the members they use.
package com.taobao.android.librace;

public class Texture2D {
}

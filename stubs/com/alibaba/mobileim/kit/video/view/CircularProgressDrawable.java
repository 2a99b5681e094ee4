// Stand-in for the OpenIM (mobileim) SDK: CircularProgressDrawable, written from what the program's callers use.
package com.alibaba.mobileim.kit.video.view;

public class CircularProgressDrawable {
}

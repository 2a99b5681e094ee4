package com.alibaba.mobileim.kit.imageviewer;

public class ShowImageActivity extends android.app.Activity {
}

package com.alibaba.mobileim.kit.imageviewer;

public class ShowImageActivity {
}

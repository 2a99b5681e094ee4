package com.alibaba.mobileim.ui.multi.common;

public class YWPopupWindow {
}

package com.alibaba.mobileim.ui.uicommon;

public class SmallStaticDataShareUtil {
}

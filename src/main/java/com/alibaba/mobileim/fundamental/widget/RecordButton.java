package com.alibaba.mobileim.fundamental.widget;

public interface RecordButton {
}

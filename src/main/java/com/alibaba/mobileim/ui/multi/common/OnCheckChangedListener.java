package com.alibaba.mobileim.ui.multi.common;

public interface OnCheckChangedListener {
}

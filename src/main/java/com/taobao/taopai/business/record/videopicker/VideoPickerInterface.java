package com.taobao.taopai.business.record.videopicker;

public interface VideoPickerInterface {
}

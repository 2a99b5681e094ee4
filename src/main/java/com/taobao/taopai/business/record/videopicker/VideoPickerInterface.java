package com.taobao.taopai.business.record.videopicker;

/** Told when a video of the local grid is clicked or its check box changes. */
public interface VideoPickerInterface {
    void checked(int position, boolean isChecked);

    void itemclicked(int position);
}

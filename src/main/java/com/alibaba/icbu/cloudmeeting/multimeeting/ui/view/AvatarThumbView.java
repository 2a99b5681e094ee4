package com.alibaba.icbu.cloudmeeting.multimeeting.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.intl.android.picture.widget.CircleImageView;

/**
 * Small round avatar of one meeting member in the member row: the picture, or the name's initial
 * (or a "+n" count) drawn as a letter.
 */
public class AvatarThumbView extends CircleImageView {

    public AvatarThumbView(Context context) {
        super(context);
    }

    public AvatarThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

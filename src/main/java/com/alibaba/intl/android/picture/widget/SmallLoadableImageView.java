/*
 * Loadable image view set up for small thumbnails: the small no-picture drawable serves as the
 * empty, default and broken image, and every constructor keeps the original size and turns off
 * auto release and AVIF.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.icbu.app.seller.R;

public class SmallLoadableImageView extends LoadableImageView {

    public SmallLoadableImageView(Context context) {
        super(context);
        initViews();
    }

    public SmallLoadableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public SmallLoadableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        useOriginalSize();
        setAutoRelease(false);
        setUseAvifAbility(false);
    }

    @Override
    public void init() {
        setEmptyImage(R.drawable.ic_no_pic_s);
        setDefaultImage(R.drawable.ic_no_pic_s);
        setBrokenImage(R.drawable.ic_no_pic_s);
    }
}

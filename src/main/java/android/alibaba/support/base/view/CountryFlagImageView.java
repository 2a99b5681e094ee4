/*
 * Image view for country flags that loads at original size and shows one default flag drawable
 * when the image is broken, empty or not yet loaded, by configuring the parent loadable view in
 * its init hook.
 */
package android.alibaba.support.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class CountryFlagImageView extends LoadableImageView {
    public CountryFlagImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CountryFlagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountryFlagImageView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        useOriginalSize();
        setBrokenImage(R.drawable.bg_country_flag_default);
        setEmptyImage(R.drawable.bg_country_flag_default);
        setDefaultImage(R.drawable.bg_country_flag_default);
    }
}

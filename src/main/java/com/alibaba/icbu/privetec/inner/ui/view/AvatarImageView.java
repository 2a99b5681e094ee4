/*
 * Shows a round avatar loaded from a URL, or, when there is no URL, the first character of the
 * nickname in a separate text view.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.inner.ui.label.RoundImageView;

public class AvatarImageView extends LinearLayout {

    private RoundImageView mCircleImageView;

    private TextView mDefaultNameTextView;

    public AvatarImageView(Context context) {
        super(context);
        init();
    }

    public AvatarImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_avatar_image_view, this);
        mCircleImageView = findViewById(R.id.civ_avatar_round_image);
        mDefaultNameTextView = findViewById(R.id.tv_avatar_default_name);
    }

    public void loadAvatar(String avatar, String nick) {
        if (!TextUtils.isEmpty(avatar)) {
            mCircleImageView.setVisibility(VISIBLE);
            mDefaultNameTextView.setVisibility(GONE);
            mCircleImageView.init(avatar, Integer.MAX_VALUE);
        } else {
            // INVISIBLE keeps the image's space in the layout. If the nickname is empty as well,
            // the name view keeps whatever visibility and text it had before.
            mCircleImageView.setVisibility(INVISIBLE);
            if (!TextUtils.isEmpty(nick)) {
                mDefaultNameTextView.setVisibility(VISIBLE);
                // The nickname is known to be non-empty here, so taking one character cannot fail.
                mDefaultNameTextView.setText(nick.substring(0, 1));
            }
        }
    }

    public void setImageResource(@DrawableRes int resId){
        // Only the image is made visible; the name view's visibility is left as it was.
        mCircleImageView.setVisibility(VISIBLE);
        mCircleImageView.setImageResource(resId);
    }
}

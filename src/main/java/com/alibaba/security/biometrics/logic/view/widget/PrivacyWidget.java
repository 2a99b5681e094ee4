/*
 * Shows a privacy consent page with an agree button and a logo, both styled from skin entries.
 * initViews must run before applySkin, because applySkin styles the views that initViews looks up.
 * Clicking agree hides this widget and reports to the callback inherited from BaseWidget.
 */
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.security.biometrics.build.ViewStyler;

public class PrivacyWidget extends BaseWidget {
    private Button agreeButton;
    private ImageView logoView;

    public PrivacyWidget(Context context) {
        super(context);
    }

    public PrivacyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void release() {
    }

    @Override
    public final void initViews() {
        // Both ids must exist in the inflated layout, because the listener below is attached
        // without a null check.
        this.agreeButton = (Button) findViewById(R.id.btnAgree);
        this.logoView = (ImageView) findViewById(R.id.ivLogoView);
        this.agreeButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Hide the privacy page and continue once the user agrees
                if (PrivacyWidget.this.callback != null) {
                    // The page is hidden before the callback runs. If no callback is set, the
                    // click does nothing and the page stays visible.
                    PrivacyWidget.this.setVisibility(View.GONE);
                    PrivacyWidget.this.callback.onPrivacyAgreed();
                }
            }
        });
    }

    @Override
    public final void applySkin() {
        ViewStyler.styleButton(this.agreeButton, getButtonSkin("mainButton"));
        ViewStyler.styleImage(this.logoView, getImageSkin("logoImageView"), R.drawable.rp_face_privacy_logo);
    }

    private static void idle() {
    }

    @Override
    public String getSkinParentKey() {
        return "privacyPage";
    }
}

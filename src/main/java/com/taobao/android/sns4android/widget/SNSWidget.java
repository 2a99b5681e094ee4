/*
 * Row of social sign-in buttons whose icons and click targets come from the static list
 * LoginStatus.snsList. The constructor inflates aliuser_oauth, reads the displayCount,
 * isDisplayFirst and title attributes, and optionally drops the list's first entry into the array
 * field. For each button slot it then sets a logo background named after the entry, a circular
 * outline and this as the click listener, and shows the slot's wrapping layout. onClick maps the
 * clicked view's slot index back to the same array entry and passes its SNSPlatform to the
 * listener set by setOauthListener.
 */
package com.taobao.android.sns4android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ali.user.mobile.utils.ResourceUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.sns4android.OauthOnClickListener;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.login4android.constants.LoginStatus;

import java.util.Arrays;

public class SNSWidget extends LinearLayout implements android.view.View.OnClickListener {

    /**
     * Upper bound on shown buttons; the constructor caps it again at six.
     */
    private int displayCount = 6;
    private boolean displayFirstItem = true;
    protected OauthOnClickListener mOauthListener;
    protected TextView mTextView;
    protected TextView[] oauthTextViews;

    private String[] array;

    public SNSWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(com.alibaba.icbu.app.seller.R.layout.aliuser_oauth, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SNSWidget);
        displayCount = a.getInt(R.styleable.SNSWidget_displayCount, 6);
        displayFirstItem = a.getBoolean(R.styleable.SNSWidget_isDisplayFirst, true);
        String title = a.getString(R.styleable.SNSWidget_title);
        a.recycle();

        mTextView = (TextView) findViewById(R.id.aliuser_sns_hint_title);
        // An empty or missing title keeps the layout's own hint text.
        if (!TextUtils.isEmpty(title)) {
            mTextView.setText(title);
        }
        try {

            array = LoginStatus.snsList;
            if (!isDisplayFirstItem()) {
                // Drops index 0, so slot i then shows entry i + 1 of snsList.
                array = Arrays.copyOfRange(array, 1, array.length);
            }
            // Lists longer than six show buttons for their first six entries only. Example: five
            // entries with displayFirstItem false leave four, and displayCount 6 gives four
            // buttons, aliuser_oauth_1 to aliuser_oauth_4.
            if (array.length > 0) {

                final int textViewCount = Math.min(Math.min(array.length, displayCount), 6);
                oauthTextViews = new TextView[textViewCount];
                for (int i = 0; i < textViewCount; i++) {
                    // Slot views are found by generated names aliuser_oauth_1, aliuser_oauth_2 and
                    // so on through ResourceUtil; an id the layout lacks leaves a null entry that
                    // is skipped.
                    final TextView textView = (TextView) findViewById(ResourceUtil.getViewId("aliuser_oauth_" + (i + 1)));

                    oauthTextViews[i] = textView;
                    if (textView != null) {
                        // The logo drawable name is aliuser_logo_ plus the list entry.
                        textView.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId("aliuser_logo_" + array[i])));
                        // circular clip for the logo background
                        textView.setOutlineProvider(CircleOutlineProviderHolder.instance);
                        textView.setOnClickListener(this);
                    }

                    // Only slots in use are made visible; the rest keep whatever visibility the
                    // layout gives them.
                    View view = findViewById(ResourceUtil.getViewId("aliuser_oauth_" + (i + 1) + "_layout"));
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure while building the slots ends here, leaving whatever was set up before
            // it; a null snsList fails before any slot is touched.
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(final View view) {
        // Without a listener, clicks are ignored.
        if (mOauthListener == null)
            return;
        // Matches by identity against the slot views; with array {x, y, z} and a click on
        // aliuser_oauth_2, i is 1 and the platform for y is reported.
        for (int i = 0; i < oauthTextViews.length; i++) {
            if (view == oauthTextViews[i] && LoginStatus.snsList != null) {
                if (i < array.length) {
                    SNSPlatform platform = SNSPlatform.getPlatform(array[i]);
                    // Entries with no known platform produce no callback.
                    if (platform != null) {
                        mOauthListener.onClick(view, platform);
                    }
                }
            }
        }
    }

    public void setHintVisible(int visible) {
        if (mTextView != null) {
            mTextView.setVisibility(visible);
        }
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public TextView[] getOauthTextViews() {
        return oauthTextViews;
    }

    public boolean isDisplayFirstItem() {
        return displayFirstItem;
    }

    public void setOauthListener(OauthOnClickListener listener) {
        mOauthListener = listener;
    }

    private static final String TAG = "login.snsSet";

    public static class CircleOutlineProviderHolder {
        /**
         * The holder class, and with it the provider, is initialized only on first use; one
         * instance is shared by all slots.
         */
        @RequiresApi(21)
        private static ViewOutlineProvider instance = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval spans the view's full bounds, a circle when the view is square.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        };

        private CircleOutlineProviderHolder() {
        }
    }

}

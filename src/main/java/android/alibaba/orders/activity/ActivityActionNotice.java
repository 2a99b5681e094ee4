/*
 * Shows a single notice: its title in the navigation bar, its text in one TextView, and an
 * optional icon drawn above the text, all taken from intent extras. initRuntimeEnv reads the
 * extras and closes the screen when the text is empty. The back action is also logged to
 * analytics.
 */
package android.alibaba.orders.activity;

import android.alibaba.orders.AppConstants;
import android.alibaba.orders.R;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.text.TextUtils;
import android.widget.TextView;

public class ActivityActionNotice extends ActivityParentSecondary{

    private int mNoticeIconResId;
    private String mNoticeString;
    private String mNoticeTitle;

    @Override
    public String  getActivityNavTitle() {
        return mNoticeTitle;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_action_notice;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        TextView textView = (TextView) findViewById(R.id.action_notice);
        textView.setText(mNoticeString);
        // The second argument places the drawable on top. An id of 0 means no icon is drawn.
        textView.setCompoundDrawablesWithIntrinsicBounds(0,mNoticeIconResId,0,0);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        mNoticeTitle = getIntent().getStringExtra(AppConstants.IntentExtrasNamesConstants._NAME_TITLE);
        mNoticeString = getIntent().getStringExtra(AppConstants.IntentExtrasNamesConstants._NAME_CONTENT);
        // Defaults to 0 when the extra is missing, which leaves the text without an icon.
        mNoticeIconResId = getIntent().getIntExtra(AppConstants.IntentExtrasNamesConstants._NAME_ICON,0);
        mPageTrackInfo = (PageTrackInfo)getIntent().getSerializableExtra(AppConstants.IntentExtrasNamesConstants._NAME_PAGE_TRACK_INFO);

        // A null or empty notice text closes the screen, since there would be nothing to show.
        if(TextUtils.isEmpty(mNoticeString)){
            finishActivity();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Logged after the default back handling, using the page name from getPageInfo.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"back","",0);
    }
}

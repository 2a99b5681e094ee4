/*
 * Screen for choosing a feedback type. One row opens this app's store page, another opens the
 * feedback form and closes this screen, and four rows open the dialer with fixed numbers.
 * initBodyControl sets this activity as the click handler for all six rows and fills in two
 * service-hour labels, and onClick picks the action by view id.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import android.alibaba.products.overview.ui.feedback.FeedbackActivity;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

/**
 * 反馈类型选择..
 *
 */
@RouteScheme(scheme_host = "feedback")
public class FeedChooseActivity extends ActivityParentSecondary implements View.OnClickListener {
    @Override
    protected int getLayoutContent() {
        return R.layout.layout_feed_type_choose;
    }

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.comment_title);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        View llAppComment = findViewById(R.id.id_ll_good_rate_layout_feed_type_choose);
        View llIdea = findViewById(R.id.id_ll_idea_layout_feed_type_choose);
        llAppComment.setOnClickListener(this);
        llIdea.setOnClickListener(this);

        TextView tvServiceTimeAlibaba =
                (TextView)findViewById(R.id.id_tv_service_time_alibaba_layout_feed_type_choose);
        TextView tvServiceTimeOneTouch =
                (TextView)findViewById(R.id.id_tv_service_time_onetouch_layout_feed_type_choose);

        String text1 = getResources().getString(R.string.comment_service_time);
        String text2 = getResources().getString(R.string.comment_working_day);

        // Joins the two strings with a space and appends the hours with no space, giving "<service
        // time> <working day>9:00-18:00".
        tvServiceTimeAlibaba.setText(text1 + " " + text2 + "9:00-18:00");
        tvServiceTimeOneTouch.setText(text1 + " " + text2 + "8:00-12:00, 13:30-18:00");

        View rlCall1 = findViewById(R.id.id_ll_sell_before_tel_alibaba_layout_feed_type_choose);
        View rlCall2 = findViewById(R.id.id_ll_sell_after_tel_alibaba_layout_feed_type_choose);
        rlCall1.setOnClickListener(this);
        rlCall2.setOnClickListener(this);

        View rlCall11 = findViewById(R.id.id_ll_sell_before_tel_onetouch_layout_feed_type_choose);
        View rlCall22 = findViewById(R.id.id_ll_sell_after_tel_onetouch_layout_feed_type_choose);
        rlCall11.setOnClickListener(this);
        rlCall22.setOnClickListener(this);

    }

    /**
     * Only the feedback-form row finishes this screen; the store and dial actions leave it open
     * for return.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_ll_good_rate_layout_feed_type_choose:
                try {
                    startActivity(getIntent(this));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.id_ll_idea_layout_feed_type_choose:
                startActivity(new Intent(FeedChooseActivity.this, FeedbackActivity.class));
                finish();
                break;
            case R.id.id_ll_sell_before_tel_alibaba_layout_feed_type_choose:
                doCall("4000000001");
                break;
            case R.id.id_ll_sell_after_tel_alibaba_layout_feed_type_choose:
                doCall("4000000002");
                break;
            case R.id.id_ll_sell_before_tel_onetouch_layout_feed_type_choose:
                doCall("4000000003");
                break;
            case R.id.id_ll_sell_after_tel_onetouch_layout_feed_type_choose:
                doCall("4000000004");
                break;
        }
    }

    /**
     * ACTION_DIAL only pre-fills the dialer and places no call, so no call permission is needed.
     * Like the store link, this is wrapped in a try.
     */
    private void doCall(String number) {
        Uri number2Uri = Uri.parse("tel:" + number);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number2Uri);
        try {
            startActivity(callIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public static Intent getIntent(Context context) {

        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * NEW_TASK is needed because the given Context may not be an Activity. The URL string is
     * parsed as given.
     */
    public static void start(Context context, String mAlibabaApkUrl) {
        Uri uri = Uri.parse(mAlibabaApkUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

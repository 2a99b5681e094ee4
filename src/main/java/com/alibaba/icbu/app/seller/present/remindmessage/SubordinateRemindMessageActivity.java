/*
 * Shows a boss-side page listing subordinate reminders up to a timestamp taken from the launching
 * intent. onCreate marks the opening push as read and checks the timestamp. It then builds a
 * SubordinateRemindMessagePresenter, which fetches the content and calls back
 * onRequestRemindingContent. That callback adds one built row per reminder to the container.
 * onDestroy detaches the presenter so a late response is ignored.
 */
package com.alibaba.icbu.app.seller.present.remindmessage;

import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.ShapeUtil;
import android.graphics.drawable.GradientDrawable;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseSellerActivity;
import com.alibaba.icbu.app.seller.business.BusinessManager;
import com.alibaba.icbu.app.seller.sdk.pojo.SubordinateRemind;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RouteScheme(scheme_host = "SubordinateRemindMessage")
public class SubordinateRemindMessageActivity extends BaseSellerActivity{

    /**
     * Intent extra holding the long timestamp that bounds the reminders; without it the page
     * closes at once.
     */
    public static final String INTENT_PARAM_REMIND_TIMESTAMP = "INTENT_PARAM_REMIND_TIMESTAMP";

    private ViewGroup containerView;
    private TextView tipTv;

    /**
     * Built on first use by createSubordinateRemindItem and then shared by every row's dot.
     */
    private GradientDrawable dotDrawable;

    private SubordinateRemindMessagePresenter mPresenter;

    private long remindTimestamp;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_subordinate_remind_message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The push that opened the page is marked read even when the page closes at once.
        BusinessManager.readPushMessage(getIntent());

        remindTimestamp = getIntent().getLongExtra(INTENT_PARAM_REMIND_TIMESTAMP, -1);
        // -1 is the default for a missing extra; returning here leaves mPresenter null, which
        // onDestroy allows for.
        if(-1 == remindTimestamp){
            finish();
            return;
        }

        setActivityNavTitle(getString(R.string.bosstodo_subordinate_remind_message));

        mPresenter = new SubordinateRemindMessagePresenter(this);

        containerView = (ViewGroup) findViewById(R.id.activity_subordinate_remind_message_container_view);
        tipTv = (TextView) findViewById(R.id.activity_subordinate_remind_message_tip_tv);

        // The tip shows today's date, formatted with the resource pattern, in place of the literal
        // {date} placeholder; it does not use remindTimestamp.
        tipTv.setText(getString(R.string.bosstodo_subordinate_remind_message_tip_up_till).replace("{date}", new SimpleDateFormat(getString(R.string.bosstodo_common_date_format_yy_dd)).format(new Date())));

        mPresenter.requestRemindingContent(remindTimestamp);
    }

    @Override
    public void onDestroy() {
        // Null when onCreate finished early for a missing timestamp.
        if(null != mPresenter){
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Called by the presenter on success. Rows are appended without clearing the container, and
     * only the first row has no divider: three reminders give dividers above rows two and three.
     */
    public void onRequestRemindingContent(SubordinateRemind subordinateRemind){
        if(null != subordinateRemind){
            List<SubordinateRemind.RemindInfo> remindInfos = subordinateRemind.getRemindInfos();
            if(null != remindInfos){
                int len = remindInfos.size();
                for(int loop = 0; loop < len; loop++){
                    containerView.addView(createSubordinateRemindItem(remindInfos.get(loop), loop != 0));
                }
            }
        }
    }

    private View createSubordinateRemindItem(SubordinateRemind.RemindInfo info, boolean needDivider){
        if(null == dotDrawable){
            // A 6dp square with a corner radius of half its side draws a circle.
            int dotSize = DensityUtil.dip2px(this, 6);
            dotDrawable = ShapeUtil.generateCornerShapeDrawable(0xFF666666, dotSize/2);
            // Bounds must be set because setCompoundDrawables draws a drawable at its own bounds.
            dotDrawable.setBounds(0, 0, dotSize, dotSize);
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundColor(0xFFFFFFFF);

        if(needDivider){
            View divider = new View(this);
            divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 0.5f)));
            divider.setBackgroundColor(ContextCompat.getColor(this, R.color.md_divider_black));
            layout.addView(divider);
        }

        TextView textView = new TextView(this);
        textView.setCompoundDrawables(dotDrawable, null, null, null);
        textView.setCompoundDrawablePadding(DensityUtil.dip2px(this, 6f));
        int paddingSizeVer = DensityUtil.dip2px(this, 8f);
        int paddingSizeHer = getResources().getDimensionPixelSize(R.dimen.dimen_standard_s6);
        textView.setPadding(paddingSizeHer, paddingSizeVer, paddingSizeHer, paddingSizeVer);
        // Pixel unit, since getDimensionPixelSize already converted the dimen to pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_standard_body1));
        textView.setTextColor(ContextCompat.getColor(this, R.color.color_standard_N2_3));

        // Any type other than these two leaves the row with only the dot and no text.
        switch(info.getType()){
            case "knock":{
                List<String> replaceInfo = info.getReplaceInfo();
                if(null != replaceInfo){
                    // MessageFormat fills {0}, {1} and so on with the replaceInfo entries in
                    // order, and the result is parsed as HTML. For entries ["A", "3"], {0} becomes
                    // A and {1} becomes 3. A placeholder with no matching entry stays as literal
                    // text.
                    textView.setText(Html.fromHtml(new MessageFormat(getString(R.string.bosstodo_mobile_reminding_content_info_knock)).format(replaceInfo.toArray())));
                }
            }
            break;
            case "feedback":{
                List<String> replaceInfo = info.getReplaceInfo();
                if(null != replaceInfo){
                    textView.setText(Html.fromHtml(new MessageFormat(getString(R.string.bosstodo_mobile_reminding_content_info_feedback)).format(replaceInfo.toArray())));
                }
            }
            break;
        }
        layout.addView(textView);
        return layout;
    }

}

/*
 * Runs a three-step, full-screen walkthrough that highlights a left, middle and right screen
 * region in turn. initViews inflates the layout, wires the regions and the button, and sets up the
 * first step. Each step makes one region transparent, darkens the other two with a translucent
 * colour, swaps the arrow image and tip text, and lets only the highlighted region take clicks.
 * The user moves forward either by tapping the highlighted region (onClick, chosen by view id) or
 * by pressing the button (switchGuideView, chosen by status), and the third step cancels the
 * dialog.
 */
package com.daldafen.workbench.business.setting.plugin.guide;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.StyleRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 功能：千牛插件选择用户操作引导
 * 类名：PluginCenterUserGuideDialog
 */
public class PluginCenterUserGuideDialog extends AlertDialog implements View.OnClickListener {
    private TextView guideTipsTv;
    private TextView knowBtn;
    private ImageView arrowImg;

    /**
     * The three overlay regions: after every transition exactly one of them is transparent and
     * clickable, and the other two are darkened and not clickable.
     */
    private View leftGuidRegion;
    private View middleGuideRegion;
    private View rightGuideRegion;

    /**
     * Step values held in status; both onClick and switchGuideView write it, so the two ways of
     * advancing stay in step. Example: tapping the left region sets status to 1, so a later button
     * press goes from 1 to 2 rather than repeating the middle step.
     */
    private final int STATUS_LEFT_GUIDE = 0;
    private final int STATUS_MIDDLE_GUIDE = 1;
    private final int STATUS_RIGHT_GUIDE = 2;
    private int status;

    static {
        ReportUtil.by(1256930712);
        ReportUtil.by(-1201612728);
    }

    public PluginCenterUserGuideDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AlertDialog runs onCreate when the dialog is first shown, so the views and listeners
        // below exist only from that point on.
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_workbench_plugin_center_guide);
        guideTipsTv = (TextView) findViewById(R.id.workbench_plugin_center_guide_tips);
        knowBtn = (TextView) findViewById(R.id.workbench_plugin_center_guide_known_btn);
        // The button is the same view at every step, so it cannot advance by view id and goes
        // through switchGuideView, which reads status instead.
        knowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchGuideView();
            }
        });

        arrowImg = (ImageView) findViewById(R.id.workbench_plugin_center_guide_arrow);
        leftGuidRegion = findViewById(R.id.workbench_plugin_center_guide_left);
        // All three regions share this dialog as their listener; onClick tells them apart by view
        // id.
        leftGuidRegion.setOnClickListener(this);
        middleGuideRegion = findViewById(R.id.workbench_plugin_center_guide_middle);
        middleGuideRegion.setOnClickListener(this);
        rightGuideRegion = findViewById(R.id.workbench_plugin_center_guide_right);
        rightGuideRegion.setOnClickListener(this);


        //状态初始化
        status = STATUS_LEFT_GUIDE;
        // First step: left region transparent and clickable, right region darkened and not
        // clickable, first tip text and left arrow.
        leftGuidRegion.setBackgroundColor(Color.TRANSPARENT);
        rightGuideRegion.setBackgroundResource(R.color.qn_bf000000);
        arrowImg.setImageResource(R.drawable.ic_workbench_plugin_center_guide_left_arrow);
        leftGuidRegion.setClickable(true);
        rightGuideRegion.setClickable(false);
        guideTipsTv.setText(R.string.workbench_plugin_center_guide_tips1);

        //其他状态
        middleGuideRegion.setVisibility(View.VISIBLE);
        // The middle region is set separately but matches the other non-highlighted region:
        // visible, darkened and not clickable.
        middleGuideRegion.setBackgroundResource(R.color.qn_bf000000);
        middleGuideRegion.setClickable(false);
    }


    @Override
    public void onClick(View v) {
        // A region can be tapped only while it is highlighted, so a left-region id arrives only in
        // step 0 and a middle-region id only in step 1.
        int id = v.getId();
        if (id == R.id.workbench_plugin_center_guide_left) {
            status = STATUS_MIDDLE_GUIDE;
            guideTipsTv.setText(R.string.workbench_plugin_center_guide_tips2);
            leftGuidRegion.setBackgroundResource(R.color.qn_bf000000);
            middleGuideRegion.setBackgroundColor(Color.TRANSPARENT);
            rightGuideRegion.setBackgroundResource(R.color.qn_bf000000);
            arrowImg.setImageResource(R.drawable.ic_workbench_plugin_center_guide_middle_arrow);
            leftGuidRegion.setClickable(false);
            middleGuideRegion.setClickable(true);
            rightGuideRegion.setClickable(false);
        } else if (id == R.id.workbench_plugin_center_guide_middle) {
            status = STATUS_RIGHT_GUIDE;
            guideTipsTv.setText(R.string.workbench_plugin_center_guide_tips3);
            leftGuidRegion.setBackgroundResource(R.color.qn_bf000000);
            middleGuideRegion.setBackgroundResource(R.color.qn_bf000000);
            rightGuideRegion.setBackgroundColor(Color.TRANSPARENT);
            arrowImg.setImageResource(R.drawable.ic_workbench_plugin_center_guide_right_arrow);
            leftGuidRegion.setClickable(false);
            middleGuideRegion.setClickable(false);
            rightGuideRegion.setClickable(true);
        } else if (id == R.id.workbench_plugin_center_guide_right) {
            // cancel() rather than dismiss(), so any cancel listener set on the dialog also runs
            // when the guide ends.
            this.cancel();
        }
    }

    /**
     * Applies the same step transitions as onClick but picks the next step from status. The third
     * press cancels the dialog.
     */
    private void switchGuideView() {
        switch (status) {
            case STATUS_LEFT_GUIDE:
                status = STATUS_MIDDLE_GUIDE;
                guideTipsTv.setText(R.string.workbench_plugin_center_guide_tips2);
                leftGuidRegion.setBackgroundResource(R.color.qn_bf000000);
                middleGuideRegion.setBackgroundColor(Color.TRANSPARENT);
                rightGuideRegion.setBackgroundResource(R.color.qn_bf000000);
                arrowImg.setImageResource(R.drawable.ic_workbench_plugin_center_guide_middle_arrow);
                leftGuidRegion.setClickable(false);
                middleGuideRegion.setClickable(true);
                rightGuideRegion.setClickable(false);
                break;
            case STATUS_MIDDLE_GUIDE:
                status = STATUS_RIGHT_GUIDE;
                guideTipsTv.setText(R.string.workbench_plugin_center_guide_tips3);
                leftGuidRegion.setBackgroundResource(R.color.qn_bf000000);
                middleGuideRegion.setBackgroundResource(R.color.qn_bf000000);
                rightGuideRegion.setBackgroundColor(Color.TRANSPARENT);
                arrowImg.setImageResource(R.drawable.ic_workbench_plugin_center_guide_right_arrow);
                leftGuidRegion.setClickable(false);
                middleGuideRegion.setClickable(false);
                rightGuideRegion.setClickable(true);
                break;
            case STATUS_RIGHT_GUIDE:
                PluginCenterUserGuideDialog.this.cancel();
                break;

            // status is only ever set to 0, 1 or 2 in this class, so this branch does nothing.
            default:
                break;
        }

    }


    @Override
    public void show() {
        super.show();
        // Runs after super.show() because the window attributes are changed on the window that
        // show() has just set up.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Dim is set to 0 so the regions' own translucent colour does all the shading, and the
        // highlighted region stays fully clear.
        getWindow().setDimAmount(0f);
        getWindow().setAttributes(params);
    }
}

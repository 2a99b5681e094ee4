/*
 * Reacts to a detected screenshot by briefly overlaying a feedback button on the foreground
 * activity, when the feedback config and screenshot whitelist allow it. onScreenShot checks a
 * chain of preconditions and inflates the overlay into the activity's content root. It stores the
 * screenshot path and the activity as tags on the button and removes the overlay after three
 * seconds. Clicking the bug-report button opens feedback with that path and removes the overlay.
 */
package com.alibaba.feedback.media;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.feedback.Feedback;
import com.alibaba.feedback.bean.SceneParam;
import com.alibaba.feedback.bean.WhitePage;
import com.alibaba.feedback.interfaces.IFeedbackSwitch;
import com.alibaba.feedback.utils.AppUtil;
import com.alibaba.feedback.utils.WhiteCheckUtil;
import com.alibaba.icbu.app.seller.R;

import java.util.List;

public class ScreenshotHandler implements ScreenshotDetector.OnScreenShotListener, View.OnClickListener {
    /**
     * rootView and view hold the most recently shown overlay, which is the one clear removes.
     */
    private ViewGroup rootView;
    private Application mApplication;
    private View view;
    private Bitmap mBitmap;

    public ScreenshotHandler(Application application) {
        mApplication = application;
    }

    /**
     * Removes the current overlay from its root and recycles mBitmap if one is set.
     */
    private void clear() {
        if (rootView != null) {
            rootView.removeView(view);
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The activity and path were stored as tags on this view in onScreenShot.
        Activity activity = (Activity) v.getTag(R.id.id_screenshot_activity);
        if (v.getId() == R.id.id_feedback_bug_report) {
            SceneParam param = new SceneParam(activity, "screenshot");
            // String.valueOf turns a missing tag into the text "null" rather than a null
            // reference.
            param.setScreenshotPath(String.valueOf(v.getTag(R.id.id_screenshot_path)));
            Feedback.getInstance().open(param);
        }
        clear();
    }

    /**
     * Shows the overlay only if every check passes: application, resources, feedback config,
     * switch, a non-empty screenshot whitelist, a running activity, and a whitelist hit for that
     * activity.
     */
    @Override
    public void onScreenShot(String filePath) {
        if (mApplication == null) {
            return;
        }

        Resources resources = mApplication.getResources();
        if (resources == null) {
            return;
        }
        Feedback.FeedbackConfig feedbackConfig = Feedback.getInstance().getConfig();
        if (feedbackConfig == null) {
            return;
        }

        IFeedbackSwitch feedbackSwitch = feedbackConfig.getSwitch();
        if (feedbackSwitch == null) {
            return;
        }
        List<WhitePage> whitePages = feedbackSwitch.screenshotWhiteList();
        if (whitePages == null || whitePages.size() < 1) {
            return;
        }

        Activity topActivity = AppUtil.getRunningActivity();
        if (topActivity == null) {
            return;
        }

        // The intent's data string, when non-empty, also goes to the whitelist check; otherwise
        // null is passed.
        Intent intent = topActivity.getIntent();
        String dataString = null;
        if (intent != null && !TextUtils.isEmpty(intent.getDataString())) {
            dataString = intent.getDataString();
        }

        if (!WhiteCheckUtil.isHit(whitePages, topActivity.getClass().getSimpleName(), dataString)) {
            return;
        }

        rootView = topActivity.findViewById(android.R.id.content);
        LayoutInflater mInflater = LayoutInflater.from(mApplication);
        // Inflated with a null parent, so the layout params come only from lpLeft below.
        view = mInflater.inflate(R.layout.view_screenshot_feedback, null);
        View bugReport = view.findViewById(R.id.id_feedback_bug_report);
        bugReport.setOnClickListener(this);
        bugReport.setTag(R.id.id_screenshot_path, filePath);
        bugReport.setTag(R.id.id_screenshot_activity, topActivity);
        int margin = resources.getDimensionPixelOffset(R.dimen.dimen_standard_s2);
        // Wrap content in both directions (-2), pinned to the end edge, with right and top margins
        // taken from resources.
        FrameLayout.LayoutParams lpLeft = new FrameLayout.LayoutParams(-2, -2);
        lpLeft.gravity = Gravity.END;
        lpLeft.rightMargin = margin;
        lpLeft.topMargin = resources.getDimensionPixelSize(R.dimen.screenshot_view_top_margin);
        rootView.addView(view, lpLeft);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        final ViewGroup shownRoot = rootView;
        final View shownView = view;
        // The locals capture this particular root and view, so the three-second removal affects
        // only this overlay, even if the fields later point at a newer one.
        shownRoot.postDelayed(() -> shownRoot.removeView(shownView), 1000 * 3L);
    }
}

/*
 * Keeps the recording-time label in step with the clip timeline while recording. onRecordStart
 * posts a task that feeds the recorder's elapsed time into the clip manager, refreshes the label
 * and reposts itself every 25 ms; onRecordStop removes that task. When the clip manager reports
 * its maximum duration reached, the task stops reposting and notifies the optional limit callback
 * and template controller. Both listeners are plain fields set by their setters, and may be null.
 */
package com.taobao.taopai.business.record;

import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.thread.UIPoster;

public class TimelineBinding {

    private final RecorderModel modelRecorder;
    private final TPClipManager clipManager;
    private final TextView tvTime;
    private Runnable onRecordLimitReached;

    private ITemplateController mTemplateController;

    public TimelineBinding(View view, TPClipManager clipManager, RecorderModel modelRecorder) {
        this.modelRecorder = modelRecorder;
        this.clipManager = clipManager;
        tvTime = view.findViewById(R.id.taopai_record_video_recordtime_txt);
        // Fills the label once at construction so it shows a value before any recording starts.
        onRecordTimeChanged();
    }

    /**
     * Runs on the UI poster; it keeps looping only while the clip manager is below its maximum
     * duration.
     */
    private Runnable mUpdateTimelineTask = new Runnable() {
        @Override
        public void run() {
            long recordTime = modelRecorder.getRecordingTimeMillis();
            clipManager.onRecordFrame(recordTime);
            onRecordTimeChanged();
            if (clipManager.isMaxDurationReached()) {
                if (onRecordLimitReached != null) {
                    onRecordLimitReached.run();
                }
                if (mTemplateController != null) {
                    // onRecordTimeChanged has already reported the current duration, so the
                    // controller then also receives the maximum once the limit is hit.
                    mTemplateController.onTimelineChanged(modelRecorder.getMaxTimelineDuration());
                }
            } else {
                // Only the non-limit branch reposts, so reaching the maximum ends the loop without
                // an onRecordStop call.
                UIPoster.postDelayed(this, 25);
            }
        }
    };

    public void onRecordTimeChanged() {
        float projectDuration = clipManager.getTimelineDuration();
        float maxDuration = modelRecorder.getMaxTimelineDuration();
        // An empty timeline shows the maximum, e.g. timeline 0 with max 15 shows 15; otherwise the
        // smaller wins, e.g. timeline 20 with max 15 shows 15, and timeline 4 shows 4.
        float formatDuration = projectDuration <= 0 ? maxDuration : Math.min(projectDuration, maxDuration);

        if (mTemplateController != null) {
            mTemplateController.onTimelineChanged(projectDuration);
        }

        String formatDurationStr = tvTime.getContext().getString(R.string.taopai_second_pattern, formatDuration);
        tvTime.setText(formatDurationStr);

    }

    public void onRecordStart() {
        UIPoster.post(mUpdateTimelineTask);
    }

    public void onRecordStop() {
        UIPoster.removeCallbacks(mUpdateTimelineTask);
    }

    public void setOnRecordLimitReachedCallback(Runnable cb) {
        this.onRecordLimitReached = cb;
    }

    public void setTemplateController(ITemplateController templateController) {
        mTemplateController = templateController;
    }
}

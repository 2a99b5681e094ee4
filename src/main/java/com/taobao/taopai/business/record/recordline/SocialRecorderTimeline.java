/*
 * Draws the social recorder's clip timeline as a segmented chart, with an optional background
 * track. The class is the adapter for a TPSegmentedDrawable set as the clip list's background.
 * That drawable asks it for the clip count, each clip's duration and a state-styled segment
 * drawable, all read from the clip manager. It registers for clip create, change and delete events
 * and invalidates the chart on each. A second segmented drawable on the root view shows either one
 * full-length segment or one segment per recording guide.
 */
package com.taobao.taopai.business.record.recordline;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.ClipState;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;

import java.util.List;

public class SocialRecorderTimeline extends TPChartAdapter.Stub implements TPClipManager.OnClipChangeListener, TPClipManager.Listener {

    /**
     * Foreground clip chart whose adapter is this object, so all its data comes from the clip
     * manager.
     */
    private TPSegmentedDrawable mDrawable = new TPSegmentedDrawable();

    /**
     * Drawn on the root view behind the clip chart; its adapter is replaced by each update call.
     */
    private TPSegmentedDrawable mBackgroundDrawable = new TPSegmentedDrawable();

    private Drawable mSegmentItemDrawable;

    /**
     * Reused for every column in getDrawable. It has two slots so SELECTED can carry both checked
     * and selected.
     */
    private int[] mDrawableStateList = new int[2];

    private TPClipManager mClipManager;

    private RecorderModel mRecorderModel;

    private View mRootView;

    public SocialRecorderTimeline(View root, TPClipManager clipManager, RecorderModel recorderModel) {
        mRootView = root;
        mDrawable.setAdapter(this);
        mRecorderModel = recorderModel;
        View chart = mRootView.findViewById(R.id.taopai_recorder_video_timeline_clip_list);
        chart.setBackground(mDrawable);
        mSegmentItemDrawable = ContextCompat.getDrawable(root.getContext(), R.drawable.taopai_social_recorder_timeline_clip_item_selector);
        setClipManager(clipManager);

    }

    private void setClipManager(TPClipManager clipManager) {
        mClipManager = clipManager;
        mClipManager.addClipChangeListener(this);
        mClipManager.addListener(this);
        invalidateChart();
    }

    @Override
    public Drawable getDrawable(int column) {
        ClipState clipState = mClipManager.getClipState(column);
        // One drawable instance serves every column, so its state is set right before it is
        // returned. For example, a READY clip gets {state_enabled, 0} and a capturing clip gets
        // {0, 0}.
        switch (clipState) {
        case CAPTURING:
            mDrawableStateList[0] = 0;
            mDrawableStateList[1] = 0;
            break;

        case SELECTED:
            mDrawableStateList[0] = android.R.attr.state_checked;
            mDrawableStateList[1] = android.R.attr.state_selected;
            break;

        case READY:
            mDrawableStateList[0] = android.R.attr.state_enabled;
            mDrawableStateList[1] = 0;
            break;
        }
        mSegmentItemDrawable.setState(null); // reset to force invalidation
        mSegmentItemDrawable.setState(mDrawableStateList);
        mSegmentItemDrawable.invalidateSelf();
        return mSegmentItemDrawable;
    }

    @Override
    public float getFloat(int column, int what) {
        TPVideoBean item = mClipManager.getClip(column);
        switch (what) {
        // Selector 2 returns this clip's own timeline duration; other selectors fall back to the
        // stub.
        case 2:
            return item.getTimelineDuration();
        default:
            return super.getFloat(column, what);
        }
    }

    public void setVisible(boolean visbeble) {
        if (mRootView != null)
            mRootView.setVisibility(visbeble ? View.VISIBLE : View.INVISIBLE);
    }

    public void updateBackground() {
        mRootView.setBackground(mBackgroundDrawable);
        // A single segment whose span and length are both the clip manager's maximum duration.
        mBackgroundDrawable.setAdapter(new TPChartAdapter() {
            @Override
            public float getFloat(int param) {
                return mClipManager.getMaxDuration();
            }

            @Override
            public float getFloat(int column, int what) {
                return mClipManager.getMaxDuration();
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Drawable getDrawable(int position) {
                return ContextCompat.getDrawable(mRootView.getContext(), R.drawable.taopai_social_timeline_segment_bg);
            }
        });
        mBackgroundDrawable.invalidateSelf();
    }

    public void updateSegmentBackground(final List<TaopaiParams.RecordingGuide> items) {
        mRootView.setBackground(mBackgroundDrawable);
        mBackgroundDrawable.setAdapter(new TPChartAdapter() {
            @Override
            public float getFloat(int param) {
                return getTotalDuration(items);
            }

            @Override
            public float getFloat(int column, int what) {
                // Each guide's duration is scaled by 1000, the same factor getTotalDuration uses,
                // so segments split the summed total.
                return items.get(column).duration * 1000;
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Drawable getDrawable(int position) {
                return ContextCompat.getDrawable(mRootView.getContext(), R.drawable.taopai_social_timeline_segment_bg);
            }
        });
        mBackgroundDrawable.invalidateSelf();
    }

    /**
     * Sums guide durations times 1000. For example, guides of 3 and 5 give 8000, and a null or
     * empty list gives 0.
     */
    public static long getTotalDuration(List<TaopaiParams.RecordingGuide> items) {
        long sum = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                sum += items.get(i).duration * 1000;
            }
        }
        return sum;
    }

    @Override
    public float getFloat(int what) {
        // Selector 0 gives the chart's full span as the clip manager's maximum timeline in
        // seconds.
        switch (what) {
        case 0:
            return mClipManager.getMaxTimelineDurationSeconds();
        default:
            return super.getFloat(what);
        }
    }

    private void invalidateChart() {
        mDrawable.invalidateSelf();
    }

    @Override
    public int getCount() {
        return mClipManager.getClipCount();
    }

    public View getView() {
        return this.mRootView;
    }

    @Override
    public void onClipChange(TPClipManager tpClipManager, int column) {
        invalidateChart();
    }

    @Override
    public void onClipCreate(TPClipManager tpClipManager, TPVideoBean item) {
        invalidateChart();
    }

    @Override
    public void onClipDelete(TPClipManager tpClipManager, TPVideoBean item) {
        invalidateChart();
    }
}

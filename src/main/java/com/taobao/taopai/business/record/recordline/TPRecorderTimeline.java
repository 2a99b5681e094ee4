/*
 * Draws the recorder's clip timeline as a segmented chart that mirrors the clip manager. The class
 * is the adapter of a TPSegmentedDrawable set as the clip list view's background. When it draws,
 * that drawable pulls the clip count, each clip's duration and a styled segment drawable from this
 * object. The class listens for clip create, change and delete events and invalidates the chart on
 * each.
 */
package com.taobao.taopai.business.record.recordline;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.clip.ClipState;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;

public class TPRecorderTimeline extends TPChartAdapter.Stub implements TPClipManager.OnClipChangeListener, TPClipManager.Listener {

    private TPSegmentedDrawable mDrawable = new TPSegmentedDrawable();

    private Drawable mSegmentItemDrawable;

    /**
     * Reused for every column in getDrawable. It has two slots so SELECTED can carry both checked
     * and selected.
     */
    private int[] mDrawableStateList = new int[2];

    private TPClipManager mClipManager;

    private View mRootView;

    public TPRecorderTimeline(View root, TPClipManager clipManager) {
        mRootView = root;
        mDrawable.setAdapter(this);
        View chart = mRootView.findViewById(R.id.taopai_recorder_video_timeline_clip_list);
        chart.setBackground(mDrawable);
        mSegmentItemDrawable = ContextCompat.getDrawable(root.getContext(), R.drawable.tp_recorder_timeline_clip_item_selector);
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
        // One drawable instance serves every column, so its state is rewritten before each return.
        // For example, a READY clip gets {state_enabled, 0} and a SELECTED clip gets
        // {state_checked, state_selected}.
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
            // Selector 2 returns the clip's own timeline duration; other selectors fall back to
            // the stub.
            case 2:
                return item.getTimelineDuration();
            default:
                return super.getFloat(column, what);
        }
    }

    @Override
    public float getFloat(int what) {
        switch (what) {
            // Selector 0 sets the chart's full span to the clip manager's maximum timeline in
            // seconds.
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

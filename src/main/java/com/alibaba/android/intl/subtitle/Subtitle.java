/*
 * A TextView that shows the caption whose time window holds the current playback position, driven
 * through the SubtitleCallback hook processChanged. Captions live in a private list that
 * setSubtitleData replaces as a whole. Each processChanged call scans that list and hides the view
 * when no caption matches. onDestroy drops the list, and a later setSubtitleData builds a new one.
 */
package com.alibaba.android.intl.subtitle;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Subtitle extends TextView implements SubtitleCallback {
    /**
     * Set to null by onDestroy, so every reader checks for null before use.
     */
    private List<SubtitleModel> mSubtitles = new ArrayList<SubtitleModel>();

    public Subtitle(Context context) {
        super(context);
    }

    public Subtitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Subtitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public Subtitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void onDestroy() {
        if (null != mSubtitles) {
            mSubtitles.clear();
            mSubtitles = null;
        }
    }

    /**
     * 当前播放时间
     */
    @Override
    public void processChanged(double currentPosition) {
        boolean canShow = false;
        if (null != mSubtitles && mSubtitles.size() > 0) {
            for (SubtitleModel subtitle : mSubtitles) {
                if (null == subtitle)
                    continue;
                // Windows are half-open, with the start inclusive and the end exclusive: at
                // position 5.0, a caption from 2.0 to 5.0 is skipped and one from 5.0 to 8.0 is
                // shown. When windows overlap, the first match in list order wins.
                if (subtitle.getStartTime() <= currentPosition && subtitle.getEndtime() > currentPosition) {
                    setVisibility(View.VISIBLE);
                    setText(subtitle.getContent());
                    canShow = true;
                    break;
                }
            }
        }
        // Reached on an empty or destroyed list as well as on no match.
        if (!canShow) {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置字幕信息列表
     */
    public void setSubtitleData(List<SubtitleModel> subtitles) {
        // Copies the caller's elements into the view's own list, so later edits to the caller's
        // list do not change what is shown.
        if (null != mSubtitles) {
            mSubtitles.clear();
            mSubtitles.addAll(subtitles);
        } else {
            mSubtitles = new ArrayList<SubtitleModel>(subtitles);
        }
    }
}

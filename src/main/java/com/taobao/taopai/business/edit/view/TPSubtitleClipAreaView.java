/*
 * Shows a row of video thumbnails with draggable subtitle items laid over it, and keeps the list
 * of those items with their times and translations. setDuration must run first: it stores the
 * duration and frame count, builds one placeholder ImageView per frame, and starts the
 * thumbnailer, whose callbacks fill the images by index. addSubtitle sizes each new item from
 * calculateSubtitleSpace and makes it the active item, which activeItemChanged tracks by start
 * time. The other methods read mSubtitleItems by list index to find free time, drag limits, text
 * for export, and translation results.
 */
package com.taobao.taopai.business.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import anet.channel.util.StringUtils;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.edit.subtitle.model.SubtitleModel2Net;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.api.android.TimelineThumbnailer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TPSubtitleClipAreaView extends FrameLayout {
    private static final String TAG = "VideoClipArea";

    private long                                           mDuration;
    private TimelineThumbnailer                            thumbnailer;
    private final String                                   SPLIT_FLAG      = "❂";

    private Context                                        context;
    private LinearLayout                                   mImageContainer;
    private RelativeLayout                                 mSubtitleContainer;
    private List<ImageView>                                mImageViewList  = new ArrayList<>();
    private List<TPSubtitleItemView>                       mSubtitleItems  = new ArrayList<>();

    private TPSubtitleItemView                             mActiveItem;
    private TPSubtitleItemView.VideoClipAreaChangedListener mClipAreaChangedListener;
    private volatile boolean                               keyFrameFilled;

    /**
     * Default only; setDuration replaces it with the frame count, and addSubtitle multiplies it by
     * the thumbnail size to get the strip width.
     */
    private int                                            mImageCount     = 7;

    /**
     * Upper limit in ms on the length calculateSubtitleSpace gives a new subtitle.
     */
    private final int                                      DEFAULT_SUBTILE_DURATION = 3000;
    private final int                                      MIN_SUBTILE_DURATION = 1000;   //字幕最小时长是1秒

    public TPSubtitleClipAreaView(Context context) {
        super(context);
        init(context);
    }

    public TPSubtitleClipAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TPSubtitleClipAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.taopai_view_subtitle_area, this);
        mImageContainer = findViewById(R.id.ll_taopai_clip_local_video_key_frames_container);
        mSubtitleContainer = findViewById(R.id.ll_taopai_subtitle_container);
    }




    /**
     * 根据图片索引，为索引设置图片
     * @param index
     * @param bitmap
     */
    private void setBitmapByIndex(TimelineThumbnailer thumbnailer, int index, Bitmap bitmap) {
        // Positions outside the list of placeholder images are ignored, so a callback index beyond
        // frameCount changes nothing.
        if (index >= mImageViewList.size() || index < 0) {
            return;
        }
        ImageView imageView = mImageViewList.get(index);
        if (bitmap == null) {
            imageView.setImageBitmap(null);
        }else {
            // The ImageView gets an immutable copy, not the bitmap passed to the callback.
            imageView.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
        }
    }

    /**
     *  切换激活的字幕项，传入-1表示取消激活
     * @param activeItemStartTime
     */
    public void activeItemChanged(long activeItemStartTime) {
        // -1 clears the active item. If one is active, it is cleared and the loop below then hides
        // every item whose start time is not -1.
        if (-1 == activeItemStartTime) {
            //没有激活项时无需继续处理
            if (mActiveItem == null) {
                return;
            }
            mActiveItem = null;
        }
        // Items are matched only by start time, and the loop stops at the first match. Items
        // before the match are hidden, the match is shown, and items after it keep their state, so
        // the previous active item is hidden explicitly.
        for (TPSubtitleItemView subtitleItem : mSubtitleItems) {
            if (activeItemStartTime != subtitleItem.getStartTimeMs()) {
                subtitleItem.hideLeftAndRightDragView();
            }else {
                if (mActiveItem != null) {
                    mActiveItem.hideLeftAndRightDragView();
                }
                mActiveItem = subtitleItem;
                subtitleItem.showLeftAndRightDragView();
                break;
            }
        }
    }

    /**
     * 添加字幕
     * @param startTime
     * @param content
     */
    public void addSubtitle(long startTime, String content) {
        // Example: with no items, a duration of 10000 and startTime 8500, the result is 1500,
        // which is under 1000? No, it is not, so an item of 1500 ms is created. At startTime 9500
        // the result is 500 and a toast is shown instead.
        int subtitleSpace = calculateSubtitleSpace(startTime, mDuration);

        //至少要1秒
        if (subtitleSpace < MIN_SUBTILE_DURATION) {
            ToastUtil.toastShow(getContext(), R.string.taopai_subtitle_edittext_add_no_space);
            return;
        }

        TPSubtitleItemView subtitleItem = new TPSubtitleItemView(getContext());
        subtitleItem.setMaxClipDuration((int) mDuration);
        subtitleItem.setMinClipDuration(MIN_SUBTILE_DURATION);
        subtitleItem.setContent(content);

        //给剪辑框赋值左坐标，即第一帧左坐标
        int[] locations = new int[2];
        // The window x of this view is passed as the left origin for placing the item's overlay.
        getLocationInWindow(locations);

        int itemSize = getContext().getResources().getDimensionPixelSize(R.dimen.taopai_text_timeline_image_size);
        // The strip width in pixels maps onto mDuration, so pixel positions in the item convert to
        // times on the same scale as the thumbnails.
        subtitleItem.initClipAreaOverlay(itemSize * mImageCount, (int) mDuration);
        subtitleItem.setClipAreaChangedListener(mClipAreaChangedListener);
        subtitleItem.showInitClipAreaOverlay(locations[0] , itemSize * mImageCount, subtitleSpace);

        mSubtitleContainer.addView(subtitleItem);
        mSubtitleItems.add(subtitleItem);

        // Makes the new item the only one with visible drag handles. This depends on its start
        // time not matching an earlier item's start time.
        activeItemChanged(subtitleItem.getStartTimeMs());
    }

    /**
     * 计算可用的字幕时长
     * @param startTime
     * @param videoDuration
     * @return
     */
    public int calculateSubtitleSpace(long startTime, long videoDuration) {
        // The result is capped at DEFAULT_SUBTILE_DURATION and cast to int. With items present it
        // is measured against mDuration; with none, against the videoDuration argument.
        long availableDuration = 0;
        if (mSubtitleItems != null && mSubtitleItems.size() > 0) {
            availableDuration = mDuration - startTime;
            // Scans every item. It stops at the first item containing startTime (result 0), else
            // it takes the nearest item starting after it. Example: mDuration 10000, startTime
            // 2000, nearest item at 3500 gives min(8000, 1500) = 1500.
            for (TPSubtitleItemView subtitleItem : mSubtitleItems) {
                if (startTime >= subtitleItem.getStartTimeMs() && startTime <= subtitleItem.getEndTimeMs()) {
                    availableDuration = 0;
                    break;
                }else if (startTime < subtitleItem.getStartTimeMs()) {
                    long temp = subtitleItem.getStartTimeMs() - startTime;
                    availableDuration = availableDuration < temp ? availableDuration : temp;
                }
            }
            return (int) (availableDuration > DEFAULT_SUBTILE_DURATION ? DEFAULT_SUBTILE_DURATION : availableDuration);
        }
        // Example: videoDuration 10000 and startTime 8500 give 1500; startTime 2000 gives 8000,
        // which is capped to 3000.
        availableDuration = videoDuration - startTime;
        return (int) (availableDuration > DEFAULT_SUBTILE_DURATION ? DEFAULT_SUBTILE_DURATION : availableDuration);

    }

    /**
     * 删除激活的字幕
     */
    public void deleteActiveItem() {
        if (mActiveItem != null) {
            // Removes the item from both the list and the view tree, so list indexes used by the
            // translation methods shift for every later item.
            mSubtitleItems.remove(mActiveItem);
            mSubtitleContainer.removeView(mActiveItem);
            mActiveItem = null;
        }
    }

    /*获取该剪辑框向左拖时可达的时间*/
    public long getLeftLimitTime(long currentStartTime) {
        // -1 means there are no items. Otherwise the result is the latest end time that lies
        // strictly before currentStartTime, or 0 if there is none. Example: ends at 2000 and 5000
        // with currentStartTime 4000 give 2000.
        if (mSubtitleItems == null || mSubtitleItems.size() <= 0) {
            return -1;
        }
        long limit = 0;
        for (TPSubtitleItemView item : mSubtitleItems) {
            if (currentStartTime > item.getEndTimeMs() && item.getEndTimeMs() > limit) {
                limit = item.getEndTimeMs();
            }
        }
        return limit;
    }

    /*获取该剪辑框向右拖时可达的时间*/
    public long getRightLimitTime(long currentStartTime) {
        if (mSubtitleItems == null || mSubtitleItems.size() <= 0) {
            return -1;
        }
        // The search starts at 30000 and keeps the earliest start time after currentStartTime that
        // does not exceed it. Example: starts at 6000 and 9000 with currentStartTime 4000 give
        // 6000; with none after it, 30000 is returned.
        long limit = 30000;
        for (TPSubtitleItemView item : mSubtitleItems) {
            if (currentStartTime < item.getStartTimeMs() && item.getStartTimeMs() <= limit) {
                limit = item.getStartTimeMs();
            }
        }
        return limit;
    }

    /**
     * 源字段信息
     * @param srcLang
     * @return
     */
    public List<SubtitleModel2Net> getSubtitles(String srcLang) {
        List<SubtitleModel2Net> list = new ArrayList<>();
        for (int i=0; i<mSubtitleItems.size(); i++) {
            SubtitleModel2Net model = new SubtitleModel2Net();
            // Times in ms become seconds with three decimals. Locale.US keeps '.' as the
            // separator, so 1500 becomes "1.500".
            model.setBeginTime(String.format(Locale.US, "%.3f", mSubtitleItems.get(i).getStartTimeMs() / 1000f));
            model.setEndTime(String.format(Locale.US, "%.3f", mSubtitleItems.get(i).getEndTimeMs() / 1000f));
            String subtitle = mSubtitleItems.get(i).getTranslateContent().get(srcLang);
            // When StringUtils.f holds for the translation in srcLang, the item's own content is
            // exported instead.
            if (StringUtils.f(subtitle)) {
                model.setSubtitle(mSubtitleItems.get(i).getContent());
            }else {
                model.setSubtitle(subtitle);
            }
            list.add(model);
        }
        return list;
    }

    /**
     * 获取翻译字段
     * @param srcLang
     * @return
     */
    public ArrayList<String> getTranslatedContents(String srcLang) {
        try {
            // Returns null when StringUtils.g fails for srcLang or when any read throws. Otherwise
            // there is one entry per item in list order, and an entry may be null.
            if (StringUtils.g(srcLang)) {
                ArrayList<String> list = new ArrayList<>();
                for (int i=0; i<mSubtitleItems.size(); i++) {
                    String subtitle = mSubtitleItems.get(i).getTranslateContent().get(srcLang);
                    list.add(subtitle);
                }
                return list;
            }
        }catch (Exception e) {

        }

        return null;
    }

    /**
     * 判断是否已翻译
     * @param srcLang
     * @return
     */
    public boolean hasTranslatedContents(String srcLang) {
        int count = 0;
        // Counts items whose srcLang translation does not satisfy StringUtils.f. The result is
        // true only when every item counts, so an empty list gives true even when srcLang fails
        // StringUtils.g.
        if (StringUtils.g(srcLang)) {
            for (int i=0; i<mSubtitleItems.size(); i++) {
                String subtitle = mSubtitleItems.get(i).getTranslateContent().get(srcLang);
                if (StringUtils.f(subtitle)) {
                } else {
                    count++;
                }
            }
        }

        if (count == mSubtitleItems.size()) {
            return true;
        }

        return false;
    }

    public boolean isOverLapOrNearlyOverlap(long time) {
        if (mSubtitleItems == null || mSubtitleItems.size() <= 0) {
            return false;
        }
        for (TPSubtitleItemView child : mSubtitleItems) {
            // Both ends are inclusive, and a time less than 1000 ms before a start also counts.
            // Example: an item at 3000–5000 rejects time 2200 because 3000 - 2200 = 800 is 1000 or
            // less.
            if (time >= child.getStartTimeMs() && time <= child.getEndTimeMs()) {
                return true;
            }

            if (time < child.getStartTimeMs() && child.getStartTimeMs() - time <= 1000) {
                return true;
            }
        }

        return false;
    }

    public boolean isThereUntranslateSubtitles() {
        // The check uses the "en" translations.
        return !hasTranslatedContents("en");
    }

    public void showInitClipAreaOverlay(int width) {

    }

    public void setActiveItemContent(String subtitle) {
        if (mActiveItem != null) {
            mActiveItem.setContent(subtitle);
        }
    }

    public String getActiveItemContent() {
        if (mActiveItem != null) {
            return mActiveItem.getContent();
        }
        return null;
    }

    public void setDuration(TimelineThumbnailer thumbnailer, long duration, int frameCount) {
        // mDuration is stored even when negative. A negative value skips building the images, so
        // keyFrameFilled stays false and the scroll view then ignores touches.
        this.mDuration = duration;
        if (duration < 0) {
            return;
        }
        this.mImageCount = frameCount;

        int itemSize = context.getResources().getDimensionPixelSize(R.dimen.taopai_text_timeline_image_size);
        for (int i =0; i<mImageCount; i++) {
            //初始化关键帧
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(itemSize, itemSize);
            mImageContainer.addView(imageView, layoutParam);
            mImageViewList.add(imageView);
        }
        // Set as soon as the placeholder views exist, before any thumbnail has arrived.
        keyFrameFilled = true;

        this.thumbnailer = thumbnailer;
        // The duration is scaled by 1000 for the thumbnailer's time range, and it is split into
        // frameCount positions that match the placeholder indexes.
        thumbnailer.setTimeRange(0, duration * 1000, frameCount);
        thumbnailer.setImageSize(itemSize);
        thumbnailer.setOnProgressCallback((callbackThumbnailer, position, bitmap) -> { setBitmapByIndex(callbackThumbnailer, position, bitmap); });
        thumbnailer.start();
    }

    public void setClipAreaChangedListener(TPSubtitleItemView.VideoClipAreaChangedListener listener) {
        this.mClipAreaChangedListener = listener;
    }

    public boolean isKeyFrameFilled() {
        return keyFrameFilled;
    }

    public List<String> setTranslatedContent(String languageType, List<SubtitleModel2Net> subtitles) {
        List<String> subtitleList = new ArrayList<>();

        // The i-th model goes to the i-th item by position, so the list must be no longer than
        // mSubtitleItems and in the same order.
        if (StringUtils.g(languageType) && subtitles != null) {
            for (int i = 0; i < subtitles.size(); i++) {
                mSubtitleItems.get(i).setTranslateResult(languageType, subtitles.get(i).getSubtitle());
                subtitleList.add(subtitles.get(i).getSubtitle());
            }
        }

        return subtitleList;
    }

    /**
     * The i-th text and the i-th flag go to the i-th item, so translateCorrectedArray needs at
     * least as many entries as subtitles.
     */
    public void setTranslatedTxt(String afterTranslaterLanguage, List<String> subtitles, List<Boolean> translateCorrectedArray) {
        if (StringUtils.g(afterTranslaterLanguage) && subtitles != null) {
            for (int i = 0; i < subtitles.size(); i++) {
                mSubtitleItems.get(i).setTranslateResult(afterTranslaterLanguage, subtitles.get(i));
                mSubtitleItems.get(i).setIsTranslateCorrected(translateCorrectedArray.get(i));
            }
        }
    }

    public List<TPSubtitleItemView> getSubtitleItems() {
        // Returns the internal list itself, so changes made by callers also change this view's
        // items.
        return mSubtitleItems;
    }
}

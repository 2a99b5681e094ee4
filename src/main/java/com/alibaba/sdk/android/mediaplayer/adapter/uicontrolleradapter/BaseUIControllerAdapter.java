/*
 * A FrameLayout overlay that receives video playback callbacks and, when subtitles are enabled,
 * loads the subtitle list for the current video id in the background, builds a subtitle view and
 * updates its text on each progress tick. The fetch in initSubtitleData needs both the enable flag
 * and a player control with a non-empty video id. Its success callback stores mSubtitleModel and
 * builds the view. From then on, onVideoProgress picks the language track with getTartGetSubtitle
 * and the current cue with getSubtitleInfo. Most other callbacks are empty hooks that subclasses
 * override and chain to.
 */
package com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter;

import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.nirvana.core.async.Async;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.sdk.android.mediaplayer.model.ScreenOrientationType;
import com.alibaba.sdk.android.mediaplayer.model.SubtitleInfo;
import com.alibaba.sdk.android.mediaplayer.model.SubtitleModel;
import com.alibaba.sdk.android.mediaplayer.model.ViewState;
import com.alibaba.sdk.android.mediaplayer.videoview.VideoStateListener;
import com.alibaba.sdk.android.mediaplayer.videoview.VideoStateNotifier;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class BaseUIControllerAdapter extends FrameLayout implements VideoStateListener {
    private static final String TAG = BaseUIControllerAdapter.class.getSimpleName() + ".AliSourcingMedia";
    /**
     * Held softly, so getVideoPlayerControl can return null once the control is collected; every
     * caller checks for that.
     */
    protected SoftReference<IVideoPlayerControl> mPlayerControlSoftReference;
    /**
     * 是否开启字幕
     */
    protected boolean mEnableSubtitles = false;
    protected ViewState mViewState;
    protected ScreenOrientationType mScreenOrientationType;
    /**
     * Stays null until the background request returns; it is set to null or empty again when the
     * response holds no list.
     */
    protected List<SubtitleModel> mSubtitleModel = null;
    /**
     * Null until the first onVideoViewSizeChanged; until then updateSubtitleLayoutPosition does
     * nothing.
     */
    protected Rect mVideoViewLayoutRect = null;
    /**
     * 添加官方字幕view
     */
    protected LinearLayout mSubtitleLayout;
    /**
     * Both text views are assigned only in initSubtitleView, together with mSubtitleLayout, so a
     * non-null layout means they are set too.
     */
    protected TextView mTvOriginalSubtitle;
    protected TextView mTvSubtitle;
    protected HashMap<String, String> mTrackArgsMap = null;

    public BaseUIControllerAdapter(Context context) {
        this(context, null);
    }

    public BaseUIControllerAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseUIControllerAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置播放器状态，例如全屏、竖屏、loading
     */
    public void setViewState(ViewState viewState) {
        mViewState = viewState;
    }

    /**
     * 获取播放器状态
     */
    public ViewState getViewState() {
        return mViewState;
    }

    @Override
    public void onVideoPrepared(long duration) {

    }

    @Override
    public void onRenderedFirstFrame(int width, int height) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoPlay() {

    }

    /**
     * @see VideoStateListener#onVideoProgress(int, int, float)
     */
    @Override
    public void onVideoProgress(int position, int duration, float percent) {
        // Nothing happens until the fetch has finished and the view exists, so early progress
        // ticks are ignored.
        if (null == mSubtitleLayout || null == mSubtitleModel || mSubtitleModel.isEmpty()) {
            return;
        }

        if (isEnableSubtitles()) {
            // The position is in milliseconds and getSubtitleInfo converts it to seconds.
            SubtitleInfo subtitleInfo = getSubtitleInfo(position);
            if (subtitleInfo == null) {
                if (mSubtitleLayout.getVisibility() != GONE) {
                    mSubtitleLayout.setVisibility(GONE);
                }
                return;
            }
            if (mSubtitleLayout.getVisibility() != VISIBLE) {
                mSubtitleLayout.setVisibility(VISIBLE);
            }
            // Two lines appear only when the original text differs from the translation, e.g.
            // "Hola" / "Hello". Otherwise the translation goes into the top view, and the second
            // view is hidden and cleared.
            if (null != subtitleInfo.originalSubtitle && !subtitleInfo.originalSubtitle.equals(subtitleInfo.subtitle)) {
                mTvOriginalSubtitle.setText(subtitleInfo.originalSubtitle);
                mTvSubtitle.setText(subtitleInfo.subtitle);
                if (mTvSubtitle.getVisibility() != VISIBLE) {
                    mTvSubtitle.setVisibility(VISIBLE);
                }
            } else {
                mTvOriginalSubtitle.setText(subtitleInfo.subtitle);
                if (mTvSubtitle.getVisibility() != GONE) {
                    mTvSubtitle.setVisibility(GONE);
                }
                mTvSubtitle.setText(null);
            }
        } else {
            // Turning subtitles off does not remove the view or the loaded data; it is hidden here
            // on the next tick.
            if (mSubtitleLayout.getVisibility() != GONE) {
                mSubtitleLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onVideoError(String what, String extra) {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onLoopCompletion() {
        VideoStateNotifier.notifyPrepared(this);
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {

    }

    /**
     * @see VideoStateListener#onVideoViewSizeChanged(int, int, int, int)
     */
    @Override
    public void onVideoViewSizeChanged(int left, int top, int right, int bottom) {
        LogUtil.d(TAG, "onVideoViewSizeChanged left=" + left + " top=" + top + " right=" + right + " bottom=" + bottom);
        // The rect is created once and then reused. Keeping it lets a later initSubtitleView still
        // position the layout.
        if (null == mVideoViewLayoutRect) {
            mVideoViewLayoutRect = new Rect();
        }
        mVideoViewLayoutRect.set(left, top, right, bottom);
        updateSubtitleLayoutPosition();
    }

    /**
     * @see VideoStateListener#onRequestGlobalMuteState(boolean)
     */
    @Override
    public void onRequestGlobalMuteState(final boolean isMute) {
        VideoStateNotifier.notifyStateChanged(this, isMute);
    }

    @Override
    public void onMediaRecycled() {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onVideoRelease() {

    }

    /**
     * 设置是否开启官方字幕
     *
     * @param enableSubtitles 是否开启官方字幕
     */
    public void enableSubtitles(boolean enableSubtitles) {
        mEnableSubtitles = enableSubtitles;
        // Only enabling starts a fetch. If no player control is set yet, setVideoPlayerControl
        // repeats the call, so these two calls may come in either order.
        if (enableSubtitles) {
            initSubtitleData();
        }
    }

    /**
     * 字幕是否开启
     */
    public boolean isEnableSubtitles() {
        return mEnableSubtitles;
    }

    /**
     * 设置当前播放器的屏幕方向类型
     */
    public void setScreenOrientationType(ScreenOrientationType screenOrientationType) {
        mScreenOrientationType = screenOrientationType;
    }

    /**
     * 当前播放器的状态，如竖屏、横屏、小窗口等
     */
    public ScreenOrientationType getScreenOrientationType() {
        return mScreenOrientationType;
    }

    /**
     * 是否是横屏模式
     */
    public boolean isLandscapeScreen() {
        // False when no orientation has been set; only the two full-screen landscape types count.
        return null != mScreenOrientationType && (mScreenOrientationType == ScreenOrientationType.LANDSCAPE_FULL_SCREEN || mScreenOrientationType == ScreenOrientationType.REVERSE_LANDSCAPE_FULL_SCREEN);
    }

    /**
     * 获取view的margin，默认没有
     */
    public Rect getVideoViewMargin() {
        // Returns null here; subclasses can override it to report a margin.
        return null;
    }

    public void updateSubtitleLayoutPosition() {
        // 位于底部、 但是默认有12dp的margin
        if (null == mSubtitleLayout || null == mVideoViewLayoutRect) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mSubtitleLayout.getLayoutParams();
        // LayoutParams here is FrameLayout's nested class, which is what initSubtitleView creates,
        // so this branch is the normal path.
        if (layoutParams instanceof LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
            lp.gravity = Gravity.BOTTOM;
            // The 12dp margin is applied left, right and bottom, and the layout keeps MATCH_PARENT
            // width between the side margins.
            int margin = DensityUtil.dip2px(getContext(), 12);
            lp.rightMargin = margin;
            lp.leftMargin = margin;
            lp.bottomMargin = margin;
            mSubtitleLayout.setLayoutParams(lp);
        } else {
            LogUtil.e(TAG, "!(layoutParams instanceof FrameLayout.LayoutParams)");
        }
    }

    /**
     * @param trackArgsMap  上报数据
     */
    public void setTrackArgs(HashMap<String, String> trackArgsMap) {
        mTrackArgsMap = trackArgsMap;
    }

    /**
     * 设置视频播放器控制类
     */
    public void setVideoPlayerControl(IVideoPlayerControl videoPlayerControl) {
        mPlayerControlSoftReference = new SoftReference<>(videoPlayerControl);

        if (mEnableSubtitles) {
            initSubtitleData();
        }
    }

    /**
     * 获取当前控制播放器实例
     */
    public IVideoPlayerControl getVideoPlayerControl() {
        if (null == mPlayerControlSoftReference) {
            return null;
        }
        return mPlayerControlSoftReference.get();
    }

    /**
     * 获取对应语言的正在播放的字幕信息
     *
     * @param progress 播放进度
     */
    public SubtitleInfo getSubtitleInfo(int progress) {
        // A negative position or an unloaded list gives null, which onVideoProgress treats as
        // "hide the subtitle".
        if (progress < 0 || null == mSubtitleModel || mSubtitleModel.isEmpty()) {
            return null;
        }
        SubtitleModel tartGetSubtitle = getTartGetSubtitle();
        if (null == tartGetSubtitle || null == tartGetSubtitle.subtitleDTO) {
            return null;
        }
        SubtitleInfo result = null;
        // Intervals are half-open and the first match wins. At 2500 ms, 2.5 falls in a 2.0–3.0
        // cue. At 3000 ms, 3.0 is not below 3.0, so that cue is skipped and the next one is tried.
        float progress2Second = progress / 1000f;
        for (SubtitleInfo subtitleInfo : tartGetSubtitle.subtitleDTO) {
            if (progress2Second >= subtitleInfo.beginTime && progress2Second < subtitleInfo.endTime) {
                result = subtitleInfo;
                break;
            }
        }
        return result;
    }

    /**
     * 查询视频字幕列表接口
     */
    public void initSubtitleData() {
        // A loaded list blocks refetching, but a failed or empty result leaves this check open, so
        // a later call tries again.
        if (null != mSubtitleModel && !mSubtitleModel.isEmpty()) {
            return;
        }

        IVideoPlayerControl videoPlayerControl = getVideoPlayerControl();
        if (null == videoPlayerControl) {
            return;
        }
        String videoIdStr = videoPlayerControl.getVideoId();
        if (TextUtils.isEmpty(videoIdStr)) {
            LogUtil.e(TAG, "showSubtitles videoId isEmpty");
            return;
        }

        // The async task is tied to the Activity when the context is one; otherwise null is
        // passed.
        Activity on;
        if (getContext() instanceof Activity) {
            on = (Activity) getContext();
        } else {
            on = null;
        }
        // The request runs off the main thread through fireNetworkAsync. Any exception is logged
        // and yields a null model rather than failing.
        Async.on(on, () -> {
            List<SubtitleModel> model = null;
            try {
                MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.content.video.querymultisubtitles", "1.0", "POST");
                mtopRequestWrapper.addRequestParameters("videoId", videoIdStr);
                mtopRequestWrapper.appendDefaultParams = true;
                MtopResponseWrapper mtopResponseWrapper = MtopClient.syncRequest(mtopRequestWrapper);
                JSONObject dataJsonObject = mtopResponseWrapper.getDataJsonObject();
                if (null != dataJsonObject && dataJsonObject.has("model")) {
                    // The "model" field of the response data is parsed as a JSON array of
                    // SubtitleModel.
                    model = JSON.parseArray(mtopResponseWrapper.getDataJsonObject().getString("model"), SubtitleModel.class);

                } else {
                    LogUtil.d(TAG, "no subtitle videoId=" + videoIdStr);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
            return model;
        }).success((List<SubtitleModel> result) -> {
            // A null result is stored as well, which keeps the early return in initSubtitleData
            // from blocking a retry.
            mSubtitleModel = result;
            if (null == result || result.isEmpty()) {
                return;
            }
            initSubtitleView();
        }).fireNetworkAsync();
    }

    /**
     * 初始化字幕view
     */
    public void initSubtitleView() {
        // The view is built only once; later changes to the list do not rebuild it.
        if (null != mSubtitleLayout) {
            return;
        }
        SubtitleModel tartGetSubtitle = getTartGetSubtitle();
        // 有的视频没有提供字幕
        if (null == tartGetSubtitle) {
            LogUtil.e(TAG, "null == tartGetSubtitle");
            return;
        }
        // Inflated with this as parent but not attached. It is added at index 0 so it is drawn
        // beneath the views that subclasses add.
        mSubtitleLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_subtitle_common, this, false);
        mTvOriginalSubtitle = mSubtitleLayout.findViewById(R.id.tv_original_subtitle);
        mTvSubtitle = mSubtitleLayout.findViewById(R.id.tv_subtitle);
        int radius = DensityUtil.dip2px(getContext(), 4);
        // Alpha 76 of 255 gives a soft black shadow with a 4dp blur and no offset.
        mTvOriginalSubtitle.setShadowLayer(radius, 0, 0, Color.argb(76, 0, 0, 0));
        mTvSubtitle.setShadowLayer(radius, 0, 0, Color.argb(76, 0, 0, 0));
        // setLineHeight exists only from API 28, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mTvOriginalSubtitle.setLineHeight(DensityUtil.dip2px(getContext(), 16));
            mTvSubtitle.setLineHeight(DensityUtil.dip2px(getContext(), 16));
        }

        // A fixed minimum height keeps the box from jumping as cues switch between one and two
        // lines.
        int mini = getSubtitleLayoutMiniHeight(tartGetSubtitle);
        if (mini > 0) {
            mSubtitleLayout.setMinimumHeight(mini);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mSubtitleLayout, 0, params);
        updateSubtitleLayoutPosition();
    }

    /**
     * 获取字幕容器最小高度
     */
    public int getSubtitleLayoutMiniHeight(SubtitleModel tartGetSubtitle) {
        // Returns -1 when there are no cues, and the caller then skips setMinimumHeight.
        if (null == tartGetSubtitle || null == tartGetSubtitle.subtitleDTO || tartGetSubtitle.subtitleDTO.isEmpty()) {
            return -1;
        }
        boolean isBilingual = false;
        // The track counts as bilingual if any cue has two non-empty texts that differ.
        for (SubtitleInfo info : tartGetSubtitle.subtitleDTO) {
            if (TextUtils.isEmpty(info.originalSubtitle) || TextUtils.isEmpty(info.subtitle)) {
                continue;
            }
            if (!info.originalSubtitle.equals(info.subtitle)) {
                isBilingual = true;
                break;
            }
        }
        int padding = DensityUtil.dip2px(getContext(), 4);
        // Example: padding 8px (4dp at density 2), text size 14px, 2 max lines gives 8 + 28 = 36.
        // A bilingual track adds another 8 + 28, giving 72.
        float v = padding + mTvOriginalSubtitle.getTextSize() * mTvOriginalSubtitle.getMaxLines() + (isBilingual ? padding + mTvSubtitle.getTextSize() * mTvSubtitle.getMaxLines() : 0);
        return (int) v;
    }

    /**
     * 获取要显示的字幕
     */
    public SubtitleModel getTartGetSubtitle() {
        // Choice order: an exact match with the app language (or the device language when that is
        // null), then the first "en" track, then the first entry. Language "zh" picks zh from [fr,
        // en, zh]; "de" picks en; "de" with [fr, ja] picks fr.
        if (null == mSubtitleModel || mSubtitleModel.isEmpty()) {
            return null;
        }
        SubtitleModel result = null;
        // 取appLang作为当前使用的翻译，返回的===>currentLanguage = en zh
        String currentLanguage = SourcingBase.getInstance().getRuntimeContext().getCurrentLanguage();
        if (null == currentLanguage) {
            currentLanguage = Locale.getDefault().getLanguage();
        }
        for (SubtitleModel subtitleModel : mSubtitleModel) {
            // Entries with a null language code are skipped here, but the fallback to the first
            // entry can still return one.
            if (null == subtitleModel.languageCode) {
                continue;
            }
            // 保底使用英文字幕
            if (null == result && "en".equalsIgnoreCase(subtitleModel.languageCode)) {
                result = subtitleModel;
            }
            // 取appLang作为当前使用的翻译---》当前语言appcode
            if (subtitleModel.languageCode.equalsIgnoreCase(currentLanguage)) {
                result = subtitleModel;
                break;
            }
        }
        // 如果都没有的话，就拿第一个
        if (null == result) {
            result = mSubtitleModel.get(0);
        }
        return result;
    }

}

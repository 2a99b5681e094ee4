/*
 * Runs the subtitle panel of a video editor. It inflates its layout into the given root, ties a
 * scrolling thumbnail strip to the editor timeline, and shows one of three areas (EDIT, ADD,
 * PREVIEW) through switchSubtitleArea. Text typed in the ADD area either becomes a new item at the
 * current playback time or replaces the active item's text. Each change goes to a static
 * ISubtitleUpdated listener. PREVIEW fills a language spinner from a cached list and then a
 * background fetch, and requests translations on the io scheduler; results are applied on the main
 * thread only while their language is still the one selected.
 */
package com.taobao.taopai.business.edit.subtitle;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import anet.channel.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.motu.crashreporter.LogUtil;
import com.taobao.taopai.business.edit.EditorHost;
import com.taobao.taopai.business.edit.EditorModel;
import com.taobao.taopai.business.edit.Timeline;
import com.taobao.taopai.business.edit.subtitle.model.SubtitleModel2Net;
import com.taobao.taopai.business.edit.subtitle.model.SubtitleSupportLanguage;
import com.taobao.taopai.business.edit.view.TPSubtitleClipAreaView;
import com.taobao.taopai.business.edit.view.TPSubtitleHorizonScrollView;
import com.taobao.taopai.business.edit.view.TPSubtitleItemView;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.tixel.api.android.TimelineThumbnailer;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubtitleManager implements View.OnLayoutChangeListener {

    /**
     * Passed to the seek bar's init together with the video duration in milliseconds; the seek bar
     * decides how it is used.
     */
    public static final int DURATION_PER_IMG = 1000;
    /**
     * Adding a subtitle needs more than this many milliseconds left after the current time. For
     * example, with a 10000 ms video at 9500 ms, only 500 ms remain, so the add button shows the
     * no-space toast.
     */
    public static final int MIN_SUBTITLE_DURATION = 1000;
    private static final String TAG = "SubtitleManager";

    //分割线
    private View mDivider;

    private TPSubtitleHorizonScrollView subtitleSeekBar;
    LinearLayout mLlSubtitleEditArea;
    private TextView mBtnAddSubtitle;
    private RelativeLayout mRlPreviewArea;
    private RelativeLayout mRlSubtitleEdittext;
    private RelativeLayout mRlEditSubtitleTipArea;

    //编辑和删除按钮
    private ImageView mEditIcon;
    private TextView mEditTip;
    private ImageView mDelIcon;
    private TextView mDelTip;

    //文字编辑区域
    private EditText mEtContent;
    private TextView mEtComplete;

    //预览区域
    private Spinner mLanguageSpinner;
    private ImageView mPreviewBackBtn;

    //预览提示文字
    private TextView mTvSubtitleTip;

    //跳转预览入口
    private TextView mTvGotoPreview;

    private EditorModel model;

    /**
     * Static, so every instance shares one listener. It is set through setSubtitleUpdateListener,
     * and onDestroy on any instance clears it for all of them.
     */
    private static ISubtitleUpdated mSubtitleUpdateListener;

    private ArrayAdapter<String> mSpinnerAdapter;
    /**
     * Parallel to mLanguageValueArray: the same spinner position holds a display name here and a
     * language code there. Both start empty rather than null, so the background onSuccess can tell
     * that no languages have been parsed yet.
     */
    private String[] mLanguageArray = new String[0];
    private String[] mLanguageValueArray = new String[0];


    //纠错区域
    private TextView mCorrectTip;  //纠错提示
    private ImageView mCorrectIcon; //纠错图片
    private TextView mCorrectBtn;   //纠错文字

    private FrameLayout textEditorLayer;
    private Timeline timeline;

    private TPSubtitleClipAreaView mSubtitleContainer;

    public enum SubtitleAreaState {
        EDIT,
        ADD,
        PREVIEW
    }

    /**
     * Null until the first switchSubtitleArea call. onTimeChanged reads it to decide whether to
     * drop back to add mode.
     */
    private SubtitleAreaState mEditAreaState;

    /**
     * Source language for translations started by the preview entry and by spinner selection.
     */
    private static final String SOURCE_LANGUAGE = "zh";

    /**
     * Written by the cached parse and also by the background fetch on the io thread; the fetch's
     * onSuccess reads this field again on the main thread.
     */
    private List<SubtitleSupportLanguage> mSupportLanguages;

    /**
     * Only read inside the correction click listener, so a null value makes both correction views
     * do nothing.
     */
    private ISubtitleListener mSubtitleListener;

    /**
     * 纠错按钮
     **/
    private View.OnClickListener mCorrentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the correction page and reports a ctrlClick event, but only when a listener
            // was supplied to the constructor.
            if (mSubtitleListener != null) {
                mSubtitleListener.onStartCorrectPage();
                // 点击纠错按钮
                Map<String, String> map = new HashMap<>();
                map.put("ASCBusinessScene", "subtitle");
                map.put("ASCSubBusinessScen", "check");
                map.put("ASCBusinessStep", "tryCheck");
                IcbuHookWrapper.ctrlClick("Page_Taopai_Subtitle", "ASCVideo", map);
            }
        }
    };

    private final int SUBTITLE_ADD_MODE = 0;
    private final int SUBTITLE_EDIT_MODE = 1;

    /**
     * -1 only until initViews calls subtitleAddMode; after that it is always SUBTITLE_ADD_MODE or
     * SUBTITLE_EDIT_MODE.
     */
    private int mSubtitleItemMode = -1;
    private Context context;

    /**
     * Set from outside through setSubtitleModified. While true, the preview entry asks for
     * confirmation first and clears the flag once the user confirms.
     */
    private boolean bIsModified = false;

    /**
     * The context must be an EditorHost, or the cast throws ClassCastException. The model and
     * timeline are stored before initViews because the seek bar setup reads both. The subtitle
     * listener is assigned afterwards, which still works because only click handlers read it.
     */
    public SubtitleManager(Context context, View chapterRoot, EditorModel model, ISubtitleListener subtitleListener) {
        this.context = context;

        // The layer is obtained from the host and registered for layout changes; this manager's
        // onLayoutChange takes no action.
        textEditorLayer = ((EditorHost) context).getTextEditorLayer();
        textEditorLayer.addOnLayoutChangeListener(this);
        this.model = model;
        this.timeline = model.getTimeline();

        initViews(context, chapterRoot);
        this.mSubtitleListener = subtitleListener;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }


    /**
     * Fills the spinner in two stages. First the cached JSON is parsed on the calling thread, so
     * the spinner can be populated at once; parse exceptions are swallowed and leave the arrays
     * empty. Then a fresh list is fetched on the io scheduler. Its result rebuilds the spinner
     * only when the cache produced no names.
     */
    private void getSupportLanguages() {
        String s = IcbuHookWrapper.getCachedSupportLanguage();
        if (StringUtils.g(s)) {
            try {
                mSupportLanguages = JSON.parseArray(s, SubtitleSupportLanguage.class);
                parseSupportLanguages(mSupportLanguages);

                // The adapter is built over the current array instance, so new language arrays
                // need a new adapter, not a notify call.
                mSpinnerAdapter = new ArrayAdapter<String>(context, R.layout.subtitle_spinner_item, mLanguageArray);
                mSpinnerAdapter.setDropDownViewResource(R.layout.subtitle_spinner_bg);
                mLanguageSpinner.setAdapter(mSpinnerAdapter);
            } catch (Exception e) {

            }
        }

        Single.create(new SingleOnSubscribe<List<SubtitleSupportLanguage>>() {
            @Override
            public void subscribe(SingleEmitter<List<SubtitleSupportLanguage>> emitter) throws Exception {
                String s = IcbuHookWrapper.getSupportLanguage();
                if (StringUtils.g(s)) {
                    mSupportLanguages = JSON.parseArray(s, SubtitleSupportLanguage.class);
                }
                // If the fetch yields nothing parseable but the cache did, mSupportLanguages still
                // holds the cached list, so this succeeds with that list.
                if (mSupportLanguages != null && mSupportLanguages.size() > 0) {
                    emitter.onSuccess(mSupportLanguages);
                } else {
                    emitter.onError(null);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<SubtitleSupportLanguage>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSuccess(List<SubtitleSupportLanguage> languages) {
                // Only true when the cached stage produced no languages. A successful cache parse
                // is therefore never replaced by the fetched list.
                if (mLanguageArray != null && mLanguageArray.length <= 0) {
                    parseSupportLanguages(mSupportLanguages);

                    mSpinnerAdapter = new ArrayAdapter<String>(context, R.layout.subtitle_spinner_item, mLanguageArray);
                    mSpinnerAdapter.setDropDownViewResource(R.layout.subtitle_spinner_bg);
                    mLanguageSpinner.setAdapter(mSpinnerAdapter);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * The selection listener is attached before getSupportLanguages sets an adapter, so the
     * selection the spinner reports once it has items reaches SpinnerSelectedListener.
     */
    private void initSpinner() {
        mLanguageSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        getSupportLanguages();
    }

    /**
     * Passing chapterRoot as parent attaches the inflated layout, and inflate then returns
     * chapterRoot itself, so lookups through view and through chapterRoot search the same tree.
     * subtitleAddMode runs before the edit-text views are found because it touches only the add
     * button and the edit area. initSpinner comes last because it needs mLanguageSpinner.
     */
    private void initViews(Context context, View chapterRoot) {
        View view = LayoutInflater.from(context).inflate(R.layout.tp_edit_subtitle_edit_layout,
                (ViewGroup) chapterRoot);
        mDivider = chapterRoot.findViewById(R.id.divider);
        subtitleSeekBar = (TPSubtitleHorizonScrollView) chapterRoot.findViewById(R.id.tp_edit_subtitle_seekbar);
        TimelineThumbnailer thumbnailer = model.createTimelineThumbnailer();
        int videoDuration = timeline.getDurationMillis();
        // The listener below connects item drags and taps on the strip to the subtitle container
        // and to the player update.
        subtitleSeekBar.init(thumbnailer, videoDuration, DURATION_PER_IMG,
                new TPSubtitleItemView.VideoClipAreaChangedListener() {
                    @Override
                    public long onDragStart(long time, boolean isLeft) {
                        // Touch interception on the scroll view is turned off for the drag and
                        // turned back on in onDragEnd. The returned limit comes from the container
                        // for the dragged edge, or 0 if the container has not been assigned yet.
                        subtitleSeekBar.disableInterceptTouchEvent();
                        if (mSubtitleContainer != null) {
                            return isLeft ? mSubtitleContainer.getLeftLimitTime(time)
                                    : mSubtitleContainer.getRightLimitTime(time);
                        }
                        return 0L;
                    }

                    @Override
                    public void onClipStartChanged(long time) {

                    }

                    @Override
                    public void onClipEndChanged(long time) {
                        // Only end changes and drag end push the list to the player; start changes
                        // are not sent here.
                        updateSubtitle2Player();
                    }

                    @Override
                    public void onActive(long videoClipPositionMs) {
                        // Tapping an item pauses playback, marks the item at that position as
                        // active, and swaps the add button for the edit/delete area.
                        timeline.pause();
                        mSubtitleContainer.activeItemChanged(videoClipPositionMs);
                        subtitleEditItemMode();
                    }

                    @Override
                    public void onDragEnd() {
                        subtitleSeekBar.enableInterceptTouchEvent();
                        updateSubtitle2Player();
                    }

                });
        subtitleSeekBar.hideDragOverlay();

        subtitleSeekBar.setScrollListener(new TPSubtitleHorizonScrollView.IHorizonScrollListener() {
            @Override
            public void onScrollChanged(float x) {
                // x is a fraction of the strip. For example, a 20000 ms video scrolled to x = 0.25
                // seeks to 5000 ms; the int cast drops any fraction of a millisecond.
                int time = (int) (timeline.getDurationMillis() * x);
                model.getTimeline().seekToMillis(time);
            }

            @Override
            public void onVideoClipTouched() {
                timeline.pause();
            }

        });

        mSubtitleContainer = subtitleSeekBar.getSubtitleContainer();

        //添加字幕按钮
        mBtnAddSubtitle = view.findViewById(R.id.add_subtitle);
        mBtnAddSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeline.pause();
                Map<String, String> map = new HashMap<>();
                map.put("ASCBusinessScene", "subtitle");
                map.put("ASCSubBusinessScen", "edit");
                map.put("ASCBusinessStep", "tryAdd");

                // Both checks must pass. For example, a duration of 8000 at 7200 ms leaves 800 ms,
                // which is not more than 1000, so the add fails and the tip toast shows even if
                // the seek bar has room.
                if (timeline.getDurationMillis() - model.getTimeline().getCurrentTimeMillis() > MIN_SUBTITLE_DURATION
                        && subtitleSeekBar.canAddSubtitle(model.getTimeline().getCurrentTimeMillis())) {
                    switchSubtitleArea(SubtitleAreaState.ADD);
                    map.put("ASCBusinessValue", "success");
                } else {
                    ToastUtil.toastShow(context, R.string.taopai_subtitle_edittext_add_no_space);
                    map.put("ASCBusinessValue", "fail");
                }

                IcbuHookWrapper.ctrlClick("Page_Taopai_Subtitle", "ASCVideo", map);
            }
        });

        //预览入口
        mRlEditSubtitleTipArea = (RelativeLayout) view.findViewById(R.id.subtitle_tip);
        mRlEditSubtitleTipArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击预览按钮
                Map<String, String> map = new HashMap<>();
                map.put("ASCBusinessScene", "subtitle");
                map.put("ASCSubBusinessScen", "preview");
                map.put("ASCBusinessStep", "tryPreview");
                IcbuHookWrapper.ctrlClick("Page_Taopai_Subtitle", "ASCVideo", map);

                // Preview needs at least one item. When the list was modified, the user must
                // confirm; cancel leaves the panel in its current area.
                if (null != mSubtitleContainer.getSubtitleItems() && mSubtitleContainer.getSubtitleItems().size() > 0) {
                    if (bIsModified) {
                        new AlertDialog.Builder(context).setMessage(R.string.taopai_subtitle_multiy_language_edit_tip).setPositiveButton(R.string.taopai_pissarro_ensure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // 确认后进入预览
                                setSubtitleModified(false);
                                switchSubtitleArea(SubtitleAreaState.PREVIEW);
                            }
                        }).setNegativeButton(R.string.taopai_onion_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {

                            }
                        }).create().show();
                    } else {
                        switchSubtitleArea(SubtitleAreaState.PREVIEW);
                    }
                } else {
                    ToastUtil.toastShow(context.getApplicationContext(), context.getString(R.string.taopai_subtitle_preview_no_subtitle_tip));
                }
            }
        });

        mTvSubtitleTip = (TextView) view.findViewById(R.id.tip_preview);
        mTvGotoPreview = (TextView) view.findViewById(R.id.tip_preview_go);
        //字幕编辑区域
        mLlSubtitleEditArea = view.findViewById(R.id.ll_subtitle_edit_area);

        //编辑和删除按钮
        mEditIcon = (ImageView) view.findViewById(R.id.edit_img);
        mEditTip = (TextView) view.findViewById(R.id.edit_tip);
        mEditIcon.setOnClickListener(mEditItemListener);
        mEditTip.setOnClickListener(mEditItemListener);

        mDelIcon = (ImageView) view.findViewById(R.id.del_img);
        mDelTip = (TextView) view.findViewById(R.id.del_tip);
        mDelIcon.setOnClickListener(mDelItemListener);
        mDelTip.setOnClickListener(mDelItemListener);

        subtitleAddMode();

        //添加字幕区域
        mRlSubtitleEdittext = (RelativeLayout) view.findViewById(R.id.subtitle_edittext_area);
        mEtContent = (EditText) view.findViewById(R.id.subtitle_edittext);
        mEtComplete = (TextView) view.findViewById(R.id.subtitle_edittext_ok_btn);
        // Non-empty text goes one of two ways, chosen by mSubtitleItemMode. In add mode, a new
        // item is placed at the current time and the panel switches to item-edit mode. In edit
        // mode, the active item's text is replaced. Either way the player then gets the new list.
        // Empty text skips all of that, but the field is still cleared and the panel still returns
        // to EDIT.
        mEtComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEtContent.getText().toString();
                if (text != null && !TextUtils.isEmpty(text)) {
                    // 点击完成按钮
                    Map<String, String> map = new HashMap<>();
                    map.put("ASCBusinessScene", "subtitle");
                    map.put("ASCSubBusinessScen", "edit");
                    if (mSubtitleItemMode == SUBTITLE_ADD_MODE) {
                        subtitleSeekBar.addSubtitle(model.getTimeline().getCurrentTimeMillis(), text);
                        subtitleEditItemMode();
                        map.put("ASCBusinessStep", "finishAdd");

                        // The first added item turns on the preview entry and swaps the tip text.
                        // The delete listener reverses this once the list is empty.
                        if (mTvGotoPreview.getVisibility() == View.GONE) {
                            mTvSubtitleTip.setText(R.string.taopai_subtitle_multiy_language_tip_open);
                            mTvGotoPreview.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mSubtitleContainer.setActiveItemContent(text);
                        map.put("ASCBusinessStep", "finishEdit");
                    }

                    IcbuHookWrapper.ctrlClick("Page_Taopai_Subtitle", "ASCVideo", map);

                    updateSubtitle2Player();
                }
                // Runs for both empty and non-empty input. Switching to EDIT also hides the add
                // area, which asks to hide the keyboard a second time.
                mEtContent.setText("");
                softInputAreaHideOrShow(false);
                switchSubtitleArea(SubtitleAreaState.EDIT);
            }
        });

        mRlPreviewArea = (RelativeLayout) view.findViewById(R.id.subtitle_preview_area);
        mLanguageSpinner = (Spinner) view.findViewById(R.id.subtitle_preview_lan_spinner);

        mCorrectTip = (TextView) view.findViewById(R.id.subtitle_preview_correct_tip);
        mCorrectIcon = (ImageView) view.findViewById(R.id.subtitle_preview_correct_icon);
        mCorrectIcon.setOnClickListener(mCorrentListener);
        mCorrectBtn = (TextView) view.findViewById(R.id.subtitle_preview_correct_btn);
        mCorrectBtn.setOnClickListener(mCorrentListener);

        mPreviewBackBtn = (ImageView) view.findViewById(R.id.preview_back);
        // Leaving preview sends the item list through the one-argument callback, without any
        // translated strings, before returning to EDIT.
        mPreviewBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击预览区域的返回按钮
                if (mSubtitleUpdateListener != null) {
                    mSubtitleUpdateListener.subtitleListUpdated(mSubtitleContainer.getSubtitleItems());
                }
                switchSubtitleArea(SubtitleAreaState.EDIT);
            }
        });

        initSpinner();
    }

    public void onTimeChanged(long timeMillis) {
        // Converts time to a fraction of the duration. For example, 3000 ms of a 12000 ms video
        // slides the strip to 0.25.
        subtitleSeekBar.slideViewTo(((float) timeMillis) * 1.0f / timeline.getDurationMillis());
        subtitleSeekBar.hideDragOverlay();

        // 拖动时间轴的时候，切回选择模式
        if (mEditAreaState == SubtitleAreaState.EDIT) {
            // Moving the timeline in EDIT ends item editing and shows the add button again.
            if (mSubtitleItemMode != SUBTITLE_ADD_MODE) {
                subtitleAddMode();
            }
        }

    }

    /* *
     * 将字幕翻译为目标语言，并通知播放器更新
     * 目标语言为英文时从源语言翻译，否则从英文翻译
     */
    public void translateSubtitles(final String sourceLan, final String target) {
        // English acts as a pivot: a target of "en" is translated from sourceLan, while any other
        // target is translated from the items' "en" texts. For example, target "es" sends
        // getSubtitles("en") with sl = "en". The call runs on the io scheduler. An empty result
        // takes the error path, whose handler does nothing.
        if (null != mSubtitleContainer.getSubtitleItems() && mSubtitleContainer.getSubtitleItems().size() > 0) {
            Single.create(new SingleOnSubscribe<List<SubtitleModel2Net>>() {
                @Override
                public void subscribe(SingleEmitter<List<SubtitleModel2Net>> emitter) throws Exception {
                    List<String> targets = new ArrayList<>();
                    targets.add(target);
                    String sl = "en";
                    if ("en".equals(targets.get(0))) {
                        sl = sourceLan;
                    }
                    List<SubtitleModel2Net> diff = IcbuHookWrapper.translateSubtitles(sl, targets, getSubtitles(sl));
                    if (diff.size() > 0) {
                        emitter.onSuccess(diff);
                    } else {
                        emitter.onError(null);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<SubtitleModel2Net>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onSuccess(List<SubtitleModel2Net> diff) {
                    if (mLanguageValueArray == null) {
                        return;
                    }
                    int pos = mLanguageSpinner.getSelectedItemPosition();
                    // The user may change the spinner while the request runs. The result is
                    // applied and sent to the player only if its target is still selected;
                    // otherwise it is just stored under its code for later selection.
                    if (pos != -1 && target.equals(mLanguageValueArray[pos])) {
                        updateSubtitleContents(diff, true);
                    } else {
                        mSubtitleContainer.setTranslatedContent(target, diff);
                    }
                }

                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onError(Throwable e) {
                }
            });
        } else {
            ToastUtil.toastShow(context.getApplicationContext(), context.getString(R.string.taopai_subtitle_preview_no_subtitle_tip));
        }
    }

    public void translateSubtitlesWithoutUpdatePlayer(final String sourceLan, final String target) {
        // Same request as translateSubtitles, but the result is only stored under the target code
        // and the player is never notified; changes to one request body usually need to be made in
        // both.
        if (null != mSubtitleContainer.getSubtitleItems() && mSubtitleContainer.getSubtitleItems().size() > 0) {
            Single.create(new SingleOnSubscribe<List<SubtitleModel2Net>>() {
                @Override
                public void subscribe(SingleEmitter<List<SubtitleModel2Net>> emitter) throws Exception {
                    List<String> targets = new ArrayList<>();
                    targets.add(target);
                    String sl = "en";
                    if ("en".equals(targets.get(0))) {
                        sl = sourceLan;
                    }
                    List<SubtitleModel2Net> diff = IcbuHookWrapper.translateSubtitles(sl, targets, getSubtitles(sl));
                    if (diff.size() > 0) {
                        emitter.onSuccess(diff);
                    } else {
                        emitter.onError(null);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<SubtitleModel2Net>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onSuccess(List<SubtitleModel2Net> diff) {
                    mSubtitleContainer.setTranslatedContent(target, diff);
                }

                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onError(Throwable e) {
                }
            });
        } else {
            ToastUtil.toastShow(context.getApplicationContext(), context.getString(R.string.taopai_subtitle_preview_no_subtitle_tip));
        }
    }

    /**
     * 设置当前所选语言的翻译文字，并通知播放器更新预览
     */
    public void updateSubtitleContents(ArrayList<String> subtitles, ArrayList<Boolean> errorCodes) {
        // 获取选择的语言
        mSubtitleContainer.setTranslatedTxt(mLanguageValueArray[mLanguageSpinner.getSelectedItemPosition()], subtitles, errorCodes);

        // The strings are first stored under the code currently selected in the spinner, so a
        // valid selection is required. The same strings then go to the two-argument callback.
        if (mSubtitleUpdateListener != null) {
            mSubtitleUpdateListener.subtitleListUpdated(mSubtitleContainer.getSubtitleItems(), subtitles);
        }
    }

    /**
     * Ignores null or empty input and a missing spinner selection. The container returns the
     * strings it stored, and they are forwarded only when bNeedUpdatePreview is true.
     */
    public void updateSubtitleContents(List<SubtitleModel2Net> items, boolean bNeedUpdatePreview) {
        // 获取选择的语言
        if (items != null && items.size() > 0 && mLanguageSpinner.getSelectedItemPosition() != -1) {
            List<String> diff = mSubtitleContainer.setTranslatedContent(mLanguageValueArray[mLanguageSpinner.getSelectedItemPosition()], items);

            if (mSubtitleUpdateListener != null && bNeedUpdatePreview) {
                mSubtitleUpdateListener.subtitleListUpdated(mSubtitleContainer.getSubtitleItems(), diff);
            }
        }
    }


    /**
     * Used as the translation input, read in the pivot language chosen by the translate methods.
     */
    public List<SubtitleModel2Net> getSubtitles(String language) {
        return mSubtitleContainer.getSubtitles(language);
    }

    public boolean isThereUntranslateSubtitles() {
        return mSubtitleContainer.isThereUntranslateSubtitles();
    }

    /**
     * Returns null when no languages were ever parsed or after onDestroy. Otherwise returns the
     * contents for the selected code.
     */
    public ArrayList<String> getSubtitleContents() {
        if (mLanguageValueArray != null && mLanguageValueArray.length > 0) {
            return mSubtitleContainer.getTranslatedContents(mLanguageValueArray[mLanguageSpinner.getSelectedItemPosition()]);
        } else {
            return null;
        }
    }

    /**
     * Showing focuses the edit area and toggles the keyboard. Hiding clears focus and closes the
     * keyboard through the edit text's window token.
     */
    private void softInputAreaHideOrShow(boolean show) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            mRlSubtitleEdittext.requestFocus();
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            mRlSubtitleEdittext.clearFocus();
            imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0); //隐藏键盘
        }
    }

    //********control the subtitle textview addmode and editmode starts here**********

    View.OnClickListener mEditItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the ADD area pre-filled with the active item's text, with the cursor at the
            // end. mSubtitleItemMode stays SUBTITLE_EDIT_MODE, so the done button replaces that
            // item instead of adding a new one.
            switchSubtitleArea(SubtitleAreaState.ADD);

            String content = mSubtitleContainer.getActiveItemContent();
            if (!TextUtils.isEmpty(content)) {
                mEtContent.setText(content);
                mEtContent.setSelection(content.length());
            }
        }
    };

    /**
     * After deleting, an empty list hides the preview entry and restores the closed tip text,
     * undoing what the first add did.
     */
    View.OnClickListener mDelItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            delSubtitleItem();
            if (mSubtitleContainer.getSubtitleItems().size() <= 0) {
                // 如果没有字幕了，则隐藏预览入口
                if (mTvGotoPreview.getVisibility() == View.VISIBLE) {
                    mTvSubtitleTip.setText(R.string.taopai_subtitle_multiy_language_tip_close);
                    mTvGotoPreview.setVisibility(View.GONE);
                }
            }
        }
    };


    /**
     * The active item is removed and the player updated before the panel returns to add mode; the
     * event report comes last.
     */
    private void delSubtitleItem() {
        mSubtitleContainer.deleteActiveItem();
        updateSubtitle2Player();

        subtitleAddMode();

        // 删除这个字幕
        Map<String, String> map = new HashMap<>();
        map.put("ASCBusinessScene", "subtitle");
        map.put("ASCSubBusinessScen", "edit");
        map.put("ASCBusinessStep", "tryDelete");
        IcbuHookWrapper.ctrlClick("Page_Taopai_Subtitle", "ASCVideo", map);
    }

    /**
     * Add mode and item-edit mode each show one of the two controls. INVISIBLE keeps the hidden
     * one's layout space.
     */
    private void subtitleAddMode() {
        mSubtitleItemMode = SUBTITLE_ADD_MODE;

        visiableAddBtn(true);
        visiableEditArea(false);
    }

    private void subtitleEditItemMode() {
        mSubtitleItemMode = SUBTITLE_EDIT_MODE;

        visiableAddBtn(false);
        visiableEditArea(true);
    }

    /**
     * Takes View.INVISIBLE rather than GONE when hidden, so the layout keeps its size.
     */
    private void visiableAddBtn(boolean show) {
        mBtnAddSubtitle.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void visiableEditArea(boolean show) {
        mLlSubtitleEditArea.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    //确定区域切换的状态,简单明了
    private void switchSubtitleArea(SubtitleAreaState state) {
        // Each state shows exactly one of the three areas. PREVIEW also starts a translation to
        // the first language. The state is recorded after the views change.
        if (state == SubtitleAreaState.EDIT) {
            editSubtitleArea(true);
            addSubtitleArea(false);
            previewSubtitleArea(false);
        } else if (state == SubtitleAreaState.ADD) {
            editSubtitleArea(false);
            addSubtitleArea(true);
            previewSubtitleArea(false);
        } else if (state == SubtitleAreaState.PREVIEW) {
            editSubtitleArea(false);
            addSubtitleArea(false);
            previewSubtitleArea(true);
            preTranslateForFirstItem();
        }

        mEditAreaState = state;
    }

    //主UI编辑区域
    private void editSubtitleArea(boolean show) {
        // When shown, restores whichever control matches the current item mode. When hidden, both
        // controls are hidden without changing the mode.
        mDivider.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        subtitleSeekBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show) {
            if (mSubtitleItemMode == SUBTITLE_ADD_MODE) {
                subtitleAddMode();
            } else {
                subtitleEditItemMode();
            }
        } else {
            visiableAddBtn(false);
            visiableEditArea(false);
        }
        mRlEditSubtitleTipArea.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    //添加区域
    private void addSubtitleArea(boolean visiable) {
        // Showing or hiding the add area also shows or hides the keyboard.
        mRlSubtitleEdittext.setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);
        softInputAreaHideOrShow(visiable);
    }

    //预览区域
    private void previewSubtitleArea(boolean visiable) {
        // Only toggles visibility; switchSubtitleArea starts the PREVIEW translation.
        mRlPreviewArea.setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);
    }
    //*********control the subtitle textview addmode and editmode ends here**********

    private void parseSupportLanguages(List<SubtitleSupportLanguage> Languages) {
        // A null or empty list leaves both arrays as they were. Otherwise two new arrays are built
        // in list order, so the same index pairs a name with its code; for example, a two-entry
        // list yields two arrays of length 2.
        if (Languages != null && Languages.size() > 0) {
            List<String> arrayNames = new ArrayList<>();
            List<String> arrayValues = new ArrayList<>();
            for (int i = 0; i < Languages.size(); i++) {
                arrayNames.add(Languages.get(i).getName());
                arrayValues.add(Languages.get(i).getCode());
            }

            mLanguageArray = arrayNames.toArray(new String[arrayNames.size()]);
            mLanguageValueArray = arrayValues.toArray(new String[arrayValues.size()]);
        }
    }

    /** 进入预览页面时，翻译为第一个语言 **/
    private void preTranslateForFirstItem() {
        // Always targets index 0, whatever the spinner shows. If another language is selected, the
        // result is only stored, because translateSubtitles applies it only for the selected code.
        if (null != mLanguageValueArray && mLanguageValueArray.length > 0) {
            translateSubtitles(SOURCE_LANGUAGE, mLanguageValueArray[0]);
        }
    }

    /* *
     * 通知播放器更新字幕
     */
    private void updateSubtitle2Player() {
        // Sends the plain item list through the one-argument callback; with no listener set this
        // does nothing.
        if (mSubtitleUpdateListener != null) {
            mSubtitleUpdateListener.subtitleListUpdated(mSubtitleContainer.getSubtitleItems());
        }
    }


    /**
     * Item changes use the one-argument form. The two-argument form also carries translated
     * strings, in item order, for the selected language.
     */
    public interface ISubtitleUpdated {
        void subtitleListUpdated(List<TPSubtitleItemView> items);

        void subtitleListUpdated(List<TPSubtitleItemView> items, List<String> differentSubtitle);
    }

    /**
     * Implemented by the caller that opens the correction page.
     */
    public interface ISubtitleListener {

        void onStartCorrectPage();
    }

    /**
     * Static setter: replaces the listener for every instance, not just one.
     */
    public static void setSubtitleUpdateListener(ISubtitleUpdated l) {
        mSubtitleUpdateListener = l;
    }


    /**
     * The position passed in indexes both language arrays, so the adapter must have been built
     * from the current mLanguageArray.
     */
    public class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * The spinner position indexes both language arrays. Translations already stored
         * for the code are reused, otherwise a new one is requested from SOURCE_LANGUAGE.
         */
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Reports the chosen language code as ASCBusinessValue before updating the view.
            LogUtil.d("Select：" + mLanguageArray[position]);
            // 切换语言 索引
            Map<String, String> map = new HashMap<>();
            map.put("ASCBusinessScene", "subtitle");
            map.put("ASCSubBusinessScen", "check");
            map.put("ASCBusinessStep", "changeLanguage");
            map.put("ASCBusinessValue", mLanguageValueArray[position]);
            IcbuHookWrapper.ctrlClick("Page_Taopai_Subtitle", "ASCVideo", map);

            // 英文时显示纠错入口
            boolean bEnglish = false;
            // Matches any code containing "en" or "En" anywhere, not only the exact code "en".
            if (mLanguageValueArray[position].contains("en") ||
                    mLanguageValueArray[position].contains("En")) {
                bEnglish = true;
            }
            showOrHideCorrectBtn(bEnglish);

            // 更新字幕区的列表
            if (mSubtitleContainer.hasTranslatedContents(mLanguageValueArray[position])) {
                // 如果有语言，设置显示
                if (mSubtitleUpdateListener != null) {
                    // This branch reads the contents through the spinner's current selection, not
                    // through position; during a normal selection callback the two are the same.
                    mSubtitleUpdateListener.subtitleListUpdated(mSubtitleContainer.getSubtitleItems(),
                            mSubtitleContainer.getTranslatedContents(mLanguageValueArray[mLanguageSpinner.getSelectedItemPosition()]));
                }
            } else {
                // 如果没有，请求翻译
                if (null != mSubtitleContainer.getSubtitleItems() && mSubtitleContainer.getSubtitleItems().size() > 0) {
                    // The item check here keeps translateSubtitles from showing its no-subtitle
                    // toast on every spinner change.
                    translateSubtitles(SOURCE_LANGUAGE, mLanguageValueArray[position]);
                }
            }
        }

        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Read only by the preview entry; the preview dialog's confirm button resets it to false.
     */
    public void setSubtitleModified(boolean b) {
        bIsModified = b;
    }


    /**
     * After this call, translateSubtitles' result handler returns early because
     * mLanguageValueArray is null, and getSubtitleContents returns null. Because the listener
     * field is static, this also clears the listener for any other instance.
     */
    public void onDestroy() {
        context = null;
        mSubtitleUpdateListener = null;
        mSupportLanguages = null;
        mLanguageArray = null;
        mLanguageValueArray = null;
    }

    /**
     * The tip, icon and button of the correction entry always share one visibility; INVISIBLE
     * keeps their space in the preview area.
     */
    private void showOrHideCorrectBtn(boolean bEnglish) {
        mCorrectTip.setVisibility(bEnglish ? View.VISIBLE : View.INVISIBLE);
        mCorrectIcon.setVisibility(bEnglish ? View.VISIBLE : View.INVISIBLE);
        mCorrectBtn.setVisibility(bEnglish ? View.VISIBLE : View.INVISIBLE);
    }
}

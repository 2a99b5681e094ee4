/*
 * Manages text overlays on a video editor, where each overlay pairs a TextTrack in the EditorModel
 * with a draggable TPNewSingleTouchView on the host's text editor layer. The pairs are kept in
 * fontViewModels. New text arrives through onTextInputResult after the Client opens an input
 * panel, and re-edits replace the text and bitmap of currentModel, the overlay that seekbar drags
 * also act on. The timeline drives onTimeChanged, which moves the seekbar and shows only overlays
 * whose in/out range covers that time, while scrolling the seekbar seeks the timeline. Layout
 * changes rebuild the views from normalized track bounds, and saveFonts writes view bounds back as
 * normalized values.
 */
package com.taobao.taopai.business.edit.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.edit.EditorHost;
import com.taobao.taopai.business.edit.EditorModel;
import com.taobao.taopai.business.edit.Timeline;
import com.taobao.taopai.business.edit.font.model.FontViewModel;
import com.taobao.taopai.business.edit.view.TPVideoClipAreaView;
import com.taobao.taopai.business.edit.view.TPVideoHorizonScrollView;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.view.TPNewSingleTouchView;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.stage.text.TextRasterizer;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TPFontManager implements View.OnLayoutChangeListener {
    public static final int K_MAX_LIMIT = 30;//文字图层最大个数
    public static final int DURATION_PER_IMG = 1000;//文字图层最小时间长度
    /**
     * Length in milliseconds of the drag range shown on the seekbar right after a new text line is
     * added.
     */
    public static final int K_INIT_OVERLAY_DURATION = 3000;
    /**
     * State passed to Client.onInputText when an existing line is reopened; the add-text button
     * passes -1 instead.
     */
    public static final int TYPE_REEDIT_FONT = -3;

    private static final String TAG = "FontManager";
    private Context context;
    private final Timeline timeline;
    private final FrameLayout textEditorLayer;//编辑容器
    private final EditorModel model;
    private final Client client;

    private TextView tvEditFont;
    private TextView tvSpeech2Text;
    private View viewParent;
    private final TextRasterizer textRasterizer = new TextRasterizer();
    /**
     * One entry per text line in list order; reconstructExistFont rebuilds it from the model's
     * font node, and saveFonts writes every entry back in the same order.
     */
    private ArrayList<FontViewModel> fontViewModels = new ArrayList<>();
    /**
     * Layer size the current views were built for; reconstructExistFont skips rebuilding while a
     * new size equals these values.
     */
    private int layerWidth, layerHeight;
    private TPVideoHorizonScrollView fontSeekBar;
    /**
     * The overlay that seekbar range drags and re-edit results act on; it is set on create, click
     * and rebuild.
     */
    private FontViewModel currentModel;
    private Button btnFontDefault, btnOk;

    /**
     * Wall-clock millis of the latest add, edit, drag or delete, read through getLastEditTime.
     */
    private long mLastEditTime;

    /**
     * The context must be an EditorHost or the cast fails. The first rebuild uses the layer's
     * present size; while the layer is unmeasured at 0x0 this matches the initial 0x0 fields, and
     * nothing is built.
     */
    public TPFontManager(Context context, View rootView, Client client, EditorModel model) {
        this.context = context;
        EditorHost editorHost = (EditorHost)context;
        textEditorLayer = editorHost.getTextEditorLayer();
        textEditorLayer.addOnLayoutChangeListener(this);

        this.client = client;
        this.model = model;
        this.timeline = model.getTimeline();
        initViews(context, rootView);
        reconstructExistFont(textEditorLayer.getWidth(), textEditorLayer.getHeight());
        mLastEditTime = System.currentTimeMillis();
    }

    /**
     * 检查时间轴上各图层是否符合添加新图层要求
     *
     * @return 是否符合
     */
    private boolean checkFontVailable() {
        int time = timeline.getCurrentTimeMillis();
        int duration = timeline.getDurationMillis();
        //时间余量不足
        if (duration - time < DURATION_PER_IMG) {

            Toast.makeText(context, context.getResources().getString(R.string.tp_edit_font_not_enough_time_left), Toast.LENGTH_SHORT).show();
            return false;
        }
        //超过可用图层个数限制
        if (fontViewModels.size() >= K_MAX_LIMIT) {
            Toast.makeText(context, context.getResources().getString(R.string.tp_edit_font_max_tips, K_MAX_LIMIT), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Drops the edit handles on every overlay and hides the seekbar's drag range, so no line looks
     * selected while the input panel is open.
     */
    private void hideCurrentFontStyle() {
        for (FontViewModel model : fontViewModels) {
            model.touchView.setEditable(false);
        }
        fontSeekBar.hideDragOverlay();
    }

    private void initViews(Context context, View rootView) {
        // Inflates straight into rootView, so rootView must be a ViewGroup; the lookups below
        // depend on this layout being attached.
        LayoutInflater.from(context).inflate(R.layout.tp_edit_font_edit_layout, (ViewGroup)rootView);
        fontSeekBar = rootView.findViewById(R.id.tp_edit_font_seekbar);
        TimelineThumbnailer thumbnailer = model.createTimelineThumbnailer();
        int duration = timeline.getDurationMillis();
        fontSeekBar.init(thumbnailer, duration, DURATION_PER_IMG, new TPVideoClipAreaView.VideoClipAreaChangedListener() {
            @Override
            public void onDragStart() {
                fontSeekBar.disableInterceptTouchEvent(); //拖动Clip时，seek view 不接收事件
            }

            @Override
            public void onDragEnd() {
                fontSeekBar.enableInterceptTouchEvent(); //拖动Clip结束时，seek view 再次接收事件
            }

            @Override
            public void onClipStartChanged(long startTimeMs) {
                // A dragged range applies only to currentModel: the in or out point is set in
                // milliseconds, then the range relative to the video track group is written so
                // both forms agree.
                if (currentModel != null) {
                    TextTrack fontModel = currentModel.fontModel;
                    ProjectCompat.setInPointMillis(fontModel, (int)startTimeMs);
                    ProjectCompat.writeRelativeTimeRange(fontModel, model.getVideoTrackGroup());
                }
            }

            @Override
            public void onClipEndChanged(long endTimeMs) {
                if (currentModel != null) {
                    TextTrack fontModel = currentModel.fontModel;
                    ProjectCompat.setOutPointMillis(fontModel, (int)endTimeMs);
                    ProjectCompat.writeRelativeTimeRange(fontModel, model.getVideoTrackGroup());
                }
            }
        });
        // The drag range stays hidden until a line is created or clicked.
        fontSeekBar.hideDragOverlay();

        fontSeekBar.setScrollListener(new TPVideoHorizonScrollView.IHorizonScrollListener() {
            @Override
            public void onVideoClipTouched() {
                timeline.pause();
            }

            @Override
            public void onScrollChanged(float l) {
                // l is a fraction of the whole duration, for example 0.25 of 20000 ms seeks to
                // 5000 ms.
                int pos = (int)(timeline.getDurationMillis() * l);
                model.getTimeline().seekToMillis(pos);
            }
        });

        tvEditFont = (TextView)rootView.findViewById(R.id.tev_edit_font);
        tvEditFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 marks a new line rather than a re-edit.
                showInputPanel(-1);
            }
        });
        tvSpeech2Text = (TextView)rootView.findViewById(R.id.tev_edit_speech2text);
        tvSpeech2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkFontVailable()) {
                    timeline.pause();

                    IcbuHookWrapper.startSpeech2TextPage();

                    // Fetches a token for the current user on an io thread; a null token is passed
                    // on as an error instead of a value.
                    Single.create(new SingleOnSubscribe<String>() {
                        @Override
                        public void subscribe(SingleEmitter<String> e) throws Exception {
                            final String ttsToken = IcbuHookWrapper.syncGetTTSSDKToken(IcbuHookWrapper.getUserId());
                            if (ttsToken != null) {
                                e.onSuccess(ttsToken);
                            } else {
                                e.onError(null);
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                        .subscribe(new SingleObserver<String>() {
                            @RequiresApi(api = Build.VERSION_CODES.M)
                            @Override
                            public void onSuccess(String ttsToken) {

                            }

                            @RequiresApi(api = Build.VERSION_CODES.M)
                            @Override
                            public void onError(Throwable e) {

                            }
                            @Override
                            public void onSubscribe(Disposable d) {

                            }
                        });

                    Map<String, String> params = new HashMap<>();
                    IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "btnSpeechToText", params);
                }
            }
        });
        // Stores the layer size when the posted task runs, which is after this setup;
        // reconstructExistFont compares later sizes against these values.
        tvEditFont.post(new Runnable() {
            @Override
            public void run() {
                layerWidth = textEditorLayer.getWidth();
                layerHeight = textEditorLayer.getHeight();
            }
        });
    }

    /**
     * 预览字体
     *
     * @param timeMs 当前时间
     */
    private void preViewFonts(int timeMs) {
        if ((fontViewModels == null) || (fontViewModels.size() == 0)) {
            return;
        }
        // A line is visible when in <= time < out, so with in 2000 and out 5000 it shows at 2000
        // but not at 5000; every edit handle is also dropped.
        for (FontViewModel model : fontViewModels) {
            //在当前时间附近图片
            if (ProjectCompat.getInPointMillis(model.fontModel) <= timeMs &&
                timeMs < ProjectCompat.getOutPointMillis(model.fontModel)) {
                model.touchView.setVisibility(View.VISIBLE);
            }
            else {
                model.touchView.setVisibility(View.GONE);
            }
            if (model.touchView.isEditable()) {
                model.touchView.setEditable(false);
            }
        }
    }

    /**
     * Showing the handles also shows that line's in/out range on the seekbar so it can be dragged;
     * hiding them hides the range.
     */
    private void setFontEditable(@NonNull FontViewModel model, boolean editable) {
        model.touchView.setEditable(editable);
        if (editable) {
            fontSeekBar.showDragOverlayRange(ProjectCompat.getInPointMillis(model.fontModel), ProjectCompat.getOutPointMillis(model.fontModel));
        }
        else {
            fontSeekBar.hideDragOverlay();
        }
    }

    /**
     * 尝试添加文字图层
     */
    private void showInputPanel(int state) {
        // Adding is refused with a toast when too little time is left or the layer limit is
        // reached.
        if (checkFontVailable()) {
            timeline.pause();
            //当前文字状态
            hideCurrentFontStyle();
            // The Throwable only makes the log record the calling stack.
            Log.d(TAG, "showInputPanel", new Throwable());
            //拉起输入面板
            client.onInputText(this, state);
            IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "fontFeatureAdd", new HashMap<>());
        }

    }

    /**
     * 拉起重新编辑字幕编辑面板
     */
    private void showInputPanelByReEditIcon() {
        // Unlike showInputPanel this skips checkFontVailable, so a line can be re-edited at the
        // layer limit or near the end of the video.
        timeline.pause();
        //当前文字状态
        hideCurrentFontStyle();
        //拉起输入面板
        client.onInputText(this, TYPE_REEDIT_FONT);
        Map<String, String> params = new HashMap<>();
        params.put("action", "text");
        IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "btnEditSubtitle", params);
    }

    /**
     * 删除图层
     *
     * @param touchView 删除的目标图层
     */
    public void deleteCurFontModel(TPNewSingleTouchView touchView) {
        // The view is removed from its parent first; then the first list entry holding this view
        // is removed from both the list and the model, and if none matches, only the view goes.
        fontSeekBar.hideDragOverlay();
        ViewGroup parent = (ViewGroup)touchView.getParent();
        parent.removeView(touchView);
        for (int i = 0; i < fontViewModels.size(); i++) {
            FontViewModel model = fontViewModels.get(i);
            if (model.touchView == touchView) {
                fontViewModels.remove(model);
                this.model.removeTextLine(model.fontModel);
                break;
            }
        }
        mLastEditTime = System.currentTimeMillis();

        Map<String, String> params = new HashMap<>();
        params.put("from", "subtitle");
        IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "btnDelFontModel", params);
    }

    /**
     * 添加文字到编辑controller
     *
     * @param viewModels 文字列表
     */
    public void fontAttachViews(ArrayList<FontViewModel> viewModels) {
        // A null or empty list leaves the layer untouched; otherwise every child is removed and
        // the views are added in list order, which sets their drawing order.
        if ((viewModels == null) || (viewModels.size() == 0)) {
            return;
        }
        textEditorLayer.removeAllViews();
        for (FontViewModel textViewModel : viewModels) {
            textEditorLayer.addView(textViewModel.touchView);
        }
    }

    /**
     * 文字编辑结果回调
     *
     * @param text      文字内容
     */
    public void onTextInputResult(String text, float fontSize, int textColor, int typeface) {
        // The track's bounds are centred and sized from the bitmap relative to the model frame.
        // Example: a 300 px bitmap on a 720 px frame gives width 0.4167, so left 0.2917 and right
        // 0.7083. The scale then reduces to layer width over frame width, such as 360/720 = 0.5.
        if (text != null) {
            text = text.trim();
        }
        TextTrack fontModel = model.createTextTrack();

        fontModel.setFontSize(fontSize);
        fontModel.setTextColor(textColor);
        fontModel.setText(text);
        fontModel.setTypeface(typeface);

        currentModel = new FontViewModel();
        currentModel.fontModel = fontModel;

        TPNewSingleTouchView touchView = new TPNewSingleTouchView(context);
        Bitmap bitmap = textRasterizer.getTextLine(text, fontSize, textColor, typeface);

        touchView.setImageBitmap(bitmap);

        FontViewListenerImpl listener = new FontViewListenerImpl(touchView);
        touchView.setOnDeleteListener(listener);
        touchView.setOnDragListener(listener);
        touchView.setOnEditListener(listener);
        touchView.setOnClickListener(new FontViewClickListenerImpl(touchView));

        int widthSource = model.getWidth();
        int heightSource = model.getHeight();
        int widthTarget = textEditorLayer.getWidth();

        float width = (float)bitmap.getWidth() / (float)widthSource;
        float height = (float)bitmap.getHeight() / (float)heightSource;

        {
            float vvv = width / 2;
            ProjectCompat.setLeftUNorm(fontModel, 0.5f - vvv);
            ProjectCompat.setRightUNorm(fontModel, 0.5f + vvv);
        }
        {
            float vvv = height / 2;
            ProjectCompat.setTopUNorm(fontModel, 0.5f - vvv);
            ProjectCompat.setBottomUNorm(fontModel, 0.5f + vvv);
        }

        float scale = width * widthTarget / (float)bitmap.getWidth();
        // The centre is given in layer pixels.
        touchView.setCenterPoint(new PointF(widthTarget / 2f, textEditorLayer.getHeight() / 2f));
        touchView.setImageScale(scale);
        currentModel.touchView = touchView;

        // The order is list, model, layer, then the initial drag range, so the new line is both
        // saved and on screen before its range appears.
        fontViewModels.add(currentModel);
        model.addTextLine(fontModel);
        fontViewCreated(currentModel);
        fontSeekBar.showInitDragOverlay(K_INIT_OVERLAY_DURATION);
        mLastEditTime = System.currentTimeMillis();
    }

    /**
     * 重新编辑后的文字回显
     *
     * @param text      文字内容
     */
    public void onTextReEditResult(String text, float fontSize, int textColor, int typeface) {
        // currentModel must be set. Only text style and bitmap change; the stored bounds keep
        // their earlier values until saveFonts recomputes them from the view.
        if (text != null) {
            text = text.trim();
        }
        currentModel.fontModel.setFontSize(fontSize);
        currentModel.fontModel.setTextColor(textColor);
        currentModel.fontModel.setText(text);
        currentModel.fontModel.setTypeface(typeface);

        Bitmap bitmap = textRasterizer.getTextLine(text, fontSize, textColor, typeface);
        currentModel.touchView.setImageBitmap(bitmap);
        mLastEditTime = System.currentTimeMillis();
    }

    public void onTimeChanged(long timeMS) {
        // Time is turned into a fraction for the seekbar, for example 3000 ms of 12000 ms gives
        // 0.25, and any shown drag range is hidden.
        float l = 1.0f * timeMS / timeline.getDurationMillis();
        fontSeekBar.slideViewTo(l);
        preViewFonts((int)timeMS);
        fontSeekBar.hideDragOverlay();
    }

    /**
     * 指定重建图层
     */
    public void reconstructExistFont(int layerWidth, int lauerHeight) {
        // Returns early with no text children, so the list below is never empty when the last
        // entry is read.
        Node text = model.getFontModels();
        if ((text == null) || (text.hasChildNodes() == false)) {
            return;
        }

        //重建环境无变化，省略
        if ((this.layerWidth == layerWidth) &&
            (this.layerHeight == lauerHeight)) {
            return;
        }

        this.layerWidth = layerWidth;
        this.layerHeight = lauerHeight;

        // Old views leave the layer through the removeAllViews in fontAttachViews.
        fontViewModels.clear();
        Iterator<? extends Node> iterator = text.getChildNodes().iterator();
        while (iterator.hasNext()) {
            TextTrack textLine = (TextTrack)iterator.next();
            TPNewSingleTouchView touchView = new TPNewSingleTouchView(context);
            Bitmap bitmap = textRasterizer.getTextLine(textLine.getText(), textLine.getFontSize(), textLine.getTextColor(), textLine.getTypeface());
            touchView.setImageBitmap(bitmap);

            //相对位置映射到绝对位置
            float widthT = textLine.getRightValue() - textLine.getLeftValue();
            // Scale is normalized width times layer width over bitmap width; for left 0.25, right
            // 0.75, a 400 px bitmap and an 800 px layer it is 0.5 / 400 * 800 = 1.0, and midX =
            // (0.25 + 0.75) * 800 / 2 = 400.
            float widthR = widthT / bitmap.getWidth();
            touchView.setImageScale(widthR * this.layerWidth);

            float midX = (textLine.getLeftValue() + textLine.getRightValue()) * layerWidth / 2f;
            float midY = (textLine.getTopValue() + textLine.getBottomValue()) * lauerHeight / 2f;
            touchView.setCenterPoint(new PointF(midX, midY));

            FontViewModel item = new FontViewModel();
            item.fontModel = textLine;
            item.touchView = touchView;
            fontViewModels.add(item);

            FontViewListenerImpl listener = new FontViewListenerImpl(touchView);
            touchView.setOnDeleteListener(listener);
            touchView.setOnDragListener(listener);
            touchView.setOnEditListener(listener);
            touchView.setOnClickListener(new FontViewClickListenerImpl(touchView));
            touchView.setEditable(false);
        }
        // The last text child becomes currentModel, so later drags and re-edits act on it.
        int count = text.getChildNodes().getLength();
        currentModel = fontViewModels.get(count - 1);
        currentModel.touchView.setEditable(true);

        fontAttachViews(fontViewModels);
        preViewFonts(timeline.getCurrentTimeMillis());
    }

    public void saveFonts() {
        saveFonts(textEditorLayer.getWidth(), textEditorLayer.getHeight());
    }

    /**
     * Reads each line's range relative to the video track group back into its own in/out points,
     * the reverse of writeRelativeTimeRange.
     */
    public void updateEffectPoint() {
        TrackGroup trackGroup = model.getVideoTrackGroup();
        for (FontViewModel model : fontViewModels) {
            ProjectCompat.readRelativeTimeRange(model.fontModel, trackGroup);
        }
    }

    public void saveFonts(int widthReference, int heightReference) {
        // The model's text lines are cleared and re-added in list order. Each bound is the view
        // rect inset by half the control size, divided by the reference size. For example, left
        // 100 with control width 40 gives 120, and 120 / 720 = 0.1667.
        model.clearTextLines();
        for (FontViewModel model : fontViewModels) {
            TPNewSingleTouchView touchView = model.touchView;
            int left = touchView.getLeft() + touchView.getControlWidth() / 2;
            int top = touchView.getTop() + touchView.getControlHeight() / 2;
            int right = touchView.getRight() - touchView.getControlWidth() / 2;
            int bottom = touchView.getBottom() - touchView.getControlHeight() / 2;

            ProjectCompat.setLeftUNorm(model.fontModel, (float)left / (float)widthReference);
            ProjectCompat.setTopUNorm(model.fontModel, (float)top / (float)heightReference);
            ProjectCompat.setRightUNorm(model.fontModel, (float)right / (float)widthReference);
            ProjectCompat.setBottomUNorm(model.fontModel, (float)bottom / (float)heightReference);
            this.model.addTextLine(model.fontModel);
        }
    }

    /**
     * Only adds the view; the caller must already have put the model in fontViewModels.
     */
    public void fontViewCreated(FontViewModel fontViewModel) {
        textEditorLayer.addView(fontViewModel.touchView);
    }

    public FontViewModel getCurrentModel() {
        return currentModel;
    }

    public long getLastEditTime() {
        return mLastEditTime;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        reconstructExistFont(right - left, bottom - top);
    }

    /**
     * 文字图层触摸事件回调
     */
    public class FontViewListenerImpl implements TPNewSingleTouchView.OnDeleteListener, TPNewSingleTouchView.OnDragListener, TPNewSingleTouchView.OnEditListener {
        TPNewSingleTouchView singleTouchView;

        public FontViewListenerImpl(TPNewSingleTouchView singleTouchView) {
            this.singleTouchView = singleTouchView;
        }

        /**
         * Dragging only records the edit time and tracks the move; the position is read from the
         * view later in saveFonts.
         */
        @Override
        public void onDrage() {
            mLastEditTime = System.currentTimeMillis();
            Map<String, String> params = new HashMap<>();
            params.put("action", "move");
            IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "btnEditSubtitle", params);
        }

        @Override
        public void onEdit() {
            // The re-edit result from the panel is applied to currentModel.
            showInputPanelByReEditIcon();
        }

        @Override
        public void onDelete() {
            deleteCurFontModel(singleTouchView);
        }
    }

    /**
     * 文字图层点击事件回调
     */
    public class FontViewClickListenerImpl implements View.OnClickListener {
        TPNewSingleTouchView singleTouchView;

        public FontViewClickListenerImpl(TPNewSingleTouchView singleTouchView) {
            this.singleTouchView = singleTouchView;
        }

        @Override
        public void onClick(View v) {
            // Playback is paused; every other overlay loses its handles, and the clicked one
            // becomes currentModel with its range shown.
            timeline.pause();
            for (FontViewModel fontViewModel : fontViewModels) {
                TPNewSingleTouchView o = fontViewModel.touchView;
                if (o != singleTouchView) {
                    o.setEditable(false);
                }
                else {
                    currentModel = fontViewModel;
                    setFontEditable(fontViewModel, true);
                }
            }
        }
    }

    /**
     * Implemented by the host that owns the text input panel; state is -1 for a new line or
     * TYPE_REEDIT_FONT for a re-edit.
     */
    public interface Client {
        void onInputText(TPFontManager manager, int state);
    }

}

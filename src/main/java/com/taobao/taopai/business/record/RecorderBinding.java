/*
 * Binds the recorder screen's views to the state in RecorderModel. The constructor looks up the
 * top action bar, bottom controls, the template, filter, music and import entries, the preview
 * thumbnail and the Q&A panel, then runs hide() and update() once. update() recomputes most of
 * these views' visibility and enabled state from the model, the clip manager, TaopaiParams and the
 * template manager, so it must be re-run after the model changes; onClipListChanged does exactly
 * that. Clicks on the ratio switch move the model to its next aspect-ratio mode, and clicks on the
 * Q&A change button go to the model callback. updateInWindowMode separately toggles the record
 * controls and the Q&A panel.
 */
package com.taobao.taopai.business.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.icbutemplate.manager.ICBUTemplateManager;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.clip.TPClipManager;

import javax.inject.Inject;

public class RecorderBinding implements View.OnClickListener {

    private String qnaText;

    private final RecorderModel model;

    private final View llBottomFunction;

    private final View viewActionButtonParent;

    private final View viewParallelRecordParent;

    private final View viewRecordBtnParent;

    /**
     * Clickable and activated only while the model has no clips, and hidden unless the model
     * supports at least two ratios.
     */
    private final LinearLayout viewRatioSwitch;

    private final TextView mTvRotatio;

    private final View viewTemplate;

    private final View viewFilter;

    private final View viewMusic;

    private final View viewImported;
    private final View viewQnaRoot;
    private final View viewQnaChange;

    private final TextView viewQnaText;

    private final TaopaiParams params;

    /**
     * Tip shown only when a landscape video is set up on a portrait device while idle, with
     * auto-rotate enabled.
     */
    private final View ll169landscapetips;

    /**
     * Optional in the layout, so every use is null-checked.
     */
    private final View ivPreview;

    private final TPClipManager clipManager;

    private ImageView mBtnBack;

    @Inject
    public RecorderBinding(
            View root,
            TPClipManager clipManager,
            RecorderModel model,
            TaopaiParams params
    ) {
        this.clipManager = clipManager;

        this.model = model;
        this.params = params;

        root.getContext().getResources();

        ll169landscapetips = root.findViewById(R.id.ll_169_landscape_tips);
        llBottomFunction = root.findViewById(R.id.ll_bottom_function);

        viewActionButtonParent = root.findViewById(R.id.taopai_recorder_video_topfunction_layout);
        viewParallelRecordParent = root.findViewById(R.id.taopai_recorder_video_recorder_controller);
        viewRecordBtnParent = root.findViewById(R.id.fl_record_btn);

        viewRatioSwitch = viewActionButtonParent.findViewById(R.id.taopai_scope_ll);
        mTvRotatio = viewActionButtonParent.findViewById(R.id.img_scope);
        viewRatioSwitch.setOnClickListener(this);

        viewTemplate = root.findViewById(R.id.taopai_recorder_tempalte_text);
        viewFilter = root.findViewById(R.id.taopai_recorder_filter_text);
        viewMusic = root.findViewById(R.id.img_add_music);
        viewImported = root.findViewById(R.id.v_add_local_video);

        ivPreview = root.findViewById(R.id.taopai_recorder_preview);

        mBtnBack = root.findViewById(R.id.btn_back);
        viewQnaRoot = root.findViewById(R.id.tp_record_qan_root);
        viewQnaText = root.findViewById(R.id.tv_qna_text);
        viewQnaChange = root.findViewById(R.id.tv_qna_change);
        viewQnaChange.setOnClickListener(this);
        // update() runs right after hide(), so the preview's GONE state is replaced at once by
        // VISIBLE or INVISIBLE, depending on whether the clip manager holds clips.
        hide();
        update();
    }

    /**
     * Maps a ratio mode to its label, e.g. mode 4 shows "16:9". An unknown mode leaves the current
     * text unchanged.
     */
    private void setRatioWidget(int mode) {
        switch (mode) {
            case 2:
                mTvRotatio.setText("1:1");
                break;
            case 4:
                mTvRotatio.setText("16:9");
                break;
            case 1:
                mTvRotatio.setText("9:16");
                break;
            case 8:
                mTvRotatio.setText("3:4");
                break;
            default:
        }
    }

    public void hide() {
        if (null != ivPreview) {
            ivPreview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.taopai_scope_ll) {
            // The label is updated from nextMode before the model applies it, so the label and the
            // model agree even if the model does not notify back.
            int nextMode = model.getNextRatioMode();
            setRatioWidget(nextMode);
            model.setVideoAspectRatioMode(nextMode, false);
        } else if (id == R.id.tv_qna_change) {
            // The callback may be null; the tracking event below fires either way.
            if (model.getCallback() != null) {
                model.getCallback().tochangeQna();
            }
            TPUTUtil.QNA.onChangeQClicked();
        }
    }

    public void setPreviewOnClickListener(View.OnClickListener listener) {
        if (null != ivPreview) {
            ivPreview.setOnClickListener(listener);
        }
    }

    public void update() {

        if (null != ivPreview) {
            // INVISIBLE rather than GONE keeps the thumbnail's layout space while no clips exist.
            int visibility = clipManager.isEmpty() ? View.INVISIBLE : View.VISIBLE;
            ivPreview.setVisibility(visibility);
        }

        if (null != ll169landscapetips) {
            // Example: with auto-rotate on and not recording, a landscape video on a portrait
            // device shows the tip; turning the device to landscape, or starting to record, hides
            // it.
            int visibility = (!model.isAutoRotateDisabled() && !model.isRecording() && model.isVideoLandscape() && !model.isDeviceLandscape()) ? View.VISIBLE : View.INVISIBLE;
            ll169landscapetips.setVisibility(visibility);
        }

        // hide recording control buttons if video and device are both landscape
        if (null != llBottomFunction) {
            // Example: a landscape video on a landscape device gives false, so the controls become
            // INVISIBLE; a portrait video on any device keeps them visible.
            final boolean showRecordingControl = !model.isVideoLandscape() || !model.isDeviceLandscape();
            int visibility = showRecordingControl ? View.VISIBLE : View.INVISIBLE;
            llBottomFunction.setVisibility(visibility);
        }

        // hide action bar if recording or video and device are both landscape
        if (null != viewActionButtonParent) {
            final boolean showActionBar = !model.isRecording() && (!model.isVideoLandscape() || !model.isDeviceLandscape());
            int visibility = showActionBar ? View.VISIBLE : View.INVISIBLE;
            viewActionButtonParent.setVisibility(visibility);

            // ratio switch is only available before any clip is recorded
            if (!model.isClipsEmpty()) {
                viewRatioSwitch.setClickable(false);
                viewRatioSwitch.setActivated(false);
            } else {
                viewRatioSwitch.setClickable(true);
                viewRatioSwitch.setActivated(true);
            }
            // A null list or a single supported ratio leaves nothing to switch between, so the
            // switch is removed from the layout.
            if (model.getRatioSupported() == null || model.getRatioSupported().size() < 2) {
                viewRatioSwitch.setVisibility(View.GONE);
            } else {
                viewRatioSwitch.setVisibility(View.VISIBLE);
            }
            // Re-syncs the label with the model on every update, whatever the last click showed.
            setRatioWidget(model.getVideoAspectRatioMode());
        }

        final boolean readyForRecording = !model.isRecording();
        // The menu entries (filter, music, import) follow the same rule as recording readiness:
        // they are shown only while not recording.
        final boolean readyForMenu = readyForRecording;
        // The params switch takes priority; template mode is only checked when the template entry
        // is not turned off.
        if (params.icbuTemplateOff) {
            viewTemplate.setVisibility(View.INVISIBLE);
        } else if (ICBUTemplateManager.getInstance().isTemplateMode()) {
            // record in template mode
            if (!model.isRecording()) {
                viewTemplate.setVisibility(View.VISIBLE);
                if (model.isClipsEmpty()) {
                    viewTemplate.setActivated(true);
                    viewTemplate.setEnabled(true);
                    // With no clips the back button shows a close icon; once clips exist it shows
                    // a back icon and the template entry is disabled.
                    mBtnBack.setImageResource(R.drawable.tp_close);
                } else {
                    viewTemplate.setActivated(false);
                    viewTemplate.setEnabled(false);
                    mBtnBack.setImageResource(R.drawable.tp_recorder_back);
                }
            } else {
                viewTemplate.setVisibility(View.INVISIBLE);
            }

        } else {
            viewTemplate.setVisibility(View.INVISIBLE);
        }


        if (model.isFilterEntryOff()) {
            viewFilter.setVisibility(View.INVISIBLE);
        } else {
            viewFilter.setVisibility(readyForMenu ? View.VISIBLE : View.INVISIBLE);
        }
        if (params.recordMusicOff) {
            viewMusic.setVisibility(View.INVISIBLE);
        } else {
            viewMusic.setVisibility(readyForMenu ? View.VISIBLE : View.INVISIBLE);
        }
        // The import entry needs a picker button in params, an empty clip list and a non-recording
        // state.
        viewImported.setVisibility(
                (params.hasRecordVideoPickerButton() && model.isClipsEmpty() && readyForMenu)

                        ? View.VISIBLE : View.INVISIBLE);

        // Runs after the music visibility above and overrides it: once any clip exists, music is
        // hidden even if the entry is enabled.
        if (!model.isClipsEmpty()) {
            viewMusic.setVisibility(View.INVISIBLE);
        }

        // Overrides the import visibility set above whenever portrait-to-landscape mode is active.
        if (model.isPortraitToLandscapeMode()) {
            viewImported.setVisibility(View.INVISIBLE);
        }

        // record mode 1 is the Q&A mode
        int isQNAVisible = (model.forceQnaMode() || model.getRecordMode() == 1)
                ? View.VISIBLE : View.INVISIBLE;
        viewQnaRoot.setVisibility(isQNAVisible);
        if (model.forceQnaMode()) {
            // In forced Q&A mode the text is the topic title; otherwise the text comes from
            // setQnaText.
            viewQnaText.setText(params.topicTitle);
        }
        // The change button appears only when the panel is visible, no clip exists, Q&A is not
        // forced and nothing is recording.
        if (isQNAVisible != View.VISIBLE || !model.isClipsEmpty() || model.forceQnaMode() || model.isRecording()) {
            viewQnaChange.setVisibility(View.INVISIBLE);
        } else {
            viewQnaChange.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does not call update(); it only touches the record controls and the Q&A panel. In window
     * mode all three are INVISIBLE, and outside it the panel follows the same Q&A rule as
     * update().
     */
    public void updateInWindowMode(boolean isInRecordingWindowMode) {
        int visibility = isInRecordingWindowMode ? View.INVISIBLE : View.VISIBLE;
        viewParallelRecordParent.setVisibility(visibility);
        viewRecordBtnParent.setVisibility(visibility);
        viewQnaRoot.setVisibility((visibility == View.VISIBLE) && (model.forceQnaMode() || model.getRecordMode() == 1)
                ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Clip changes affect the preview, the ratio switch, the template, music and import entries
     * and the Q&A button, so a full update() is run.
     */
    public void onClipListChanged() {
        update();
    }

    public void setQnaText(String content) {
        viewQnaText.setText(content);
    }
}

/*
 * Wires the business controls of the recording page to the recorder model, the project and the
 * host's RecordActionCallback. These controls are the filter, sticker, music and goods entries,
 * plus a side entrance view supplied by a registered customizer. The constructor stores its
 * dependencies and then runs customInit, initView, initFilter, initPaster and initMusic in order.
 * initView must run before the other three, because they change the visibility of views it looks
 * up. Clicks open the filter panel, the music flow or the goods container. Opening the filter
 * panel disables touch on the page, and touch comes back through updateTouchEnable when a panel is
 * dismissed. The host drives the rest through updateCaptureMode, updateState, updateGoods,
 * onActivityResult and onDestory.
 */
package com.taobao.taopai.social.viewbinding;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.module.capture.PasterManager;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.music2.TPSelectMusicActivity;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.TPBusinessUtil;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.record.EntranceDescriptor;
import com.taobao.taopai.custom.api.record.MediaCaptureToolCustomizer;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.dom.v1.AudioTrack;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class RecordBusinessBinding extends BasicViewBinding implements View.OnClickListener {
    private RecordActionCallback mRecordActionCallback;

    // 录制页面-上拍淘首页
    private TextView mFilterTV;
    private TextView mPasterTV;
    private TextView mMusicTV;

    private PasterManager mPasterManager;
    private final FilterManager mFilterManager;

    private FaceTemplateManager mFaceTemplateManager;
    private BeautyFilterManager mBeautyFilterManager;

    // 自定义录制页

    private MediaCaptureToolCustomizer mBizCustomizer;

    /**
     * Filled in customInit from the customizer's descriptors and left null when there is no
     * customizer or no descriptor matches the type.
     */
    private EntranceDescriptor mToolSetTopPicModeDesc;
    private EntranceDescriptor mToolSetTopVideoModeDesc;

    private EntranceDescriptor mBtnSideVideoModeDesc;
    private EntranceDescriptor mBtnSidePicModeDesc;
    /**
     * The descriptor whose view is currently in mBtnSideEntranceLayout. updateBtnSideEntrance
     * compares against it by reference to skip redundant rebuilds.
     */
    private EntranceDescriptor mCurrentBtnSideDesc;
    private RelativeLayout.LayoutParams mEntranceViewLayoutParams;

    private FrameLayout mGoodsLayout;
    private ImageView mGoodsImageView;
    private TextView mOnionGoodsCountTextView;

    private RelativeLayout mBtnSideEntranceLayout;

    private LayoutInflater mLayoutInflater;

    private final Project mProject;
    private RecorderModel mRecorderModel;
    private CameraClient mCameraClient;

    private final TaopaiParams mTaopaiParams;

    /**
     * Posts to the main looper so the delayed work in updateGoods touches views on the UI thread.
     */
    private Handler mMainHandler;

    @Inject
    public RecordBusinessBinding(@NonNull View container, TaopaiParams taopaiParams, Project project, RecorderModel recorderModel, CameraClient cameraClient, RecordActionCallback recordActionCallback, FilterManager filterManager, FaceTemplateManager faceTemplateManager, BeautyFilterManager beautyFilterManager) {
        super(container.getContext(), container);
        mTaopaiParams = taopaiParams;
        mFilterManager = filterManager;
        mProject = project;
        mRecorderModel = recorderModel;
        mCameraClient = cameraClient;
        mRecordActionCallback = recordActionCallback;
        mLayoutInflater = LayoutInflater.from(container.getContext());
        mMainHandler = new Handler(Looper.getMainLooper());
        mFaceTemplateManager = faceTemplateManager;
        mBeautyFilterManager = beautyFilterManager;
        customInit();
        initView();
        initFilter();
        initPaster();
        initMusic();
    }

    private void customInit() {
        // Define recording page UI components by registering it via Customizer.
        TaopaiCustomizer customizer = CustomManager.getInstance()
            .getCustomizer(1); // Used to register record-relate UI components.

        // Any other customizer type, or null, leaves mBizCustomizer null. Every later method that
        // uses it then does nothing.
        if (customizer instanceof MediaCaptureToolCustomizer) {
            mBizCustomizer = (MediaCaptureToolCustomizer) customizer;
        }

        if (mBizCustomizer == null) {
            return;
        }

        // Here we got all of the registered recording page components.
        List<EntranceDescriptor> entranceDescriptors = mBizCustomizer.getEntranceDescriptors();
        // A descriptor may match several types and fill several slots. When two descriptors match
        // the same type, the later one in the list wins.
        for (EntranceDescriptor entranceDescriptor : entranceDescriptors) {
            if (entranceDescriptor.isContainsType(0)) {
                mBtnSideVideoModeDesc = entranceDescriptor;
            }
            if (entranceDescriptor.isContainsType(1)) {
                mBtnSidePicModeDesc = entranceDescriptor;
            }
            if (entranceDescriptor.isContainsType(3)) {
                mToolSetTopPicModeDesc = entranceDescriptor;
            }
            if (entranceDescriptor.isContainsType(2)) {
                mToolSetTopVideoModeDesc = entranceDescriptor;
            }
        }
    }

    private void handleMusicLogic() {
        AudioTrack audioTrack = ProjectCompat.getAudioTrack(mProject);
        // When the project already has a simple music track, its info goes straight to the edit
        // dialog. Otherwise the selection screen is started with request code 5, which
        // onActivityResult matches.
        if (ProjectCompat.isSimpleMusic(audioTrack)) {
            MusicInfo musicInfo = ProjectCompat.toMusicInfo(audioTrack);
            showMusicDialog(musicInfo);
        } else {
            Intent intent = new Intent(getContext(), TPSelectMusicActivity.class);
            intent.putExtra("taopai_enter_param", mTaopaiParams);
            getActivity().startActivityForResult(intent, 5);
        }
    }

    private void initFilter() {
        // Beauty and shape settings are applied and enabled on the recorder model even when the
        // filter entry is hidden.
        this.setFilterVisibility(mTaopaiParams.hasRecordFilterEntry());
        BeautyData beautyData = mFaceTemplateManager.getCurrentBeauty();
        ShapeData shapeData = mFaceTemplateManager.getShapeData();
        mRecorderModel.setFaceBeautifier(beautyData);
        mRecorderModel.setFaceBeautifierEnable(true);
        mRecorderModel.setFaceShaper(shapeData);
        mRecorderModel.setFaceShaperEnable(true);
        View filterView = findViewById(R.id.pane_filter);
        mBeautyFilterManager.setWindowDismissListener(() -> updateTouchEnable(true));
    }

    private void initPaster() {
        this.setPasterVisibility(!mTaopaiParams.pasterEntryOff);
        View pasterView = findViewById(R.id.pane_sticker);
        // The sticker panel is built on the pane_sticker view and browses the recorder model's
        // sticker catalog.
        mPasterManager = new PasterManager(pasterView, mRecorderModel.getStickerCatalogNavigation(), mTaopaiParams);
        // Panels disable touch when shown, so each dismiss listener re-enables it.
        mPasterManager.setWindowDismissListener(() -> updateTouchEnable(true));

    }

    private void initView() {
        // One LayoutParams instance, aligned to the parent bottom, is shared by every entrance
        // view that updateBtnSideEntrance adds.
        mEntranceViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mEntranceViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mBtnSideEntranceLayout = (RelativeLayout) findViewById(R.id.ly_btn_side_entrance);

        mFilterTV = (TextView) findViewById(R.id.taopai_recorder_filter_text);
        mPasterTV = (TextView) findViewById(R.id.taopai_recorder_paster_text);
        mMusicTV = (TextView) findViewById(R.id.img_add_music);

        mGoodsLayout = (FrameLayout) findViewById(R.id.taopai_social_goods_layout);
        mGoodsImageView = (ImageView) findViewById(R.id.taopai_social_goods_imageview);
        mOnionGoodsCountTextView = (TextView) findViewById(R.id.onion_goods_count);

        Resources resources = getContext().getResources();

        // The goods thumbnail is drawn with the filter-item corner radius and auto scaling.
        ImageOptions options = new ImageOptions.Builder().setBorderRadius(resources, R.dimen.taopai_item_filter_corner_radius).setAutoScale(true).build();
        ImageSupport.setImageOptions(mGoodsImageView, options);

        mFilterTV.setOnClickListener(this);
        mPasterTV.setOnClickListener(this);
        mMusicTV.setOnClickListener(this);
        mGoodsLayout.setOnClickListener(this);
    }

    private void showMusicDialog(MusicInfo musicInfo) {
        TPMusicDialogFragment musicFragment = new TPMusicDialogFragment();
        musicFragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "tp");
        // Preview music is muted while the dialog is open.
        mRecorderModel.setMusicMutePreview(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable(TPMusicDialogFragment.TP_MUSIC_MUSIC_INFO, musicInfo);
        musicFragment.setArguments(bundle);
        musicFragment.registerTpMusicFragment(new TPMusicDialogFragment.TPMusicInterface() {
            @Override
            public void changeMusic() {
            }

            @Override
            public void save(MusicInfo musicInfo, String musicResource, float cropPoint, float volume, float rate) {
                // Saving writes the chosen music, crop point, volume and rate into the project's
                // audio track.
                ProjectCompat.setAudioTrack(mProject, musicInfo, cropPoint, volume, rate);

            }
        });
    }

    private void updateBtnSideEntrance(EntranceDescriptor entranceDescriptor) {
        // The descriptor is recorded before the view is fetched. If the customizer returns no
        // view, the layout stays empty for this descriptor and later calls with it return early.
        if (mCurrentBtnSideDesc == entranceDescriptor)
            return;
        mCurrentBtnSideDesc = entranceDescriptor;

        mBtnSideEntranceLayout.removeAllViews();

        View entranceView = mBizCustomizer.getEntranceView(entranceDescriptor, mLayoutInflater);

        if (entranceView == null) {
            return;
        }
        entranceView.setVisibility(View.VISIBLE);
        // A view can have only one parent, so a view already attached elsewhere is detached before
        // it is added here.
        ViewParent parent = entranceView.getParent();
        if (parent != null) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(entranceView);
                mBtnSideEntranceLayout.addView(entranceView, mEntranceViewLayoutParams);
            }
        } else {
            mBtnSideEntranceLayout.addView(entranceView, mEntranceViewLayoutParams);
        }
    }

    /**
     * 录制界面view的操作权限
     *
     * @param touchEnable enable or not
     */
    private void updateTouchEnable(boolean touchEnable) {
        // Touch state goes to the host as a "record_action_update_state" action whose map holds
        // the state name and the boolean. Without a callback it is dropped.
        if (mRecordActionCallback != null) {
            Map<String, Object> stateMap = new ArrayMap<>();
            stateMap.put("state", "record_state_touch_enable");
            stateMap.put("data", touchEnable);
            mRecordActionCallback.onAction("record_action_update_state", stateMap);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the music selection request (code 5) with data is handled.
        // The chosen music then opens in the edit dialog.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 5) {
            MusicInfo musicInfo = TPBusinessUtil.getSelectedMusic(data);
            showMusicDialog(musicInfo);
            RecordPageTracker.TRACKER.onMusicEditPanel(mTaopaiParams);
        }
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.taopai_recorder_filter_text) {
            mBeautyFilterManager.showFilter();
            // Touch stays disabled until the filter panel's dismiss listener, set in initFilter,
            // turns it back on.
            updateTouchEnable(false);
            SocialRecordTracker.onFilterClick(mTaopaiParams);
        } else if (vid == R.id.img_add_music) {
            handleMusicLogic();
            SocialRecordTracker.onMusicClick(mTaopaiParams);
        } else if (vid == R.id.taopai_social_goods_layout) {
            if (mRecordActionCallback != null) {
                // The host is asked to add the "goods_weex" container; the goods selection itself
                // happens outside this class.
                mRecordActionCallback.onAction("record_action_addcontainer", "goods_weex");
            }
            SocialRecordTracker.exportItem(mTaopaiParams);
        }
    }

    /**
     * This is not a lifecycle override, so the owner must call it. Afterwards the inflater is
     * null, and methods that inflate entrance views must not be called.
     */
    public void onDestory() {
        mLayoutInflater = null;
        mPasterManager.destroy();
    }

    /**
     * 设置是否展示翩跹模板入口
     */
    public void setTempletePoseVisibility(boolean visible) {
        // Only applies when the current side entrance is the "onionPose" one. The exposure event
        // below is still tracked whenever visible is true.
        if (mBizCustomizer != null && mCurrentBtnSideDesc != null && "onionPose".equals(mCurrentBtnSideDesc.entranceName)) {
            View entranceView = mBizCustomizer.getEntranceView(mCurrentBtnSideDesc, mLayoutInflater);
            entranceView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (visible) {
            SocialRecordTracker.exposurePoseButton(mTaopaiParams);
        }
    }

    public final void updateCaptureMode(String mode) {
        if (mBizCustomizer == null) {
            return;
        }
        // The customizer learns of every mode change. The side entrance is rebuilt only for the
        // picture and video modes, and other mode strings leave it as is.
        mBizCustomizer.changeCaptureMode(mode);
        if ("record_mode_pic".equals(mode)) {
            updateBtnSideEntrance(mBtnSidePicModeDesc);

        } else if ("record_mode_video".equals(mode)) {
            updateBtnSideEntrance(mBtnSideVideoModeDesc);
        }
    }

    public void updateGoods(String goodsImageUrl) {
        ImageSupport.setImageUrl(mGoodsImageView, goodsImageUrl);
        mGoodsImageView.setBackgroundResource(R.drawable.shape_background_selectgoods);
        mOnionGoodsCountTextView.setVisibility(View.GONE);
        // Both axes share the same bounce keyframes: 0.7 to 1, 0.8, 1, 0.9 and back to 1.
        PropertyValuesHolder propertyValuesHolder1 = PropertyValuesHolder.ofFloat("scaleX", 0.7f, 1f, 0.8f, 1.0f, 0.9f, 1f);
        PropertyValuesHolder propertyValuesHolder2 = PropertyValuesHolder.ofFloat("scaleY", 0.7f, 1f, 0.8f, 1.0f, 0.9f, 1f);
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(propertyValuesHolder1, propertyValuesHolder2);
        // A plain ValueAnimator does not write to its target itself, so this listener applies the
        // animated scales to the image.
        animator.addUpdateListener(valueAnimator -> {
            float scaleX = (Float) valueAnimator.getAnimatedValue("scaleX");
            float scaleY = (Float) valueAnimator.getAnimatedValue("scaleY");
            mGoodsImageView.setScaleX(scaleX);
            mGoodsImageView.setScaleY(scaleY);
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(750);
        animator.setTarget(mGoodsImageView);
        // The count label is hidden for the 750 ms the bounce runs and is shown again when it
        // ends.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOnionGoodsCountTextView.setVisibility(View.VISIBLE);
            }
        }, 750);
        animator.start();
    }

    /**
     * Handles a recording page state update.
     *
     * @param state 录制页状态
     * @param data  所需数据
     */
    public final void updateState(String state, Object data) {
        // Only the capture-start state is handled; it hides the side entrance. Other states are
        // ignored.
        switch (state) {
            case "record_state_cap_start":
                setBtnSideEntranceVisibility(false);
                break;
        }
    }

    // 配置动态 View 可见区域.
    private void initMusic() {
        //根据入参处理音乐是否显示
        this.setMusicVisibility(!mTaopaiParams.recordMusicOff);
    }

    private void setVisibility(View view, boolean bExpected) {
        // GONE rather than INVISIBLE, so hidden entries give up their layout space.
        view.setVisibility(bExpected ? View.VISIBLE : View.GONE);
    }

    public FilterManager getFilterManager() {
        return mFilterManager;
    }

    public final void setBtnSideEntranceVisibility(boolean bExpected) {
        mBtnSideEntranceLayout.setVisibility(bExpected ? View.VISIBLE : View.GONE);
    }

    public void setFilterVisibility(boolean bExpected) {
        setVisibility(mFilterTV, bExpected);
    }

    public void setGoodVisibility(boolean bExpected) {
        setVisibility(mGoodsLayout, bExpected);
    }

    public void setMusicVisibility(boolean bExpected) {
        setVisibility(mMusicTV, bExpected);
    }

    public void setPasterVisibility(boolean bExpected) {
        setVisibility(mPasterTV, bExpected);
    }


}

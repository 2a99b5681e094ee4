/*
 * Hosts a video preview screen. `init` reads the segment count, prop id and speed level from the
 * intent, builds an editor component and a `PublishModel`, and wraps the session in an
 * `ImmersiveEditorContainer` whose view becomes the content view. Lifecycle, orientation and
 * back-press events are forwarded to that container, which calls back into the activity to finish,
 * merge or pick a cover. Clicks lead to the edit, cover and merge pages through
 * `TPControllerManager`, each getting session data and the shared `mTaopaiParams` in a `Bundle`.
 * Merging also commits a tracking event built from the project and those intent values.
 */
package com.taobao.taopai.business;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.PosterImageContract;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.share.model.PublishInfoBuilder;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.PreviewPageTracker;
import com.taobao.taopai.business.util.CompletionUtils;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.container.edit.BaseEditorContainer;
import com.taobao.taopai.container.edit.impl.ImmersiveEditorContainer.ImmersiveEditorContainer;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.taopai.utils.SessionDataHandler;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.FilterTrack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialVideoPreviewActivityV2 extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ObjectLocator<Void> {

    /**
     * Used both when opening the cover page and to recognise its answer in `onActivityResult`, so
     * the two must stay equal.
     */
    private final static int ACTION_REQUEST_CODE_SELECT_COVER = 111;
    // 是否从编辑页面跳转过来的
    private boolean mIsFromEdit = false;
    // 片段数
    private int mSegmentCount;
    // 道具ID
    private String mPasterId;
    // 速度
    private int mLevel;
    // 视频作品
    private PublishModel model;
    // Context，方便调用 Host 提供的方法
    private SocialVideoPreviewActivityV2 thiz;
    /**
     * Created in `init`; every lifecycle method checks it for null before forwarding.
     */
    private BaseEditorContainer mContainer;

    /**
     * Built in `init` and handed out only through `locate`, when `EditorComponent.class` is
     * requested.
     */
    private EditorComponent component;

    @Override
    public void init() {
        // Inside the anonymous `ActivityCallback` below, an unqualified `finish()` or
        // `gotoMergeActivity()` would resolve to the callback's own method and call itself, so the
        // activity is reached through this field.
        this.thiz = this;

        // Fullscreen is set before the content view is attached further down.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 获得Intent
        Intent intent = getIntent();
        // 获得视频片段数
        this.mSegmentCount = intent.getIntExtra("SEGMENT_COUNT", 0);
        // 获得道具ID
        this.mPasterId = intent.getStringExtra("PASTER_ID");
        // 获得倍速
        this.mLevel = intent.getIntExtra("SPEED_LEVEL", 0);

        // Uses `this.session` and `mTaopaiParams`, so both must already be populated when `init`
        // runs.
        this.component = DaggerEditorComponent.builder()
            .setSessionClient(this.session)
            .setParams(this.mTaopaiParams)
            .setActivity(this)
            .get();

        DataService ds = DataService.newInstance(this);
        model = new PublishModel(this, mTaopaiParams, ds);
        // The usage hint is set before the container below is given the session.
        session.setUsageHint(SessionUsage.VIDEO_PREVIEW);

        // The container receives the same session and params as the model; its callback routes
        // finish, merge and cover requests back to this activity.
        this.mContainer = new ImmersiveEditorContainer(
            this,
            getSupportFragmentManager(),
            session,
            mTaopaiParams,
            this.bootstrap,
            new BaseEditorContainer.ActivityCallback() {
                @Override
                public void finish() {
                    thiz.finish();
                }

                @Override
                public void gotoMergeActivity() {
                    thiz.gotoMergeActivity();
                }

                @Override
                public void openSelectCover() {
                    startSelectCoverIntent();
                }
            }
        );
        /// 设置ContainerView
        this.setContentView(this.mContainer.getContainView());
        // 初始化
        this.mContainer.create();

        // 设置屏幕方式
        int orientation = getResources().getConfiguration().orientation;
        // Applies the starting orientation once; later changes arrive through
        // `onConfigurationChanged`.
        this.mContainer.updateOrientation(orientation);
    }

    @Override
    public Bundle createResult() {
        // The result carries the current params and session, so any cover path stored in
        // `onActivityResult` is included.
        return new SessionResult.Builder()
                .setProject(mTaopaiParams)
                .setSession(this.session)
                .get();
    }

    @Override
    public void goToNormalNext() {
        gotoMergeActivity();
    }

    @Override
    public boolean isParamsAvailable(Intent intent) {
        // 检查是否有project
        if (!ProjectCompat.isEmpty(session.getProject())) {
            return true;
        }
        // When the session has no project content yet, one is built from the `elements` JSON; a
        // null or empty string falls through to false.
        if (mTaopaiParams.elements != null && !mTaopaiParams.elements.equals("")) {
            /// 创建视频文件引用
            List<Elements> elements = com.alibaba.fastjson.JSON.parseArray(mTaopaiParams.elements, Elements.class);
            // An empty array gives false; only the first element's file URL is used below.
            if (elements.isEmpty()) {
                return false;
            }
            // A null result, meaning the file gave no video info, makes the check fail.
            VideoInfo video = CompletionUtils.CompletionVideoInfo(elements.get(0).getFileUrl());
            if (video != null) {
                Project project = this.session.getProject();

                /// 设置视频大小
                ProjectCompat.setVideoSize(project, video.getWidth(), video.getHeight());

                /// 设置比例
                ProjectCompat.setRatio(project, video.getRatioType());

                // Size and ratio are copied onto the project before the file is added as its video
                // track.
                ProjectCompat.addVideoTrack(project, video.getPath(), 0.0f);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including a cancelled cover page, is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == ACTION_REQUEST_CODE_SELECT_COVER) {
            // The path is kept only when non-empty and readable; it goes into both the model and
            // the params, so later publish info and result bundles see it.
            final String imagePath = PosterImageContract.getPosterImagePath(data);
            if (!TextUtils.isEmpty(imagePath)) {
                File path = new File(imagePath);
                if (path.canRead()) {
                    model.setPosterImagePath(imagePath);
                    mTaopaiParams.coverImagePath = imagePath;
                }
            }
        }
    }

    /**
     * 返回键处理
     */
    @Override
    public void onBackPressed() {
        // The container gets the first chance; only when it returns false does the default back
        // handling run.
        if (!this.mContainer.backPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the save toggle is handled; its state goes straight into the publish model.
        if (buttonView.getId() == R.id.share_save_textview) {
            TPUTUtil.VideoShare.onSaveCheckedChanged();//UT
            this.model.setSaveEnabled(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each edit entry logs its entrance, stores `to_edit_type` in the params, and then
        // `gotoEditPage` serializes those params, so the key must be set before navigating.
        if (viewId == R.id.img_share_back) { //后退
            finish();
        } else if (viewId == R.id.share_to_edit_cut) { //裁剪
            SocialRecordTracker.onEditClipEntrance(mTaopaiParams);
            mTaopaiParams.put("to_edit_type", "cut");
            gotoEditPage();
        } else if (viewId == R.id.share_to_edit_filter) { //滤镜
            SocialRecordTracker.onEditFilterEntrance(mTaopaiParams);
            mTaopaiParams.put("to_edit_type", "filter");
            gotoEditPage();
        } else if (viewId == R.id.share_to_edit_selectmusic) { //音乐
            SocialRecordTracker.onEditMusicEntrance(mTaopaiParams);
            mTaopaiParams.put("to_edit_type", "music");
            gotoEditPage();
        } else if (viewId == R.id.share_to_edit_effect) { //特效
            SocialRecordTracker.onEditEffectEntrance(mTaopaiParams);
            mTaopaiParams.put("to_edit_type", "effect");
            gotoEditPage();
        } else if (viewId == R.id.btn_share_publish) { //合成视频
            gotoMergeActivity();
        } else if (viewId == R.id.share_to_select_cover) {
            // Unlike the edit entries, navigation happens here before tracking.
            startSelectCoverIntent();
            SocialRecordTracker.onEditCoverEntrance(mTaopaiParams);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the container's layout in step with rotation.
        this.mContainer.updateOrientation(newConfig.orientation);
    }

    @Override
    public void onDestroy() {
        // The container is torn down after the base class handles destroy.
        super.onDestroy();
        if (null != mContainer) {
            this.mContainer.destroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Marks the page as returning from edit, so `gotoMergeActivity` keeps the extra params.
        // The params object is replaced by the one in the new intent and pushed into the model,
        // which requires `init` to have run first.
        mIsFromEdit = true;
        this.mTaopaiParams = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
        model.updateParams(this.mTaopaiParams);
        this.session.initialize(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tracking is notified before the container pauses.
        PreviewPageTracker.TRACKER.onActivityPause(this);
        if (null != mContainer) {
            this.mContainer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking is passed the current params each time the page resumes.
        PreviewPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);
        if (null != mContainer) {
            this.mContainer.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != mContainer) {
            this.mContainer.start();
        }
    }

    @Override
    public void onStop() {
        // The container stops before the base class, the reverse of `onStart`.
        if (null != mContainer) {
            this.mContainer.stop();
        }
        super.onStop();
    }

    private ShareVideoInfo collectShareInfo() {
        // Publish info is built from the params first and then from the session.
        return new PublishInfoBuilder()
                .initialize(mTaopaiParams)
                .from(session)
                .get();
    }

    /**
     * 跳转到编辑页面
     */
    private void gotoEditPage() {
        // Session data and params travel in the bundle to the edit page.
        Bundle bundle = new Bundle();
        // 填充SessionData，用于传递必须的信息
        SessionDataHandler.fillSessionData(session, bundle);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        TPControllerManager.getInstance(this).nextTo("http://h5.m.taobao.com/taopai/videoedit.html", bundle);
    }

    /**
     * 跳转到合成
     */
    public void gotoMergeActivity() {
        // When not returning from edit, extra params such as `to_edit_type` set by the click
        // handlers are cleared before the params are serialized.
        if (!mIsFromEdit) {
            mTaopaiParams.clearExtraParam();
        }
        Bundle bundle = new Bundle();
        // 填充SessionData，用于传递必须的信息
        SessionDataHandler.fillSessionData(session, bundle);
        bundle.putSerializable("tp_share_info", collectShareInfo());
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);

        boolean downgrade = OrangeUtil.getUpdateArchRoundOneDowngrade();
        // When downgrade is on, `next` is never called because of short-circuiting. Otherwise
        // `next(bundle)` is tried first, and a false return means it did not take over.
        boolean hasNextResult = downgrade || !TPControllerManager.getInstance(this).next(bundle);
        if (hasNextResult || downgrade) {
            // Reached when downgrade is on or when `next` returned false; the merge page then gets
            // the same bundle.
            TPControllerManager.getInstance(this).nextTo("http://h5.m.taobao.com/taopai/merge_video.html", bundle);
        }

        // The completion event is committed whichever navigation path ran.
        commitCompleteEvent();
    }

    private void commitCompleteEvent() {
        Project project = this.session.getProject();
        Map<String, String> paramMap = new HashMap<>();

        // biz_type  业务类型
        paramMap.put("biz_type", mTaopaiParams.bizType);
        // time  作品时长
        paramMap.put("time", String.valueOf(ProjectCompat.getDurationS(project)));
        // template_id  模板id
        paramMap.put("template_id", mTaopaiParams.materialId);
        // frame_switch  画幅
        float ratio = ProjectCompat.getAspectRatio(project);
        // Ratios are compared with exact float equality. For example, 0.5625 equals 9/16f and
        // gives 1. Any ratio not listed keeps 0, the same value as 16:9.
        int switchRatio = 0;
        if (ratio == 16 / 9f) {
            switchRatio = 0;
        } else if (ratio == 9 / 16f) {
            switchRatio = 1;
        } else if (ratio == 3 / 4f) {
            switchRatio = 2;
        } else if (ratio == 1f) {
            switchRatio = 3;
        }
        paramMap.put("frame_switch", String.valueOf(switchRatio));
        // speed_switch  倍数
        int level;
        // Speed levels -2 to 2 map to 0 to 4; for example, 1 gives 3. Any other value gives 2, the
        // same as level 0.
        switch (mLevel) {
            case -2:
                level = 0;
                break;
            case -1:
                level = 1;
                break;
            case 0:
                level = 2;
                break;
            case 1:
                level = 3;
                break;
            case 2:
                level = 4;
                break;
            default:
                level = 2;
                break;
        }
        paramMap.put("speed_switch", String.valueOf(level));
        // music_id  音乐id
        AudioTrack audioTrack = ProjectCompat.getAudioTrack(project);
        // Music and filter ids are added only when the project has those tracks.
        if (audioTrack != null) {
            paramMap.put("music_id", ProjectCompat.getTrackTid(audioTrack));
        }
        // filter_id 滤镜id
        FilterTrack filterTrack = ProjectCompat.getRecorderFilter(project);
        if (filterTrack != null) {
            paramMap.put("filter_id", ProjectCompat.getTrackTid(filterTrack));
        }
        // magicTool_id 魔法道具id
        paramMap.put("magicTool_id", mPasterId);
        // segment  片段数
        if (mSegmentCount != 0) {
            // A zero segment count is left out of the event rather than sent as "0".
            paramMap.put("segment", String.valueOf(mSegmentCount));
        }
        // `magicTool_id` is always present, with a null value when the intent had no `PASTER_ID`,
        // which `HashMap` accepts.
        TPUTUtil.commit("Page_VideoPreview", "Button", "Editing_Done", paramMap);
    }

    private Intent initIntent() {
        // Builds an explicit intent for `TPEditVideoActivity` carrying the session data.
        Intent intent = new Intent(this, TPEditVideoActivity.class);
        this.session.fillSessionData(intent);
        return intent;
    }

    private void startSelectCoverIntent() {
        Bundle bundle = new Bundle();
        // 填充SessionData，用于传递必须的信息
        SessionDataHandler.fillSessionData(this.session, bundle);
        // Passing the request code routes the chosen cover back to `onActivityResult`.
        TPControllerManager.getInstance(this).nextTo("http://h5.m.taobao.com/taopai/share_video_cover.html", bundle, ACTION_REQUEST_CODE_SELECT_COVER);
    }

    @Override
    public <T> T locate(Void i, Class<T> type) {
        // Only `EditorComponent` is served; the `Void` argument is ignored and any other type
        // yields null.
        if (EditorComponent.class == type) {
            return type.cast(this.component);
        }
        return null;
    }
}

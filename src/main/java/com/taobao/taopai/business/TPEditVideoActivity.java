/*
 * Runs the video editing screen. init() tags the session as a video edit, builds the
 * EditorComponent and EditorModel, and quits if the session is broken. It then creates the preview
 * player and shows either template tags (preview mode) or a tabbed pager of feature fragments. The
 * model's property callbacks update the play button and tag indicator, and an EditorModule keeps
 * the subtitle overlay in step with playback time. Going forward passes a subtitle check and
 * MergeAndUploadManager, or a storage-permission check and a routed page. Going back may first ask
 * for confirmation, and onDestroy releases the player, subtitle view and shared listeners.
 */
package com.taobao.taopai.business;

import android.alibaba.support.permission.RequestPermissionTip;
import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.databinding.Observable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.intl.subtitle.Subtitle;
import com.alibaba.android.intl.subtitle.SubtitleModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.google.android.material.tabs.TabLayout;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.edit.EditTypeDecider;
import com.taobao.taopai.business.edit.EditorHost;
import com.taobao.taopai.business.edit.EditorModel;
import com.taobao.taopai.business.edit.EditorModule;
import com.taobao.taopai.business.edit.SubtitleFeatureFragment;
import com.taobao.taopai.business.edit.TPEditFeatureBaseFragment;
import com.taobao.taopai.business.edit.TPEditFragmentPagerAdapter;
import com.taobao.taopai.business.edit.filter.TPEditFilterController;
import com.taobao.taopai.business.edit.subtitle.SubtitleManager;
import com.taobao.taopai.business.edit.view.TPSubtitleItemView;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.module.upload.MergeAndUploadManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.widget.PlayIndicatorView;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.share.model.PublishInfoBuilder;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.business.ut.VideoEditPageTracker;
import com.taobao.taopai.business.util.CompletionUtils;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.NoGestureViewPager;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.utils.SessionDataHandler;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.api.session.SessionUsage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

/**
 * Serves the feature fragments as their EditorHost, listens for filter and subtitle changes, and
 * hands out the shared EditorModel and EditorComponent through get() and locate().
 */
public class TPEditVideoActivity extends BaseActivity
        implements OnActivityResult,
        TPEditFilterController.IFilterChangedListener, EditorHost,
        Provider<EditorModel>,
        ObjectLocator<Void>, SubtitleManager.ISubtitleUpdated {
    private static final String TAG = "taopai-" + TPEditVideoActivity.class.getSimpleName();

    /**
     * Ties the exit-confirmation dialog to onActivityResult(), which forwards the result code as
     * the pressed dialog button.
     */
    private static final int REQUEST_CODE_CONFIRM_EXIT = 1;

    private TixelMission mTixelMission;
    private Subtitle mSubtitleView;
    /**
     * Built in init() and handed out only through locate().
     */
    private EditorComponent component;

    private SurfaceView surfaceView;
    private View btnPlay;
    private View btnBack;
    private View btnGoNext;
    /**
     * Only assigned in handlePreviewTags(), so without preview tags it stays null and
     * updateTemplatePreView() returns at once.
     */
    private PlayIndicatorView playIndicatorView;

    private TPEditFragmentPagerAdapter fragmentPagerAdapter;
    private EditorModel model;
    private CompositingPlayer compositingPlayer;
    /**
     * defaultTabIndex is fixed when the tabs are built; selectedTabIndex follows the pager and is
     * read in onResume().
     */
    private int defaultTabIndex;
    private int selectedTabIndex;
    /**
     * Feature keys in the order EditTypeDecider returns them; null until initEditArea() runs,
     * which getDefaultTabDesc() checks for.
     */
    ArrayList<String> featureList;
    private FrameLayout flPreviewExtraContaner;
    /**
     * Non-null only while a storage-permission request started in gotoMergeActivity() is pending.
     */
    private RequestPermissionTip mPermissionTip;

    /**
     * Registered on the model in init(); any other property id falls through the switch and is
     * ignored.
     */
    private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // 4: 播放时间变化, 5: 播放状态变化
            switch (propertyId) {
                case 4:
                    TPEditVideoActivity.this.onTimeChanged();
                    break;
                case 5:
                    TPEditVideoActivity.this.onStateChanged();
                    break;
            }
        }

    };

    /**
     * Flips the value last given to setTargetPlaying rather than reading isPlaying(); does nothing
     * when no player was created.
     */
    private void changePlayerState() {
        if (compositingPlayer != null) {
            boolean targetPlaying = compositingPlayer.isTargetPlaying();
            compositingPlayer.setTargetPlaying(!targetPlaying);
        }
    }

    /**
     * Pauses playback if it was requested, logs the next-button click, then continues to
     * gotoNextPage(). If the first subtitle fragment reports untranslated subtitles, a dialog asks
     * first. Confirming translates and continues; cancelling keeps the user on this screen.
     */
    private void go2WeexPage() {
        if (compositingPlayer != null) {
            boolean targetPlaying = compositingPlayer.isTargetPlaying();
            if (targetPlaying) {
                compositingPlayer.setTargetPlaying(!targetPlaying);
            }
        }

        Map<String, String> props = new HashMap<>();
        props.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));
        IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "nextBtn", props);

        boolean isThereUntranslateSubtitles = isThereUntranslateSubtitles(fragmentPagerAdapter.getFragments());
        if (isThereUntranslateSubtitles) {
            new AlertDialog.Builder(this).setMessage(R.string.taopai_subtitle_multiy_there_is_untranslate).setPositiveButton(R.string.taopai_pissarro_ensure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Every subtitle fragment is asked to translate before gotoNextPage() reads
                    // their subtitle managers.
                    try2TranslateSubtitles(fragmentPagerAdapter.getFragments());
                    gotoNextPage();
                }
            }).setNegativeButton(R.string.taopai_onion_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).create().show();
        } else {
            gotoNextPage();
        }
    }

    /**
     * Reached through goToNormalNext(). If any media-write permission is missing, it shows a tip,
     * requests the permissions with code 125 and returns; onRequestPermissionsResult() calls it
     * again. Otherwise it bundles the template result, the session data and the enter params.
     * Direct-to-edit routes to the fixed merge page; other modes route to the params' post-edit
     * URL with CLEAR_TOP and SINGLE_TOP.
     */
    private void gotoMergeActivity() {
        // 确认存储权限
        if (null != mPermissionTip) {
            // A tip left from an earlier request is dropped, so at most one is on screen.
            mPermissionTip.hide();
            mPermissionTip = null;
        }
        String[] permissions = PermissionUtil.checkMediaWriteNecessaryPermissions(this);
        if (null != permissions && permissions.length > 0) {
            mPermissionTip = new RequestPermissionTip(this);
            mPermissionTip.build(this, permissions);
            mPermissionTip.start();
            ActivityCompat.requestPermissions(this, permissions, 125);
            return;
        }
        Project project = session.getProject();
        if (mTaopaiParams.isDirectToEdit()) {
            Bundle bundle = createResult();
            SessionDataHandler.fillSessionData(session, bundle);
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            TPControllerManager.getInstance(this).nextTo("http://h5.m.taobao.com/taopai/merge_video.html", bundle);
        } else {
            String postEditActivityUrl = mTaopaiParams.getPostEditActivityUrl();
            Bundle bundle = createResult();
            Intent intent = new Intent();
            if (null != bundle) {
                intent.putExtras(bundle);
            }
            SessionDataHandler.fillSessionData(session, bundle);
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            TPControllerManager.getInstance(this).nextTo(postEditActivityUrl, bundle, new int[]{Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_SINGLE_TOP});
        }
        // TPUT抛出
        TPUTUtil.onVideoEditToNext(project, mTaopaiParams);
    }

    /**
     * Passes each subtitle fragment's manager to the shared MergeAndUploadManager (with several,
     * the last one wins), then has it check the fragments. On success the model is saved, a
     * ShareVideoInfo is built with the current cover path, and the manager is initialised before
     * goNext(). Otherwise it opens the route below with URI-encoded scene, product, cover and
     * title values plus the manager's session number.
     */
    private void gotoNextPage() {
        MergeAndUploadManager instance = MergeAndUploadManager.getInstance();
        // 抛副标题
        for (TPEditFeatureBaseFragment fragment : fragmentPagerAdapter.getFragments()) {
            if (fragment == null) {
                continue;
            }
            if (fragment instanceof SubtitleFeatureFragment) {
                instance.setSubtitleManager(((SubtitleFeatureFragment) fragment).getSubtitleManager());
            }
        }

        boolean check = instance.checkVideoInforAndSava(fragmentPagerAdapter.getFragments());
        if (check) {
            model.save();
            ShareVideoInfo shareVideoInfo = new PublishInfoBuilder().initialize(mTaopaiParams).setVideoPosterPath(mTaopaiParams.coverImagePath).from(session).get();
            instance.init(getApplicationContext(), session, bootstrap, getUploadClient(), shareVideoInfo, mTaopaiParams);
            goNext();
        } else {
            String scene = mTaopaiParams.icbuScene;
            String productId = mTaopaiParams.productId;
            String cdnUrl = mTaopaiParams.coverImageCdnUrl;
            String localUrl = mTaopaiParams.coverImagePath;
            String titleText = mTaopaiParams.topicTitle;
            // This local long shadows the session field only inside this branch.
            long session = MergeAndUploadManager.getInstance().getSessionWithWeexApi();
            Router.getInstance().getRouteApi().jumpPage(this, "enalibaba://videoPost?scene=" + Uri.encode(scene) + "&productId=" + Uri.encode(productId) + "&finalUrl=" + Uri.encode(cdnUrl) + "&localCoverUrl=" + Uri.encode(localUrl) + "&fileName=" + Uri.encode(titleText) + "&session=" + session);
        }
    }

    /**
     * Used instead of feature tabs in preview mode. With no template tags it returns without
     * touching any view; otherwise it shows the tag row, and picking tag i seeks playback to that
     * tag's startTime.
     */
    private void handlePreviewTags() {
        final ArrayList<VideoTagInfo> tagInfos = ProjectCompat.getTemplateVideoTags(session.getProject());

        if (tagInfos == null || tagInfos.size() == 0) {
            return;
        }

        View editAreaRoot = findViewById(R.id.ll_edit_area_root);
        editAreaRoot.setVisibility(View.VISIBLE);

        LinearLayout tags = (LinearLayout) findViewById(R.id.ll_preview_tags);
        playIndicatorView = (PlayIndicatorView) findViewById(R.id.tag_indicator_container);

        tags.setVisibility(View.VISIBLE);
        playIndicatorView.fillContainer(tagInfos);
        playIndicatorView.setTagSelectedListener(new PlayIndicatorView.ITagSelectedListener() {
            @Override
            public void tagSelected(int index) {
                compositingPlayer.seekTo(tagInfos.get(index).startTime);
            }
        });
    }

    /**
     * Initialises the model from the session. A broken session is reported, shown as a toast and
     * finishes the activity. The false result stops init() before any view or player exists, which
     * is why the lifecycle methods null-check compositingPlayer.
     */
    private boolean initDataOrQuit() {
        model.initialize();

        if (session.isBroken()) {
            // qn: 草稿文件异常恢复失败抛出
            TPUTUtil.VideoEdit.onProjectLoadFailure();
            ToastUtil.toastShow(this, getResources().getString(R.string.taopai_recorder_videofile_fail));
            finish();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds one tab per feature that has a fragment. A read-only audio track removes the music
     * feature, and the to_edit_type param picks the starting tab. Features without a fragment are
     * logged and skipped, and the activity registers as the subtitle listener.
     */
    private void initEditArea() {
        // 如果是预览模式，只需要展示当前模板的 tag显示
        if (mTaopaiParams.isPreviewEditorMode()) {
            handlePreviewTags();
            return;
        }

        View editAreaRoot = findViewById(R.id.ll_edit_area_root);
        editAreaRoot.setVisibility(View.VISIBLE);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = (NoGestureViewPager) findViewById(R.id.viewpager);

        EditTypeDecider editTypeDecider = new EditTypeDecider();

        featureList = editTypeDecider.getEditFeature(mTaopaiParams);

        // 音频轨道只读，则不允许编辑
        if (ProjectCompat.isAudioTrackReadOnly(session.getProject())) {
            featureList.remove("music");
        }

        String toEditType = mTaopaiParams.get("to_edit_type");
        // Both indices start on the same tab; only selectedTabIndex moves after this.
        defaultTabIndex = selectedTabIndex = editTypeDecider.getFeatureIndex(featureList, toEditType);
        fragmentPagerAdapter = new TPEditFragmentPagerAdapter(getSupportFragmentManager());
        // 设置首次加载Fragment的索引值
        fragmentPagerAdapter.setFirstIndex(defaultTabIndex);
        for (String feature : featureList) {
            TPEditFeatureBaseFragment fragment = editTypeDecider.createFragment(this, feature);
            if (fragment == null) {
                Log.e(TAG, "unsupported feature: " + feature);
                continue;
            }
            fragmentPagerAdapter.addFragment(fragment, editTypeDecider.getFeatureShowName(this, feature));
        }

        // 多个页面预加载
        viewPager.setOffscreenPageLimit(featureList.size());
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.setCurrentItem(defaultTabIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tabs are matched by their shown title, so this event fires only if the filter
                // tab's label equals the tp_edit_filter string.
                if (fragmentPagerAdapter.getPageTitle(position).equals(getResources().getString(R.string.tp_edit_filter))) {
                    // qn: 滤镜编辑tab曝光抛出
                    TPUTUtil.VideoEdit.filterTabExposure();
                }
                // Kept so onResume() can tell which tab is showing.
                selectedTabIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.setupWithViewPager(viewPager);

        // The listener is added after setCurrentItem(), so it never reports the starting tab; the
        // filter exposure for that case is sent here.
        if (fragmentPagerAdapter.getPageTitle(defaultTabIndex).equals(getResources().getString(R.string.tp_edit_filter))) {
            TPUTUtil.VideoEdit.filterTabExposure();
        }

        // Static registration; onDestroy() sets it back to null.
        SubtitleManager.setSubtitleUpdateListener(this);
    }

    /**
     * Only the first non-null subtitle fragment is consulted; with none, the result is false.
     */
    private boolean isThereUntranslateSubtitles(ArrayList<TPEditFeatureBaseFragment> fragments) {
        boolean isThereUntranslateSubtitles = false;
        for (TPEditFeatureBaseFragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            if (fragment instanceof SubtitleFeatureFragment) {
                isThereUntranslateSubtitles = ((SubtitleFeatureFragment) fragment).isThereUntranslateSubtitles();
                break;
            }
        }
        return isThereUntranslateSubtitles;
    }

    /**
     * which is the dialog result code forwarded by onActivityResult(). The choice is logged either
     * way, and only the positive button closes the screen.
     */
    private void onConfirmExit(int which) {
        Map<String, String> props = new HashMap<>();
        props.put("confirmExit", which == DialogInterface.BUTTON_POSITIVE ? "true" : "false");
        props.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));
        IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "pressBack", props);
        if (DialogInterface.BUTTON_POSITIVE == which) {
            finish();
        }
    }

    /**
     * Handles both the on-screen back button and the back key. In direct-to-edit mode a dialog
     * that outside touches cannot dismiss asks for confirmation, and its answer returns through
     * onActivityResult() with REQUEST_CODE_CONFIRM_EXIT. In other modes the screen closes at once.
     */
    private void onProcessFinished() {
        if (mTaopaiParams.isDirectToEdit()) {
            FragmentManager fm = getSupportFragmentManager();
            new AlertDialogFragment.Builder()
                    .setPositiveButton(R.string.tp_common_confirm)
                    .setNegativeButton(R.string.tp_common_cancel)
                    .setMessage(R.string.tp_edit_back_dialog_tips)
                    .setCanceledOnTouchOutside(false)
                    .requestWindowFeature(Window.FEATURE_NO_TITLE)
                    .get(this, REQUEST_CODE_CONFIRM_EXIT)
                    .showAllowingStateLoss(fm, null);

            Map<String, String> props = new HashMap<>();
            props.put("confirmDialog", "true");
            props.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));
            IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "pressBack", props);
        } else {
            finish();
        }
    }

    /**
     * The button's activated state mirrors the actual playing flag, not the target one.
     */
    private void onStateChanged() {
        if (compositingPlayer == null) {
            return;
        }
        boolean playing = compositingPlayer.isPlaying();
        btnPlay.setActivated(playing);
    }

    /**
     * On failure coverImagePath keeps its earlier value, which gotoNextPage() then passes on.
     */
    private void onThumbnailFailure(Throwable exception) {
        Log.e(TAG, "no thumbnail", exception);

        TPUTUtil.VideoShare.onInternalError(65537);
    }

    /**
     * This path becomes the cover when gotoNextPage() builds ShareVideoInfo.
     */
    private void onThumbnailSuccess(File file) {
        mTaopaiParams.coverImagePath = file.getAbsolutePath();
    }

    private void onTimeChanged() {
        if (compositingPlayer == null) {
            return;
        }

        // 根据当前时间，更新 tag映射的展示数据
        int currentTimeMillis = compositingPlayer.getCurrentTimeMillis();
        updateTemplatePreView(currentTimeMillis);
    }

    /**
     * Called from init() only when no cover path was supplied; the outcome arrives through the two
     * subscribed callbacks.
     */
    private void prepareVideoCover() {
        File output = ProjectCompat.getVideoCoverPath(this, session.getProject(), false);

        bootstrap.getThumbnail(session, output).subscribe(
                file -> onThumbnailSuccess(file),
                e -> onThumbnailFailure(e));
    }

    /**
     * Asks every non-null subtitle fragment, unlike isThereUntranslateSubtitles(), which stops at
     * the first.
     */
    private void try2TranslateSubtitles(ArrayList<TPEditFeatureBaseFragment> fragments) {
        for (TPEditFeatureBaseFragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            if (fragment instanceof SubtitleFeatureFragment) {
                ((SubtitleFeatureFragment) fragment).try2TranslateBeforeGo2NextPage();
            }
        }
    }

    /**
     * 当前仅作为预览模板使用，展示当前正在播放到什么位置了
     * 模板原型  模板1
     * | 1| | 2 | | 3 | |   1   |
     */
    private void updateTemplatePreView(int currentTimeMillis) {
        if (playIndicatorView == null) {
            return;
        }

        final ArrayList<VideoTagInfo> tagInfos = ProjectCompat.getTemplateVideoTags(session.getProject());

        if (tagInfos == null || tagInfos.size() == 0) {
            return;
        }

        // Ranges are half-open and the first match wins. With tags of 0–2000 and 2000–5000 ms,
        // time 2000 selects index 1; a time outside every tag leaves the indicator as it was.
        for (int i = 0; i < tagInfos.size(); i++) {
            VideoTagInfo videoTagInfo = tagInfos.get(i);
            if (currentTimeMillis >= videoTagInfo.startTime && currentTimeMillis < videoTagInfo.endTime) {
                playIndicatorView.updateIndicator(i);
                break;
            }
        }
    }

    /**
     * Music editor mode returns the audio track under qn_template_music, and filter editor mode
     * returns the filter under qn_template_filter. Any other mode yields an empty bundle.
     */
    @Override
    public Bundle createResult() {
        Project project = session.getProject();

        Bundle result = new Bundle();

        if (mTaopaiParams.isMusicEditorMode()) {
            result.putSerializable("qn_template_music", ProjectCompat.getAudioTrack(project));
        } else if (mTaopaiParams.isFilterEditorMode()) {
            result.putSerializable("qn_template_filter", ProjectCompat.getFilter(project));
        }

        return result;
    }

    /**
     * Stores the tab index on the filter before saving it into the project, then notifies the
     * player of the change.
     */
    @Override
    public void filterChanged(FilterRes1 filterRes, int filterIndex) {
        Project project = session.getProject();
        filterRes.filterIndex = filterIndex;
        ProjectCompat.setFilter(project, filterRes);

        compositingPlayer.notifyContentChanged(1);
    }

    /**
     * 获取默认选中的tab的描述
     */
    public String getDefaultTabDesc() {
        // Guards the index: with three features and defaultTabIndex 3 the check fails and null is
        // returned.
        if (featureList != null && featureList.size() > defaultTabIndex) {
            return featureList.get(defaultTabIndex);
        }
        return null;
    }

    /**
     * Steps run in a fixed order. The session is tagged before the mission and component are made.
     * The model and its callback exist before initDataOrQuit() initialises it. initView() runs
     * before initEditArea(), so the player is on the model before any fragment is created. A cover
     * is generated only when none was passed in.
     */
    @Override
    public void init() {
        Log.e(TAG, "init");
        session.setSubMission(SubMission.VIDEOEDIT);
        session.setUsageHint(SessionUsage.VIDEO_EDIT);
        mTixelMission = bootstrap.createMission(session);

        component = DaggerEditorComponent.builder()
                .setActivity(this)
                .setParams(mTaopaiParams)
                .setSessionClient(session)
                .get();
        model = new EditorModel(bootstrap, session);
        model.addOnPropertyChangedCallback(onPropertyChanged);

        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }

        // Returning here leaves views, player and the subtitle module unset.
        if (!initDataOrQuit()) {
            return;
        }

        initView();
        initEditArea();

        if (null != mVideoListener) {
            model.addModule(mVideoListener);
        }

        if (mTaopaiParams != null && TextUtils.isEmpty(mTaopaiParams.coverImagePath)) {
            prepareVideoCover();
        }

        Map<String, String> props = new HashMap<>();
        props.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));
        IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "Init", props);

    }

    /**
     * Sets a full-screen layout and wires the buttons. Both the preview surface and the extra
     * overlay take the project's aspect ratio, and the surface buffer gets its pixel size. It then
     * creates the player on the surface holder and gives it to the model, so model must already
     * exist.
     */
    public void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.e(TAG, "initView begin");
        setContentView(R.layout.new_tp_edit_video_layout);

        btnPlay = findViewById(R.id.taopai_editor_playback_btn);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compositingPlayer != null) {
                    boolean targetPlaying = compositingPlayer.isTargetPlaying();
                    compositingPlayer.setTargetPlaying(!targetPlaying);
                }
            }
        });

        btnBack = findViewById(R.id.tp_edit_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProcessFinished();
            }
        });

        btnGoNext = findViewById(R.id.img_goto_next);
        btnGoNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scene "2" saves and calls goNext() directly, skipping the subtitle check and
                // MergeAndUploadManager; every other scene goes through go2WeexPage().
                if ("2".equals(mTaopaiParams.icbuScene)) {
                    model.save();
                    goNext();
                } else {
                    go2WeexPage();
                }
            }
        });
        mSubtitleView = (Subtitle) findViewById(R.id.taopai_subtitle);
        flPreviewExtraContaner = findViewById(R.id.fl_preview_area_extra);

        surfaceView = (SurfaceView) findViewById(R.id.video_surface);
        ConstraintLayout fl = findViewById(R.id.tp_edit_video_preview);
        Project project = session.getProject();

        // 设置一下预览视频尺寸
        TPViewUtil.setConstraintRatio(surfaceView, project.getWidth(), project.getHeight());
        // 设置预览附加图层区域
        TPViewUtil.setConstraintRatio(flPreviewExtraContaner, project.getWidth(), project.getHeight());
        surfaceView.getHolder().setFixedSize(project.getWidth(), project.getHeight());
        // Subtitle text is limited to the video width in pixels.
        mSubtitleView.setMaxWidth(project.getWidth());

        // 布局完成后再显示surface，延迟创建surface
        surfaceView.setVisibility(View.GONE);
        // Each layout change posts the visibility change, so the surface shows after the first
        // layout pass; later passes only set it visible again.
        fl.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            fl.post(() -> {
                surfaceView.setVisibility(View.VISIBLE);
            });
        });

        compositingPlayer = bootstrap.createPlayer(session, surfaceView.getHolder());
        compositingPlayer.setShardMask(~0x0030000);
        compositingPlayer.setProject(project);
        model.setPlayer(compositingPlayer);
        // Starts with the not-playing look until onStateChanged() reports otherwise.
        btnPlay.setActivated(false);
    }

    /**
     * A non-empty project is accepted as it is. For an empty one, the elements JSON is parsed and
     * the first element's file is probed, and its width, height, ratio and path are written into
     * the project. A null or empty string, an empty list or a null VideoInfo returns false.
     */
    @Override
    public boolean isParamsAvailable(Intent paramIntent) {
        Project project = session.getProject();
        if (!ProjectCompat.isEmpty(project)) {
            return true;
        }
        // 默认采取elements
        String elements = mTaopaiParams.elements;
        if (null == elements || elements.equals("")) {
            return false;
        }
        List<Elements> elementsList = JSON.parseArray(mTaopaiParams.elements, Elements.class);
        if (null == elementsList || elementsList.isEmpty()) {
            return false;
        }
        VideoInfo videoInfo = CompletionUtils.CompletionVideoInfo(elementsList.get(0).getFileUrl());
        if (null == videoInfo) {
            return false;
        }

        ProjectCompat.setVideoSize(project, videoInfo.getWidth(), videoInfo.getHeight());
        ProjectCompat.setRatio(project, videoInfo.getRatioType());
        ProjectCompat.addVideoTrack(project, videoInfo.getPath(), 0);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the exit-confirmation request is handled here.
        switch (requestCode) {
            case REQUEST_CODE_CONFIRM_EXIT:
                onConfirmExit(resultCode);
                break;
        }
    }

    /**
     * Called after a cut. An empty project leaves nothing to edit, so the user is told and the
     * screen closes. Otherwise the player is notified, the model runs its videoCut step, and the
     * mission commits a clip event.
     */
    @Override
    public void onCutFinish() {
        Project project = session.getProject();

        if (ProjectCompat.isEmpty(project)) {
            ToastUtil.toastShow(this, "无视频可编辑，请重拍！");
            finish();
        } else {
            if (compositingPlayer != null) {
                compositingPlayer.notifyContentChanged(1 << 9);
            }
            model.videoCut();
            mTixelMission.commit("clip");
        }
    }

    /**
     * The subtitle module is removed only when a model exists. The static subtitle listener is
     * cleared so SubtitleManager no longer holds this activity.
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        if (compositingPlayer != null) {
            compositingPlayer.close();
        }
        if (null != mVideoListener) {
            if (null != model) {
                model.removeModule(mVideoListener);
                mVideoListener = null;
            }
        }

        if (null != mSubtitleView) {
            mSubtitleView.onDestroy();
            mSubtitleView = null;
        }

        SubtitleManager.setSubtitleUpdateListener(null);
        MergeAndUploadManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so onProcessFinished() decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onProcessFinished();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        if (compositingPlayer != null) {
            compositingPlayer.onPagePause();
        }
        IcbuHookWrapper.pageDisappear(this);
    }

    /**
     * When PermissionUtil reports the request satisfied, the merge step is retried; otherwise the
     * activity finishes. The tip is dropped only for request 125.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            gotoMergeActivity();
        } else {
            finish();
        }

        if (null != mPermissionTip && requestCode == 125) {
            mPermissionTip.hide();
            mPermissionTip = null;
        }
    }

    /**
     * When the upload flow reports it has ended, the screen returns RESULT_OK and closes without
     * resuming the player. Otherwise the player resumes, and playback is paused if the current
     * tab's title equals the taopai_pissarro_tag string.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        VideoEditPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);
        // 处理流程已结束时，直接退出编辑
        MergeAndUploadManager mergeAndUploadManager = MergeAndUploadManager.getInstance();
        if (mergeAndUploadManager != null && mergeAndUploadManager.isProcessEnd()) {
            Map<String, String> props = new HashMap<>();
            props.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));
            IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "endProcess", props);
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }
        if (compositingPlayer != null) {
            compositingPlayer.onPageResume();
            // Prefixing "" turns the CharSequence title into a String for equals().
            if (fragmentPagerAdapter != null && getResources().getString(R.string.taopai_pissarro_tag).equals("" + fragmentPagerAdapter.getPageTitle(selectedTabIndex))) {
                boolean playing = compositingPlayer.isPlaying();
                if (playing) {
                    compositingPlayer.setTargetPlaying(!playing);
                }
            }
        }
        IcbuHookWrapper.updatePageName(this, "Page_Taopai_Edit", null);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (compositingPlayer != null) {
            compositingPlayer.onPageStart();
        }
    }

    /**
     * The player stops before super.onStop(), while onStart() starts it after super.onStart().
     */
    @Override
    public void onStop() {
        if (compositingPlayer != null) {
            compositingPlayer.onPageStop();
        }
        super.onStop();
    }

    /**
     * Converts each item's bounds from milliseconds to seconds, so 1500 ms becomes 1.5, then moves
     * the overlay to the model timeline's current time in the same unit. The loop variable model
     * shadows the EditorModel field only inside the loop, so the call after it uses the field.
     */
    @Override
    public void subtitleListUpdated(List<TPSubtitleItemView> subtitleList) {
        if (subtitleList != null) {
            List<SubtitleModel> subtitleModels = new ArrayList<>();
            for (TPSubtitleItemView subtitleItemView : subtitleList) {
                SubtitleModel model = new SubtitleModel();
                model.setStartTime(subtitleItemView.getStartTimeMs() / 1000f);
                model.setEndtime(subtitleItemView.getEndTimeMs() / 1000f);
                model.setContent(subtitleItemView.getContent());
                subtitleModels.add(model);
            }
            mSubtitleView.setSubtitleData(subtitleModels);
            mSubtitleView.processChanged(model.getTimeline().getCurrentTimeMillis() / 1000f);
        }
    }

    /**
     * Returns the same model that locate() gives for EditorModel.
     */
    @Override
    public EditorModel get() {
        return model;
    }

    /**
     * Types match by exact class, so subclasses and any other type get null.
     */
    @Override
    public <T> T locate(Void ignored, Class<T> type) {
        if (EditorComponent.class == type) {
            return type.cast(component);
        } else if (EditorModel.class == type) {
            return type.cast(model);
        } else {
            return null;
        }
    }

    /**
     * Does nothing with the reported state.
     */
    @Override
    public void changed(int state) {
    }

    public int getDefaultTabIndex() {
        return defaultTabIndex;
    }

    public Project getProject() {
        return session.getProject();
    }

    /**
     * This overlay was sized to the video's aspect ratio in initView(), so editor views added to
     * it line up with the preview.
     */
    @Override
    public FrameLayout getTextEditorLayer() {
        return flPreviewExtraContaner;
    }

    /**
     * Goes through the permission-checked merge path.
     */
    @Override
    public void goToNormalNext() {
        gotoMergeActivity();
    }

    /**
     * Converts the same way as the single-list overload, but text comes from content by index, so
     * content needs at least as many entries as subtitleList. An empty list is skipped.
     */
    @Override
    public void subtitleListUpdated(List<TPSubtitleItemView> subtitleList, List<String> content) {
        if (subtitleList != null && subtitleList.size() > 0) {
            List<SubtitleModel> subtitleModels = new ArrayList<>();
            for (int i = 0; i < subtitleList.size(); i++) {
                SubtitleModel model = new SubtitleModel();
                model.setStartTime(subtitleList.get(i).getStartTimeMs() / 1000f);
                model.setEndtime(subtitleList.get(i).getEndTimeMs() / 1000f);
                model.setContent(content.get(i));
                subtitleModels.add(model);
            }
            mSubtitleView.setSubtitleData(subtitleModels);
            mSubtitleView.processChanged(model.getTimeline().getCurrentTimeMillis() / 1000f);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Added to the model in init(). Only onTimeChanged acts: it moves the subtitle overlay to the
     * reported time in seconds, so 2500 becomes 2.5.
     */
    private EditorModule mVideoListener = new EditorModule() {

        @Override
        public void save() {

        }

        @Override
        public void onPlayerStateChange(MediaPlayer2 mp) {

        }

        @Override
        public void onTimeChanged(MediaPlayer2 mp, long currentTime) {
            if (mSubtitleView != null) {
                mSubtitleView.processChanged(currentTime / 1000f);
            }
        }

        @Override
        public void videoCut() {

        }

        @Override
        public void onPrimaryCompletion() {

        }

        @Override
        public void onTimelineChanged() {
        }
    };
}

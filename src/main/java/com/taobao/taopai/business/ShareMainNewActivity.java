/*
 * Drives the publish screen for a recorded video. It previews the session's project through a
 * CompositingPlayer and lets the user link goods and a tag through LukeHandler, write a
 * description and jump to the edit page. It then uploads either to feeds or to the video bank.
 * initView, run from init, builds the views, the PublishModel and the player, then starts the
 * shop-tag, weitao-remain and feeds-permission requests, whose callbacks adjust the UI. Publishing
 * runs from onClick through goToNormalNext to gotoMergeActivity, which packs mTaopaiParams, the
 * model and the session into a ShareVideoInfo and passes it to MUPManager when one is parsed,
 * otherwise to the MergeAndUploadManager singleton; results return through the SyncPublishListener
 * methods or mUploadTaskListener.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.taopai.business.bean.share.TagResultModel;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.AspectRatioBinding;
import com.taobao.taopai.business.module.smartR.GoodsDetailDialogFragment;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.module.upload.MUPManager;
import com.taobao.taopai.business.module.upload.MergeAndUploadManager;
import com.taobao.taopai.business.module.upload.TaskListener;
import com.taobao.taopai.business.module.upload.icbu.FileUtils;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.qianniu.ShareBindGoodsActivity;
import com.taobao.taopai.business.qianniu.view.ShopTagDialogFragment;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.weitao.WeitaoRemainModel;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.share.MessageCenterSupport;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.share.model.PublishInfoBuilder;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.business.ut.PublishPageTracker;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.NetworkUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TPViewProvider;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.util.ViewWrapper;
import com.taobao.taopai.business.view.BadgeView;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.business.view.share.TagGroupView;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.taopai.icbu.LukeHandler;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.tracking.impl.PublishTrackerImpl;
import com.taobao.taopai.utils.SessionDataHandler;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.api.session.SessionUsage;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Listens to clicks and check changes on its own views, to routed page results through
 * OnActivityResult, and to the MUP upload path through MUPManager.SyncPublishListener. The
 * session, bootstrap, mTaopaiParams, goNext, syncUpload and returnValid members it uses are
 * inherited rather than declared here.
 */
public class ShareMainNewActivity extends BaseActivity implements OnActivityResult, View.OnClickListener, CompoundButton.OnCheckedChangeListener, MUPManager.SyncPublishListener {
    private static final String TAG = "ShareNewActivity";
    /**
     * Bundle key under which startAddTagsIntent passes the current mSelectedGroupTags to the tag
     * page.
     */
    private static final String EXTRA_KEY_SHARE_OLD_TAGS = "taopai_share_old_tags";
    private static final String YX_TB = "yxtb";
    private static final String AI_GUANG_JIE = "aiguangjie";

    private CompositingPlayer compositingPlayer;

    /**
     * Request codes handed to TPControllerManager.nextTo. In onActivityResult only the link-goods,
     * bind-goods and merge codes act on RESULT_OK data; the goods detail code is handled
     * separately.
     */
    private final static int ACTION_REQUEST_CODE_SELECT_COVER   = 1;
    private final static int ACTION_REQUEST_CODE_SELECT_TAGS    = 2;
    private final static int ACTION_REQUEST_CODE_LINK_GOODS     = 4;
    private final static int ACTION_REQUEST_CODE_LOCATION       = 6;
    private final static int ACTION_REQUEST_CODE_QN_BIND_GOODS  = 7;
    private final static int ACTION_REQUEST_CODE_SMARTR_GOODS  = 8;
    private static final int REQUEST_CODE_MERGE_ACTIVITY = 102;
    private static final int REQUEST_CODE_GOODS_DETAIL_LIST = 10;

    /**
     * Passed to GoodsDetailDialogFragment.Builder so the fragment can reach this activity's
     * PublishModel without holding a typed reference to the activity.
     */
    private static final ObjectLocator<Context> MODEL_LOCATOR = new ObjectLocator<Context>() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> T locate(Context owner, Class<T> modelType) {
            // The owner must be a ShareMainNewActivity; any other Context throws
            // ClassCastException. Requests for any type other than PublishModel get null.
            ShareMainNewActivity activity = (ShareMainNewActivity)owner;
            if (modelType == PublishModel.class) {
                return modelType.cast(activity.model);
            }
            return null;
        }
    };

    /***发布模块元数据类实例**/
    private PublishModel model;
    /**视频布局定义**/
    private AspectRatioBinding bindingAspectRatio;
    /***数据服务**/
    private DataService dataService;

    private BadgeView mBvTagsNum;

    private TextView btnLinkGoods;
    private TextView btnLinkLabel;
    private TextView mLinkGoodsBtn;
    private TextView mLinkTagBtn;
    private ViewGroup mTagsContainer;
    private EditText mDescEt;
    private ViewGroup mDesContainer;
    private TextView mTvExtraTag;
    private TextView mTvExtraLabel;
    private ImageView mImgBack;
    private Button mPublishFeedsBtn;

    private ImageView mPublishResultView;
    private View mProgressLayout;
    private TextView mProgressTipTv;

    private ArrayList<TagGroupView.GroupTags> mSelectedGroupTags;
    private View viewContentRoot;
    private View viewMaterialSave;
    private View llDescription;

    // mup upload
    private MUPManager mMUPManager;
    private LinearLayout mMupLayout;
    private LinearLayout mMupProgressLayout;
    private TextView mMupProgressTv;
    private TextView mMupTipTv;

    private View viewQnaRoot;
    private TextView viewQnaTxt;
    private View viewQnaChange;
    private LoadingView loadingView;

    /**
     * Result of the weitao-remain request started in loadMessage. Every outcome hides the loading
     * view that loadMessage showed.
     */
    private final MtopRequestListener<WeitaoRemainModel> listener = new MtopRequestListener<WeitaoRemainModel>() {

        @Override
        public void onFailure(MtopResponse response) {
            hideKeyTouchLoadingView();
        }

        @Override
        public void onSystemFailure(MtopResponse response) {
            // A system failure is treated like an ordinary failure: only the loading view is
            // hidden, and the weitao checkbox keeps its layout state.
            this.onFailure(response);
        }

        @Override
        public void onSuccess(WeitaoRemainModel data) {
            hideKeyTouchLoadingView();
            // A null payload leaves the model and the checkbox untouched.
            if (data == null) {
                return;
            }
            model.setWeitaoData(data);
            // The checkbox is shown only when the model says the weitao choice can be changed. Its
            // checked state then mirrors the model, which initView set to true before the request
            // was made.
            if (model.isPublishWeitaoMutable()) {
                mPublishWTTextView.setVisibility(View.VISIBLE);
            } else {
                mPublishWTTextView.setVisibility(View.GONE);
            }
            mPublishWTTextView.setChecked(model.isPublishWeitao());
        }
    };


    protected PublishTracker mUploadTracker;

    private DeliverAddressProvider.ArriveAddressInfo mAddreesInfo;
    /**
     * Receives selections from the LukeHandler singleton. startlinkGoodsActivity and
     * startLinkTagActivity register it, and onDestroy clears it.
     */
    private LukeHandler.IcbuResultListener mIcbuResultListener = new LukeHandler.IcbuResultListener() {
        @Override
        public void onSelectedGoods(String goodId) {
            Log.i("share_debug", "select goods: " + goodId);
            // The id in mTaopaiParams is what checkFeedsPublishContent and collectShareInfo read
            // later; updateGoodsBtn switches the button to its selected text.
            mTaopaiParams.icbuGoodsId = goodId;
            updateGoodsBtn();
        }

        @Override
        public void onSelectedTag(String id, String name) {
            Log.i("share_debug", "select tagName: " + name);
            // Both id and name are stored: collectShareInfo sends the id as a tag, and
            // updateExtraTag shows the name in place of the link-label button.
            mTaopaiParams.extraTagId = id;
            mTaopaiParams.extraTagName = name;
            updateExtraTag();
        }

        @Override
        public void onSelectedMusic(String s, String s1, String s2) {

        }
    };
    private TextView mEditCutImageView;
    private TextView mEditFilterImageView;
    private TextView mEditFontImageView;
    private TextView mEditEffectImageView;
    private TextView mEditSelectMusicImageView;
    private CheckBox mSaveFileTextView;
    private CheckBox mPublishWTTextView;
    private SurfaceView svPreview;
    /**
     * Set by onNewIntent when the page is re-entered from the edit page. While it is false,
     * gotoMergeActivity clears the extra params before publishing.
     */
    private boolean mIsFromEdit = false;
    private CompositeDisposable disposable;
    /**
     * Limits for TextRemainTextWatcher. initView wires only the 140 description limit; the 16
     * value only decides which hint an empty field shows.
     */
    private final int MAX_VIDEO_TITLE_LENGTH = 16;
    private final int MAX_VIDEO_DES_LENGTH = 140;
    private CheckBox mTvShopTags;


    private ArrayList<TagResultModel.GroupBean.TagsBean> shopTagList;
    /**
     * Subscription of the shop-tag request; onDestroy disposes it and sets it to null.
     */
    private Disposable getTagJob;
    /**
     * Tag name chosen in the shop tag dialog. While it is null, hasPublishArguments reports a
     * missing tag in shop-tag mode unless videoTagOff is set.
     */
    private String shopSelectedTag;

    private int SMART_R_INTERVAL_TIME = 5;
    private int SMART_R_MAX_INTERVAL_TIME = 30;
    /**
     * Written by mUploadTaskListener when a task completes; volatile so that a read on another
     * thread sees the write.
     */
    private volatile boolean mIsUploadCompleted = false;
    private long mVideoSliceStartTime = 0;

    @Override
    public Bundle createResult() {
        // Result bundle for the session, built from the current params object and the session.
        return new SessionResult.Builder()
                .setProject(mTaopaiParams)
                .setSession(session)
                .get();
    }

    /**
     * Runs when either publish button is confirmed, after onClick has set publishType. It commits
     * the model, starts one of two upload paths and logs the click for tracking.
     */
    public void gotoMergeActivity() {
        Project project = this.session.getProject();
        // Without an edit-page round trip the extra params are cleared first. After onNewIntent
        // they are kept, because the edit page may have put values there.
        if (!mIsFromEdit)
            mTaopaiParams.clearExtraParam();
        model.onConfirmPublish();
        // loadMup must run before the MUP branch below, because it creates the overlay views whose
        // text and visibility that branch sets.
        loadMup();
        // parse decides the path. A non-null manager uploads and reports through onProgress,
        // onComplete and onError. Null falls back to the MergeAndUploadManager singleton, which
        // reports through mUploadTaskListener.
        mMUPManager = MUPManager.parse(mTaopaiParams, getClass(), getApplicationContext(), mUploadTracker);
        if (mMUPManager != null) {
            mMUPManager.setData(mTaopaiParams, collectShareInfo(), this.session.getProject());
            mMUPManager.setSessionBootstrap(this.bootstrap);
            mMUPManager.setSessionClient(this.session);
            mMUPManager.setSyncPublishListener(this);
            mMUPManager.start();
            mMupTipTv.setText(R.string.taopai_share_mup_upload);
            mMupProgressTv.setText("0");
            mMupLayout.setVisibility(View.VISIBLE);
            mMupProgressLayout.setVisibility(View.VISIBLE);
        } else {
            // start upload anyway.
            MergeAndUploadManager.getInstance().init(getApplicationContext(),this.session,this.bootstrap,this.getUploadClient(),collectShareInfo(),mTaopaiParams);
            MergeAndUploadManager.getInstance().setCustomTaskListener(mUploadTaskListener);
            MergeAndUploadManager.getInstance().startMergeAndUpload();
            mProgressLayout.setVisibility(View.VISIBLE);
            mPublishResultView.setVisibility(View.INVISIBLE);
            // publishType is 1 for the feeds button and 0 for the video bank button. It picks the
            // progress text here and the result texts in mUploadTaskListener.
            if (mTaopaiParams.publishType == 1) {
                mProgressTipTv.setText(R.string.taopai_publish_to_feeds_progressing);
            }else {
                mProgressTipTv.setText(R.string.taopai_upload_video_bank_progressing);
            }
        }

        // A fresh ShareVideoInfo is collected for the tracking parameters. Any publishType other
        // than 0 or 1 logs no click event but still reaches TPUTUtil.
        ShareVideoInfo shareinfo = collectShareInfo();
        if (mTaopaiParams.publishType == 1) {
            IcbuHookWrapper.ctrlClick("Page_VideoShare","VideoShare_PublishFeeds",collectIcbuUTParams(shareinfo));
        }else if (mTaopaiParams.publishType == 0){
            IcbuHookWrapper.ctrlClick("Page_VideoShare","VideoShare_SaveVideoBank",collectIcbuUTParams(shareinfo));
        }
        TPUTUtil.VideoShare.onPublish(project, mTaopaiParams, model);
    }

    public void initView() {
        // Fullscreen is set on the window before setContentView.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.taopai_activity_share_new_new);

        // The session is tagged for the publish step and video preview before the player is
        // created from it further down.
        session.setSubMission(SubMission.PUBLISH);
        session.setUsageHint(SessionUsage.VIDEO_PREVIEW);

        mUploadTracker = new PublishTrackerImpl(this.session);
        dataService = DataService.newInstance(this);
        // The model must exist before the views are wired, because the save checkbox reads
        // model.isSaveEnabled and the weitao listener writes into the model.
        model = new PublishModel(this, mTaopaiParams, dataService);
        model.setPublishWeitao(true);
        model.setProject(this.session.getProject());


        viewContentRoot = findViewById(R.id.ll_share_content_root);
        viewMaterialSave = findViewById(R.id.btn_share_material_save);
        // In the material scene the whole share form is hidden and a single save button is shown
        // instead.
        if (mTaopaiParams.isMaterialScene()) {
            viewContentRoot.setVisibility(View.GONE);
            viewMaterialSave.setVisibility(View.VISIBLE);

            viewMaterialSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TPUTUtil.VideoShare.materialSave();
                    // goNext is inherited; here it is the only way forward from the material
                    // scene.
                    ShareMainNewActivity.this.goNext();
                }
            });
        } else {
            viewContentRoot.setVisibility(View.VISIBLE);
            viewMaterialSave.setVisibility(View.GONE);
        }

        mTvExtraLabel = (TextView) this.findViewById(R.id.icbu_extra_label);
        mTvExtraLabel.setOnClickListener(this);
        btnLinkLabel = this.findViewById(R.id.btn_share_link_label);
        btnLinkLabel.setOnClickListener(this);
        // Runs only after both label views are found, since it toggles between the chosen extra
        // tag and the link-label button.
        updateExtraTag();

        mLinkGoodsBtn = findViewById(R.id.btn_share_link_goods);
        mLinkGoodsBtn.setOnClickListener(this);

        mDesContainer = (ViewGroup) findViewById(R.id.ll_share_desc);
        mDescEt = (EditText) findViewById(R.id.et_share_desc);
        mDescEt.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mDescEt.setSingleLine(false);
        mDescEt.setHorizontallyScrolling(false);
        TextView tvDescRemain = (TextView) findViewById(R.id.tv_share_desc_remain);
        // The watcher writes the remaining count to tvDescRemain. For example, 10 typed characters
        // show 130/140, and an empty field shows nothing.
        mDescEt.addTextChangedListener(new TextRemainTextWatcher(mDescEt,tvDescRemain,MAX_VIDEO_DES_LENGTH));

        findViewById(R.id.btn_publish_to_video_bank).setOnClickListener(this);
        mPublishFeedsBtn = (Button)findViewById(R.id.btn_publish_feeds);
        mPublishFeedsBtn.setOnClickListener(this);

        mProgressLayout = findViewById(R.id.upload_progress_layout);
        mPublishResultView = findViewById(R.id.publish_result_view);
        mProgressTipTv = findViewById(R.id.progress_tip);
        // The progress overlay stays hidden until an upload starts in gotoMergeActivity or from
        // the merge result.
        mProgressLayout.setVisibility(View.GONE);


        mLinkTagBtn = findViewById(R.id.btn_share_link_label);
        mLinkTagBtn.setOnClickListener(this);

        mTagsContainer = (ViewGroup) findViewById(R.id.ll_label_display_container);

        TextView mTvTitle = (TextView) findViewById(R.id.icbu_topic_label);
        // topicTagName wins over topicTitle, and either is prefixed with #. For example, an empty
        // tag name with topicTitle Spring shows #Spring; if both are empty the label is hidden.
        if (TextUtils.isEmpty(mTaopaiParams.topicTagName)){
            if (TextUtils.isEmpty(mTaopaiParams.topicTitle)){
                mTvTitle.setVisibility(View.GONE);
            }else {
                mTvTitle.setText("#"+mTaopaiParams.topicTitle);
            }
        }else {
            mTvTitle.setText("#"+mTaopaiParams.topicTagName);
        }

        mImgBack = (ImageView) findViewById(R.id.img_share_back);
        mImgBack.setOnClickListener(this);


        viewQnaRoot = findViewById(R.id.tp_share_qan_root);
        viewQnaTxt = findViewById(R.id.tv_qna_text);
        viewQnaChange = findViewById(R.id.tv_qna_change);
        viewQnaChange.setVisibility(View.GONE);

        // Question topics also show the topic title in their own block; the change link stays
        // hidden in every case.
        if (mTaopaiParams.isQnaTopic()) {
            viewQnaRoot.setVisibility(View.VISIBLE);
            viewQnaTxt.setText(mTaopaiParams.topicTitle);
        } else {
            viewQnaRoot.setVisibility(View.GONE);
        }
        TextUtils.isEmpty(mTaopaiParams.publishTitle);
        mTaopaiParams.getPublishDescMaxLength();

        if (mTaopaiParams.isDaldafenShopScene()) {
            findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
        }

        // editor view
        mEditCutImageView = (TextView) findViewById(R.id.share_to_edit_cut);
        mEditFontImageView = (TextView) findViewById(R.id.share_to_edit_font);
        mEditSelectMusicImageView = (TextView) findViewById(R.id.share_to_edit_selectmusic);
        mEditEffectImageView = (TextView) findViewById(R.id.share_to_edit_effect);
        mEditFilterImageView = (TextView) findViewById(R.id.share_to_edit_filter);

        mEditCutImageView.setOnClickListener(this);
        mEditFontImageView.setOnClickListener(this);
        mEditSelectMusicImageView.setOnClickListener(this);
        mEditEffectImageView.setOnClickListener(this);
        mEditFilterImageView.setOnClickListener(this);
        mSaveFileTextView = (CheckBox)findViewById(R.id.share_save_textview);
        mPublishWTTextView = (CheckBox)findViewById(R.id.share_publish_textview);

        llDescription = findViewById(R.id.ll_share_desc);

        // Editor-off hides cut, effect and filter. Effect and font have their own switches below,
        // and music is decided in onProjectChanged.
        if (mTaopaiParams.isEditorOff()) {
            mEditCutImageView.setVisibility(View.GONE);
            mEditEffectImageView.setVisibility(View.GONE);
            mEditFilterImageView.setVisibility(View.GONE);
        }

        if (mTaopaiParams.isSharedDescOff()) {
            llDescription.setVisibility(View.GONE);
        }

        mSaveFileTextView.setChecked(model.isSaveEnabled());
        mSaveFileTextView.setOnCheckedChangeListener(this);
        mPublishWTTextView.setOnCheckedChangeListener(this);


        if (mTaopaiParams.isVideoEffectOff()) {
            mEditEffectImageView.setVisibility(View.GONE);
        }
        if (mTaopaiParams.isSubtitleOff()) {
            mEditFontImageView.setVisibility(View.GONE);
        }

        View view = findViewById(R.id.taopai_share_surface_parent);
        bindingAspectRatio = new AspectRatioBinding(view);
        bindingAspectRatio.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        svPreview = (SurfaceView) findViewById(R.id.taopai_share_surface);
        Project project = this.session.getProject();
        SurfaceHolder sh = this.svPreview.getHolder();
        // The surface buffer takes the project's width and height, while the on-screen size of the
        // parent comes from AspectRatioBinding.
        sh.setFixedSize(project.getWidth(), project.getHeight());
        svPreview.setVisibility(View.GONE);

        // The preview stays GONE until the parent is laid out. The listener then posts the show so
        // it runs after the layout pass, and it fires again on every later layout change of the
        // parent.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            view.post(() -> svPreview.setVisibility(View.VISIBLE));

        });

        // The player renders into this surface holder. resetProjectAndPlayer below calls
        // setProject on it, so this order is required.
        this.compositingPlayer = this.bootstrap.createPlayer(this.session, sh);
        compositingPlayer.setShardMask(-131073);

        resetProjectAndPlayer();

        //获取商店配置的video tag信息
        fetchData();
        // Shows a blocking loading view that stays until the weitao listener answers.
        loadMessage();

        onLinkedGoodsCountChanged();

        // The feeds button stays inactive until this asynchronous check succeeds.
        checkFeedsPublish();
    }

    /**
     * Shop tags are fetched only in the Daldafen shop scene; the subscription is disposed in
     * onDestroy.
     */
    private void fetchData() {
        // Shop tags are fetched only in this scene. On success shopTagList may be filled; on
        // failure a toast appears.
        if (mTaopaiParams.isDaldafenShopScene()) {
            getTagJob = dataService.fetchShopTag()
                    .subscribe(this::onGetTagSuccess, this::onGetTagFailure);
        }
    }

    private void loadMessage() {
        showKeyTouchLoadingView();
        dataService.getWeitaoRemain("true", "true", listener);
    }

    private void loadMup() {
        // Each call adds a new progress view to share_mup_framelayout and repoints the mMup fields
        // to it. A null wrapper leaves the fields as they were.
        TPViewProvider mViewProvider = new TPViewProvider();
        ViewWrapper viewWrapper = mViewProvider.getProgressViewWrapper();
        if (viewWrapper != null) {
            View view = viewWrapper.getView(this);
            FrameLayout mupFrameLayout = (FrameLayout) findViewById(R.id.share_mup_framelayout);
            mupFrameLayout.addView(view);
            mMupLayout = (LinearLayout) view.findViewById(R.id.share_mup_layout);
            mMupProgressLayout = (LinearLayout) view.findViewById(R.id.share_mup_progress_layout);
            mMupProgressTv = (TextView) view.findViewById(R.id.share_mup_progress_tv);
            mMupTipTv = (TextView) view.findViewById(R.id.share_mup_tip_tv);
        }
    }

    private void hideKeyTouchLoadingView() {
        if (null != loadingView) {
            // Any throwable from dismiss is swallowed, so a late response cannot crash the page.
            try {
                loadingView.dismiss();
            }catch (Throwable throwable) {

            }
        }
    }

    private void showKeyTouchLoadingView() {
        // One LoadingView is created lazily and reused. onBackPressed sets it to null after
        // dismissing, so the next show creates a fresh one.
        if (null == loadingView) {
            loadingView = new LoadingView(this, false);
        }
        loadingView.show();
    }



    /**
     * Picks one of three goods flows by model state: the goods detail dialog (returns false), the
     * shop bind-goods page, or the normal share-goods page (both return true).
     */
    private boolean startLinkGoodsIntent() {
        Project project = this.session.getProject();

        if (model.shouldShowGoodsDetaiList()) {
            if (model.hasGoodsDetailList()) {
                initGoodsDetailDialogFragment();
            } else {
                // onLoadGoodsDetailList treats a null throwable as success and opens the dialog; a
                // non-null one shows a failure toast.
                model.loadGoodsDetailList(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onLoadGoodsDetailList(throwable);
                    }
                });
            }
            return false;
        } else if (model.shouldLinkShopGoods()) {
            Bundle bundle = new Bundle();
            ArrayList<GoodsListItemModel> goods = model.getShopGoodsList();
            if (goods != null) {
                bundle.putSerializable("selected_items", goods);
            }

            // The previous shop selection, if any, is sent along with the maximum count from the
            // params, so the page can preselect within that limit.
            bundle.putInt("tag_max_count", mTaopaiParams.getLinkGoodsCountMax());

            TPControllerManager.getInstance(this).nextTo("http://h5.m.taobao.com/taopai/bind_goods.html", bundle, ACTION_REQUEST_CODE_QN_BIND_GOODS);
            return true;
        } else {
            startNormalGoodsLink();
        }
        return true;
    }

    private void startNormalGoodsLink() {
        Bundle args = new Bundle();
        //可选商品个数
        int maxSelected = model.getRemainingRecommendedGoodsCount();
        args.putInt("msg_share_max_num",maxSelected);
        args.putString("msg_share_displayname", "宝贝分享");
        args.putBoolean("msg_is_share_collected", true);
        args.putBoolean("msg_is_share_cart", true);
        args.putBoolean("msg_is_share_buyed", true);
        args.putBoolean("msg_is_share_foot", true);
        TPControllerManager.getInstance(this).nextTo("http://tb.cn/n/im/chat/sharegoods", args, ACTION_REQUEST_CODE_LINK_GOODS);
    }

    private void startLinkTagActivity() {
        // The listener is set before starting, so the picked tag reaches onSelectedTag on this
        // instance.
        LukeHandler.getInstance().setListener(mIcbuResultListener);
        LukeHandler.getInstance().startSelectTag();

    }


    private void startSelectCoverIntent() {

        Bundle bundle = new Bundle();
        // The cover page needs the session data to read the project it picks a frame from.
        SessionDataHandler.fillSessionData(this.session, bundle);
        TPControllerManager.getInstance(this).nextTo("http://h5.m.taobao.com/taopai/share_video_cover.html", bundle, ACTION_REQUEST_CODE_SELECT_COVER);
    }
    private void startAddTagsIntent() {

        Bundle bundle = new Bundle();
        // The tags already chosen are sent back to the tag page together with the params URI.
        bundle.putParcelableArrayList(EXTRA_KEY_SHARE_OLD_TAGS, mSelectedGroupTags);
        bundle.putString("URL", mTaopaiParams.uri);

        TPControllerManager.getInstance(this).nextTo("http://h5.m.taobao.com/taopai/share_video_tags.html", bundle, ACTION_REQUEST_CODE_SELECT_TAGS);
    }

    private void startlinkGoodsActivity() {
        LukeHandler.getInstance().setListener(mIcbuResultListener);
        LukeHandler.getInstance().startSelectGoods();
    }

    /**
     * Intent to the edit page carrying the session data.
     */
    private Intent iniIntent() {
        Intent intent = new Intent(this, TPEditVideoActivity.class);
        session.fillSessionData(intent);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handled before super and regardless of data, because onGoodsDetailListResponse uses only
        // the result code.
        if (requestCode == REQUEST_CODE_GOODS_DETAIL_LIST) {
            onGoodsDetailListResponse(resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // The other cases need RESULT_OK and non-null data; a cancelled page leaves the model as
        // it was.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTION_REQUEST_CODE_LINK_GOODS:
                    try {
                        // If parsing throws, the error is logged and the previous goods selection
                        // stays in place.
                        model.setSelectedGoods(MessageCenterSupport.getShareGoodsList(data));
                        onLinkedGoodsCountChanged();
                    }catch (Exception e){
                        Log.e("ShareMainNewActivity ", "video share goods return error:" + e.getMessage());
                    }
                    break;
                case ACTION_REQUEST_CODE_QN_BIND_GOODS:
                    try {
                        model.setShopGoodsList(ShareBindGoodsActivity.getGoodsList(data));
                        onLinkedGoodsCountChanged();
                    } catch (Exception e) {
                        Log.e("ShareMainNewActivity ", "video share goods return error:" + e.getMessage());
                    }
                    break;
                // Shows the progress overlay and attaches mUploadTaskListener to the upload
                // client; onDestroy detaches it again.
                case REQUEST_CODE_MERGE_ACTIVITY:
                    mProgressLayout.setVisibility(View.VISIBLE);
                    mPublishResultView.setVisibility(View.INVISIBLE);
                    if (mTaopaiParams.publishType == 1) {
                        mProgressTipTv.setText(R.string.taopai_publish_to_feeds_progressing);
                    }else {
                        mProgressTipTv.setText(R.string.taopai_upload_video_bank_progressing);
                    }
                    getUploadClient().addTaskListener(mUploadTaskListener);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void goToNormalNext() {
        // Both publish buttons end here, after their network and WiFi checks.
        gotoMergeActivity();
    }

    @Override
    public void init() {
        initView();
    }


    private void startLocationIntent() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("search_address_intry", true);
        TPControllerManager.getInstance(this).nextTo("http://m.taobao.com/awp/mtb/location_component_searchaddress.htm", bundle, ACTION_REQUEST_CODE_LOCATION);
    }

    /**
     * Returns the literal "true" when publishing may proceed, otherwise the message to toast. In
     * shop-tag mode with goods linked, no tag picked and videoTagOff false, it returns the no-tag
     * text. Outside shop-tag mode it always returns "true".
     */
    private String hasPublishArguments() {
        if (mTaopaiParams.isShopTagMode()) {
            if (model.isShopGoodsListEmpty()) {
                return getResources().getString(R.string.tp_share_submitt_no_item);
            }
            if (shopSelectedTag==null && !mTaopaiParams.videoTagOff) {
                return getResources().getString(R.string.tp_share_submitt_no_tag);
            }
        }
        return "true";
    }

    /**
     * Checks the feeds permission and then the remaining feeds count, both subscribed on
     * Schedulers.io(); the result is observed on AndroidSchedulers.mainThread(). A zero count shows the
     * "full" text. Any other failure, including a failed request, shows the "no permission" text.
     * Only success activates the button.
     */
    private void checkFeedsPublish() {
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                // This blocking request runs on the io scheduler. A false answer becomes an error
                // that onError turns into the no-permission text.
                boolean feedsOpen = IcbuHookWrapper.syncRequestFeedsOpen(IcbuHookWrapper.getUserId());
                if (feedsOpen){
                    emitter.onSuccess(true);
                }else {
                    emitter.onError(new Exception("no-feeds-permission"));
                }
            }
        }).flatMap(new Function<Boolean, SingleSource<Integer>>() {
            @Override
            public SingleSource<Integer> apply(Boolean aBoolean) throws Exception {
                // Reached only after the permission check emitted true; this blocking call also
                // runs on the io scheduler.
                int restFeedsNum = IcbuHookWrapper.syncRequestFeedsNum(IcbuHookWrapper.getUserId());
                return Single.just(restFeedsNum);
            }
        }).map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer integer) throws Exception {
                // Example: a remaining count of 0 throws no-feeds-num, and onError shows the full
                // text; a count of 5 emits true, and onSuccess activates the button.
                if (integer == 0){
                    throw new Exception("no-feeds-num");
                }else {
                    return true;
                }
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onError(Throwable e) {
                e.printStackTrace();
                // The two branches differ only in the button text. Both deactivate the button, lay
                // the mask over it on API 23 and up, and hide the goods, tag, tag list and
                // description controls.
                if ("no-feeds-num".equals(e.getMessage())){
                    mPublishFeedsBtn.setActivated(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    mPublishFeedsBtn.setForeground(getApplicationContext().getResources().getDrawable(R.drawable.icbu_share_publish_button_mask));
                    mPublishFeedsBtn.setText(R.string.taopai_icbu_publish_feeds_num_full);
                    mLinkGoodsBtn.setVisibility(View.INVISIBLE);
                    mLinkTagBtn.setVisibility(View.INVISIBLE);
                    mTagsContainer.setVisibility(View.INVISIBLE);
                    mDesContainer.setVisibility(View.INVISIBLE);
                }else {
                    mPublishFeedsBtn.setActivated(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    mPublishFeedsBtn.setForeground(getApplicationContext().getResources().getDrawable(R.drawable.icbu_share_publish_button_mask));
                    mPublishFeedsBtn.setText(R.string.taopai_icbu_publish_no_feeds_permission);
                    mLinkGoodsBtn.setVisibility(View.INVISIBLE);
                    mLinkTagBtn.setVisibility(View.INVISIBLE);
                    mTagsContainer.setVisibility(View.INVISIBLE);
                    mDesContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onSuccess(Boolean s) {
                if (s){
                    mPublishFeedsBtn.setActivated(true);
                }else {
                    mPublishFeedsBtn.setActivated(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        mPublishFeedsBtn.setForeground(getApplicationContext().getResources().getDrawable(R.drawable.icbu_share_publish_button_mask));
                    mPublishFeedsBtn.setText(R.string.taopai_icbu_publish_feeds_num_full);
                    mLinkGoodsBtn.setVisibility(View.INVISIBLE);
                    mLinkTagBtn.setVisibility(View.INVISIBLE);
                    mTagsContainer.setVisibility(View.INVISIBLE);
                    mDesContainer.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    /**
     * Feeds need a tag (topic or extra), a linked goods id and a non-empty description. For
     * example, topic tag and goods set with an empty description gives false.
     */
    private boolean checkFeedsPublishContent() {
        if (TextUtils.isEmpty(mTaopaiParams.topicTagId) && TextUtils.isEmpty(mTaopaiParams.extraTagId)) {
            return false;
        }
        if (TextUtils.isEmpty(mTaopaiParams.icbuGoodsId)){
            return false;
        }
        String desc = mDescEt.getText().toString();
        if (TextUtils.isEmpty(desc)) {
            return false;
        }
        return true;
    }

    private Map<String,String> collectIcbuUTParams(ShareVideoInfo shareinfo) {
        // A null info gives a null map. Any exception while filling ends the filling at that
        // entry: a null tag list, for instance, stops at tag_id, so the keys put before it remain
        // and save_local and icbuScene are missing.
        if (shareinfo == null) return null;
        Map<String,String> param = new HashMap<>();
        try {
            param.put("record_time", shareinfo.mDuration+"");
            param.put("fileSize", FileUtils.getFileSize(shareinfo.mLocalVideoPath)+"");
            param.put("height",shareinfo.height+"");
            param.put("width",shareinfo.width+"");
            param.put("music_id",mTaopaiParams.musicId);
            param.put("topic_id",shareinfo.topicId);
            param.put("topic_name",mTaopaiParams.topicTitle);
            param.put("tag_id",shareinfo.mTags.toString());
            param.put("save_local",String.valueOf(mSaveFileTextView.isChecked()));
            param.put("icbuScene",String.valueOf(mTaopaiParams.icbuScene));
        }catch (Exception e){
            e.printStackTrace();
        }
        return param;
    }

    private ShareVideoInfo collectShareInfo() {
        // The description is committed to the model first, so the builder's from(model) step sees
        // the current text.
        this.commitInput();
        ShareVideoInfo info = new PublishInfoBuilder()
                .initialize(mTaopaiParams)
                .setVideoPosterPath(mTaopaiParams.coverImagePath)
                .from(model)
                .from(session)
                .get();

        info.audioTrack = ProjectCompat.getAudioTrack(this.session.getProject());
        info.itemIds = mTaopaiParams.icbuGoodsId;

        // The description text is used for both content and title, overriding whatever the builder
        // set.
        info.mContent = info.mTitle = mDescEt.getText().toString();

        info.topicId = mTaopaiParams.topicId;

        // The topic tag comes first and the extra tag second. For example, topicTagId t1 with an
        // empty extraTagId gives [t1]; when both are empty, mTags keeps the builder's value.
        if (!TextUtils.isEmpty(mTaopaiParams.topicTagId) || !TextUtils.isEmpty(mTaopaiParams.extraTagId)) {
            info.mTags = new ArrayList<>();
            if (!TextUtils.isEmpty(mTaopaiParams.topicTagId)) {
                info.mTags.add(mTaopaiParams.topicTagId);
            }
            if (!TextUtils.isEmpty(mTaopaiParams.extraTagId)) {
                info.mTags.add(mTaopaiParams.extraTagId);
            }

        }

        return info;
    }

    private void commitInput() {
        // Copies the description field into the model, which is persisted by model.save and read
        // by PublishInfoBuilder.
        model.setVideoDesc(mDescEt.getText());

    }

    private void resetProjectAndPlayer() {
        Project project = this.session.getProject();
        // A broken session ends the page before the player or views are touched.
        if (this.session.isBroken()) {
            finish();
            return;
        }
        // A cover thumbnail is generated only when the model has no poster yet; after onNewIntent
        // an existing poster is kept.
        if (!this.model.hasPosterImage()) {
            prepareVideoCover();
        }
        setAspectRatio(ProjectCompat.getAspectRatio(project));
        compositingPlayer.setProject(project);

        onProjectChanged();
    }

    private void prepareVideoCover() {
        Project project = this.session.getProject();
        File outputFile = ProjectCompat.getVideoCoverPath(this, project, false);
        // The thumbnail is written to the project's cover path. Success stores its absolute path
        // as the poster; failure is logged and reported as an internal error.
        bootstrap.getThumbnail(this.session, outputFile)
                .subscribe(this::onThumbnailSuccess, this::onThumbnailFailure);
    }

    private void onThumbnailSuccess(File file) {
        this.model.setPosterImagePath(file.getAbsolutePath());
    }

    private void onThumbnailFailure(Throwable e) {
        Log.e(TAG, "no thumbnail", e);
        TPUTUtil.VideoShare.onInternalError(65537);
    }

    private void setAspectRatio(float ratio) {
        AspectRatioBinding binding = this.bindingAspectRatio;
        // An unchanged ratio returns early, so repeated resets do not re-apply layout params.
        if (binding.getAspectRatio() == ratio) {
            return;
        }

        View view = binding.getView();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        // Ratios above 1 get the top margin from taopai_share_video_margin_top; other ratios keep
        // whatever margins the layout params already have.
        if (ratio > 1) {
            layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.taopai_share_video_margin_top), 0, 0);
        }
        view.setLayoutParams(layoutParams);

        binding.setAspectRatio(ratio);
    }

    private void restoreInput() {
        // Puts the model's saved description back into the field and refreshes the goods button
        // from mTaopaiParams.
        String desc = this.model.getVideoDesc();
        mDescEt.setText(desc);
        updateGoodsBtn();
    }

    private void onProjectChanged() {
        Project project = this.session.getProject();

        boolean musicOff = mTaopaiParams.isMusicOff();
        // The music button is hidden when music is switched off or the project's audio track is
        // read-only, and shown otherwise, so a reset can bring it back.
        if (musicOff || ProjectCompat.isAudioTrackReadOnly(project)) {
            mEditSelectMusicImageView.setVisibility(View.GONE);
        }
        else {
            mEditSelectMusicImageView.setVisibility(View.VISIBLE);
        }
    }

    private void gotoEditPage() {
        Bundle bundle = new Bundle();
        SessionDataHandler.fillSessionData(session,bundle);
        // The whole params object travels under taopai_enter_param, the key onNewIntent reads back
        // when the edit page returns.
        bundle.putSerializable("taopai_enter_param",mTaopaiParams);
        TPControllerManager.getInstance(this).nextTo("http://h5.m.taobao.com/taopai/videoedit.html", bundle);
    }

    private void selectShopTagDialog() {
        // shopTagList is still null if the fetch failed, was never made, or returned no single
        // non-empty group.
        if (shopTagList == null) {
            Toast.makeText(this, getResources().getString(R.string.tp_qn_share_shop_tag_error), Toast.LENGTH_SHORT).show();
        } else {
            showShopTagDialog();
        }
    }

    private void showShopTagDialog() {
        ArrayList<String> tagNameList = new ArrayList<>();
        for (TagResultModel.GroupBean.TagsBean tagsBean : shopTagList) {
            tagNameList.add(tagsBean.getName());
        }
        // The dialog preselects the current shopSelectedTag, which may be null; OK stores the new
        // name and marks the tag view activated.
        ShopTagDialogFragment dialogFragment = ShopTagDialogFragment.newInstance(tagNameList, shopSelectedTag);
        dialogFragment.show(getSupportFragmentManager(), "qn_shop_alum_tag");
        dialogFragment.setOkCallback(new ShopTagDialogFragment.Callback() {
            @Override
            public void onSelectTagOk(String tagName) {
                shopSelectedTag = tagName;
                updateTagsUI(mTvShopTags, 1);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Only the save and weitao checkboxes register this listener; each change updates the
        // model flag and tracks the toggle.
        int id = view.getId();
        if (id == R.id.share_save_textview) {
            TPUTUtil.VideoShare.onSaveCheckedChanged();
            model.setSaveEnabled(isChecked);
        }
        else if(id == R.id.share_publish_textview){
            TPUTUtil.VideoShare.onWeitaoCheckedChanged();
            model.setPublishWeitao(isChecked);
        }
        // The model is saved after every toggle, so the choice survives pauses.
        model.save();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The navigation and label clicks form one chain, so each click takes at most one of these
        // branches.
        if (id == R.id.img_share_back) {
            this.finish();
        } else if (id == R.id.btn_share_link_goods) {
            startlinkGoodsActivity();
        } else if (id == R.id.btn_share_link_label) {
            startLinkTagActivity();
        } else if (id == R.id.btn_share_link_label) {
            startLinkTagActivity();
        } else if (id == R.id.icbu_extra_label) {
            // Tapping the shown extra label clears both id and name, which brings back the
            // link-label button through updateExtraTag.
            mTaopaiParams.extraTagName = mTaopaiParams.extraTagId = null;
            updateExtraTag();
        }  else if (id == R.id.share_to_edit_cut) {
            TPUTUtil.VideoShare.onGoToCut();
            // to_edit_type tells the edit page which tool to open; gotoEditPage sends it along
            // inside mTaopaiParams.
            this.mTaopaiParams.put("to_edit_type", "cut");
            gotoEditPage();
        }

        // These are separate ifs, but every id is distinct, so a click still opens at most one
        // edit page.
        if (id == R.id.share_to_edit_filter) {
            this.mTaopaiParams.put("to_edit_type", "filter");
            gotoEditPage();
        }
        if (id == R.id.share_to_edit_font) {
            TPUTUtil.VideoShare.onGoToSubtitle();
            this.mTaopaiParams.put("to_edit_type", "font");
            gotoEditPage();
        }
        if (id == R.id.share_to_edit_selectmusic) {
            this.mTaopaiParams.put("to_edit_type", "music");
            gotoEditPage();
        }
        if (id == R.id.share_to_edit_effect) {
            this.mTaopaiParams.put("to_edit_type", "effect");
            gotoEditPage();
        }

        // A failed argument check only toasts and stops; a depleted weitao quota only warns, and
        // publishing goes on.
        if (id == R.id.btn_share_publish) {
            String hasPublishString = hasPublishArguments();
            if (!"true".equals(hasPublishString)) {
                ToastUtil.toastShow(getBaseContext(), hasPublishString);
                return;
            } else {
                // check weitao push num
                if (model.isPublishWeitao() && model.isWeitaoPublishDepleted()) {
                    ToastUtil.toastLongShow(getBaseContext(), getResources().getString(R.string.tp_share_push_weitao_limit));
                }
                TPUTUtil.VideoShare.onPublish(session.getProject(), mTaopaiParams, model);
                if (!NetworkUtils.isConnected(getBaseContext())) {
                    ToastUtil.toastShow(getBaseContext(), R.string.taopai_net_error);
                    return;
                }

                // Off WiFi the upload waits for the confirm button; cancel just closes the dialog.
                if (NetworkUtils.getNetworkType(this) != NetworkUtils.NetworkType.NETWORK_WIFI) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("非wifi环境上传视频会消耗一部分流量，确定要上传么？");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goNext();
                        }
                    });
                    builder.show();
                    return;
                } else {
                    goNext();
                }
            }
        } else if (id == R.id.btn_publish_feeds) {
            // The button is activated only by checkFeedsPublish success, so taps are ignored while
            // the check runs or after it failed.
            if (!v.isActivated()) {
                return;
            }
            boolean feedsPublishContent = checkFeedsPublishContent();
            if (!feedsPublishContent) {
                ToastUtil.toastShow(getBaseContext(), R.string.taopai_share_submitted_error_tip);
            } else {
                if (!NetworkUtils.isConnected(this)){
                    ToastUtil.toastShow(getBaseContext(), R.string.taopai_share_no_net_tip);
                }else {
                    // publishType is set before the WiFi dialog, so gotoMergeActivity sees 1
                    // whichever way it is reached.
                    mTaopaiParams.publishType = 1;
                    if (NetworkUtils.getNetworkType(this) != NetworkUtils.NetworkType.NETWORK_WIFI) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(R.string.taopai_non_wifi_upload_warning);
                        builder.setNegativeButton(R.string.tp_common_cancel, null);
                        builder.setPositiveButton(R.string.tp_common_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goToNormalNext();
                            }
                        });
                        builder.show();
                        return;
                    } else {
                        goToNormalNext();
                    }
                }
            }
        } else if (id == R.id.btn_publish_to_video_bank) {
            if (!NetworkUtils.isConnected(this)) {
                ToastUtil.toastShow(getBaseContext(), R.string.taopai_share_no_net_tip);
            }else {
                // 0 marks a video bank upload for the progress and result texts.
                mTaopaiParams.publishType = 0;
                if (NetworkUtils.getNetworkType(this) != NetworkUtils.NetworkType.NETWORK_WIFI) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.taopai_non_wifi_upload_warning);
                    builder.setNegativeButton(R.string.tp_common_cancel, null);
                    builder.setPositiveButton(R.string.tp_common_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToNormalNext();
                        }
                    });
                    builder.show();
                    return;
                } else {
                    goToNormalNext();
                }
            }
        }
    }

    private void updateTagsUI(CheckBox mTvTags, int num) {
        // Shows the first selected group tag's name when there is one; the view is marked
        // activated in every case.
        if (mSelectedGroupTags != null && mSelectedGroupTags.size() > 0) {
            TagGroupView.GroupTags tag = mSelectedGroupTags.get(0);
            mTvTags.setText(tag.tagName);
        }
        mTvTags.setActivated(true);
    }

    private void updateGoodsBtn() {

        // An empty goods id shows the link prompt with the button deactivated; any id shows the
        // selected text with the button activated.
        if (TextUtils.isEmpty(mTaopaiParams.icbuGoodsId)) {
            mLinkGoodsBtn.setActivated(false);
            mLinkGoodsBtn.setText(R.string.taopai_icbu_share_link_goods);
        }else {
            mLinkGoodsBtn.setActivated(true);
            mLinkGoodsBtn.setText(R.string.taopai_icbu_share_link_goods_selected);
        }
    }

    private void updateExtraTag(){
        // Exactly one of the extra label and the link-label button is visible, decided by whether
        // extraTagName is empty.
        if (TextUtils.isEmpty(mTaopaiParams.extraTagName)){
            mTvExtraLabel.setVisibility(View.GONE);
            btnLinkLabel.setVisibility(View.VISIBLE);
        }else {
            mTvExtraLabel.setVisibility(View.VISIBLE);
            mTvExtraLabel.setText(mTaopaiParams.extraTagName);
            btnLinkLabel.setVisibility(View.GONE);
        }
    }

    private void onLinkedGoodsCountChanged() {
    }

    private void onGetTagSuccess(TagResultModel model) {
        // Only a result with exactly one group that has at least one tag is taken; for example,
        // two groups leave shopTagList unchanged.
        if (model != null && model.getGroups() != null && model.getGroups().size() == 1
                && model.getGroups().get(0).getTags() != null && model.getGroups().get(0).getTags().size() > 0) {
            shopTagList = model.getGroups().get(0).getTags();
        }
    }

    private void onGetTagFailure(Throwable throwable) {
        Toast.makeText(this, R.string.tp_qn_share_shop_tag_fail, Toast.LENGTH_SHORT).show();

    }

    private void onGoodsDetailListResponse(int resultCode) {
        // Result code 1 hides the share form and action list while the goods detail dialog is up,
        // and 2 shows them again; other codes change nothing.
        switch (resultCode) {
            case 1:
                findViewById(R.id.ll_share_content_root).setVisibility(View.INVISIBLE);
                findViewById(R.id.action_list).setVisibility(View.INVISIBLE);
               break;

            case 2:
                findViewById(R.id.ll_share_content_root).setVisibility(View.VISIBLE);
                findViewById(R.id.action_list).setVisibility(View.VISIBLE);
                break;
        }
    }

    private void onLoadGoodsDetailList(Throwable err) {
        if (err != null) {
            ToastUtil.toastShow(ShareMainNewActivity.this, R.string.taopai_goods_detail_failure);
        } else {
            initGoodsDetailDialogFragment();
        }
    }

    private void initGoodsDetailDialogFragment() {
        // An empty list only logs a warning; no dialog is added.
        if (model.getGoodsDetailCount() == 0) {
            Log.w(TAG, "empty goods detail list");
            return;
        }
        Fragment fragment = new GoodsDetailDialogFragment.Builder()
                .setModel(MODEL_LOCATOR)
                .get(this,REQUEST_CODE_GOODS_DETAIL_LIST);
        // commitAllowingStateLoss lets the add go through even when it runs from the asynchronous
        // list load after state was saved.
        getSupportFragmentManager().beginTransaction()
                .add(fragment, null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Releases, in order, the player, the model, the shop-tag subscription, the upload
        // listener and the LukeHandler listener, so the singletons stop calling into this
        // destroyed activity.
        super.onDestroy();
        if (this.compositingPlayer != null) {
            this.compositingPlayer.close();
        }
        this.model.onDestroy();
        if (null != getTagJob) {
            getTagJob.dispose();
            getTagJob = null;
        }
        getUploadClient().removeTaskListener(mUploadTaskListener);
        LukeHandler.getInstance().setListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.compositingPlayer != null) {
            this.compositingPlayer.onPageStart();
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        this.model.onPostResume();
    }

    /**
     * Shows how many characters remain in the target field. It holds both views weakly, so the
     * watcher does not keep them alive.
     */
    public class TextRemainTextWatcher implements TextWatcher {

        private WeakReference<EditText> editText;
        private WeakReference<TextView> tipView;
        private  final int maxLength;
        public TextRemainTextWatcher(EditText target, TextView tip, int max) {
            editText = new WeakReference<>(target);
            tipView = new WeakReference<>(tip);
            maxLength = max;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The count is the whole field length after the change, not the changed range passed
            // in.
            Editable etext = editText.get().getText();
            int count1 = etext == null ? 0 : editText.get().getText().length();
            int remains = maxLength - count1;
            // Over-long text clamps to 0; for example, 150 characters against 140 show 0/140.
            remains = remains < 0 ? 0: remains;
            if (tipView != null) {
                String hint;
                // An untouched field shows the title hint only when the limit equals 16, and an
                // empty string for any other limit.
                if (remains == maxLength) {
                    if (maxLength == MAX_VIDEO_TITLE_LENGTH) {
                        hint = getString(R.string.tp_share_edittitle_tip);
                    }else 
                        hint = ""; 
                }else {
                    hint = remains + "/" + maxLength;
                }
                tipView.get().setText(hint);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void syncUpload() {
        // Called by MUPManager through SyncPublishListener; it hands a freshly collected
        // ShareVideoInfo, with the description committed, to the inherited two-argument
        // syncUpload.
        syncUpload(collectShareInfo(), true);
    }

    @Override
    public void onStart(MUPManager.TYPE type) {
    }

    @Override
    public void onProgress(MUPManager.TYPE type, int progress) {
        // The progress is shown as a bare number, as gotoMergeActivity started it at 0.
        mMupTipTv.setText(R.string.taopai_share_mup_upload);
        mMupProgressTv.setText("" + progress);
    }

    @Override
    public void onComplete(MUPManager.TYPE type, ShareVideoInfo shareinfo) {
        // On MUP success the progress row hides and the success text shows; after one second the
        // session finishes with the upload info as its result.
        mMupProgressLayout.setVisibility(View.GONE);
        mMupTipTv.setText(R.string.taopai_share_mup_upload_success);
        mMupTipTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed runnable can outlive the activity, so it stops if the activity is
                // already destroyed.
                if (isDestroyed()) {
                    return;
                }
                mMupLayout.setVisibility(View.GONE);
                Bundle bundle = new SessionResult.Builder()
                        .setSession(session)
                        .setUploadInfo(shareinfo)
                        .get();
                finishSession(bundle);
            }
        }, 1000);

        // The uploaded local video and its cover are deleted in the background. A file whose
        // delete fails goes to FileUtil.recursiveDelete, and any throwable is swallowed so cleanup
        // cannot fail the upload result.
        File[] files = new File[8];
        files[0] = new File(shareinfo.mLocalVideoPath);
        files[1] = new File(shareinfo.mLocalVideoCoverPath);

        new AsyncTask<File, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(File... files) {

                for (File file : files) {
                    try {
                        // File to clean cache. Remove directly.
                        if (file.exists() && file.isFile() && !file.delete()) {
                            FileUtil.recursiveDelete(file);
                        }
                    } catch (Throwable t) {
                        t.toString();
                    }
                }
                return true;
            }
        }.execute(files);
    }

    @Override
    public void onError() {
        // On MUP failure the manager is cancelled and the error text stays for three seconds
        // before the overlay hides. The page stays open, and onBackPressed works again once the
        // overlay is hidden.
        if (mMUPManager != null) {
            mMUPManager.cancel();
        }

        mMupProgressLayout.setVisibility(View.GONE);
        mMupTipTv.setText(R.string.taopai_share_mup_upload_error);
        mMupTipTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                mMupLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /** Upload task callbacks **/
    private TaskListener mUploadTaskListener = new TaskListener() {
        @Override
        public void onTaskRemove(final ShareVideoInfo shareinfo) {
        }

        @Override
        public void onTaskCountChanged(int nCount) {
            Log.i("share_debug","onTaskCountChanged: "+nCount);
        }

        @Override
        public void onTaskCompleted(ShareVideoInfo shareinfo) {
            // returnValid is the inherited flag telling the base class a valid result exists.
            mIsUploadCompleted = true;
            ShareMainNewActivity.this.returnValid = true;
            mPublishResultView.setVisibility(View.VISIBLE);
            mPublishResultView.setImageResource(R.drawable.publish_video_success);
            if (mTaopaiParams.publishType == 1) {
                mProgressTipTv.setText(R.string.taopai_publish_to_feeds_success);
            }else {
                mProgressTipTv.setText(R.string.taopai_upload_video_bank_success);
            }

            // The success text stays for two seconds. A feeds upload then finishes with RESULT_OK
            // and an empty bundle, while a video bank upload only hides the progress layout and
            // keeps the page open.
            Observable.timer(2000,TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (mTaopaiParams.publishType == 1) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                intent.putExtras(bundle);
                                ShareMainNewActivity.this.setResult(RESULT_OK,intent);
                                finish();
                            }else {
                                mProgressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
        }

        @Override
        public void onError(ShareVideoInfo shareinfo, Throwable e) {
            // The failure UI is hopped onto AndroidSchedulers.mainThread(), the same scheduler used for the
            // other UI updates of this listener.
            Single.just("error")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mPublishResultView.setVisibility(View.VISIBLE);
                        mPublishResultView.setImageResource(R.drawable.publish_video_failure);
                        if (mTaopaiParams.publishType == 1) {
                            mProgressTipTv.setText(R.string.taopai_publish_to_feeds_failure);
                        }else {
                            mProgressTipTv.setText(R.string.taopai_upload_video_bank_failure);
                        }
                    }
                });

            // The failure text stays for two seconds before the overlay hides; the page is not
            // finished.
            Observable.timer(2000,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            mProgressLayout.setVisibility(View.GONE);
                        }
                    });
        }

        @Override
        public void onProgress(ShareVideoInfo shareVideoInfo, int progress) {
        }
    };


    @Override
    public void onBackPressed() {
        // Back first dismisses a showing loading view. While a MUP overlay exists and is visible,
        // back is ignored so the upload UI is not left.
        if (null != loadingView && loadingView.isShowing()) {
            loadingView.dismiss();
            loadingView = null;
        } else if (mMupLayout != null) {
            if (mMupLayout.getVisibility() != View.VISIBLE) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-entry from the edit page: the params are replaced from the intent, and the model and
        // session are re-initialised before the player is reset to the new project.
        mIsFromEdit = true;
        mTaopaiParams = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
        model.updateParams(mTaopaiParams);
        this.session.initialize(intent);
        resetProjectAndPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tracker is told about each resume together with the current params.
        PublishPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);
        if (this.compositingPlayer != null) {
            this.compositingPlayer.onPageResume();
        }
    }

    @Override
    public void onPause() {
        // The model pauses before super.onPause; the player's page-pause comes last.
        this.model.onPause();
        super.onPause();
        PublishPageTracker.TRACKER.onActivityPause(this);
        if (this.compositingPlayer != null) {
            this.compositingPlayer.onPagePause();
        }
    }

    @Override
    public void onStop() {
        // The player stops before super.onStop, the reverse of onStart, where it starts after
        // super.
        if (this.compositingPlayer != null) {
            this.compositingPlayer.onPageStop();
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}

/*
 * Base screen for the capture flow. onCreate reads the entry parameters from a serialized extra or
 * the launching URI, builds the session, tracker factory and mission from the bootstrap, then
 * checks the parameters and applies the theme before subclasses run init. The lifecycle callbacks
 * forward to the session, which is closed on destroy. goNext chooses between returning a result to
 * the caller, uploading first, or a subclass-defined next step. Uploads go through the upload
 * client and end in TaskSubscriber, or go through a callback observable and end in
 * onSyncUploadResponse; both build a result bundle that finishSession sanitizes.
 */
package com.taobao.taopai.business.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.ICheckParamsAvailable;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.upload.UploadManagerClient;
import com.taobao.taopai.business.module.upload.UploadObservables;
import com.taobao.taopai.business.session.DefaultTrackerFactory;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.share.model.PublishInfoBuilder;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.business.util.KitKatCompat;
import com.taobao.taopai.business.util.TaoPaiUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.icbu.LukeHandler;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.utils.SessionDataHandler;
import com.taobao.taopai.utils.TPLogUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends ShareBaseActivity implements ICheckParamsAvailable, LukeHandler.LogoutListener {

    private static final String TAG = "taopai-BaseActivity";

    /**
     * Default request code for startActivityWithTPParam; onActivityResult passes a RESULT_OK reply
     * for this code, or for 2001, up to this activity's own caller.
     */
    public static final int ACTIVITY_RESUT_FORWRAD_RQ_CODE = 110;

    /**
     * Stays null when neither the extra nor intent data is present, or when the URI path runs on
     * an unsupported device; onCreate then shows a toast and finishes.
     */
    public TaopaiParams mTaopaiParams;

    protected Context mContext;

    protected SessionClient session;
    protected SessionBootstrap bootstrap;

    /**
     * Set by goNext just before a return-page exit; finishPage(true) attaches a result only while
     * this is true.
     */
    protected boolean returnValid;

    private UploadManagerClient uploadClient;

    protected TixelMission mTixelMission;

    /**
     * The serialized extra takes priority. The URI is parsed only when the extra is missing and
     * data exists, and only after taoPaiSupported passes. The extra path forces supported to true,
     * while the URI path keeps whatever taoPaiSupported stored.
     */
    private void initTaopaiParams(Intent intent) {
        if (intent.getSerializableExtra("taopai_enter_param") == null
                && intent.getData() != null) {
            if (!taoPaiSupported()) {
                return;
            }
            mTaopaiParams = TaopaiParams.from(intent.getData());
            KitKatCompat.downgrading(mTaopaiParams);
            return;
        }
        mTaopaiParams = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
        KitKatCompat.downgrading(mTaopaiParams);
        supported = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Parameters, bootstrap, session and mission are all created before super.onCreate, so the
        // tracker factory receives mTaopaiParams even when it is null and the session exists for
        // every later callback.
        final Intent intent = getIntent();
        this.initTaopaiParams(intent);
        this.uploadClient = new UploadManagerClient(this);
        this.bootstrap = Sessions.bootstrap(this, savedInstanceState);
        this.bootstrap.setTrackerFactory(new DefaultTrackerFactory(mTaopaiParams));
        this.session = this.bootstrap.createSessionClient();
        SessionDataHandler.setProject(this.session);
        this.mTixelMission = this.bootstrap.createMission(this.session);
        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        if (mTaopaiParams == null) {
            // 参数为null，无法继续
            ToastUtil.toastShow(this, this.getString(R.string.taopai_not_support_phone));
            this.finish();
            return;
        }
        // On the URI path of an unsupported device, taoPaiSupported has already shown its failure
        // layout, so setup stops here and leaves that screen visible.
        if (!supported) {
            return;
        }
        CustomManager.getInstance().setTaopaiParameters(mTaopaiParams);
        mTaopaiParams.fixReturnPage();
        // A subclass rejection finishes with no forwarded result, since finishPage(false) skips
        // setResult.
        if (!this.isParamsAvailable(intent)) {
            ToastUtil.toastShow(this, "参数异常！");
            this.finishPage(false);
            return;
        }
        if (!TextUtils.isEmpty(this.mTaopaiParams.uri)) {
            Uri uri = Uri.parse(this.mTaopaiParams.uri);
            Map<String, String> params = new HashMap<>();
            for (String paramName : uri.getQueryParameterNames()) {
                params.put(paramName, uri.getQueryParameter(paramName));
            }
            this.session.setBizInfo(params);
        }
        this.setTheme(mTaopaiParams.theme);
        this.init();
        // The page's back action re-enters goNext, so it follows the same return, upload or
        // next-step choice; the finished callback ignores its result map.
        this.jsCallback = new JsFinishedCallback() {
            @Override
            public void jsBack() {
                BaseActivity.this.goNext();
            }

            @Override
            public void jsFinished(Map<String, String> result) {
            }

        };
        // Paired with the unregister call in onDestroy; onLogout then closes this screen.
        LukeHandler.getInstance().registerLogoutListenr(this);// 注册退出监听

        // 获取内容视图
        View contentView = findViewById(android.R.id.content);
        // 做普遍性处理
        if (isAutoApplyEdge() && contentView != null && Build.VERSION.SDK_INT >= 35) {
            // On API 35 and above the content view's top and bottom padding are replaced by the
            // status and navigation bar insets, and left and right are kept. The insets are
            // returned unchanged, so child views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(contentView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                    // 获取导航栏高度
                    int navigationInsets = insets.getSystemWindowInsetBottom();
                    // 获取状态栏高度
                    int statusInsets = insets.getSystemWindowInsetTop();
                    // 设置顶部和底部padding，适配状态栏和小白条
                    view.setPadding(view.getPaddingLeft(), statusInsets, view.getPaddingRight(), navigationInsets);
                    return insets;
                }
            });
        }
    }

    /**
     * Subclasses return false to keep onCreate from installing the inset padding listener.
     */
    public boolean isAutoApplyEdge() {
        return true;
    }

    @Deprecated
    public void init(){}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.session != null) {
            this.session.close();
        }
        LukeHandler.getInstance().unregisterLogoutListener(this);// 注销退出监听
    }

    @Override
    public void onLogout() {
        if (!this.isFinishing()) {
            this.finish();
        }
    }

    /**
     * The session is told of pause and stop before super, and of start and resume after super, so
     * its active span sits inside the activity's.
     */
    @Override
    public void onPause() {
        if (this.session != null) {
            this.session.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.session != null) {
            this.session.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.session != null) {
            this.session.onStart();
        }
    }

    @Override
    public void onStop() {
        if (this.session != null) {
            this.session.onStop();
        }
        super.onStop();
    }

    /**
     * A return page without syncUpload finishes with createResult; a return page with syncUpload
     * starts an upload whose callbacks finish later; anything else calls goToNormalNext.
     * mTaopaiParams is read only after isReturnPage is true, which needs it non-null. The return
     * value tells the caller whether this was the return page.
     */
    public boolean goNext() {
        if (this.isReturnPage() && !this.mTaopaiParams.syncUpload) { // 后退页面
            this.returnValid = true;
            this.finishPage(true);
        } else if (this.isReturnPage() && this.mTaopaiParams.syncUpload) {
            this.returnValid = true;
            syncUpload();
        } else {
            goToNormalNext();
        }
        return this.isReturnPage();
    }

    /**
     * Default does nothing, so goNext on a non-return page has no effect unless a subclass
     * overrides this.
     */
    public void goToNormalNext() {

    }

    /**
     * Both forms report false while no parameters have been loaded.
     */
    public final boolean isReturnPage(Activity activity) {
        if (this.mTaopaiParams == null) {
            return false;
        } else {
            return this.mTaopaiParams.isReturnPage(activity);
        }
    }

    public final boolean isReturnPage() {
        if (this.mTaopaiParams == null) {
            return false;
        } else {
            return this.mTaopaiParams.isReturnPage(this);
        }
    }

    /**
     * Default null makes finishPage send an empty sanitized intent.
     */
    public Bundle createResult() {
        return null;
    }

    /**
     * Always reports RESULT_OK, even when the bundle holds an error, and calls super.finish
     * directly, skipping any finish override.
     */
    public void finishSession(Bundle result) {
        Intent intent = new Intent();
        intent.putExtras(result);
        SessionResult.sanitizeResult(intent, MediaModuleTracker.TRACKER);
        this.setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    public final void finishPage() {
        this.finishPage(false);
    }

    /**
     * All three conditions must hold to set a result; otherwise the activity finishes with
     * whatever result was set earlier, RESULT_CANCELED by default.
     */
    public void finishPage(boolean doForwardResult) {
        if (doForwardResult && this.isReturnPage() && this.returnValid) {
            Bundle result = this.createResult();
            Intent intent = new Intent();
            if (result != null) {
                intent.putExtras(result);
            }
            SessionResult.sanitizeResult(intent, MediaModuleTracker.TRACKER);
            this.setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While a live controller holds a scene, this returns without forwarding the reply.
        if ((!TPControllerManager.isDestroyed()) && TPControllerManager.getInstance(this).hasScene()) {
            return;
        }
        // For example requestCode 110, RESULT_OK and non-null data set that same intent as this
        // activity's result and finish, passing a child's reply back through the chain.
        boolean forward = resultCode == Activity.RESULT_OK
                && (requestCode == ACTIVITY_RESUT_FORWRAD_RQ_CODE || requestCode == 2001 /*JS*/);
        if (forward && data != null) {
            this.setResult(Activity.RESULT_OK, data);
            this.finish();
        }
    }

    /**
     * Attaching the current parameters makes the started screen take the extra path in
     * initTaopaiParams.
     */
    public void startActivityWithTPParam(Intent intent, int returnRequestCode){
        intent.putExtra("taopai_enter_param",mTaopaiParams);
        this.startActivityForResult(intent, returnRequestCode);
    }

    public void startActivityWithTPParam(Intent intent){
        startActivityWithTPParam(intent,ACTIVITY_RESUT_FORWRAD_RQ_CODE);
    }

    /**
     * Code 0 means supported. Any other code stores supported as false and replaces the content
     * view with the result layout, a toolbar and a confirm button that closes the screen.
     */
    public boolean taoPaiSupported() {
        int supportCode = TaoPaiUtil.isSupported();
        supported = supportCode ==0;
        if (!supported) {
            setContentView(R.layout.taopai_activity_share_result);
            initToolbar(R.id.toolbar_taopai_share_result, R.id.toolbar_taopai_share_result_title, "视频录制");
            this.findViewById(R.id.btn_taopai_share_result_confirm_share_result)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Avoids a second finish if the screen is already closing.
                            if (isFinishing()) {
                                return;
                            }
                            finish();
                        }
                    });
            String repoter = null;
            // Code 1 shows the low-SDK message and 2 the unsupported-phone message. Code 3 shows
            // the update message only inside the com.taobao.daldafen package; every other case
            // shows the generic failure message.
            if(supportCode==1){
                repoter=getResources().getString(R.string.taopai_qn_recorder_low_sdk);
            }else if(supportCode==2){
                repoter=getResources().getString(R.string.taopai_qn_recorder_not_support_phone);
            }else if(supportCode ==3 && TextUtils.equals(getApplication().getPackageName(),"com.taobao.daldafen")){
                repoter=getResources().getString(R.string.taopai_qn_recorder_update_qn);
            }else {
                repoter=getResources().getString(R.string.taopai_recorder_open_fail);
            }
            ((TextView) findViewById(R.id.taopai_share_result_review_tip)).setText(repoter);
        }
        return supported;
    }

    @Override
    public boolean isParamsAvailable(Intent intent) {
        return true;
    }

    /**
     * 封装了云上传，用话题 mTaopaiParams.bizType 作为描述
     */
    public void syncUpload() {
        // Title and description are the same text; bizType "abc" gives "from
        // sync_publish,bizType=abc".
        String syncUploadTitle = "from sync_publish,bizType=" + mTaopaiParams.bizType;
        syncUpload(new PublishInfoBuilder().initialize(mTaopaiParams)
                .setTitle(syncUploadTitle)
                .setDescription(syncUploadTitle)
                .get());
    }

    /**
     * The overload chain defaults to no cover upload and no tracker.
     */
    public void syncUpload(ShareVideoInfo info) {
        syncUpload(info, false);
    }

    public void syncUpload(ShareVideoInfo info, boolean uploadCover) {
        syncUpload(info, uploadCover, null);
    }

    /**
     * info.uploadCover is overwritten before either path. With syncPublish the upload client's
     * single ends in TaskSubscriber, with no progress shown. Otherwise a progress view is shown,
     * and the callbacks only forward video and cover events to the tracker when one was given; the
     * generic error, progress and success callbacks do nothing. The final result or error reaches
     * onSyncUploadResponse.
     */
    public void syncUpload(ShareVideoInfo info, boolean uploadCover, PublishTracker tracker) {
        info.uploadCover = uploadCover;
        if (this.mTaopaiParams.syncPublish) {
            this.uploadClient.newWeitaoUpload(info, tracker).subscribe(new TaskSubscriber());
        } else {
            this.showProgress();
            BaseActivity activity = this;
            UploadObservables.videoObservable(info, new UploadObservables.UploadCallback() {
                @Override
                public void onError() {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onVideoStart() {
                    if (tracker != null) {
                        tracker.uploadVideoBegin(info.mLocalVideoPath);
                    }
                }

                @Override
                public void onVideoProgress(int progress) {

                }

                @Override
                public void onVideoError(Throwable error) {
                    if (tracker != null) {
                        tracker.uploadVideoFailed(error);
                    }
                }

                @Override
                public void onVideoUploadCompleted(String url, String artificialId) {
                    if (tracker != null) {
                        tracker.uploadVideoSuccess(info.mLocalVideoPath, artificialId, url);
                    }
                }

                @Override
                public void onCoverStart() {
                    if (tracker != null) {
                        tracker.uploadImageBegin(info.mLocalVideoCoverPath);
                    }
                }

                @Override
                public void onCoverProgress(int progress) {

                }

                @Override
                public void onCoverError(Throwable error) {
                    if (tracker != null) {
                        tracker.uploadImageFailed(error);
                    }
                }

                @Override
                public void onCoverUploadCompleted(String artificialId) {
                    if (tracker != null) {
                        tracker.uploadImageSuccess(info.mLocalVideoCoverPath, artificialId);
                    }
                }
            }).subscribe((result, err) -> activity.onSyncUploadResponse(result, err));
        }
    }

    /**
     * Hides the progress shown by syncUpload and builds the bundle from whichever of result and
     * error is set; finishSession runs only when the controller declines the bundle.
     */
    private void onSyncUploadResponse(ShareVideoInfo result, Throwable error) {
        this.dismissProgress();
        Bundle bundle = new SessionResult.Builder()
                .setProject(this.mTaopaiParams)
                .setSession(this.session)
                .setUploadInfo(result)
                .setError(error)
                .get();
        // 交给动态化流程处理，未处理则直接结束会话
        if (!TPControllerManager.getInstance(this).next(bundle)) {
            this.finishSession(bundle);
        }
    }

    public UploadManagerClient getUploadClient() {
        return this.uploadClient;
    }

    public TixelMission getTixelMission() {
        return mTixelMission;
    }


    /**
     * Both outcomes end the session with RESULT_OK and never consult the controller. An error is
     * reported as the fixed "publish error" text, not the throwable, and the disposable is not
     * kept.
     */
    public class TaskSubscriber implements SingleObserver<ShareVideoInfo> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(ShareVideoInfo taoPaiInfo) {
            TPLogUtils.d("onNext: ");
            Bundle result = new SessionResult.Builder().setProject(BaseActivity.this.mTaopaiParams)
                    .setSession(BaseActivity.this.session)
                    .setUploadInfo(taoPaiInfo).get();
            BaseActivity.this.finishSession(result);
            TPLogUtils.d("onCompleted: ");
        }

        @Override
        public void onError(Throwable e) {
            Bundle result = new SessionResult.Builder().setProject(BaseActivity.this.mTaopaiParams)
                    .setSession(BaseActivity.this.session)
                    .setError("publish error").get();
            BaseActivity.this.finishSession(result);
            TPLogUtils.d("onError: ");
        }
    }

}

/*
 * Shows a preview of a share item (image, title, text) and lets the seller share it either through
 * the system share sheet or to Pinterest, LinkedIn and Facebook. The share data and, optionally,
 * the seller's platform auth models come from the launching intent; without auth models,
 * SNSAuthPresenter is asked for them, only supported platforms are kept, and the filtered list is
 * returned through setResult. Auth models become SNSShareActionInfo entries in mArrShareStatus,
 * which decide which switches are shown, what each switch is tagged with, and which rows the
 * result dialog shows. A share press starts one doSNSShare request per checked switch and opens a
 * non-cancelable dialog. Each SNSShareListener callback updates its platform's row, and a 5-second
 * timer also enables the dialog's close button.
 */
package com.alibaba.icbu.app.seller.activity.sns;

import android.alibaba.share.SNSShareUtil;
import android.alibaba.share.model.SocialShareContent;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogCustomView;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnLoadingTaskListener;
import com.alibaba.icbu.app.seller.activity.sns.presenter.SNSAuthPresenter;
import com.alibaba.icbu.app.seller.activity.sns.presenter.SNSPopularizePresenter;
import com.alibaba.icbu.app.seller.activity.sns.presenter.SNSShareActionPresenter;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSAuthModel;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSAuthType;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSOneStepShareData;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShareActionInfo;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShortUrlModel;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SnsShareModel;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the share button, the system-share frame and the dialog
 * button, and as checked-change listener for the three platform switches, so onClick and
 * onCheckedChanged both dispatch on the view id.
 */
public class SNSShareActionActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    // ---------- VIEWS------------
    private LoadableImageView mLivSharePic;// Social数据分享配图
    private TextView mTvShareTitle;// 分享功能，分享数据标题
    private TextView mTvShareContent;// 分享功能，分享数据内容
    /**
     * Each switch's tag holds the SNSShareActionInfo for its platform, set in setSNSCheckUIStatus;
     * onCheckedChanged reads it back to decide whether authorization is needed.
     */
    private SwitchCompat mScPinterest;
    private SwitchCompat mScLinkedin;
    private SwitchCompat mScFacebook;
    /**
     * These rows start hidden and become visible only for platforms that have an entry in
     * mArrShareStatus.
     */
    private LinearLayout mLlPinterstItem;// 社交平台选项
    private LinearLayout mLlLinkedinItem;// 社交平台选项
    private LinearLayout mLlFacebookItem;// 社交平台选项
    /**
     * Starts the share to every checked platform.
     */
    private Button mBtnSnsPopularize;

    // ---------- Presenters ----------------
    private SNSPopularizePresenter mSNSPopularizePresenter;// 分享presenter
    private SNSAuthPresenter mSNSAuthPresenter;// 认证Presenter
    private SNSShareActionPresenter mSNSShareActionPresenter;// 其他相关功能Presenter

    // ---------- DATA ----------------
    private ArrayList<SNSShareActionInfo> mArrShareStatus;// 分享操作时分享结果的展示
    /**
     * Either passed in under sns_platform or filled by the auth check with supported platforms
     * only; null means the check still has to be requested.
     */
    private ArrayList<SNSAuthModel> mSNSAuthModels;// Seller当前认证授权状况
    private SNSOneStepShareData mSNSOneStepShareData;// 分享数据
    /**
     * Set to true and back to false by SNSShareListener around each share request.
     */
    private boolean mIsLoading = false;
    /**
     * Stays null unless the shortening request returns a model; the system share then uses the
     * full url.
     */
    private String mShortUrl;// 短链

    // ----------- SHARE STATUS DIALOG ------------
    private DialogCustomView mDialogCustomView;
    /**
     * Starts disabled when the dialog is built; it is enabled by any share result or by the
     * timeout, and a click on it finishes the activity.
     */
    private Button mBtnShareResultAction;// 分享结果展示动作
    /**
     * The per-platform progress, icon and text views of the result dialog are bound only when
     * showDialogSharing first builds it, so they are null before the first share press;
     * updateShareResult and onShareTimeout depend on that order.
     */
    private ProgressBar mPbDialogShareFacebookNotice;
    private ImageView mIvDialogShareFacebookStatus;
    private TextView mTvDialogShareFacebookStatus;
    private ProgressBar mPbDialogShareLinkedinNotice;
    private ImageView mIvDialogShareLinkedinStatus;
    private TextView mTvDialogShareLinkedinStatus;
    private ProgressBar mPbDialogSharePinterestNotice;
    private ImageView mIvDialogSharePinterestStatus;
    private TextView mTvDialogSharePinterestStatus;

    // ----------- INNER PRODUCT ------------
    private final static int WHAT = 1001;
    /**
     * Built with the activity, so it is bound to the thread that creates the activity and
     * handleMessage runs there; the Timer's own thread must post through it instead of touching
     * views directly.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT:
                    onShareTimeout();
                    break;
            }
        }
    };
    /**
     * Created only on the first share press; while it is non-null, later presses schedule no new
     * timer.
     */
    private TimerTask mTimerTask;
    /**
     * Cancelled in onDestroy so the pending timeout does not fire after the screen is gone.
     */
    Timer mTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sending the auth list under sns_platform lets the screen skip the auth check request; both
     * extras are read back with getSerializableExtra in initRuntimeEnv.
     */
    public static Intent getLauncherIntent(Context context, ArrayList<SNSAuthModel> arrAuthModels, SNSOneStepShareData data) {
        Intent intent = new Intent(context, SNSShareActionActivity.class);
        intent.putExtra("sns_platform", arrAuthModels);
        intent.putExtra("share_data", data);
        return intent;
    }

    /**
     * Without sns_platform, mSNSAuthModels stays null and initBodyControl shows a loading dialog
     * while it requests the seller's bindings.
     */
    public static Intent getLauncherIntent(Context context, SNSOneStepShareData data) {
        Intent intent = new Intent(context, SNSShareActionActivity.class);
        intent.putExtra("share_data", data);
        return intent;
    }

    /**
     * Missing share data, a failed cast or a missing intent all call finish, but finish only
     * requests closing and this method still returns normally.
     */
    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        if (getIntent() != null) {
            try {
                // The unchecked cast throws ClassCastException on an extra of the wrong type,
                // which the catch below turns into finish.
                mSNSAuthModels = (ArrayList<SNSAuthModel>) getIntent().getSerializableExtra("sns_platform");
                mSNSOneStepShareData = (SNSOneStepShareData) getIntent().getSerializableExtra("share_data");
                if (mSNSOneStepShareData == null) {
                    finish();
                }
            } catch (Exception e) {
                LogUtil.e(SNSShareActionActivity.class.getSimpleName(), e.toString());
                // 参数的异常，直接退出
                finish();
            }
            // Created after the try, so it exists whether or not parsing succeeded, provided an
            // intent was present.
            mArrShareStatus = new ArrayList<SNSShareActionInfo>();
        } else {
            //参数的异常，直接退出
            finish();
        }
    }

    /**
     * Copies each model's binding state into a new entry as its initial isBinding; clearing first
     * keeps a repeated auth callback from duplicating entries. With mSNSAuthModels null the list
     * is left as it was.
     */
    private void initSNSStatus() {
        if (mSNSAuthModels != null) {
            mArrShareStatus.clear();
            for (SNSAuthModel authModel : mSNSAuthModels) {
                SNSShareActionInfo shareStatus = new SNSShareActionInfo(authModel, authModel.isBinding());
                mArrShareStatus.add(shareStatus);
            }
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_sns_popularize_action;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.sns_popularize_action_title);
    }

    /**
     * Binds views and fills the preview from the fields set in initRuntimeEnv, then either uses
     * the passed-in auth models or requests them, and finally starts URL shortening.
     */
    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // -------------INIt UI Control--------------
        mLivSharePic = (LoadableImageView) findViewById(R.id.id_liv_share_img_activity_sns_popularize_action);
        mTvShareTitle = (TextView) findViewById(R.id.id_tv_share_title_activity_sns_popularize_action);
        mTvShareContent = (TextView) findViewById(R.id.id_tv_share_content_activity_sns_popularize_action);
        mScPinterest = (SwitchCompat) findViewById(R.id.id_sc_pinterest_check_activity_sns_popularize_action);
        mScLinkedin = (SwitchCompat) findViewById(R.id.id_sc_linkedin_check_activity_sns_popularize_action);
        mScFacebook = (SwitchCompat) findViewById(R.id.id_sc_facebook_check_activity_sns_popularize_action);
        mLlPinterstItem = (LinearLayout) findViewById(R.id.id_ll_pinterest_check_item_activity_sns_popularize_action);
        mLlLinkedinItem = (LinearLayout) findViewById(R.id.id_ll_linkedin_check_item_activity_sns_popularize_action);
        mLlFacebookItem = (LinearLayout) findViewById(R.id.id_ll_facebook_check_item_activity_sns_popularize_action);
        mBtnSnsPopularize = (Button) findViewById(R.id.btn_do_sns_popularize_layout_select_visitor);
        mBtnSnsPopularize.setOnClickListener(this);
        // Tapping this frame triggers the system share path in onClick.
        findViewById(R.id.id_fl_sys_sns_select_activity_sns_populazrize_action).setOnClickListener(this);

        // -------------INIT Presenters----------------
        mSNSPopularizePresenter = SNSPopularizePresenter.getInstance(this);

        // -------------PRESENTER INNER PRODUCT----------------
        // 初始化界面
        mLlPinterstItem.setVisibility(View.GONE);
        mLlLinkedinItem.setVisibility(View.GONE);
        mLlFacebookItem.setVisibility(View.GONE);
        // 操作监听事件
        mScPinterest.setOnCheckedChangeListener(this);
        mScLinkedin.setOnCheckedChangeListener(this);
        mScFacebook.setOnCheckedChangeListener(this);

        //set title and data
        if (mSNSOneStepShareData != null) {
            //联网加载图片
            mLivSharePic.load(mSNSOneStepShareData.imageUrl);
            mTvShareTitle.setText(mSNSOneStepShareData.title);
            // Empty content leaves the text view as the layout defines it.
            if (!TextUtils.isEmpty(mSNSOneStepShareData.content)) {
                mTvShareContent.setText(mSNSOneStepShareData.content);
            }
        }

        //初始化检验认证方法
        if (mSNSAuthPresenter == null) {
            mSNSAuthPresenter = new SNSAuthPresenter(this, new SNSAuthPresenter.ICheckAuthModel() {
                @Override
                public void onAuthPlatform(ArrayList<SNSAuthModel> arrAuthModels) {
                    // A null or empty result, or a finishing activity, ends the load early, and
                    // the loading dialog is dismissed only while the activity is still alive.
                    if (SNSShareActionActivity.this.isFinishing() || arrAuthModels == null
                            || arrAuthModels.size() == 0) {
                        if (!SNSShareActionActivity.this.isFinishing()) {
                            dismissDialogLoading();
                        }
                        return;
                    }
                    //更新当前SNS认证状况
                    if (mSNSAuthModels == null) {
                        mSNSAuthModels = new ArrayList<SNSAuthModel>();
                    }
                    // Cleared before refilling so that only supported platforms from the latest
                    // result remain.
                    mSNSAuthModels.clear();
                    //过滤出当前Seller支持的SAN
                    for (SNSAuthModel authModel : arrAuthModels) {
                        if (authModel.isSupport()) {
                            mSNSAuthModels.add(authModel);
                        }
                    }
                    //保存用户认证信息
                    SNSShareActionActivity.this.setResult(RESULT_OK, new Intent().putExtra("data", mSNSAuthModels));
                    // 界面更新认证账号信息
                    initSNSStatus();
                    // Rebuilding the status list resets each platform's binding flag from the
                    // fresh models, and the switches and rows are then refreshed from it.
                    setSNSCheckUIStatus();
                    // 关闭加载对话框
                    dismissDialogLoading();
                }
            }, new SNSAuthPresenter.IAuthResultCallback() {
                @Override
                public void onAuthFailed() {
                    if (!SNSShareActionActivity.this.isFinishing()) {
                        dismissDialogLoading();
                    }
                }
            });
        }
        mSNSAuthPresenter.onConnect(this);
        // 检测认证设置可显示平台
        if (mSNSAuthModels != null) {
            initSNSStatus();
            setSNSCheckUIStatus();
        } else {
            // Only this path shows the loading dialog; onAuthPlatform or onAuthFailed dismisses
            // it.
            showDialogLoading(true);
            mSNSAuthPresenter.requestSNSCheckTask();
        }

        // The presenter then shortens the share url, but only when it is longer than 30
        // characters; a 25-character url is shared as is. The result arrives asynchronously, so a
        // system share made before it returns still uses the full url.
        if (mSNSShareActionPresenter == null) {
            mSNSShareActionPresenter = new SNSShareActionPresenter();
        }
        //生成短链
        if (mSNSOneStepShareData != null && !TextUtils.isEmpty(mSNSOneStepShareData.url) && mSNSOneStepShareData.url.length() > 30)
            mSNSShareActionPresenter.generateShortUrlFromServer(mSNSOneStepShareData.url, new OnLoadingTaskListener<SNSShortUrlModel>() {

                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(SNSShortUrlModel shortUrlModel) {
                    // A null model leaves mShortUrl null, so the full url keeps being used.
                    if (shortUrlModel != null) {
                        mShortUrl = shortUrlModel.getShortUrl();
                    }
                }
            });
    }

    /**
     * @brief 设置SNS平台开关状态.
     */
    private void setSNSCheckUIStatus() {
        // Entries whose platform matches none of the three types are ignored; if one platform had
        // two entries, the switch would end up tagged with the later one.
        if (mArrShareStatus != null) {
            for (SNSShareActionInfo snsInfo : mArrShareStatus) {
                if (SNSAuthType.PINTEREST.value.equals(snsInfo.snsPlatform)) {
                    mLlPinterstItem.setVisibility(View.VISIBLE);
                    // The tag lets onCheckedChanged find this switch's entry and its binding
                    // state.
                    mScPinterest.setTag(snsInfo);
                    mScPinterest.setChecked(snsInfo.isBinding);
                } else if (SNSAuthType.LINKED_IN.value.equals(snsInfo.snsPlatform)) {
                    mLlLinkedinItem.setVisibility(View.VISIBLE);
                    mScLinkedin.setTag(snsInfo);
                    mScLinkedin.setChecked(snsInfo.isBinding);
                } else if (SNSAuthType.FACEBOOK.value.equals(snsInfo.snsPlatform)) {
                    mLlFacebookItem.setVisibility(View.VISIBLE);
                    mScFacebook.setTag(snsInfo);
                    mScFacebook.setChecked(snsInfo.isBinding);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The system share text is built from the share data, with mShortUrl replacing the url
            // once shortening has returned.
            case R.id.id_fl_sys_sns_select_activity_sns_populazrize_action:
                // 系统分享方式
                String shareTitle = mSNSOneStepShareData.title;
                String shareIcon = mSNSOneStepShareData.imageUrl;
                String shareContent;
                String shareUrl = mSNSOneStepShareData.url;
                if (!TextUtils.isEmpty(mShortUrl)) {
                    shareUrl = mShortUrl;
                }
                // Target type p adds the product label before the title, c adds the company label,
                // and any other type sends only title and url; for example, type c with title T
                // and url U gives the company label followed by "T U".
                if ("p".equals(mSNSOneStepShareData.targetType)) {
                    shareContent = getResources().getString(R.string.sns_popularize_check_product)
                            + mSNSOneStepShareData.title + " " + shareUrl;
                } else if ("c".equals(mSNSOneStepShareData.targetType)) {
                    shareContent = getResources().getString(R.string.sns_popularize_check_company)
                            + mSNSOneStepShareData.title + " " + shareUrl;
                } else {
                    shareContent = mSNSOneStepShareData.title + " " + shareUrl;
                }
                // The same image url is passed both as image path and image url.
                SNSShareUtil.doShareBySystem(this,
                        new SocialShareContent.Builder()
                                .setContentTitle(shareTitle)
                                .setContentDescription(shareContent)
                                .setContentUrl(shareUrl)
                                .setImagePath(shareIcon)
                                .setImageUrl(shareIcon)
                                .build()
                );
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "sns_system_share", null);
                break;
            case R.id.btn_do_sns_popularize_layout_select_visitor:
                // 分享到选中的SNS平台
                if (!checkSNSType()) {
                    showToastMessage(R.string.sns_popularize_share_need_platform, Toast.LENGTH_SHORT);
                    return;
                }
                if (mArrShareStatus == null || mArrShareStatus.size() == 0) {
                    return;
                }
                // Marks checked platforms so that the dialog shows their rows and the completion
                // check waits for them; this loop only ever sets the flag to true.
                for (SNSShareActionInfo snsInfo : mArrShareStatus) {
                    if (SNSAuthType.PINTEREST.value.equals(snsInfo.snsPlatform)) {
                        if (mScPinterest.isChecked()) {
                            snsInfo.isDoShareCheck = true;
                        }
                    } else if (SNSAuthType.LINKED_IN.value.equals(snsInfo.snsPlatform)) {
                        if (mScLinkedin.isChecked()) {
                            snsInfo.isDoShareCheck = true;
                        }
                    } else if (SNSAuthType.FACEBOOK.value.equals(snsInfo.snsPlatform)) {
                        if (mScFacebook.isChecked()) {
                            snsInfo.isDoShareCheck = true;
                        }
                    }
                }
                // Comma-joined platform list for tracking; with Pinterest and Facebook checked it
                // holds their two values plus a trailing comma, which the substring below drops.
                String trackPlatforms = "";
                if (mScPinterest.isChecked()) {
                    String pinterest = SNSAuthType.PINTEREST.value;
                    trackPlatforms += pinterest + ",";
                    // The requests read the switches directly, not the status list. Each request
                    // gets its own listener that holds only a weak reference, so a pending request
                    // does not keep a closed activity alive.
                    mSNSPopularizePresenter.doSNSShare(this, new SNSShareListener(this), pinterest, mSNSOneStepShareData.targetType, mSNSOneStepShareData.targetId);
                }
                if (mScLinkedin.isChecked()) {
                    String linkedin = SNSAuthType.LINKED_IN.value;
                    trackPlatforms += linkedin + ",";
                    mSNSPopularizePresenter.doSNSShare(this, new SNSShareListener(this), linkedin, mSNSOneStepShareData.targetType, mSNSOneStepShareData.targetId);
                }
                if (mScFacebook.isChecked()) {
                    String facebook = SNSAuthType.FACEBOOK.value;
                    trackPlatforms += facebook + ",";
                    mSNSPopularizePresenter.doSNSShare(this, new SNSShareListener(this), facebook, mSNSOneStepShareData.targetType, mSNSOneStepShareData.targetId);
                }
                // Guards the substring against an empty string when no switch was checked.
                if (trackPlatforms.length() > 0) {
                    trackPlatforms = trackPlatforms.substring(0, trackPlatforms.length() - 1);
                }
                TrackMap trackMap = new TrackMap("platforms", trackPlatforms);
                if (!TextUtils.isEmpty(mSNSOneStepShareData.from)) {
                    trackMap.addMap("from", mSNSOneStepShareData.from);
                }
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "sns_ali_share", trackMap);
                // 5s后展示分享按钮
                if (mTimerTask == null) {
                    mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = WHAT;
                            message.obj = System.currentTimeMillis();
                            mHandler.sendMessage(message);
                        }
                    };
                    mTimer = new Timer();
                    mTimer.schedule(mTimerTask, 5 * 1000);
                }

                // Called after the isDoShareCheck flags are set, because showDialogSharing uses
                // them to decide which rows to show.
                showDialogSharing();
                break;
            // The dialog button finishes the activity whatever text it currently shows.
            case R.id.id_btn_share_result_layout_view_sns_share_result:
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "sns_share_close", null);
                this.finish();
                break;
        }
    }

    /**
     * @return 至少选中一个系统对象
     */
    private boolean checkSNSType() {
        // Only platforms present in the status list count, so a checked switch with no entry is
        // ignored; the first checked match returns true.
        for (SNSShareActionInfo snsInfo : mArrShareStatus) {
            if (SNSAuthType.PINTEREST.value.equals(snsInfo.snsPlatform)) {
                if (mScPinterest.isChecked()) {
                    return true;
                }
            } else if (SNSAuthType.LINKED_IN.value.equals(snsInfo.snsPlatform)) {
                if (mScLinkedin.isChecked()) {
                    return true;
                }
            } else if (SNSAuthType.FACEBOOK.value.equals(snsInfo.snsPlatform)) {
                if (mScFacebook.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.id_sc_pinterest_check_activity_sns_popularize_action:
            case R.id.id_sc_linkedin_check_activity_sns_popularize_action:
            case R.id.id_sc_facebook_check_activity_sns_popularize_action:
                // The tag is null until setSNSCheckUIStatus has run, and in that case nothing
                // happens.
                SNSShareActionInfo switchTag = (SNSShareActionInfo) buttonView.getTag();
                if (switchTag != null) {
                    if (switchTag.authModel != null) {
                        // Each toggle is tracked with the platform, its new checked state and its
                        // binding state.
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                                "sns_platform_check",
                                new TrackMap("platforms", switchTag.authModel.getType().value)
                                        .addMap("isCheck", String.valueOf(buttonView.isChecked()))
                                        .addMap("isBinding", String.valueOf(switchTag.isBinding)));
                    }
                    // 把isBinding作为标记位，如果seller点击switch为ON，而且当前没有对应SNS认证，则请求授权，
                    // toggle按钮开关状态设置为OFF
                    if (buttonView.isChecked() && !switchTag.isBinding) {
                        // SNS授权页面
                        mSNSAuthPresenter.requestAuthPlatform(switchTag.authModel, false);
                        // Turning on an unbound platform starts its authorization and switches it
                        // back off; this setChecked(false) re-enters onCheckedChanged with the
                        // switch off, where only tracking runs.
                        buttonView.setChecked(false);
                    }
                }
                break;
        }
    }

    /**
     * Forwarded so the auth presenter can handle the results of flows it started, such as
     * requestAuthPlatform.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 传递SNS回调信息
        if (mSNSAuthPresenter != null) {
            mSNSAuthPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRefresh() {
    }

    /***
     * 更新分享的结果到操作列表，并根据是否结束用户动作，显示底部操作按钮
     */
    private void updateShareResult(SnsShareModel shareModel) {
        // Marks every entry for the reported platform as answered, shows success or failure in
        // that platform's row, and records the outcome with both the business tracker and the
        // monitor. A null model changes nothing, so the button then waits for the timeout.
        if (shareModel != null) {
            for (SNSShareActionInfo snsInfo : mArrShareStatus) {
                if (shareModel.snsPlatform.equals(snsInfo.snsPlatform)) {
                    snsInfo.isShareGetResult = true;
                }
            }
            if (shareModel.success) {
                // 分享成功
                if (SNSAuthType.PINTEREST.value.equals(shareModel.snsPlatform)) {
                    mPbDialogSharePinterestNotice.setVisibility(View.GONE);
                    mIvDialogSharePinterestStatus.setImageResource(R.drawable.icon_sns_share_gou);
                    mTvDialogSharePinterestStatus.setText(R.string.common_success);
                } else if (SNSAuthType.LINKED_IN.value.equals(shareModel.snsPlatform)) {
                    mPbDialogShareLinkedinNotice.setVisibility(View.GONE);
                    mIvDialogShareLinkedinStatus.setImageResource(R.drawable.icon_sns_share_gou);
                    mTvDialogShareLinkedinStatus.setText(R.string.common_success);
                } else if (SNSAuthType.FACEBOOK.value.equals(shareModel.snsPlatform)) {
                    mPbDialogShareFacebookNotice.setVisibility(View.GONE);
                    mIvDialogShareFacebookStatus.setImageResource(R.drawable.icon_sns_share_gou);
                    mTvDialogShareFacebookStatus.setText(R.string.common_success);
                }
                // The event name includes the platform value, so each platform is counted under
                // its own success event.
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                        "SNSShare_success_" + shareModel.snsPlatform,
                        new TrackMap("result", "success")
                                .addMap("channel", shareModel.snsPlatform));
                MonitorTrackInterface.getInstance().sendCustomEvent("SNSShare",
                        new TrackMap("result", "success")
                                .addMap("channel", shareModel.snsPlatform));
            } else {
                // 分享失败
                if (SNSAuthType.PINTEREST.value.equals(shareModel.snsPlatform)) {
                    mPbDialogSharePinterestNotice.setVisibility(View.GONE);
                    mIvDialogSharePinterestStatus.setImageResource(R.drawable.icon_sns_share_warning);
                    mTvDialogSharePinterestStatus.setText(R.string.common_failed);
                } else if (SNSAuthType.LINKED_IN.value.equals(shareModel.snsPlatform)) {
                    mPbDialogShareLinkedinNotice.setVisibility(View.GONE);
                    mIvDialogShareLinkedinStatus.setImageResource(R.drawable.icon_sns_share_warning);
                    mTvDialogShareLinkedinStatus.setText(R.string.common_failed);
                } else if (SNSAuthType.FACEBOOK.value.equals(shareModel.snsPlatform)) {
                    mPbDialogShareFacebookNotice.setVisibility(View.GONE);
                    mIvDialogShareFacebookStatus.setImageResource(R.drawable.icon_sns_share_warning);
                    mTvDialogShareFacebookStatus.setText(R.string.common_failed);
                }
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                        "SNSShare_failed_" + shareModel.snsPlatform,
                        new TrackMap("result", "failure").addMap("channel", shareModel.snsPlatform));
                MonitorTrackInterface.getInstance().sendCustomEvent("SNSShare",
                        new TrackMap("result", "failure").addMap("channel", shareModel.snsPlatform));
            }
            // 判断此次的分享已经全部得到结果
            boolean isShareFinish = true;
            // Sharing counts as finished only when every entry marked for sharing has a result;
            // with two platforms shared and one answer, it stays false and only the enable below
            // applies.
            for (SNSShareActionInfo snsInfo : mArrShareStatus) {
                if (snsInfo.isDoShareCheck) {
                    if (!snsInfo.isShareGetResult) {
                        // 如果Seller操作选中分享，则没有得到分享结果，则认为分享没有结束
                        isShareFinish = false;
                    }
                }
            }
            if (isShareFinish) {
                mBtnShareResultAction.setText(R.string.common_close);
                mBtnShareResultAction.setTextColor(getResources().getColor(R.color.color_standard_N1_1));
                mBtnShareResultAction.setBackgroundResource(R.drawable.selector_blue_button);
            }
            // Enabled on every result, even before all have arrived, which lets the seller close
            // early.
            mBtnShareResultAction.setEnabled(true);
        }
    }

    /**
     * 5s的时候显示shar对话框的退出按钮
     */
    private void onShareTimeout() {
        // Applies the same styling as the finished state without checking for pending results; it
        // relies on showDialogSharing, which the share click calls right after scheduling the
        // timer, having bound the button.
        mBtnShareResultAction.setText(R.string.common_close);
        mBtnShareResultAction.setTextColor(getResources().getColor(R.color.color_standard_N1_1));
        mBtnShareResultAction.setBackgroundResource(R.drawable.selector_blue_button);
        mBtnShareResultAction.setEnabled(true);
    }

    /**
     * 判断当前activity是否可用
     */
    private boolean isActivityAvailable() {
        // isDestroyed exists only from API 17, so older devices check isFinishing alone.
        if (Build.VERSION.SDK_INT < 17) {
            return !isFinishing();
        } else {
            return !isFinishing() && !isDestroyed();
        }
    }

    /**
     * Builds the dialog only once; later calls just show it again, so the rows chosen at the first
     * build are not recalculated.
     */
    private void showDialogSharing() {
        if (mDialogCustomView == null) {
            mDialogCustomView = new DialogCustomView(this);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_view_sns_share_result, null);
            mBtnShareResultAction = (Button) view.findViewById(R.id.id_btn_share_result_layout_view_sns_share_result);
            mBtnShareResultAction.setOnClickListener(this);
            mBtnShareResultAction.setEnabled(false);
            // 选中的分享平台填充
            for (SNSShareActionInfo snsInfo : mArrShareStatus) {
                if (snsInfo.isDoShareCheck) {
                    if (SNSAuthType.PINTEREST.value.equals(snsInfo.snsPlatform)) {
                        view.findViewById(R.id.id_ll_cntainer_pinterest_item_layout_view_sns_share_result).setVisibility(View.VISIBLE);
                    } else if (SNSAuthType.LINKED_IN.value.equals(snsInfo.snsPlatform)) {
                        view.findViewById(R.id.id_ll_cntainer_linkedin_item_layout_view_sns_share_result).setVisibility(View.VISIBLE);
                    } else if (SNSAuthType.FACEBOOK.value.equals(snsInfo.snsPlatform)) {
                        view.findViewById(R.id.id_ll_cntainer_facebook_item_layout_view_sns_share_result).setVisibility(View.VISIBLE);
                    }
                }
            }
            mPbDialogSharePinterestNotice = (ProgressBar) view.findViewById(R.id.id_pb_share_progress_pinterest_layout_view_sns_share_result);
            mIvDialogSharePinterestStatus = (ImageView) view.findViewById(R.id.id_iv_share_status_pinterest_layout_view_sns_share_result);
            mTvDialogSharePinterestStatus = (TextView) view.findViewById(R.id.id_tv_share_result_pinterest_layout_view_sns_share_result);
            mPbDialogShareLinkedinNotice = (ProgressBar) view.findViewById(R.id.id_pb_share_progress_linkedin_layout_view_sns_share_result);
            mIvDialogShareLinkedinStatus = (ImageView) view.findViewById(R.id.id_iv_share_status_linkedin_layout_view_sns_share_result);
            mTvDialogShareLinkedinStatus = (TextView) view.findViewById(R.id.id_tv_share_result_linkedin_layout_view_sns_share_result);
            mPbDialogShareFacebookNotice = (ProgressBar) view.findViewById(R.id.id_pb_share_progress_facebook_layout_view_sns_share_result);
            mIvDialogShareFacebookStatus = (ImageView) view.findViewById(R.id.id_iv_share_status_facebook_layout_view_sns_share_result);
            mTvDialogShareFacebookStatus = (TextView) view.findViewById(R.id.id_tv_share_result_facebook_layout_view_sns_share_result);
            mDialogCustomView.setCustomView(view, false);
            // Because the dialog is not cancelable, back presses and outside taps do not dismiss
            // it, and the result button is the only way to leave.
            mDialogCustomView.setCancelable(false);
        }
        if (!mDialogCustomView.isShowing()) {
            mDialogCustomView.show();
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily and reused for every tracking call on this page.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("SNSShareAction");
        }
        return mPageTrackInfo;
    }

    /**
     * A static class holding a weak reference keeps no strong link to the activity; callbacks are
     * dropped once the activity has been collected, is finishing or is destroyed.
     */
    public static class SNSShareListener implements OnLoadingTaskListener<SnsShareModel> {
        private WeakReference<SNSShareActionActivity> ref;

        public SNSShareListener(SNSShareActionActivity sr) {
            ref = new WeakReference<SNSShareActionActivity>(sr);
        }

        @Override
        public void onPreExecute() {
            SNSShareActionActivity activity = ref.get();
            if (activity != null && activity.isActivityAvailable()) {
                activity.mIsLoading = true;
            }
        }

        @Override
        public void onPostExecute(SnsShareModel shareModel) {
            SNSShareActionActivity activity = ref.get();
            // Results reach updateShareResult only while the activity can still update its views.
            if (activity != null && activity.isActivityAvailable()) {
                activity.mIsLoading = false;
                activity.updateShareResult(shareModel);
            }
        }
    }

    /**
     * Cancelling the timer and clearing queued handler messages keeps onShareTimeout from running
     * after destroy; all three presenters are then released and their fields set to null.
     */
    @Override
    public void onDestroy() {
        if (mSNSPopularizePresenter != null) {
            mSNSPopularizePresenter.onDestroy();
            mSNSPopularizePresenter = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mSNSAuthPresenter != null) {
            mSNSAuthPresenter.onDestroy();
            mSNSAuthPresenter = null;
        }
        if (mSNSShareActionPresenter != null) {
            mSNSShareActionPresenter.onDestroy();
            mSNSShareActionPresenter = null;
        }
        super.onDestroy();
    }
}

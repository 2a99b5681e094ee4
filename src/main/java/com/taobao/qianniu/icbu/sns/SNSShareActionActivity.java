/*
 * Shows a one-step share screen for the SNSOneStepShareData passed in the launching intent: a
 * preview image, title and content, one switch for each of Pinterest, LinkedIn and Facebook, a
 * share button and a system-share entry. onCreate calls initRuntimeEnv and then initBodyControl,
 * which gets each platform's auth models either from the intent or from SNSAuthPresenter, turns
 * them into SNSShareActionInfo entries in mArrShareStatus, and sets the switches from those
 * entries. A share click marks the chosen entries, starts one doSNSShare per checked switch,
 * starts a 5-second timer and opens a result dialog. Each SNSShareListener result calls
 * updateShareResult, which fills in that platform's row and enables the button that closes the
 * screen.
 */
package com.taobao.qianniu.icbu.sns;

import android.alibaba.track.base.model.TrackMap;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnLoadingTaskListener;
import com.taobao.qianniu.icbu.sns.presenter.SNSAuthPresenter;
import com.taobao.qianniu.icbu.sns.presenter.SNSPopularizePresenter;
import com.taobao.qianniu.icbu.sns.presenter.SNSShareActionPresenter;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSAuthModel;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSAuthType;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSOneStepShareData;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSShareActionInfo;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShortUrlModel;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SnsShareModel;
import com.taobao.daldafen.icbu.sns.utils.SNSShareContent;
import com.taobao.daldafen.icbu.sns.utils.SNSShareUtil;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance handles every click and all three switches, telling them apart by view id in
 * onClick and onCheckedChanged.
 */
public class SNSShareActionActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CoTitleBar coTitleBar;

    private LinearLayout mLlPinterstItem;

    private LinearLayout mLlLinkedinItem;

    private LinearLayout mLlFacebookItem;

    private SwitchCompat mScPinterest;

    private SwitchCompat mScLinkedin;

    private SwitchCompat mScFacebook;

    /**
     * Comes from the intent extra "sns_platform", or from the auth callback filtered to
     * isSupport() models. If it is still null when initBodyControl runs, the screen shows a
     * loading dialog and asks the presenter for auth status.
     */
    private ArrayList<SNSAuthModel> mSNSAuthModels;

    /**
     * Holds one entry per auth model, rebuilt by initSNSStatus. Each entry's isDoShareCheck marks
     * a platform chosen for sharing and isShareGetResult marks one that has reported back. The
     * list is created in initRuntimeEnv, so views built later can rely on it being non-null.
     */
    private ArrayList<SNSShareActionInfo> mArrShareStatus;

    /**
     * This is the loading dialog, built lazily by showDialogWorking. dismissDialog sets it back to
     * null, so the next show builds a new one.
     */
    private Dialog mDialog;

    /**
     * One toast is reused, so repeated messages replace each other instead of queueing.
     */
    private Toast mToast;

    private SNSPopularizePresenter mSNSPopularizePresenter;

    private TextView mTvShareTitle;

    private TextView mTvShareContent;

    private TextView mTvSystemShare;

    private ImageView mLivSharePic;

    private Button mBtnSnsPopularize;

    private Button mBtnShareResultAction;

    /**
     * The share payload from extra "share_data". Its url, title, imageUrl, targetType and targetId
     * feed both the platform shares and the system share.
     */
    private SNSOneStepShareData mSNSOneStepShareData;

    private SNSAuthPresenter mSNSAuthPresenter;

    private SNSShareActionPresenter mSNSShareActionPresenter;

    /**
     * The result dialog is built only once, in showDialogSharing. The nine row views below are
     * looked up from its content and later filled by updateShareResult.
     */
    private CoAlertDialog mDialogCustomView;

    /**
     * The progress bar, status icon and status text for each platform row. All nine are looked up
     * even when a row stays hidden, so updateShareResult can write to any of them.
     */
    private ProgressBar mPbDialogSharePinterestNotice;
    private ImageView   mIvDialogSharePinterestStatus;
    private TextView    mTvDialogSharePinterestStatus;
    private ProgressBar mPbDialogShareLinkedinNotice;
    private ImageView   mIvDialogShareLinkedinStatus;
    private TextView    mTvDialogShareLinkedinStatus;
    private ProgressBar mPbDialogShareFacebookNotice;
    private ImageView   mIvDialogShareFacebookStatus;
    private TextView    mTvDialogShareFacebookStatus;

    /**
     * A one-shot timer started on the first share click. After that, a non-null mTimerTask stops
     * any further clicks from scheduling another timeout.
     */
    Timer                   mTimer;
    private TimerTask       mTimerTask;
    /**
     * The message code that the timer posts and the handler checks before calling onShareTimeout.
     */
    private static final int WHAT = 1001;
    /**
     * Set true in SNSShareListener.onPreExecute and false in onPostExecute, and only while the
     * activity is still available.
     */
    private boolean mIsLoading = false;

    /**
     * Stays null unless the server returns a short URL, which is only requested for share URLs
     * longer than 30 characters. The system share uses it in place of the full URL once it
     * arrives.
     */
    private String mShortUrl;//生成的短链接

    /**
     * The handler is built without an explicit Looper, so it binds to the thread that creates the
     * activity. The TimerTask runs on the Timer's own thread and posts WHAT here, so
     * onShareTimeout changes the button on the UI thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT) {
                onShareTimeout();
            }
        }
    };

    /**
     * 检查是否有选中的分享平台
     */
    private boolean checkSNSType() {
        // Returns true as soon as an entry's platform matches a switch that is checked. A checked
        // switch with no matching entry does not count, and an empty list gives false. For
        // example, with entries for Pinterest and LinkedIn and only Facebook checked, the result
        // is false.
        for (SNSShareActionInfo shareStatus : mArrShareStatus) {
            if (SNSAuthType.PINTEREST.value.equals(shareStatus.snsPlatform)) {
                if (mScPinterest.isChecked()) {
                    return true;
                }
            } else if (SNSAuthType.LINKED_IN.value.equals(shareStatus.snsPlatform)) {
                if (mScLinkedin.isChecked()) {
                    return true;
                }
            } else if (SNSAuthType.FACEBOOK.value.equals(shareStatus.snsPlatform)) {
                if (mScFacebook.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Any exception from dismiss is swallowed. The finally block always clears the reference, so a
     * later showDialogWorking creates and configures a fresh dialog.
     */
    private void dismissDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            mDialog = null;
        }
    }

    /**
     * Only "share_data" is put in the intent, never "sns_platform". An activity started from this
     * intent therefore begins with mSNSAuthModels null and fetches auth status itself.
     */
    public static Intent getLauncherIntent(Context context, SNSOneStepShareData mSNSOneStepShareData) {
        Intent intent = new Intent(context, SNSShareActionActivity.class);
        intent.putExtra("share_data", mSNSOneStepShareData);
        return intent;
    }

    /**
     * 初始化授权状态
     */
    private void initSNSStatus() {
        // Pairs each model with its own isBinding() value. This replaces all old entries, so any
        // isDoShareCheck or isShareGetResult flags set earlier are lost. A null model list leaves
        // the current entries untouched.
        if (mSNSAuthModels != null) {
            mArrShareStatus.clear();
            SNSShareActionInfo shareStatus = null;
            for (SNSAuthModel snsAuthModel: mSNSAuthModels) {
                shareStatus = new SNSShareActionInfo(snsAuthModel, snsAuthModel.isBinding());
                mArrShareStatus.add(shareStatus);
            }
        }
    }

    /**
     * 分享超时
     */
    private void onShareTimeout() {
        // Runs 5 seconds after the first share click, whether or not every result has arrived. It
        // turns the result button into an enabled close button, and tapping that button finishes
        // the activity.
        mBtnShareResultAction.setText(R.string.base_close);
        mBtnShareResultAction.setTextColor(getResources().getColor(R.color.color_standard_N1_1));
        mBtnShareResultAction.setBackgroundResource(R.drawable.selector_blue_button);
        mBtnShareResultAction.setEnabled(true);
    }

    /**
     * 设置各个平台的授权UI状态
     */
    private void setSNSCheckUIStatus() {
        // Shows a platform's row only when a matching entry exists, and stores that entry in the
        // switch's tag for onCheckedChanged. setChecked(true) on a bound platform calls
        // onCheckedChanged, which does nothing because the entry is bound. Rows for platforms with
        // no entry stay hidden from initBodyControl.
        if (mArrShareStatus == null) {
            return;
        }
        for (SNSShareActionInfo shareStatus : mArrShareStatus) {
            if (SNSAuthType.PINTEREST.value.equals(shareStatus.snsPlatform)) {
                mLlPinterstItem.setVisibility(View.VISIBLE);
                mScPinterest.setTag(shareStatus);
                mScPinterest.setChecked(shareStatus.isBinding);
            } else if (SNSAuthType.LINKED_IN.value.equals(shareStatus.snsPlatform)) {
                mLlLinkedinItem.setVisibility(View.VISIBLE);
                mScLinkedin.setTag(shareStatus);
                mScLinkedin.setChecked(shareStatus.isBinding);
            } else if (SNSAuthType.FACEBOOK.value.equals(shareStatus.snsPlatform)) {
                mLlFacebookItem.setVisibility(View.VISIBLE);
                mScFacebook.setTag(shareStatus);
                mScFacebook.setChecked(shareStatus.isBinding);
            }
        }
    }

    /**
     * 显示分享中的对话框
     */
    private void showDialogSharing() {
        // The dialog is built once, and only rows whose entry has isDoShareCheck become visible.
        // The result button starts disabled until a result or the timeout enables it.
        // setCancelable(false) means the back key cannot close the dialog, so that button is the
        // only way out. A second share click reuses the rows from the first build.
        if (mDialogCustomView == null) {
            mDialogCustomView = new CoAlertDialog.Builder(this).create();
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_view_sns_share_result, null);
            mBtnShareResultAction = (Button) contentView.findViewById(R.id.id_btn_share_result_layout_view_sns_share_result);
            mBtnShareResultAction.setOnClickListener(this);
            mBtnShareResultAction.setEnabled(false);
            for (SNSShareActionInfo shareStatus: mArrShareStatus) {
                if (shareStatus.isDoShareCheck) {
                    if (SNSAuthType.PINTEREST.value.equals(shareStatus.snsPlatform)) {
                        contentView.findViewById(R.id.id_ll_cntainer_pinterest_item_layout_view_sns_share_result).setVisibility(View.VISIBLE);
                    } else if (SNSAuthType.LINKED_IN.value.equals(shareStatus.snsPlatform)) {
                        contentView.findViewById(R.id.id_ll_cntainer_linkedin_item_layout_view_sns_share_result).setVisibility(View.VISIBLE);
                    } else if (SNSAuthType.FACEBOOK.value.equals(shareStatus.snsPlatform)) {
                        contentView.findViewById(R.id.id_ll_cntainer_facebook_item_layout_view_sns_share_result).setVisibility(View.VISIBLE);
                    }
                }
            }
            mPbDialogSharePinterestNotice = (ProgressBar) contentView.findViewById(R.id.id_pb_share_progress_pinterest_layout_view_sns_share_result);
            mIvDialogSharePinterestStatus = (ImageView)contentView.findViewById(R.id.id_iv_share_status_pinterest_layout_view_sns_share_result);
            mTvDialogSharePinterestStatus = (TextView) contentView.findViewById(R.id.id_tv_share_result_pinterest_layout_view_sns_share_result);
            mPbDialogShareLinkedinNotice = (ProgressBar) contentView.findViewById(R.id.id_pb_share_progress_linkedin_layout_view_sns_share_result);
            mIvDialogShareLinkedinStatus = (ImageView)contentView.findViewById(R.id.id_iv_share_status_linkedin_layout_view_sns_share_result);
            mTvDialogShareLinkedinStatus = (TextView) contentView.findViewById(R.id.id_tv_share_result_linkedin_layout_view_sns_share_result);
            mPbDialogShareFacebookNotice = (ProgressBar) contentView.findViewById(R.id.id_pb_share_progress_facebook_layout_view_sns_share_result);
            mIvDialogShareFacebookStatus = (ImageView)contentView.findViewById(R.id.id_iv_share_status_facebook_layout_view_sns_share_result);
            mTvDialogShareFacebookStatus = (TextView) contentView.findViewById(R.id.id_tv_share_result_facebook_layout_view_sns_share_result);
            mDialogCustomView.setView(contentView);
            mDialogCustomView.setCancelable(false);
        }
        if (!mDialogCustomView.isShowing()) {
            mDialogCustomView.show();
        }

    }

    /**
     * 显示各个平台的分享结果
     */
    private void updateShareResult(SnsShareModel shareModel) {
        // A null result is ignored. Otherwise every entry with the same platform is marked as
        // answered, the platform's row shows a tick or a warning, and a monitor event records
        // success or error.
        if (shareModel != null) {
            for (SNSShareActionInfo shareStatus: mArrShareStatus) {
                if (shareModel.snsPlatform.equals(shareStatus.snsPlatform)) {
                    shareStatus.isShareGetResult = true;
                }
            }
            if (shareModel.success) {
                if (SNSAuthType.PINTEREST.value.equals(shareModel.snsPlatform)) {
                    mPbDialogSharePinterestNotice.setVisibility(View.GONE);
                    mIvDialogSharePinterestStatus.setImageResource(R.drawable.icon_sns_share_gou);
                    mTvDialogSharePinterestStatus.setText(R.string.common_success);
                    IcbuTrack.monitorTrack("snsShareAction",new TrackMap("itemName","pinterest").addMap("status","success"));
                } else if (SNSAuthType.LINKED_IN.value.equals(shareModel.snsPlatform)) {
                    mPbDialogShareLinkedinNotice.setVisibility(View.GONE);
                    mIvDialogShareLinkedinStatus.setImageResource(R.drawable.icon_sns_share_gou);
                    mTvDialogShareLinkedinStatus.setText(R.string.common_success);
                    IcbuTrack.monitorTrack("snsShareAction",new TrackMap("itemName","linkedin").addMap("status","success"));
                } else if (SNSAuthType.FACEBOOK.value.equals(shareModel.snsPlatform)) {
                    mPbDialogShareFacebookNotice.setVisibility(View.GONE);
                    mIvDialogShareFacebookStatus.setImageResource(R.drawable.icon_sns_share_gou);
                    mTvDialogShareFacebookStatus.setText(R.string.common_success);
                    IcbuTrack.monitorTrack("snsShareAction",new TrackMap("itemName","facebook").addMap("status","success"));
                }
            } else {
                if (SNSAuthType.PINTEREST.value.equals(shareModel.snsPlatform)) {
                    mPbDialogSharePinterestNotice.setVisibility(View.GONE);
                    mIvDialogSharePinterestStatus.setImageResource(R.drawable.icon_sns_share_warning);
                    mTvDialogSharePinterestStatus.setText(R.string.op_failed);
                    IcbuTrack.monitorTrack("snsShareAction",new TrackMap("itemName","pinterest").addMap("status","error"));
                } else if (SNSAuthType.LINKED_IN.value.equals(shareModel.snsPlatform)) {
                    mPbDialogShareLinkedinNotice.setVisibility(View.GONE);
                    mIvDialogShareLinkedinStatus.setImageResource(R.drawable.icon_sns_share_warning);
                    mTvDialogShareLinkedinStatus.setText(R.string.op_failed);
                    IcbuTrack.monitorTrack("snsShareAction",new TrackMap("itemName","linkedin").addMap("status","error"));
                } else if (SNSAuthType.FACEBOOK.value.equals(shareModel.snsPlatform)) {
                    mPbDialogShareFacebookNotice.setVisibility(View.GONE);
                    mIvDialogShareFacebookStatus.setImageResource(R.drawable.icon_sns_share_warning);
                    mTvDialogShareFacebookStatus.setText(R.string.op_failed);
                    IcbuTrack.monitorTrack("snsShareAction",new TrackMap("itemName","facebook").addMap("status","error"));
                }
            }
            // The close styling is applied only when every chosen platform has answered. Example:
            // Pinterest and Facebook are chosen and only Pinterest has answered, so the flag is
            // false and the button is enabled but keeps its text. When Facebook answers, the flag
            // is true and the button becomes the close button.
            boolean bGroupShareResult = true;
            for (SNSShareActionInfo shareStatus: mArrShareStatus) {
                if (shareStatus.isDoShareCheck && !shareStatus.isShareGetResult) {
                    bGroupShareResult = false;
                }
            }
            if (bGroupShareResult) {
                mBtnShareResultAction.setText(R.string.base_close);
                mBtnShareResultAction.setTextColor(getResources().getColor(R.color.color_standard_N1_1));
                mBtnShareResultAction.setBackgroundResource(R.drawable.selector_blue_button);
            }
            // The button is enabled after any result, even while other platforms are pending, and
            // clicking it finishes the activity.
            mBtnShareResultAction.setEnabled(true);
        }
    }

    /**
     * Skips the dismiss when the activity is finishing, because onDestroy dismisses the dialog
     * anyway.
     */
    public void dismissDialogLoading() {
        if (isFinishing()) {
            return;
        }

        dismissDialog();
    }

    /**
     * Needs initRuntimeEnv to run first so mSNSOneStepShareData and mArrShareStatus are set. All
     * three rows are hidden before any auth data is applied, and setSNSCheckUIStatus later shows
     * only the platforms that have entries.
     */
    public void initBodyControl() {
        coTitleBar = (CoTitleBar) this.findViewById(R.id.actionbar);
        coTitleBar.setTitle(this.getString(R.string.asc_sns_quickshare));
        mLivSharePic = (ImageView) findViewById(R.id.id_liv_share_img_activity_sns_popularize_action);
        mTvShareTitle = (TextView) findViewById(R.id.id_tv_share_title_activity_sns_popularize_action);
        mTvShareContent = (TextView) findViewById(R.id.id_tv_share_content_activity_sns_popularize_action);
        mTvSystemShare = (TextView) findViewById(R.id.id_tv_sys_sns_select_activity_sns_populazrize_action);
        mScPinterest = (SwitchCompat) findViewById(R.id.id_sc_pinterest_check_activity_sns_popularize_action);
        mScLinkedin = (SwitchCompat) findViewById(R.id.id_sc_linkedin_check_activity_sns_popularize_action);
        mScFacebook = (SwitchCompat) findViewById(R.id.id_sc_facebook_check_activity_sns_popularize_action);

        mLlPinterstItem = (LinearLayout) findViewById(R.id.id_ll_pinterest_check_item_activity_sns_popularize_action);
        mLlLinkedinItem = (LinearLayout) findViewById(R.id.id_ll_linkedin_check_item_activity_sns_popularize_action);
        mLlFacebookItem = (LinearLayout) findViewById(R.id.id_ll_facebook_check_item_activity_sns_popularize_action);
        mBtnSnsPopularize = (Button) findViewById(R.id.btn_do_sns_popularize_layout_select_visitor);
        mBtnSnsPopularize.setOnClickListener(this);
        findViewById(R.id.id_fl_sys_sns_select_activity_sns_populazrize_action).setOnClickListener(this);

        // Uses a shared presenter instance. onDestroy calls its onDestroy and drops the field.
        mSNSPopularizePresenter = SNSPopularizePresenter.getInstance(this);

        mLlPinterstItem.setVisibility(View.GONE);
        mLlLinkedinItem.setVisibility(View.GONE);
        mLlFacebookItem.setVisibility(View.GONE);
        mScPinterest.setOnCheckedChangeListener(this);
        mScLinkedin.setOnCheckedChangeListener(this);
        mScFacebook.setOnCheckedChangeListener(this);

        if (mSNSOneStepShareData != null) {
            ImageLoaderUtils.displayImage(mSNSOneStepShareData.imageUrl, mLivSharePic);
            mTvShareTitle.setText(mSNSOneStepShareData.title);
            if (!TextUtils.isEmpty(mSNSOneStepShareData.content)) {
                mTvShareContent.setText(mSNSOneStepShareData.content);
            }
        }

        // The presenter is created only once, with one callback for the auth-status list and one
        // for failures. Both callbacks do nothing if the activity is finishing, and both close the
        // loading dialog otherwise.
        if (mSNSAuthPresenter == null) {
            mSNSAuthPresenter = new SNSAuthPresenter(this, new SNSAuthPresenter.ICheckAuthModel() {
                @Override
                public void onAuthPlatform(ArrayList<SNSAuthModel> snsAuthModels) {
                    if (isFinishing()) {
                        return;
                    }
                    // A null or empty list is ignored, and the current models and switches stay as
                    // they are; the loading dialog closes either way. Only platforms whose
                    // isSupport() is true are kept. The filtered list is also handed back to the
                    // caller under "data".
                    if (snsAuthModels != null && snsAuthModels.size() != 0) {
                        if (SNSShareActionActivity.this.mSNSAuthModels == null) {
                            SNSShareActionActivity.this.mSNSAuthModels = new ArrayList<SNSAuthModel>();
                        }
                        SNSShareActionActivity.this.mSNSAuthModels.clear();
                        for (SNSAuthModel snsAuthModel : snsAuthModels) {
                            if (snsAuthModel.isSupport()) {
                                SNSShareActionActivity.this.mSNSAuthModels.add(snsAuthModel);
                            }
                        }
                        setResult(RESULT_OK, new Intent().putExtra("data", SNSShareActionActivity.this.mSNSAuthModels));
                        initSNSStatus();
                        setSNSCheckUIStatus();
                    }
                    dismissDialogLoading();
                }
            }, new SNSAuthPresenter.IAuthResultCallback() {
                @Override
                public void onAuthFailed() {
                    if (isFinishing()) {
                        return;
                    }
                    dismissDialogLoading();
                }
            });
        }
        // Connects the presenter to this activity before it is asked to check or request any
        // authorisation.
        mSNSAuthPresenter.onConnect(this);

        // Models from the intent are used straight away with no request. Without them, a loading
        // dialog that can be cancelled by an outside touch covers the screen until onAuthPlatform
        // or onAuthFailed closes it.
        if (mSNSAuthModels != null) {
            initSNSStatus();
            setSNSCheckUIStatus();
        } else {
            showDialogLoading(true);
            mSNSAuthPresenter.requestSNSCheckTask();
        }

        // This presenter is only used for the short-URL request below and is destroyed in
        // onDestroy.
        if (mSNSShareActionPresenter == null) {
            mSNSShareActionPresenter = new SNSShareActionPresenter();
        }

        //生成短链接
        if (mSNSOneStepShareData != null && !TextUtils.isEmpty(mSNSOneStepShareData.url) && mSNSOneStepShareData.url.length() > 30) {
            // The request is asynchronous, so a system share made before it completes uses the
            // full URL. A null result leaves mShortUrl unchanged, and a URL of 30 characters or
            // fewer is never shortened.
            mSNSShareActionPresenter.generateShortUrlFromServer(mSNSOneStepShareData.url, new OnLoadingTaskListener<SNSShortUrlModel>() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(SNSShortUrlModel snsShortUrlModel) {
                    if (snsShortUrlModel != null) {
                        mShortUrl = snsShortUrlModel.getShortUrl();
                    }
                }
            });
        }
    }

    /**
     * finish() only schedules the close, so onCreate still continues into initBodyControl, which
     * checks share data for null before using it. A missing or wrongly typed extra, caught here,
     * also finishes the activity.
     */
    public void initRuntimeEnv() {
        if (getIntent() != null) {
            try {
                mSNSAuthModels = (ArrayList<SNSAuthModel>) getIntent().getSerializableExtra("sns_platform");
                mSNSOneStepShareData = (SNSOneStepShareData) getIntent().getSerializableExtra("share_data");
                if (mSNSOneStepShareData == null) {
                    finish();
                }
            } catch (Exception e) {
                finish();
            }
            mArrShareStatus = new ArrayList<SNSShareActionInfo>();
        } else {
            finish();
        }
    }

    /**
     * Passes every activity result on to the auth presenter, if there is one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSNSAuthPresenter != null) {
            mSNSAuthPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Turning on a switch for a platform that is not bound starts that platform's
        // authorisation and turns the switch back off. The setChecked(false) call re-enters this
        // method with isChecked false, which changes nothing. Bound platforms stay on, and turning
        // a switch off does nothing. A switch with no tag is ignored.
        int id = compoundButton.getId();
        if (id == R.id.id_sc_pinterest_check_activity_sns_popularize_action
                || id == R.id.id_sc_linkedin_check_activity_sns_popularize_action
                || id == R.id.id_sc_facebook_check_activity_sns_popularize_action) {
            SNSShareActionInfo shareStatus = (SNSShareActionInfo) compoundButton.getTag();
            if (shareStatus != null) {
                if (compoundButton.isChecked()) {
                    if (!shareStatus.isBinding) {
                        mSNSAuthPresenter.requestAuthPlatform(shareStatus.authModel, false);
                        compoundButton.setChecked(false);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_do_sns_popularize_layout_select_visitor) {
            QnTrackUtil.ctrlClick("Page_icbu_sns_quick_promotion","a277i.11112923","share");
            // Requires at least one checked platform with a matching entry; otherwise a toast is
            // shown and no share starts.
            if (!checkSNSType()) {
                showToastMessage(getResources().getString(R.string.asc_sns_toastatleastone), Toast.LENGTH_SHORT);
                return;
            }
            if (mArrShareStatus == null) {
                return;
            }
            if (mArrShareStatus.size() == 0) {
                return;
            }
            // Only sets flags to true and never clears them, so a platform chosen on an earlier
            // click stays marked in mArrShareStatus.
            for (SNSShareActionInfo shareStatus: mArrShareStatus) {
                if (SNSAuthType.PINTEREST.value.equals(shareStatus.snsPlatform)) {
                    if (mScPinterest.isChecked()) {
                        shareStatus.isDoShareCheck = true;
                    }
                } else if (SNSAuthType.LINKED_IN.value.equals(shareStatus.snsPlatform)) {
                    if (mScLinkedin.isChecked()) {
                        shareStatus.isDoShareCheck = true;
                    }
                } else if (SNSAuthType.FACEBOOK.value.equals(shareStatus.snsPlatform)) {
                    if (mScFacebook.isChecked()) {
                        shareStatus.isDoShareCheck = true;
                    }
                }
            }
            // Builds a comma-separated list of the checked platforms' values. With Pinterest and
            // Facebook checked, it holds their two values joined by a comma, and the trailing
            // comma is cut off below.
            String snsType = "";
            if (mScPinterest.isChecked()) {
                snsType += SNSAuthType.PINTEREST.value + ",";
                // The shares follow the switch states directly, and each checked platform gets its
                // own SNSShareListener that holds the activity only weakly.
                mSNSPopularizePresenter.doSNSShare(this, new SNSShareListener(this),
                        SNSAuthType.PINTEREST.value,mSNSOneStepShareData.targetType,
                        mSNSOneStepShareData.targetId);
                QnTrackUtil.ctrlClick("Page_icbu_sns_quick_promotion","a277i.11112923","pinterest_open");
            } else {
                QnTrackUtil.ctrlClick("Page_icbu_sns_quick_promotion","a277i.11112923","pinterest_close");
            }
            if (mScLinkedin.isChecked()) {
                snsType += SNSAuthType.LINKED_IN.value + ",";
                mSNSPopularizePresenter.doSNSShare(this, new SNSShareListener(this),
                        SNSAuthType.LINKED_IN.value,mSNSOneStepShareData.targetType,
                        mSNSOneStepShareData.targetId);
                QnTrackUtil.ctrlClick("Page_icbu_sns_quick_promotion","a277i.11112923","linkedin_open");
            } else {
                QnTrackUtil.ctrlClick("Page_icbu_sns_quick_promotion","a277i.11112923","linkedin_close");
            }
            if (mScFacebook.isChecked()) {
                snsType += SNSAuthType.FACEBOOK.value + ",";
                mSNSPopularizePresenter.doSNSShare(this, new SNSShareListener(this),
                        SNSAuthType.FACEBOOK.value,mSNSOneStepShareData.targetType,
                        mSNSOneStepShareData.targetId);
                QnTrackUtil.ctrlClick("Page_icbu_sns_quick_promotion","a277i.11112923","facebook_open");
            } else {
                QnTrackUtil.ctrlClick("Page_icbu_sns_quick_promotion","a277i.11112923","facebook_close");
            }
            if (snsType.length() > 0) {
                snsType = snsType.substring(0, snsType.length() - 1);
            }
            // The 5-second timeout is scheduled only on the first share click, so later clicks do
            // not restart it.
            if (mTimerTask == null) {
                mTimerTask = new TimerTask() {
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
            showDialogSharing();
        } else if (id == R.id.id_btn_share_result_layout_view_sns_share_result) {
            finish();
        } else if (id == R.id.id_fl_sys_sns_select_activity_sns_populazrize_action) {
            // Uses the short URL when it is known. The message is prefixed with a product string
            // for targetType "p" or a company string for "c"; any other type sends just the title
            // and URL. The title, message, URL and image go to the system share.
            String title = mSNSOneStepShareData.title;
            String imageUrl = mSNSOneStepShareData.imageUrl;
            String url = mSNSOneStepShareData.url;
            if (!TextUtils.isEmpty(mShortUrl)) {
                url = mShortUrl;
            }
            String tmpSubject;
            if ("p".equals(mSNSOneStepShareData.targetType)) {
                tmpSubject = getResources().getString(R.string.asc_sns_popularize_check_product)+mSNSOneStepShareData.title+" "+url;
            } else if ("c".equals(mSNSOneStepShareData.targetType)) {
                tmpSubject = getResources().getString(R.string.asc_sns_popularize_check_company)+mSNSOneStepShareData.title+" "+url;
            } else {
                tmpSubject = mSNSOneStepShareData.title + " " + url;
            }
            SNSShareUtil.doShareBySystem(SNSShareActionActivity.this, new SNSShareContent(title, tmpSubject, url, imageUrl));
            QnTrackUtil.ctrlClick("Page_icbu_sns_quick_promotion", "a277i.11112923", "system_share");
        }
    }

    /**
     * The layout must be set before initBodyControl looks up views, and the intent data must be
     * read before views use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_popularize_action);
        initRuntimeEnv();
        initBodyControl();
        ImUtils.monitorUT("SNSShareActionActivityV116",new TrackMap("case","onCreate"));
        QnTrackUtil.updatePageName(this, "Page_icbu_sns_quick_promotion", "a277i.11112923");
    }


    /**
     * Every loading overload ends in showDialogWorking(message, isCancelable). This one passes
     * null and not cancelable.
     */
    public void showDialogLoading() {
        showDialogWorking(null);
    }

    public void showDialogWorking(String message) {
        showDialogWorking(message, false);
    }

    /**
     * The toast is created with the first message. Each call then sets the text and duration again
     * before showing it.
     */
    public void showToastMessage(String message, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(this, message, duration);
        }

        mToast.setText(message);
        mToast.setDuration(duration);
        mToast.show();
    }

    public void showDialogLoading(boolean isCancelable) {
        showDialogWorking(null, isCancelable);
    }

    public void onDialogLoadingCancel() {
    }

    public void onRefresh() {
    }

    /**
     * isCancelable and the listeners apply only when the dialog is first built. Later calls reuse
     * that setting until dismissDialog clears mDialog. The key listener returns false, so keys
     * keep their usual handling, and a cancel calls onDialogLoadingCancel, which is empty here.
     */
    public void showDialogWorking(String message, boolean isCancelable) {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.LoadingCustomDialog);
            mDialog.setContentView(R.layout.layout_dialog_loading);
            ProgressBar progressBar = (ProgressBar) mDialog.findViewById(R.id.id_progress_dialog_loading);
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.color_standard_B2_8), PorterDuff.Mode.SRC_IN);
            mDialog.setCanceledOnTouchOutside(isCancelable);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onDialogLoadingCancel();
                }
            });
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
        }

        // The dialog is still built while the activity is finishing, but it is not shown.
        if (isFinishing()) {
            return;
        }
        mDialog.show();
    }

    /**
     * Used by SNSShareListener to drop callbacks that arrive after the activity has begun
     * finishing or been destroyed.
     */
    private boolean isActivityAvailable() {
        return !isFinishing() && !isDestroyed();
    }

    public boolean isDialogLoadingShowing() {
        return mDialog != null && mDialog.isShowing();
    }


    /**
     * Cancels the timer and then clears the handler's queue, so a timeout that has already been
     * posted cannot reach onShareTimeout. Presenters are destroyed and set to null, and both
     * dialogs are closed before the superclass call.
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
        dismissDialog();
        if (mDialogCustomView != null && mDialogCustomView.isShowing()) {
            mDialogCustomView.dismiss();
        }
        super.onDestroy();
    }

    /**
     * A static class holding a WeakReference, so a pending share does not keep a finished activity
     * alive. Each callback first checks that the activity still exists and is available.
     */
    public static class SNSShareListener implements OnLoadingTaskListener<SnsShareModel> {

        private WeakReference<SNSShareActionActivity> ref;

        public SNSShareListener(SNSShareActionActivity ac) {
            ref = new WeakReference<SNSShareActionActivity>(ac);
        }

        @Override
        public void onPreExecute() {
            SNSShareActionActivity ac = ref.get();

            if (ac == null || !ac.isActivityAvailable()) {
                return;
            }
            ac.mIsLoading = true;
        }

        @Override
        public void onPostExecute(SnsShareModel result) {
            SNSShareActionActivity ac = ref.get();

            if (ac == null || !ac.isActivityAvailable()) {
                return;
            }
            ac.mIsLoading = false;
            // Runs updateShareResult for the returned result, which may be null and is then
            // ignored.
            ac.updateShareResult(result);

        }
    }
}

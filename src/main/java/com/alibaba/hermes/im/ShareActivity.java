/*
 * Entry screen for content shared into the app from outside. It shows a splash view and waits
 * until app boot has finished and lifecycle playback reports done, then asks for sign-in if no
 * account is logged in. After a login, existing or new, it forwards the original intent's extras,
 * action and type to ForwardActivity and closes itself. onCreate captures the incoming intent in
 * mOriginalIntent, which gotoForwardPage later reads. A sign-in result comes back through
 * onActivityResult under request code 99.
 */
package com.alibaba.hermes.im;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.view.DefaultSplashView;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.support.playback.ActivityLifecyclePlayBackListener;
import android.alibaba.support.playback.ActivityLifecyclePlayBackManager;
import android.alibaba.support.playback.BaseStartupActivity2;
import android.alibaba.support.playback.StartupPointHost;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.framework.startup.StartupRecord;
import com.alibaba.hermes.im.share.BuyerShareDataDistributor;
import com.alibaba.icbu.app.seller.R;

import java.util.Observable;
import java.util.Observer;

public class ShareActivity extends BaseStartupActivity2 implements StartupPointHost {

    /**
     * Request code passed to the sign-in page; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int SIGN_IN_REQUEST_CODE = 99;

    private String mLauncherSysType = null;
    private Intent mOriginalIntent = null;

    /**
     * Priority is the value already held by StartupRecord, then the value onCreate stored for
     * ACTION_SEND launches, then the share literal. Because onCreate stores that same literal, the
     * result is either the recorded type or "launchSysTypeShare".
     */
    @Override
    public String getLauncherSysType() {
        String lastUploadLaunchSysType = StartupRecord.getLauncherSysType();
        if (lastUploadLaunchSysType != null) {
            return lastUploadLaunchSysType;
        }
        if (mLauncherSysType != null) {
            return mLauncherSysType;
        }
        return "launchSysTypeShare";
    }
    /**
     * Every path ends in finish(). The activity closes without forwarding when there is no intent
     * or when the action or type is null. Otherwise ForwardActivity receives all original extras
     * plus the externalShare flag, the action and the MIME type.
     */
    private void gotoForwardPage() {
        Intent intent = new Intent(this, ForwardActivity.class);

        String action = null;
        String type = null;
        if (mOriginalIntent != null) {
            action = mOriginalIntent.getAction();
            type = mOriginalIntent.getType();
        }
        if (action == null || type == null){
            finish();
            return;
        }
        intent.putExtras(mOriginalIntent);
        intent.putExtra("externalShare",true);
        intent.putExtra("externalShareAction", action);
        intent.putExtra("externalShareType",type);
        startActivity(intent);
        finish();
    }

    private void handleShareIntent() {
        // Playback or a boot callback can arrive after the activity has started finishing; in that
        // case nothing is logged or opened.
        if (this.isFinishing()) {
            return;
        }
        BuyerShareDataDistributor.trackLog("start_share", "");
        MemberInterface memberInterface = MemberInterface.getInstance();
        // Without a logged-in account the flow continues only from onActivityResult; an existing
        // login goes straight to forwarding.
        if (!memberInterface.hasAccountLogin()) {
            memberInterface.startMemberSignInPageForResult(this, SIGN_IN_REQUEST_CODE);
        } else {
            gotoForwardPage();
        }
    }

    @Override
    public void notifyDataPageLoadingFinished() {
        super.notifyDataPageLoadingFinished();
        ApmViewUtil.notifyPageFinishesLoading(findViewById(R.id.id_container_im_search));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here. Any non-OK sign-in result, including a
        // cancel, closes the activity without forwarding.
        if (requestCode == SIGN_IN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                gotoForwardPage();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mOriginalIntent = this.getIntent();
        if (mOriginalIntent != null) {
            // The share type is recorded only when StartupRecord has none yet and the intent is an
            // ACTION_SEND. This runs before super.onCreate.
            if (StartupRecord.getLauncherSysType() == null &&
                    Intent.ACTION_SEND.equals(mOriginalIntent.getAction())) {
                mLauncherSysType = "launchSysTypeShare";
            }
        }

        super.onCreate(savedInstanceState);
        this.setContentView(new DefaultSplashView(this));
        // The splash view counts as the loaded page at once, so page-finish reporting does not
        // wait on the share handling.
        this.notifyDataPageLoadingFinished();

        SourcingBase sourcingBase = SourcingBase.getInstance();
        // If boot has already finished, playback starts immediately. Otherwise an observer waits
        // for the boot-finish notification and moves the same playback start onto the UI thread.
        if (sourcingBase.getRuntimeContext().isBootFinish()) {
            ActivityLifecyclePlayBackManager.getInstance().startPlayBack(this, new ActivityLifecyclePlayBackListener() {
                @Override
                public void playBackFinished() {
                    handleShareIntent();
                }
            });
        } else {
            sourcingBase.getRuntimeContext().addBootFinishObserver(new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityLifecyclePlayBackManager.getInstance().startPlayBack(ShareActivity.this, new ActivityLifecyclePlayBackListener() {
                                @Override
                                public void playBackFinished() {
                                    handleShareIntent();
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {

        // Built once on first use with Behavix disabled; later calls return the same object.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("share");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }
}

/*
 * Hosts one file-center operation. onCreate reads the operation code from the launch extras,
 * builds the matching OptBase subclass, gives it this activity's unique id and calls action. The
 * operation then does the work, shows progress and finishes this activity with a RESPONSE extra.
 * Results of activities it starts are forwarded back to it. Every branch builds its operation with
 * hasResp true, so each one hands back a result or error payload when it finishes.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.FileCenterControllerGuide;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;

public class FileCenterGuideActivity extends BaseFragmentActivity {

    /**
     * Created per activity instance and passed to whichever operation is built, which takes its
     * own controller from it.
     */
    FileCenterControllerGuide fileCenterControllerGuide = new FileCenterControllerGuide();
    ConfigManager configManager = ConfigManager.getInstance();
    private RemoteConfigManager mRemoteConfigManager = RemoteConfigManager.getInstance();
    private IAccountBehalf mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    public static final String KEY_OPT = "ko";

    private OptBase opt;

    /**
     * The activity is used when both an activity and a fragment are given; if both are null,
     * nothing is launched. The user id travels as key_user_id alongside the caller's extras, and
     * hasResponse chooses startActivityForResult with requestCode over a plain start.
     */
    public static void start(long userId, Activity activity, Fragment fragment, int requestCode, Bundle bundle, boolean hasResponse) {
        Intent intent = new Intent();
        Context context = AppContext.getInstance().getContext();
        intent.setClass(context, FileCenterGuideActivity.class);
        intent.putExtra("key_user_id", userId);
        intent.putExtras(bundle);
        if (activity != null) {
            if (hasResponse) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } else if (fragment != null) {
            if (hasResponse) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null && intent.getExtras() != null) {
            bundle = intent.getExtras();
        }
        // Stays -1 only when there are no extras at all, which reaches the default OptError
        // branch. A Bundle without KEY_OPT yields 0 from getInt, which is OPT_TYPE_VIEW.
        int optType = -1;
        if (bundle != null) {
            optType = bundle.getInt(KEY_OPT);
        }
        switch (optType) {
            case FileCenterOpt.OPT_TYPE_VIEW:
                opt = new OptView(this, userId, bundle, true, fileCenterControllerGuide);
                break;
            case FileCenterOpt.OPT_TYPE_SELECT:
                opt = new OptSelect(this, userId, bundle, true, fileCenterControllerGuide, configManager, mRemoteConfigManager);
                break;
            case FileCenterOpt.OPT_TYPE_UPLOAD_TO_CDN:
                // The nick from the extras is resolved to an account, and its numeric id is
                // written back into the same bundle as ownerUserId. When no account matches, an
                // empty string is written.
                IAccount account = mAccountManager.getAccountByNick(bundle.getString("ownerNick"));
                bundle.putString("ownerUserId", account != null ? account.getUserId() + "" : "");
                opt = new OptUpToCdn(this, userId, bundle, true, fileCenterControllerGuide);
                break;
            case FileCenterOpt.OPT_TYPE_GET_FILE_DATA:
                opt = new OptGetFileData(this, userId, bundle, true, fileCenterControllerGuide);
                break;
            case FileCenterOpt.OPT_TYPE_GET_FILE_INFO:
                opt = new OptGetFileInfo(this, userId, bundle, true, fileCenterControllerGuide);
                break;
            case FileCenterOpt.OPT_TYPE_UPLOAD_FILE_TO_PERSONAL:
                opt = new OptUpToPerson(this, userId, bundle, true, fileCenterControllerGuide);
                break;
            case FileCenterOpt.OPT_TYPE_SHARE_FILE:
                opt = new OptShare(this, userId, bundle, true, fileCenterControllerGuide);
                break;
            case FileCenterOpt.OPT_TYPE_TRANSFER_SHARE_FILE:
                opt = new OptTransShareToPerson(this, userId, bundle, true, fileCenterControllerGuide);
                break;
            case FileCenterOpt.OPT_TYPE_GET_FILE_DOWNLOAD_URL:
                opt = new OptGetDownloadUrl(this, userId, bundle, true, fileCenterControllerGuide);
                break;
            case FileCenterOpt.OPT_TYPE_MK_DIR:
                opt = new OptMkDir(this, userId, bundle, true, fileCenterControllerGuide);
                break;
            case FileCenterOpt.OPT_TYPE_SAVE_FILE_TO_CACHE:
                opt = new OptSaveFileToCache(this, userId, bundle, true, fileCenterControllerGuide);
                break;
            // Both select codes share OptSelect, and the code itself stays in the bundle under
            // KEY_OPT.
            case FileCenterOpt.OPT_TYPE_JDY_SELECT:
                opt = new OptSelect(this, userId, bundle, true, fileCenterControllerGuide, configManager, mRemoteConfigManager);
                break;
            case FileCenterOpt.OPT_TYPE_UPLOAD_FILE_TO_OOS:
                // The OSS upload needs the long nick of the account for userId; without that
                // account the request ends through OptError.
                IAccount accountOss = mAccountManager.getAccount(userId);
                if (accountOss != null) {
                    opt = new OptUpToOSS(this, userId, accountOss.getLongNick(), bundle, true, fileCenterControllerGuide);
                } else {
                    opt = new OptError(this, userId, bundle, true, null);
                }
                break;
            case FileCenterOpt.OPT_TYPE_GET_VIDEO_DATA:
                opt = new OptGetVideoData(this, userId, bundle, true);
                break;
            default:
                opt = new OptError(this, userId, bundle, true, null);
                break;
        }
        // The unique id must be set before action. The download-URL and file-data operations pass
        // it to their controllers and act only on events whose seq equals it.
        opt.setUniqueId(getUniqueId());
        opt.action();

    }

    /**
     * Forwards results of activities the operation started through OptBase.startActivityForResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (opt != null) {
            opt.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void openConsole(UIConsole consoleManager) {
        consoleManager.openIoc().openMsgBus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The stored permission callback is fetched on every result, whatever the request code.
        IWxCallback callback = RequestPermissionUtil.getAndClearCallback();
        switch (requestCode) {
            case 1:
                // For request code 1, only the first grant entry decides. An empty result or a
                // denial calls onError, otherwise onSuccess is called; a missing callback is
                // skipped.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (callback != null) {
                        callback.onError(0, "");
                    }
                } else if (callback != null) {
                    callback.onSuccess();
                }
                break;
        }
    }

    /**
     * Callback that hands back an activity result together with its request code.
     */
    public interface ResultListener {
        void onGetResult(int requestCode, Intent data);
    }
}

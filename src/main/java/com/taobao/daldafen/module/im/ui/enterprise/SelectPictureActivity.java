/*
 * Opens a photo quick-pick dialog as soon as the activity starts, then returns the chosen images
 * to the caller as a JSON string of encoded URIs. Picks reach it by three paths: a local broadcast
 * from the dialog, onActivityResult for request codes 26, 10 and 1, and the message-bus event
 * EventPhotosSelected. The onActivityResult path first hands paths to
 * OptSelectController.prepareSelectPhoto with the size limits. The broadcast and event paths end
 * in pictureSelected, which sets RESULT_OK and finishes. initParam must run before
 * showAttachmentDialog, because the dialog is set up with accountId and maxNum. Dismissing the
 * dialog finishes the activity without setting a result.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.OptSelectController;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SystemBarTintManager;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择图片并把结果返回给调用方
 */
public class SelectPictureActivity extends BaseFragmentActivity {

    /**
     * Created lazily on the first showAttachmentDialog call and reused after that; onDestroy
     * dismisses it if it is visible.
     */
    private QnPhotoQuickPickDialogFragment photoQuickPickDialogFragment;
    protected OpenIMManager openIMManager = OpenIMManager.getInstance();
    OptSelectController optSelectController = new OptSelectController();
    /**
     * Starts at 6 but is always overwritten by initParam from the launch intent.
     */
    private int maxNum = MAX_ATTACHMENT_COUNT;
    private String accountId;
    /**
     * Written only by the broadcast receiver, as the inverse of its need_compress flag, which
     * defaults to true.
     */
    private boolean isUseOrignal = false;
    public static final String EXTRA_MAX_NUM = "extra_max_num";
    public static final String EXTRA_MAX_WIDTH = "extra_max_width";
    public static final String EXTRA_MAX_HEIGHT = "extra_max_height";
    /**
     * The same action is used to register the receiver and passed to the dialog's init, so the
     * dialog's result broadcast reaches this activity.
     */
    public static final String PHOTO_QUICK_PICK_ACTION = "ticket_comment_photo_quick_action";

    private BroadcastReceiver photoBroadcastReceiver;
    private static final int MAX_ATTACHMENT_COUNT = 6;
    //最大宽高。
    private int maxWidth = 0;
    private int maxHeight = 0;
    /**
     * Fallback limits used when the caller passes 0 or omits a size.
     */
    private static final int MAX_WIDTH = 1000;
    private static final int MAX_HEIGHT = 1000;

    static {
        ReportUtil.by(-2079344183);
    }

    /**
     * When params is given, a missing limit becomes 1; when params is null no extras are set and
     * initParam uses 6. For example {"limit":"3"} gives maxNum 3 and sizes 0, later 1000. The
     * launch prefers the activity, then the fragment, and with neither falls back to the
     * application context, where no result can come back.
     */
    public static final void start(Activity activity, Fragment fragment, String accountId, Map<String, String> params, int requestCode) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), SelectPictureActivity.class);
        intent.putExtra("key_account_id", accountId);
        if (params != null) {
            //解析进来的参数
            int maxNum = Utils.parseInt(params.get("limit"), 1);
            int maxWidth = Utils.parseInt(params.get("maxWidth"), 0);
            int maxHeight = Utils.parseInt(params.get("maxHeight"), 0);

            intent.putExtra(EXTRA_MAX_NUM, maxNum);
            intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
            intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
        }
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            // Starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam();
        showAttachmentDialog();
    }


    private void initParam() {
        Intent intent = getIntent();
        maxNum = intent.getIntExtra(EXTRA_MAX_NUM, MAX_ATTACHMENT_COUNT);

        maxWidth = intent.getIntExtra(EXTRA_MAX_WIDTH, 0);
        maxHeight = intent.getIntExtra(EXTRA_MAX_HEIGHT, 0);
        // 0 means no limit was given, so 1000 is used; any other value, including a negative one,
        // is kept as passed.
        if (maxHeight == 0) {
            maxHeight = MAX_HEIGHT;
        }

        if (maxWidth == 0) {
            maxWidth = MAX_WIDTH;
        }

        accountId = getIntent().getStringExtra("key_account_id");
        photoBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing result_list is null, and pictureSelected then returns an empty JSON
                // object.
                ArrayList<String> result = intent.getStringArrayListExtra("result_list");
                isUseOrignal = !intent.getBooleanExtra("need_compress", true);
                pictureSelected(result);
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(photoBroadcastReceiver,
                new IntentFilter(PHOTO_QUICK_PICK_ACTION));
    }

    private void showAttachmentDialog() {
        if (photoQuickPickDialogFragment == null) {
            photoQuickPickDialogFragment = new QnPhotoQuickPickDialogFragment();
            photoQuickPickDialogFragment.setTitleRightText(getString(R.string.confirm));
            photoQuickPickDialogFragment.setShowOriginal(false);
            photoQuickPickDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // pictureSelected finishes first, and onDestroy then dismisses the dialog;
                    // this check stops that dismissal from calling finish a second time.
                    if (!isFinishing()) {
                        finish();
                    }
                }
            });
            photoQuickPickDialogFragment.init(openIMManager.getUserContext(accountId), false, "SelectPictureActivity", PHOTO_QUICK_PICK_ACTION, accountId);
        }
        // Set on every show so the current maxNum applies even when the fragment is reused.
        photoQuickPickDialogFragment.setMaxChooseCount(maxNum);
        photoQuickPickDialogFragment.showDialogFragment(getSupportFragmentManager(), "picture");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, and the dialog stays the way back out.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            // An empty intent lets the getters below return null instead of throwing on a null
            // data.
            data = new Intent();
        }
        switch (requestCode) {
            // Code 26 carries a single path in resultPath, code 10 a list in result_list, and code
            // 1 reads its one path from the IM preferences. None of them finishes here.
            case 26: {
                String path = data.getStringExtra("resultPath");
                List<String> pathList = new ArrayList<String>(1);
                pathList.add(path);
                setSelectResult(pathList);
                break;
            }
            case 10: {
                List<String> list = data.getStringArrayListExtra("result_list");
                setSelectResult(list);
                break;
            }
            case 1: {
                // 临时图片文件路径保存在 IM 的偏好设置中
                String path = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "imageTempFile");
                List<String> pathList = new ArrayList<String>(1);
                pathList.add(path);
                setSelectResult(pathList);
                break;
            }
            default:
                break;
        }
    }

    private void setSelectResult(List<String> results) {
        // The width and height limits come from initParam; results from this path are not returned
        // to the caller here.
        optSelectController.prepareSelectPhoto(results, maxWidth, maxHeight);
    }

    /**
     * 外部传入图片处理
     */
    public void onEventMainThread(OptSelectController.EventPhotosSelected eventPhotosSelected) {
        // Delivered through the message bus opened in openConsole.
        pictureSelected(eventPhotosSelected.pathList);
    }

    /**
     * Each path is Uri-encoded and appended after a fixed prefix, so "/sdcard/a b.jpg" becomes
     * "%2Fsdcard%2Fa%20b.jpg" behind the "?". The array goes under "uris"; a null or empty list
     * leaves "{}".
     */
    private void pictureSelected(final List<String> urls) {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        if (urls != null && !urls.isEmpty()) {
            try {
                if (!urls.isEmpty()) {
                    for (String url : urls) {
                        array.put("https://jdylocal?" + Uri.encode(url));
                    }
                    json.put("uris", array);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        // success is true even when no URI was added.
        intent.putExtra("success", true);
        intent.putExtra("RESPONSE", json.toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photoBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(photoBroadcastReceiver);
        }

        if (photoQuickPickDialogFragment != null) {
            if (photoQuickPickDialogFragment.isVisible()) {
                // State may already be saved by the time onDestroy runs, and a plain dismiss would
                // then throw.
                photoQuickPickDialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    protected void pendingTransition() {
        // Passing 0 for both animations turns off the transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Run after super.finish so closing the activity has no animation either.
        pendingTransition();
    }

    @Override
    protected void setSystemBar() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // Makes the status bar transparent over this activity.
        tintManager.setStatusBarTintResource(R.color.transparent);
    }

    @Override
    protected void openConsole(UIConsole console) {
        // Opening the message bus lets onEventMainThread receive events.
        console.openIoc().openMsgBus();
    }
}

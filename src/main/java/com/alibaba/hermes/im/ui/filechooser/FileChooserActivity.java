/*
 * Lets the user pick files and hands them back to the caller as this activity's result. On Android
 * Q and above it first tries to open the system document picker. If that starts, the activity
 * waits in onActivityResult, resolves the returned URIs on a background job through the data
 * source and passes the items to send. Otherwise it shows a toolbar dropdown, checks storage
 * permissions and adds FileChooserFragment, which the dropdown switches between two root
 * directories. Query parameters on the launching intent's URI set the selection limit, the finish
 * button type and whether the result is JSON.
 */
package com.alibaba.hermes.im.ui.filechooser;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.permission.targetsdk.PermissionUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.PopupMenu;

import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.ui.filechooser.data.source.SystemFileExplorerDataSource;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.model.media.FileChooserItem;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义文件选择控件
 */
@RouteScheme(scheme_host = "FileChooser")
public class FileChooserActivity extends ParentSecondaryActivity implements View.OnClickListener {
    /**
     * Used both to start the system picker and to recognise its result in onActivityResult; any
     * other request code there just finishes the activity.
     */
    private static final int OPEN_DOCUMENT_REQUEST_CODE = 100;

    /**
     * 最多可选择的文件数
     */
    private int mMaxSelectFiles = 5;
    /**
     * 发送按钮的类型，默认为"send"
     */
    private String mFinishButtonType = "send";
    /**
     * 以json形式返回结果
     */
    private boolean mReturnJson;
    /**
     * Stays null while the system picker is in use or until permission is granted, so the back
     * handling and the dropdown menu both check for null.
     */
    private FileChooserFragment mFragment;
    /**
     * Assigned inside the Q+ condition in onCreate before the picker is tried, so on Q+ it is set
     * even when the custom chooser ends up being shown; below Q it stays null, and
     * onActivityResult then cancels.
     */
    private SystemFileExplorerDataSource mFileExplorerDataSoure;

    private TextView mNavText;
    private ImageView mNavIcon;

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("FileChooser");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_hermes_file_chooser;
    }

    @Override
    public int getToolbarLayout() {
        return R.layout.toolbar_with_choose_menu;
    }

    @Override
    public boolean isNavIconLeftBack() {
        return false;
    }

    @Override
    public void onNavIconLeftClickAction() {
        finish();
    }

    @Override
    public void initRuntimeEnv() {
        // Example: a URI ending in ?maxCount=3&finishButtonType=done&returnJson=true gives a limit
        // of 3, type "done" and a JSON result. A non-numeric maxCount such as "abc" throws on
        // parsing, is swallowed, and the default of 5 stays.
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String maxSelectFile = uri.getQueryParameter("maxCount");
            if (!TextUtils.isEmpty(maxSelectFile)) {
                try {
                    mMaxSelectFiles = Integer.parseInt(maxSelectFile);
                } catch (Exception ignore) {
                }
            }

            String buttonType = uri.getQueryParameter("finishButtonType");
            if (!TextUtils.isEmpty(buttonType)) {
                mFinishButtonType = buttonType;
            }

            // Absent gives false, and Uri treats the values "false" and "0" as false as well.
            mReturnJson = uri.getBooleanQueryParameter("returnJson", false);
        }
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent resultData) {
        if (ImLog.debug()) {
            ImLog.dMsg("FileChooser", "onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode);
        }

        if (requestCode == OPEN_DOCUMENT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (resultData != null) {
                    final List<Uri> documentPathList = new ArrayList<>();
                    // The picker returns ClipData when several documents are chosen and only
                    // getData for a single one, so both forms are gathered into the same list.
                    ClipData clipdata = resultData.getClipData();
                    if (clipdata != null) {
                        for (int i = 0; i < clipdata.getItemCount(); i++) {
                            documentPathList.add(clipdata.getItemAt(i).getUri());
                        }
                    } else {
                        documentPathList.add(resultData.getData());
                    }

                    if (ImLog.debug()) {
                        ImLog.dMsg("FileChooser", "onActivityResult data:" + documentPathList.size());
                    }

                    // Without a data source or any URI there is nothing to resolve, so the caller
                    // gets RESULT_CANCELED and the reason is reported.
                    if (mFileExplorerDataSoure == null || documentPathList.size() == 0) {
                        cancelSend();
                        String reason = mFileExplorerDataSoure == null ? "dataSourceNull" : "documentPathListEmpty";
                        ImUtils.monitorUT("FileChooserDataSourceError", new TrackMap("reason", reason)
                                .addMap("documentPathListSize", documentPathList.size())
                                .addMap("requestCode", requestCode));
                        return;
                    }
                    showDialogLoading();
                    // The URI lookup runs off the main thread; the loading dialog shown just
                    // before is dismissed in both the error and success callbacks.
                    Async.on(new Job<ArrayList<FileChooserItem>>() {
                        // Matches the data source only being built on Q and above in onCreate.
                        @RequiresApi(api = Build.VERSION_CODES.Q)
                        @Override
                        public ArrayList<FileChooserItem> doJob() throws Exception {
                            return mFileExplorerDataSoure.query(documentPathList);
                        }
                    }).error(error -> {
                        dismissDialogLoading();
                        cancelSend();
                        ImUtils.monitorUT("FileChooserQueryFailed", new TrackMap("error", error.getMessage()));
                    }).success(result -> {
                        dismissDialogLoading();
                        // An empty or null result is only reported here; it is still sent back as
                        // RESULT_OK.
                        if (result == null || result.isEmpty()) {
                            ImUtils.monitorUT("FileChooserQueryEmptyMonitor", new TrackMap("count", documentPathList.size()));
                        }

                        send(result);
                    }).fireAsync();
                } else {
                    cancelSend();
                    ImUtils.monitorUT("FileChooserResultDataNull", new TrackMap("requestCode", requestCode));
                }

            } else {
                cancelSend();
                ImUtils.monitorUT("FileChooserResultNotOk", new TrackMap("resultCode", resultCode).addMap("requestCode", requestCode));
            }
        } else {
            // Results for other request codes go to the base class, and the activity then finishes
            // without setting a result of its own.
            super.onActivityResult(requestCode, resultCode, resultData);
            finish();
            ImUtils.monitorUT("FileChooserOtherActivityResult", new TrackMap("requestCode", requestCode).addMap("resultCode", resultCode));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_toolbar_choose_layout) {
            showPopupMenu(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment first gets the chance to go up one directory. When it cannot, or there is
        // no fragment, the callback disables itself and re-dispatches so the default back handling
        // runs; while still enabled, re-dispatching would just call this callback again.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (mFragment == null || !mFragment.backToParentDir()) {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });

        //如果选择系统面板成功，则直接返回
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && (mFileExplorerDataSoure = SystemFileExplorerDataSource.buildInstance()).startSystemDocumentExplorerForResult(this, OPEN_DOCUMENT_REQUEST_CODE)) {
            // The system picker's result arrives in onActivityResult, so none of the custom
            // toolbar or fragment setup below is needed.
            return;
        }

        overridePendingTransition(R.anim.anim_window_slide_bottom_in, R.anim.anim_window_slide_bottom_out);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        mNavText = findViewById(R.id.id_toolbar_choose_tv);
        mNavIcon = findViewById(R.id.id_toolbar_choose_arrow);

        findViewById(R.id.id_toolbar_choose_layout).setOnClickListener(this);
        mNavText.setText(R.string.chat_file_chooser_default);
        // The fragment is only added once this check passes or is skipped; on failure the activity
        // finishes.
        checkPermissionsForCustomFileChooser();
    }

    private void checkPermissionsForCustomFileChooser() {
        // sdk29及以上按配置可跳过存储权限检查
        int sdkInt = Build.VERSION.SDK_INT;
        // On Q and above, when the config check returns true, the permission request is skipped
        // and the custom fragment is added directly.
        if (sdkInt >= Build.VERSION_CODES.Q && sysFileChooserIgnoreCheckPermission()) {
            addCustomFileChooserFragment();
            return;
        }

        // Only onFailed closes the activity; onNotAskAgain just reports the event.
        OnPermissionResultListener mPermissionCheck = new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] permissions) {
                addCustomFileChooserFragment();
            }

            @Override
            public void onFailed(String[] permissions) {
                ToastUtil.showToastMessage(FileChooserActivity.this, R.string.atm_external_storage_permission_failed);
                FileChooserActivity.this.finish();
                ImUtils.monitorUT("FileChooserCheckPermissionsFailed", new TrackMap("permission", permissions != null ? String.join(";", permissions) : "NoPermissions"));
            }

            @Override
            public void onNotAskAgain(String[] permissions) {
                ImUtils.monitorUT("FileChooserCheckPermissionsNotAskAgain", new TrackMap("permission", permissions != null ? String.join(";", permissions) : "NoPermissions"));
            }
        };
        // Converted to an array because checkPermission takes varargs of permission names.
        List<String> permissions = PermissionUtil.getMediaPermissionForSave(getApplicationContext(), false, true);
        checkPermission(mPermissionCheck, permissions.toArray(new String[permissions.size()]));
        ImUtils.monitorUT("FileChooserCheckPermissionsForCustom", new TrackMap("sdkInt", sdkInt));
    }

    private static boolean sysFileChooserIgnoreCheckPermission() {
        return ImBizAbUtils.enableByOrangeChatConfig("sysFileChooserCheckPermission", true);
    }

    private void addCustomFileChooserFragment() {
        //自定义文件选择面板
        mFragment = FileChooserFragment.newInstance(mMaxSelectFiles, mFinishButtonType);
        // Committed synchronously so mFragment is attached as soon as this returns. Allowing state
        // loss avoids an exception when the permission callback arrives after the activity state
        // has been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.file_chooser_fragment_container, mFragment).commitNowAllowingStateLoss();
    }

    /**
     * The arrow points up while the menu is open and goes back down on dismiss. The default entry
     * calls switchRootDirPath(true) and the storage entry calls it with false, each updating the
     * toolbar label first.
     */
    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_file_chooser, popup.getMenu());
        popup.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.menu_file_chooser_default) {
                mNavText.setText(R.string.chat_file_chooser_default);
                if (mFragment != null) {
                    mFragment.switchRootDirPath(true);
                }
            } else if (menuItem.getItemId() == R.id.menu_file_chooser_storage) {
                mNavText.setText(R.string.chat_file_chooser_storage);
                if (mFragment != null) {
                    mFragment.switchRootDirPath(false);
                }
            }
            return true;
        });
        popup.setOnDismissListener(menu -> mNavIcon.setImageResource(R.drawable.ic_toolbar_choose_arrow_down));
        popup.show();
        mNavIcon.setImageResource(R.drawable.ic_toolbar_choose_arrow_up);
    }

    /**
     * An empty intent with RESULT_CANCELED, so the caller can tell a cancellation apart from a
     * send.
     */
    private void cancelSend() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Both forms use the same extra key, so the caller must read either a JSON string or a
     * parcelable list, depending on the returnJson it passed. The click event is tracked after
     * finish has been requested.
     */
    public void send(ArrayList<FileChooserItem> arrayList) {
        Intent intent = new Intent();
        if (mReturnJson) {
            intent.putExtra("REQUEST_NAME_LOCAL_FILE_CARD", JSON.toJSONString(arrayList));
        } else {
            intent.putParcelableArrayListExtra("REQUEST_NAME_LOCAL_FILE_CARD", arrayList);
        }

        setResult(RESULT_OK, intent);
        finish();
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_File_SendClick");
    }
}

/*
 * Hosts a file picker. Once read-storage permission is granted it adds a FileChooserFragment
 * rooted at external storage, and it returns the picked items to its caller as a result. The
 * toolbar label and arrow follow the fragment's current directory through onPathChange. Tapping
 * the toolbar switches between the directory listing and a two-entry shortcut list of storage root
 * and Downloads, tracked by mInRootPath. Back presses go to the fragment first, so they climb
 * directories before leaving the screen.
 */
package com.alibaba.icbu.richtext.editor.core.sourcing;

import android.Manifest;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.util.ToastUtil;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.richtext.editor.core.FileChooserItem;

import java.util.ArrayList;
import java.util.List;

public class FileChooserActivity extends ParentSecondaryActivity
        implements View.OnClickListener, IPathChangeListener {
    private FileChooserFragment mFragment;
    /**
     * Both paths are read once when the class loads. The fragment compares against them to decide
     * when to hide its directory title.
     */
    public static String sDefaultPath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getPath();
    public static String sRootPath = Environment.getExternalStorageDirectory().getPath();
    private TextView mNavText;
    private ImageView mNavIcon;
    // 是否在根目录
    private boolean mInRootPath;

    /**
     * The listener and root path must be set before the commit. commitNowAllowingStateLoss runs
     * the transaction synchronously, and the fragment's view creation lists mInitRootPath and
     * reports it through the listener.
     */
    private void addFragment() {
        mFragment = FileChooserFragment.newInstance();
        mFragment.setPathChangeListener(this);
        mFragment.setInitRootPath(sRootPath);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.file_chooser_fragment_container, mFragment)
                .commitNowAllowingStateLoss();
    }

    /**
     * Toggles the shortcut list. Leaving it restores whatever list the adapter showed before.
     * Entering it replaces the listing with storage root and Downloads entries.
     */
    private void showRootFloderSelect() {
        // mFragment stays null until permission is granted, so toggling does nothing before then.
        if (mFragment == null) {
            return;
        }
        if (mInRootPath) {
            mFragment.switchSubDirPath();
            mInRootPath = false;
            mNavIcon.setImageResource(R.drawable.ic_chat_file_chooser_arrow_down);
        } else {
            List<FileChooserItem> items = new ArrayList<>();
            items.add(FileChooserItem.makeDirItem(sRootPath, getString(R.string.chat_file_chooser_storage)));
            items.add(FileChooserItem.makeDirItem(sDefaultPath, getString(R.string.chat_file_chooser_default)));

            mFragment.switchRootDirPath(items);
            mInRootPath = true;
            mNavIcon.setImageResource(R.drawable.ic_chat_file_chooser_arrow_up);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (null == this.mPageTrackInfo) {
            this.mPageTrackInfo = new PageTrackInfo("FileChooser");
        }
        return this.mPageTrackInfo;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_hermes_file_chooser;
    }

    @Override
    public void initBodyControl() {
        super.initBodyControl();
        // The fragment is added only once READ_EXTERNAL_STORAGE is granted; a refusal shows a
        // toast and closes the screen.
        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] permissions) {
                addFragment();
            }

            @Override
            public void onFailed(String[] permissions) {
                ToastUtil.showToastMessage(FileChooserActivity.this, "No external storage available.", Toast.LENGTH_LONG);
                finish();
            }

            @Override
            public void onNotAskAgain(String[] permissions) {

            }
        }, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    @Override
    public void onBackPressed() {
        // The fragment consumes the press while it can move to a readable parent directory.
        // Otherwise, or before the fragment exists, default back handling runs.
        if (mFragment == null || !mFragment.backToParentDir()) {
            super.onBackPressed();
        }
    }

    @Override
    public int getToolbarLayout() {
        return R.layout.toolbar_file_chooser;
    }

    @Override
    public String getPageResponseLoadDisplayLabel() {
        return "seller-send-file";
    }

    @Override
    public boolean isGatheringPageResponseData() {
        return true;
    }

    @Override
    public boolean isParentPageAnalyticsWork() {
        return false;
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
    public void onClick(View view) {
        if (view.getId() == R.id.toolbar_file_chooser_layout) {
            showRootFloderSelect();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_window_slide_bottom_in, R.anim.anim_window_slide_bottom_out);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        mNavText = findViewById(R.id.toolbar_file_chooser_tv);
        mNavIcon = findViewById(R.id.toolbar_file_chooser_icon);
        findViewById(R.id.toolbar_file_chooser_layout).setOnClickListener(this);
    }

    @Override
    public void onPathChange(String path) {
        // Only the two base paths change the label; deeper directories keep the previous one. Any
        // load means the shortcut list is no longer shown, so the arrow and flag are reset.
        if (sDefaultPath.equals(path)) {
            mNavText.setText(getString(R.string.chat_file_chooser_default));
        } else if (sRootPath.equals(path)) {
            mNavText.setText(getString(R.string.chat_file_chooser_storage));
        }
        mNavIcon.setImageResource(R.drawable.ic_chat_file_chooser_arrow_down);
        mInRootPath = false;
    }

    public void send(ArrayList<FileChooserItem> selectedItems) {
        Intent intent = new Intent();
        // The caller reads the chosen items under this key. The list passed is the adapter's live
        // selection list.
        intent.putParcelableArrayListExtra("REQUEST_NAME_LOCAL_FILE_CARD", selectedItems);
        setResult(RESULT_OK, intent);
        finish();
    }
}

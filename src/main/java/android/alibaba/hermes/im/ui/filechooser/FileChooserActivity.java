/*
 * Hosts the file picker: it reads the selection limit and the finish-button style from the launch
 * URI, asks for read access to external storage, and attaches FileChooserFragment with those
 * values only after access is granted. A toolbar popup switches the fragment between the public
 * Downloads folder and the storage root. Back presses go to the fragment first so it can climb
 * directories. When the user confirms, the fragment calls send, which returns the chosen
 * FileChooserItem list as the activity result and closes the screen.
 */
package android.alibaba.hermes.im.ui.filechooser;

import android.Manifest;
import android.alibaba.im.common.model.media.FileChooserItem;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import com.alibaba.hermes.im.ui.filechooser.FileChooserFragment;

/**
 * 文件选择界面
 */
@RouteScheme(scheme_host = "FileChooser")
public class FileChooserActivity extends ParentSecondaryActivity implements View.OnClickListener {
    /**
     * Upper bound on selected files: 5 unless the launch URI carries a numeric maxCount. It is
     * read only when addFragment builds the fragment.
     */
    private int mMaxSelectFiles = 5;
    /**
     * Either FINISH_BUTTON_TYPE_SEND or the raw finishButtonType query value, passed to the
     * fragment unchanged.
     */
    private String mFinishButtonType = FileChooserFragment.FINISH_BUTTON_TYPE_SEND;

    private TextView mNavText;
    private ImageView mNavIcon;

    /**
     * Stays null until read permission is granted, which is why the menu handler and onBackPressed
     * check it before using it.
     */
    private FileChooserFragment mFragment;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_file_chooser;
    }

    @Override
    protected int getToolbarLayout() {
        return R.layout.toolbar_with_choose_menu;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // The fragment lists external storage, so it is added only once READ_EXTERNAL_STORAGE is
        // granted; a refusal shows a toast and closes the screen.
        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] permissions) {
                addFragment();
            }

            @Override
            public void onFailed(String[] permissions) {
                ToastUtil.showToastMessage(FileChooserActivity.this, "No external storage available.");
                finish();
            }

            @Override
            public void onNotAskAgain(String[] permissions) {
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void initRuntimeEnv() {
        Uri data = getIntent().getData();
        if (data != null) {
            // A value such as "abc" makes parseInt throw and is ignored, keeping the default of 5,
            // while "3" sets the limit to 3.
            String maxCount = data.getQueryParameter("maxCount");
            if (!TextUtils.isEmpty(maxCount)) {
                try {
                    mMaxSelectFiles = Integer.parseInt(maxCount);
                } catch (Exception e) {
                    // ignore
                }
            }

            String buttonType = data.getQueryParameter("finishButtonType");
            if (!TextUtils.isEmpty(buttonType)) {
                mFinishButtonType = buttonType;
            }
        }
    }

    private void addFragment() {
        mFragment = FileChooserFragment.newInstance(mMaxSelectFiles, mFinishButtonType);
        // commitNow attaches the fragment synchronously, so mFragment is usable right away.
        // Allowing state loss keeps the commit from throwing if the permission result arrives
        // after the activity state was saved.
        getSupportFragmentManager().beginTransaction().add(R.id.file_chooser_fragment_container, mFragment)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.anim_window_slide_bottom_in, R.anim.anim_window_slide_bottom_out);

        if (getSupportActionBar() != null) {
            // The title is blanked because the toolbar's choose label shows which root folder is
            // in use.
            getSupportActionBar().setTitle("");
        }

        mNavText = findViewById(R.id.id_toolbar_choose_tv);
        mNavIcon = findViewById(R.id.id_toolbar_choose_arrow);
        findViewById(R.id.id_toolbar_choose_layout).setOnClickListener(this);
        // Starts on the default label, matching the fragment's first load of the Downloads folder.
        mNavText.setText(R.string.chat_file_chooser_default);
    }

    private void showPopupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_file_chooser, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The default entry maps to the public Downloads folder (true) and the storage
                // entry to the storage root (false).
                if (item.getItemId() == R.id.menu_file_chooser_default) {
                    mNavText.setText(R.string.chat_file_chooser_default);
                    if (mFragment != null) {
                        mFragment.switchRootDirPath(true);
                    }
                } else if (item.getItemId() == R.id.menu_file_chooser_storage) {
                    mNavText.setText(R.string.chat_file_chooser_storage);
                    if (mFragment != null) {
                        mFragment.switchRootDirPath(false);
                    }
                }

                return true;
            }
        });

        // The arrow points up while the menu is open and is reset to down whenever the menu
        // closes, whether by a selection or by tapping outside it.
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                mNavIcon.setImageResource(R.drawable.ic_toolbar_choose_arrow_down);
            }
        });
        popupMenu.show();

        mNavIcon.setImageResource(R.drawable.ic_toolbar_choose_arrow_up);
    }

    /**
     * Returning false pairs with onNavIconLeftClickAction, which calls finish directly, so the
     * toolbar icon closes the picker instead of stepping up a directory as back does.
     */
    @Override
    public boolean isNavIconLeftBack() {
        return false;
    }

    @Override
    public void onNavIconLeftClickAction() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_toolbar_choose_layout) {
            showPopupMenu(v);
        }
    }

    public void send(ArrayList<FileChooserItem> items) {
        Intent intent = new Intent();
        // The selection travels under this key, and setResult has to come before finish for the
        // caller to receive it.
        intent.putParcelableArrayListExtra("REQUEST_NAME_LOCAL_FILE_CARD", items);
        setResult(RESULT_OK, intent);
        finish();
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_File_SendClick");
    }

    @Override
    public void onBackPressed() {
        // The fragment consumes back while the current directory has a readable parent. Repeated
        // presses walk upward, and the screen closes only once no readable parent remains or
        // nothing has been loaded.
        if (mFragment != null && mFragment.backToParentDir()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once on first request and reused through the inherited mPageTrackInfo field,
        // with Behavix tracking switched off.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("FileChooser");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }
}

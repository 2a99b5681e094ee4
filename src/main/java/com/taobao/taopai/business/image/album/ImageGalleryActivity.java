/*
 * Hosts the image gallery. On create it reads TaopaiParams from the intent and picks
 * ImageGalleryFragment when the shared Pissarro config allows multiple selection,
 * UnityGalleryFragment otherwise. It hands the fragment the intent extras and requests media read
 * permission before adding it. If permission is denied, it shows the rationale text as a toast and
 * closes. The back key goes to the fragment, and pause and resume are reported to the page
 * tracker.
 */
package com.taobao.taopai.business.image.album;

import android.Manifest;
import android.alibaba.support.util.AppVersionUtil;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.album.fragment.BasicGalleryFragment;
import com.taobao.taopai.business.image.album.fragment.ImageGalleryFragment;
import com.taobao.taopai.business.image.album.fragment.UnityGalleryFragment;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.util.permission.PermissionGainer;
import com.taobao.taopai.business.ut.ImageGalleryPageTracker;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.utils.IntentSupport;

public class ImageGalleryActivity extends BaseControllerActivity {
    /**
     * When both the device and the target SDK are Android 13 or newer, the separate image and
     * video media permissions are needed; any other combination uses the single external storage
     * read permission.
     */
    private final String[] mPermissions = AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT() ? new String[]{
            "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES"
    } : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    private BasicGalleryFragment mFragment;
    private TaopaiParams taopaiParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window and fragments are created with it.
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);

        taopaiParams = IntentSupport.getSerializableExtra(getIntent(), "pissaro_taopai_param", TaopaiParams.class);
        // Expects a config to be stored in Pissarro beforehand, for example by ImageConfig.Config,
        // since isMultiple is called on it directly.
        Config config = Pissarro.instance().getConfig();

        Bundle extras;
        // Reading extras can throw, for example when a parcelled value cannot be unmarshalled. Any
        // such failure falls back to an empty Bundle, so the fragment always gets arguments.
        try {
            extras = getIntent().getExtras();
        } catch (Throwable e) {
            e.toString();
            extras = null;
        }
        if (null == extras) {
            extras = new Bundle();
        }

        if (config.isMultiple()) {
            mFragment = new ImageGalleryFragment();
        } else {
            mFragment = new UnityGalleryFragment();
        }

        // Arguments are set before the transaction so the fragment has them when it is created.
        mFragment.setArguments(extras);
        PermissionGainer.buildPermissionTask(this, mPermissions)
                .setRationalStr(getString(R.string.taopai_pissarro_album_rational_str))
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        // commitAllowingStateLoss lets the add go ahead even if the grant callback
                        // arrives after the activity has saved its state, at the cost that this
                        // transaction may not be restored.
                        getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                                mFragment).commitAllowingStateLoss();

                    }
                }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toastShow(ImageGalleryActivity.this, R.string.taopai_pissarro_album_rational_str);
                finish();
            }
        }).execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and left to the fragment to handle. mFragment is assigned
        // in onCreate, so it exists by the time keys arrive.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mFragment.onKeyDown(keyCode);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        ImageGalleryPageTracker.TRACKER.onActivityPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume passes the params so tracking carries the business context; pause needs only the
        // activity.
        ImageGalleryPageTracker.TRACKER.onActivityResume(this, taopaiParams);
    }

    @Override
    public void finish() {
        super.finish();
    }
}

/*
 * Shows one image full screen and lets the user cancel, edit or confirm it. Confirm returns
 * RESULT_OK with the current path under image_path, which is the edited copy once an edit has come
 * back. Cancel and back both return RESULT_CANCELED. Editing opens the image editor with an output
 * file in the app_temp disk area, and onActivityResult then switches imagePath to that file and
 * redraws it. The status bar is hidden on create and forced back in finishActivity.
 */
package com.alibaba.hermes.im;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.util.FileUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nirvana.core.cache.DiskManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.stream.InputStreamUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ScreenshotPreviewActivity extends ParentBaseActivity implements View.OnClickListener {
    private String imagePath;
    private ImageView image;
    private File editedFile;

    /**
     * The caller picks the request code and reads image_path from the result intent on RESULT_OK.
     */
    public static void startPreview(@NonNull Activity activity, @NonNull String path, int requestCode) {
        Intent intent = new Intent(activity, ScreenshotPreviewActivity.class);
        intent.putExtra("image_path", path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        hideStatusBar();

        super.onCreate(savedInstanceState);

        // Back presses go through the dispatcher, so they are tracked as Cancel and return
        // RESULT_CANCELED just like the cancel button.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Cancel");
                cancelAndFinish();
            }
        });

        setContentView(R.layout.activity_hermes_im_screenshot_preview);
        Intent intent = getIntent();
        if (intent != null) {
            imagePath = intent.getStringExtra("image_path");
        }

        TextView cancel = findViewById(R.id.cancel_tv_activity_hermes_im_screenshot_preview);
        TextView edit = findViewById(R.id.edit_tv_activity_hermes_im_screenshot_preview);
        TextView confirm = findViewById(R.id.confirm_tv_activity_hermes_im_screenshot_preview);
        image = findViewById(R.id.image_iv_activity_hermes_im_screenshot_preview);

        cancel.setOnClickListener(this);
        edit.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // Draws nothing when no path was passed.
        initImageFile();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_tv_activity_hermes_im_screenshot_preview) {
            cancelAndFinish();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Cancel");
        } else if (v.getId() == R.id.edit_tv_activity_hermes_im_screenshot_preview) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Edit");
            // The output goes to app_temp under the same file name. If that resolves to the input
            // path itself, such as when an earlier edited copy is edited again, an edited_ prefix
            // keeps the editor from writing over its input.
            editedFile = DiskManager.getInstance().getFile("app_temp", FileUtil.getFileName(imagePath));
            if (editedFile.getPath().equals(imagePath)) {
                editedFile = DiskManager.getInstance().getFile("app_temp", "edited_" + FileUtil.getFileName(imagePath));
            }
            // 9932 is matched in onActivityResult, so editedFile has to stay set until that result
            // arrives.
            ImageRouteInterface.getInstance().startImageEdit(this, 9932, imagePath, editedFile.getPath(), "chatevidence");
        } else if (v.getId() == R.id.confirm_tv_activity_hermes_im_screenshot_preview) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Confirm");
            Intent intent = new Intent();
            // imagePath may already point to the edited copy.
            intent.putExtra("image_path", imagePath);
            setResult(RESULT_OK, intent);
            finishActivity();
        }
    }

    @Override
    public void finishActivity() {
        showStatusBar();
        super.finishActivity();
    }

    private void cancelAndFinish() {
        // An empty intent is returned, so the caller gets no image_path.
        setResult(RESULT_CANCELED, new Intent());
        finishActivity();
    }

    private void hideStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Flags are OR-ed into the current attributes, leaving other window flags intact.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        getWindow().setAttributes(attrs);
    }

    private void showStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // FLAG_FULLSCREEN is not cleared here; FLAG_FORCE_NOT_FULLSCREEN is added on top of it.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    private void initImageFile() {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        // Try-with-resources closes the stream. A null decode or an open failure leaves the
        // previously shown image in place.
        try (InputStream stream = InputStreamUtil.openStream(imagePath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap != null && !bitmap.isRecycled() && image != null) {
                image.setImageBitmap(bitmap);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an accepted edit switches the path; a cancelled edit keeps the current image.
        if (requestCode == 9932
                && resultCode == RESULT_OK) {
            if (editedFile != null) {
                imagePath = editedFile.getPath();
                initImageFile();
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ChatEvidencePicture");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }
}

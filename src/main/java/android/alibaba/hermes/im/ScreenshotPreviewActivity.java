/*
 * Shows the image passed as image_path full screen and lets the user cancel, edit or confirm it.
 * Edit launches the image editor with request code 9932, writing to a temp copy; on success the
 * page switches imagePath to that copy and redraws. Confirm returns the current path, edited or
 * not, under image_path with RESULT_OK. Cancel and back return RESULT_CANCELED with no path. The
 * cancel, back and confirm paths all go through finishActivity, which counters the fullscreen
 * flags set on entry.
 */
package android.alibaba.hermes.im;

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

import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ScreenshotPreviewActivity extends ParentBaseActivity implements View.OnClickListener {

    private ImageView image;
    private String imagePath;
    private File editedFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fullscreen flags are put on the window before super.onCreate and setContentView.
        hideStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hermes_im_screenshot_preview);
        Intent intent = getIntent();
        if (null != intent) {
            // Without an image_path extra the path stays null and initImageFile shows nothing.
            imagePath = intent.getStringExtra("image_path");
        }
        TextView cancel = (TextView)findViewById(R.id.cancel_tv_activity_hermes_im_screenshot_preview);
        TextView edit = (TextView)findViewById(R.id.edit_tv_activity_hermes_im_screenshot_preview);
        TextView confirm = (TextView)findViewById(R.id.confirm_tv_activity_hermes_im_screenshot_preview);
        image = (ImageView)findViewById(R.id.image_iv_activity_hermes_im_screenshot_preview);
        cancel.setOnClickListener(this);
        edit.setOnClickListener(this);
        confirm.setOnClickListener(this);
        initImageFile();
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.cancel_tv_activity_hermes_im_screenshot_preview) {
            onBackPressed();
        } else if (resId == R.id.edit_tv_activity_hermes_im_screenshot_preview) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Edit");
            // The edited copy goes into the app_temp cache folder under the original file name, or a
            // prefixed name when the source already lives there, so the source image is not overwritten.
            editedFile = DiskManager.getInstance().getFile("app_temp", FileUtil.getFileName(imagePath));
            if (editedFile.getPath().equals(imagePath)) {
                editedFile = DiskManager.getInstance().getFile("app_temp", "edited_" + FileUtil.getFileName(imagePath));
            }
            // The editor reads imagePath and writes to editedFile; its result is handled in
            // onActivityResult under 9932.
            ImageRouteInterface.getInstance().startImageEdit(this, 9932, imagePath, editedFile.getPath(), "chatevidence");
        } else if (resId == R.id.confirm_tv_activity_hermes_im_screenshot_preview) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Confirm");
            Intent intent = new Intent();
            // This is the edited copy's path if an edit succeeded, otherwise the original path.
            intent.putExtra("image_path", imagePath);
            setResult(Activity.RESULT_OK, intent);
            finishActivity();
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

    public static void startPreview(Activity activity, String imagePath, int requestCode) {
        Intent intent = new Intent(activity, ScreenshotPreviewActivity.class);
        intent.putExtra("image_path", imagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Cancel");
        Intent intent = new Intent();
        // RESULT_CANCELED carries an empty intent, so the caller gets no path.
        this.setResult(RESULT_CANCELED, intent);
        finishActivity();
    }


    private void initImageFile() {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // Decodes through the stream's file descriptor, and try-with-resources closes the stream.
        // A missing or unreadable file only logs the stack trace and leaves whatever image was
        // shown before.
        try (FileInputStream stream = new FileInputStream(new File(imagePath))) {
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(stream.getFD());
            if (null != bitmap && !bitmap.isRecycled() && null != image) {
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
        // A cancelled edit keeps the current imagePath; on success the edited copy becomes the
        // image shown and the one confirmed.
        if (requestCode == 9932 && resultCode == Activity.RESULT_OK) {
            if (null != editedFile) {
                imagePath = editedFile.getPath();
                initImageFile();
            }
        }
    }

    @Override
    public void finishActivity() {
        // Each exit restores the status bar before the page closes.
        showStatusBar();
        super.finishActivity();
    }

    private void hideStatusBar() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        getWindow().setAttributes(lp);
    }

    private void showStatusBar() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Adds FLAG_FORCE_NOT_FULLSCREEN on top of the flags set in hideStatusBar, which are left
        // in place.
        lp.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        getWindow().setAttributes(lp);
    }

}

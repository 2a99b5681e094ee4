/*
 * Previews an image file passed as a serializable "_data" extra, and finishes if there are no
 * extras or the file does not exist. The file is decoded on an ImageLoadThread with a pixel cap
 * while a wait dialog is shown. The result comes back as a Message to handleMessage through
 * `handler`. A null bitmap shows an error toast. A decoded bitmap is displayed, and the OK button
 * gets a PreviewConfirmListener that carries it. The back key sets result code 1 and finishes.
 */
package com.alibaba.icbu.app.seller.atm;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.atm.ui.ImagePreviewBaseActivity;
import com.alibaba.icbu.app.seller.util.DialogHelper;

import java.io.File;

public class ImagePreViewerActivity extends ImagePreviewBaseActivity implements Handler.Callback {


    /**
     * Created while the activity is constructed, so it uses the main thread's looper and delivers
     * the decode result to handleMessage on the UI thread.
     */
    Handler handler = new Handler(this);
    Bitmap image = null;
    private ProgressDialog waitDialog;

    private View backView;
    private View okView;

    @Override
    public void onActivityReady() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atm_img_preview);
        createPage("atmimagepreview");

        Bundle data = getIntent().getExtras();
        if (data == null) {
            finish();
        } else {
            int maxNumOfPixels;
            File file = (File) data.getSerializable("_data");
            if (file == null || !file.exists()) {
                finish();
                return;
            }

            // getInt returns 0 when the key is absent, so the cap defaults to 1,000,000 pixels,
            // for example 1000 by 1000.
            maxNumOfPixels = data.getInt("maxNumOfPixels");
            if (maxNumOfPixels == 0) {
                maxNumOfPixels = 1000000;
            }

            backView = findViewById(R.id.back);
            okView = findViewById(R.id.ok);

            // Only the back button is wired here. OK gets its listener in handleMessage, once a
            // bitmap has been decoded.
            backView.setOnClickListener(new PreviewBackListener(this));

            loadImage(file, maxNumOfPixels);
        }
    }

    private void loadImage(final File file, final int maxNumOfPixels) {
        String title = getString(R.string.dlg_title_wait);
        String text = "";
        waitDialog = DialogHelper.showProgressDialog(this, title, text, null);
        // decodes the image off the UI thread and posts the result to handleMessage
        new ImageLoadThread(this, file, maxNumOfPixels).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj must be a Bitmap or null; null means decoding failed.
        Bitmap bitmap = (Bitmap) msg.obj;
        if (bitmap == null) {
            DialogHelper.showToast(this, getString(R.string.select_picture_type_error));
            // On failure the dialog is dismissed but the activity stays open, so the user can
            // leave with back.
            DialogHelper.dismissDialog(waitDialog);
        } else {
            ImageView imageView = (ImageView) findViewById(R.id.zoom_image);
            setImage(imageView, bitmap);

            okView.setOnClickListener(new PreviewConfirmListener(this, bitmap));

            DialogHelper.dismissDialog(waitDialog);
        }

        // Returning true marks the message as handled by this callback.
        return true;
    }

    /**
     * Back sets result code 1 before finishing. Other keys return false without calling super, so
     * this method gives them no default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            finish();
            return true;
        }

        return false;
    }

}

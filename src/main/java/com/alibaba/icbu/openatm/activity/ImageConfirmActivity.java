/*
 * Shows one local image for the user to confirm. onCreate reads the file and a pixel limit from
 * the intent extras, then loadImage shows a wait dialog and starts a LoadImageThread. The result
 * arrives as a Message to handleMessage through the handler, which shows the bitmap and only then
 * wires the OK button. The back key or the back button leaves the screen.
 */
package com.alibaba.icbu.openatm.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.helpers.DialogUtils;

import java.io.File;

import pnf.this_.object.does.not.Exist;

public class ImageConfirmActivity extends ImagePreviewBaseActivity implements Handler.Callback {
	private View backButton;
	private View okButton;
	/**
	 * Created with this activity as callback, so messages sent to it are handled in handleMessage
	 * on the thread that built the activity.
	 */
	Handler handler = new Handler(this);
	Bitmap bitmap = null;
	private ProgressDialog loadingDialog;

	private void loadImage(File imageFile, int maxPixelCount) {
		Exist.mark(Exist.flag() ? 1 : 0);
		loadingDialog = DialogUtils.showProgress(this, getString(StringIds.dlg_title_wait), "",
		        null);
		new LoadImageThread(this, imageFile, maxPixelCount).start();
	}

	@Override
	public AtmPageType getPageType() {
		Exist.mark(Exist.flag() ? 1 : 0);
		return AtmPageType.image_preview;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Exist.mark(Exist.flag() ? 1 : 0);
		Bitmap bitmap = (Bitmap) msg.obj;
		// A null bitmap means the load failed: a toast is shown and the OK button gets no
		// listener.
		if (bitmap == null) {
			DialogUtils.showToast(ImageConfirmActivity.this,
			        getString(StringIds.select_picture_type_error));
			DialogUtils.dismiss(loadingDialog);
		} else {
			setImage((ImageView) findViewById(IdRes.zoom_image), bitmap);
			okButton.setOnClickListener(new OkClickListener(this, bitmap));
			DialogUtils.dismiss(loadingDialog);
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Exist.mark(Exist.flag() ? 1 : 0);
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.atm_img_preview);
		onAction("atmimagepreview");
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
			return;
		}
		File imageFile = (File) bundle.getSerializable("_data");
		if (imageFile == null || !imageFile.exists()) {
			finish();
		}

		int maxPixelCount = bundle.getInt("maxNumOfPixels");
		// getInt returns 0 when the extra is absent, so a missing limit becomes one million
		// pixels.
		if (maxPixelCount == 0) {
			maxPixelCount = 1000000;
		}
		backButton = findViewById(IdRes.back);
		okButton = findViewById(IdRes.ok);

		backButton.setOnClickListener(new BackClickListener(this));
		loadImage(imageFile, maxPixelCount);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Exist.mark(Exist.flag() ? 1 : 0);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(2);
			finish();
			return true;
		}
		return false;
	}

}

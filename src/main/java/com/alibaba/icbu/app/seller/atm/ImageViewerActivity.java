/*
 * Shows one image full screen: a local file decoded and rotated here, or a remote URL handed to
 * the base class. onCreate reads the image string, orientation and two button flags from the
 * intent extras, and closes itself when the extras or the image string are missing. It then
 * inflates the layout and takes the local or remote path. Each path makes the second toolbar
 * button a delete button, a save button (remote only) or hides it.
 */
package com.alibaba.icbu.app.seller.atm;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.atm.ui.ImagePreviewBaseActivity;
import com.alibaba.icbu.app.seller.util.ImageUtils;
import com.alibaba.icbu.app.seller.util.StringUtil;

public class ImageViewerActivity extends ImagePreviewBaseActivity {
	private boolean needRemoveButton = false;
	private boolean needSaveButton = true;
	private int orientation;

	private View backBtn;
	private View saveBtn;

	/**
	 * Turns the save view into a delete button: blank text, wrapped height, the toolbar background
	 * layered under the system delete icon, and a RemoveClickListener. saveBtn must already be
	 * found in onCreate.
	 */
	private void initSaveButton() {
		if (saveBtn instanceof TextView) {
			((TextView) saveBtn).setText(" ");
		}
		saveBtn.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		Drawable[] drawables = new Drawable[2];
		drawables[0] = getResources().getDrawable(R.drawable.common_toobar_btn_bg);
		drawables[1] = getResources().getDrawable(android.R.drawable.ic_menu_delete);
		LayerDrawable ld = new LayerDrawable(drawables);
		saveBtn.setBackgroundDrawable(ld);
		saveBtn.setOnClickListener(new RemoveClickListener(this));
		saveBtn.requestLayout();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
			return;
		}

		// Missing keys fall back to defaults: not local, orientation 0, no remove button, save
		// button shown.
		boolean isLocalImage = extras.getBoolean("_is_local_file", false);
		String imageInfo = extras.getString("_data");
		orientation = extras.getInt("_orientation", 0);
		needRemoveButton = extras.getBoolean("_need_remove_button", false);
		needSaveButton = extras.getBoolean("_need_save_button", true);

		if (StringUtil.isEmpty(imageInfo)) {
			finish();
			return;
		}

		/** 初始化窗口布局 */
		setContentView(R.layout.atm_img_view);
		backBtn = findViewById(R.id.back);
		backBtn.setOnClickListener(backBtnListener);
		saveBtn = findViewById(R.id.save);

		if (isLocalImage) {
			showLocalImage(imageInfo);
		} else {
			showRemoteImage(imageInfo);
		}
	}

	private void showLocalImage(String imageInfo) {
		trackPage("rfq_quote_image_view");
		if (needRemoveButton) {
			initSaveButton();

		} else {
			saveBtn.setVisibility(View.GONE);
		}
		ImageView imgView = (ImageView) findViewById(R.id.zoom_image);
		Uri uri = Uri.parse(imageInfo);
		Bitmap bp = ImageUtils.getScaleBitmap(uri.getPath(), 800, 800);
		// Only the three right angles rotate; 0 or any other value keeps the bitmap as loaded. A
		// 600x800 bitmap rotated by 90 becomes 800x600.
		if (orientation == 90 || orientation == 180 || orientation == 270) {
			Matrix mtx = new Matrix();
			mtx.postRotate(orientation);
			bp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), mtx, true);
		}
		setBitmap(imgView, bp);
	}

	private void showRemoteImage(String imageInfo) {
		/** 针对远程图片, 需要进行跟踪pageview */
		trackPage("atmimageview");
		// The remove flag wins over the save flag; the save listener receives the image URL.
		if (needRemoveButton) {
			initSaveButton();
		} else if (needSaveButton) {
			saveBtn.setOnClickListener(new SaveClickListener(this, imageInfo));

		} else {
			saveBtn.setVisibility(View.GONE);
		}
		setImageUrl((ImageView) findViewById(R.id.zoom_image), imageInfo);
	}

	@Override
	public void onPreviewReady() {

	}

}

/*
 * Lets the user pick images from a grid in ImageSelectorFragment and returns the chosen paths to
 * the caller as a string-list extra under EXTRA_RESULT. On creation it either asks for the
 * image-preview permissions (request 125) or adds the grid straight away; the permission callback
 * adds the grid once PermissionUtil reports success. The fragment reports selections, single
 * picks, camera shots and album changes back through the Callback methods, which all work on the
 * shared pathList seeded from the ImageConfig. When the config asks for cropping, a single pick or
 * a shot goes to a crop page first (request 1003), and the cropped file's path is appended before
 * finishing.
 */
package com.taobao.taopai.business.share.imgpicker;

import android.alibaba.support.permission.RequestPermissionTip;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.ut.ImagePickerPageTracker;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.TPFileUtil;
import com.taobao.taopai.business.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图选择.
 */
public class ImageSelectorActivity extends ShareBaseActivity implements ImageSelectorFragment.Callback{
    /**
     * 返回结果.
     */
	public static final String EXTRA_RESULT = "select_result";

	/**
	 * Replaced in init by the config's list, so preselected paths stay in the result and new picks
	 * are added after them.
	 */
	private ArrayList<String> pathList = new ArrayList<String>();//选中的图片列表
	private ImageConfig imageConfig;
	/**
	 * Set by crop just before navigating and read back in onActivityResult, because the crop page
	 * writes its output to this path.
	 */
	private String cropImagePath;
	private TextView title_text;

	private RequestPermissionTip mPermissionTip;

	/**
	 * 选择图片完成，返回结果.
	 */
	private void SelectedFinish() {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, pathList);
		setResult(RESULT_OK, data);
		finish();
	}

	private void crop(String path, int aspectX, int aspectY,int outputX,int outputY){
		// Each crop gets a new temporary jpg path, replacing any earlier one.
		cropImagePath = TPFileUtil.createJpgTmpFile(this).getAbsolutePath();


		Bundle bundle = new Bundle();
		bundle.putInt("video_cover_crop_ratio_x", aspectX);
		bundle.putInt("video_cover_crop_ratio_y", aspectY);
		bundle.putString("IMAGE_PATH", path);
		bundle.putString("output", cropImagePath);
		TPControllerManager.getInstance(this).nextTo("http://h5.m.taobao.com/taopai/crop.html", bundle, 1003);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned intent is not read; the path comes from cropImagePath. A cancelled crop
		// leaves the picker open.
		if (pathList != null && requestCode == 1003 && resultCode == RESULT_OK) {
			pathList.add(cropImagePath);
			SelectedFinish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taopai_activity_share_image_selector);
		initToolbar(R.id.toolbar_taopai_share_img_picker,R.id.title_text,"所有图片");

		imageConfig = ImageSelector.getImageConfig();

		title_text = (TextView)findViewById(R.id.title_text);
		String[] permisson = PermissionUtil.checkPreviewImageNecessaryPermissions(this);
		if(permisson != null && permisson.length>0){
			mPermissionTip = new RequestPermissionTip(this);
			mPermissionTip.build(this, permisson);
			mPermissionTip.start();
			ActivityCompat.requestPermissions(this,permisson,125);
		}else{
			initImageSelector();
		}

	}


	private void initImageSelector(){
		// Skips the add when the container already holds a fragment, so a second grid is not
		// stacked on top.
		if (getSupportFragmentManager().findFragmentById(R.id.image_grid) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.image_grid, Fragment.instantiate(this,ImageSelectorFragment.class.getName(),null)).commit();
		}
		this.init();
	}

	private void init(){
		if (imageConfig!=null){
			//需要初始化已选择图片
			pathList = imageConfig.getPathList();
		}
	}


	@Override
	public void onImageSelected(String path) {
		// A path already in the list is ignored, so repeated select events do not create
		// duplicates.
		if (pathList!=null&&!pathList.contains(path)){
			pathList.add(path);
		}

	}

	@Override
	public void onImageUnselected(String path) {
		if (pathList!=null&&pathList.contains(path)){
			pathList.remove(path);
		}
	}

	@Override
	public void onSingleImageSelected(String path) {
		if (imageConfig!=null&&imageConfig.isCrop()){
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the size is read and no pixels are decoded. For example, 1080x1920 passes, but
			// 1440x2880 is rejected because 2880 > 2560.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int height = options.outHeight;
			int width = options.outWidth;
			if(height>2560 || width>1440){
				ToastUtil.toastShow(this.getApplicationContext(), "当前图片过大，请选择其他图片");
				return;
			}
			crop(path,imageConfig.getAspectX(),imageConfig.getAspectY(),imageConfig.getOutputX(),imageConfig.getOutputY());
		}else{
			// Without cropping, one pick ends the screen at once, with the path after any
			// preselected ones.
			if (pathList!=null){
				pathList.add(path);
				SelectedFinish();
			}

		}

	}

	@Override
	public void onCameraShot(File imageFile) {
		// A shot skips the size check that gallery picks get before cropping.
		if(imageFile != null) {
			//拍摄后，如果需要裁剪，进行裁剪操作
			if (imageConfig!=null&&imageConfig.isCrop()){
				crop(imageFile.getAbsolutePath(),imageConfig.getAspectX(),imageConfig.getAspectY(),imageConfig.getOutputX(),imageConfig.getOutputY());
			}else{
				if (pathList!=null){
					pathList.add(imageFile.getAbsolutePath());
					SelectedFinish();
				}
			}

		}
	}

	@Override
	public void onPause() {
		ImagePickerPageTracker.TRACKER.onActivityPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		ImagePickerPageTracker.TRACKER.onActivityResume(this,null);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// If the grant fails, the grid is never added. The tip below is hidden either way for
		// request 125.
		if(PermissionUtil.onRequestPermissionsResult(requestCode, grantResults)){
			initImageSelector();
		}
		if(mPermissionTip != null && requestCode == 125){
			mPermissionTip.hide();
			mPermissionTip = null;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onChangeAlbum(String name) {
		// The toolbar title follows the album chosen in the fragment.
		title_text.setText(name);
	}

}

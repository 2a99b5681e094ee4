/*
 * Picks a photo from the gallery or camera and then sends it to a crop page, keeping one working
 * file Uri in tempUri across these steps. byAlbum and byCamera each create a fresh target via
 * getPhotoUri and start an activity for result with code 8. The caller passes the result to
 * cutImage or cutFragmentImage, which start the crop with code 1003 and the working path as
 * output. decodeBitmap and getPath read the working file afterwards, so they depend on an earlier
 * pick or crop call.
 */
package com.alibaba.icbu.alisupplier.alivepush.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.taobao.taopai.business.bizrouter.TPControllerManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	// 结果码
	public static final int ACTIVITY_RESULT_CROP = 1003;

	public static final int ACTIVITY_RESULT_PHOTO = 8;

	/**
	 * Crop aspect ratio sent to the crop page, 1:1 by default, changed by setSize.
	 */
	private int aspectX = 1;
	private int aspectY = 1;
	private int outputX = 100;
	private int outputY = 100;

	private Uri tempUri;
	/**
	 * The file behind tempUri, replaced on each getPhotoUri call.
	 */
	public File picFile;

	private Context context;

	public ImageUtils(Context context) {
		this.context = context;

	}

	/**
	 * context must be an Activity. Otherwise the cast throws inside the try, the exception is
	 * caught and printed, and nothing starts.
	 */
	public void byAlbum() {
		try {
			tempUri = getPhotoUri();
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			((Activity) context).startActivityForResult(intent,
					ACTIVITY_RESULT_PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void byCamera() {
		try {
			tempUri = getPhotoUri();
			Intent toTakePhoto = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes its photo straight into the new working file.
			toTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
			((Activity) context).startActivityForResult(toTakePhoto,
					ACTIVITY_RESULT_PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes files recursively but leaves the directories themselves in place.
	 */
	private void deleteDirWihtFile(File dir) {
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;
		for (File file : dir.listFiles()) {
			if (file.isFile())
				file.delete(); // 删除所有文件

			else if (file.isDirectory())
				deleteDirWihtFile(file); // 递归删除子目录中的文件
		}
	}

	private Uri getPhotoUri() {
		File fileDir;
		// Uses the app-specific pictures folder from Android 10 on. Before that it uses the
		// external cache when storage is mounted, and the internal cache otherwise.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			fileDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		} else if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			fileDir = context.getExternalCacheDir();
		} else {
			fileDir = context.getCacheDir();
		}
		File parentFile = new File(fileDir+"/icon/");
		if(!parentFile.exists()){
			parentFile.mkdirs();
		} else {
			// An existing icon folder is emptied first, so earlier working files are removed.
			deleteDirWihtFile(parentFile);
		}
		// The name uses the thread's CPU time in milliseconds, not wall-clock time.
		picFile = new File(parentFile,
				SystemClock.currentThreadTimeMillis() + ".jpg");

		tempUri = Uri.fromFile(picFile);
		return tempUri;
	}

	/**
	 * A null uri crops the current working file in place, because input and output are then the
	 * same path.
	 */
	public void cutImage(Uri uri) {
		if (uri == null) {
			uri = tempUri;
		}
		Bundle mBundle = new Bundle();
		mBundle.putInt("video_cover_crop_ratio_x", aspectX);
		mBundle.putInt("video_cover_crop_ratio_y", aspectY);
		mBundle.putString("IMAGE_PATH", uri.toString());
		mBundle.putString("output", tempUri.getPath());
		TPControllerManager.getInstance((Activity) context)
				.nextTo("http://h5.m.taobao.com/taopai/crop.html", mBundle,
						ACTIVITY_RESULT_CROP);
	}

	public void cutFragmentImage(Uri uri) {
		// Unlike cutImage, this first makes a new working path, which also empties the icon
		// folder. With a null uri, the input is that new, not yet written path.
		tempUri = getPhotoUri();
		if (uri == null) {
			uri = tempUri;
		}
		Bundle mBundle = new Bundle();
		mBundle.putInt("video_cover_crop_ratio_x", aspectX);
		mBundle.putInt("video_cover_crop_ratio_y", aspectY);
		mBundle.putString("IMAGE_PATH", uri.toString());
		mBundle.putString("output", tempUri.getPath());
		TPControllerManager.getInstance((Activity) context)
				.nextTo("http://h5.m.taobao.com/taopai/crop.html", mBundle,
						ACTIVITY_RESULT_CROP);
	}

	/**
	 * Returns null when no working Uri exists or on a read error. Try-with-resources closes the
	 * stream.
	 */
	public Bitmap decodeBitmap() {
		if (tempUri == null) {
			return null;
		}
		try (InputStream in = context.getContentResolver()
				.openInputStream(tempUri)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setSize(int aspectX, int aspectY, int outputX, int outputY) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
	}

	public String getPath() {
		return tempUri.getPath();
	}

}

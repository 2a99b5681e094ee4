/*
 * Manages one image slot in a form: picking a gallery image, showing its thumbnail, compressing a
 * copy and uploading it with progress, and clearing the slot again. Tapping the add view starts
 * the gallery picker with IMAGE_CODE; selectResult must then be called with the picked file's
 * path. selectResult draws a thumbnail, copies the image into a OneTouchTemp folder under a random
 * .jpg name, shrinks the copy if it is large, and starts an async Fs2 upload. The upload callbacks
 * and the delete click switch the progress bar, add view and delete view between the empty and
 * filled states.
 */
package android.alibaba.onetouch.biz.flow.fragment;

import android.alibaba.onetouch.order.R;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.alibaba.support.util.FileUtil;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.picture.utils.ImageUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.io.File;
import java.util.UUID;

public class UploadImage implements View.OnClickListener{
	
	/**
	 * Request code for the gallery pick, so the hosting Activity's onActivityResult can tell this
	 * result apart from others.
	 */
	public static final int IMAGE_CODE = 1;
	
	public Activity mActivity;
	public Context mContext;
	
	public View mView;
	public LoadableImageView mLoadableImageView;
	public ImageView mDeleteView;
	public ProgressBar mProgressBar;
	public ImageView mAddView;
	
	/**
	 * Only the delete view is given this listener here; it starts hidden because the slot begins
	 * empty, with the placeholder image.
	 */
	public UploadImage(Activity activity, Context context, View view){
		mActivity = activity;
		mContext = context;
		mView = view;
		
		mLoadableImageView = (LoadableImageView) mView.findViewById(R.id.id_image_item_interested_product_grid);
		mDeleteView = (ImageView) mView.findViewById(R.id.image_products_overall_view_delete);
		mDeleteView.setOnClickListener(this);
		mDeleteView.setVisibility(View.GONE);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.id_item_attachment_progressbar);
		mAddView = (ImageView) mView.findViewById(R.id.image_add_view);
		
		setDefaultImage();
	}
	
	/**
	 * Resets only the image and progress bar; the add and delete views are switched by the
	 * callers.
	 */
	public void setDefaultImage(){
		mLoadableImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.order_work_add_image_bg));
		mProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.image_add_view){
			// ACTION_PICK on the external images content URI opens a picker for images in shared
			// storage.
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			mActivity.startActivityForResult(intent, IMAGE_CODE);
		}
		else if(v.getId() == R.id.image_products_overall_view_delete){
			// Only the local views are reset; an upload that has already started keeps running.
			setDefaultImage();
			mAddView.setVisibility(View.VISIBLE);
			mDeleteView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The thumbnail is drawn from the source path before compression, so the user sees the image
	 * at once while the copy is being made.
	 */
	public void selectResult(int requestCode, String backImgPath){
		setBackedImage(backImgPath);
		// falls back to the original image if compression fails
		String result = backImgPath;
		
		try {
			// False keeps the picked source file; the copy, not the source, is what gets uploaded.
			result = compressImage(backImgPath, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		final File file = new File(result);
		
		Fs2UploadTask uploadTask = FileTransportInterface.getInstance().createFs2UploadTask();
		uploadTask.setUploadFile(file);
        uploadTask.setCallback(new FileCallback<File, Fs2UploadResult>() {
                @Override
                public void onStart(FileTask task, File path) {
                    // On start the add view is swapped for the delete view, so the slot shows it
                    // is filled.
                    mProgressBar.setVisibility(View.VISIBLE);
                    mDeleteView.setVisibility(View.VISIBLE);
                    mAddView.setVisibility(View.GONE);
                }
                
                @Override
                public void onUpdate(FileTask task, File path, long current, long total) {
                	// The maximum is set again on each update from the reported total, so the bar
                	// tracks byte counts directly.
                	mProgressBar.setMax((int) total);
                	mProgressBar.setProgress((int) current);
                }

                @Override
                public void onSuccess(FileTask task, File path, Fs2UploadResult uploadInfo) {
                	Toast.makeText(mActivity, "上传成功", Toast.LENGTH_LONG).show();
                	mProgressBar.setVisibility(View.GONE);
                	// After success the delete view stays visible and the add view stays hidden
                	// until the user deletes the image.
                	mAddView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(FileTask task, File path, Throwable tr) {
                	Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
                    // On failure the thumbnail and delete view remain, so the user can clear the
                    // slot and pick again.
                    mProgressBar.setVisibility(View.GONE);
                }
        });
        // 开始上传
        uploadTask.asyncStart();
	}
	
	public void setVisibility(int visibility) {
		// Only GONE, INVISIBLE and VISIBLE are passed on; any other value leaves the view
		// unchanged.
		if(visibility == View.GONE)
			mView.setVisibility(View.GONE);
		else if(visibility == View.INVISIBLE) 
			mView.setVisibility(View.INVISIBLE);
		else if(visibility == View.VISIBLE)
			mView.setVisibility(View.VISIBLE);
	}
	
	public void setBackedImage(String backImgPath){
		File file = new File(backImgPath);
		Bitmap bitmap = null;
		// Asks ImageUtil for a 150 by 150 thumbnail instead of decoding the full image into the
		// slot.
		bitmap = ImageUtil.getPhotoThumb(backImgPath,
				150, 150);
		mLoadableImageView.setImageBitmap(bitmap);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	private static final String _ATTACHMENT_IMAGE_SURFFIX = ".jpg";
	/**
	 * Pixel budget given to zoomAndSaveImg, e.g. 1000 by 1000 = 1,000,000 pixels.
	 */
	private static final int _POST_IMAGE_MAX_PIXEL = 1000 * 1000;

		/**
		 * Always writes into the inner-data folder and turns a false result into an exception, so
		 * selectResult falls back to the source path.
		 */
		public String compressImage(String srcPath, boolean isMustCompress) throws Exception{
			String targetPath = createAttachmentPath(true);
			boolean done = compressImage(srcPath, targetPath, isMustCompress);
			if (!done) {
				throw new Exception("compress failed");
			}
			return targetPath;
		}
	
		public boolean compressImage(String srcPath, String targetPath, boolean isMustCompress) {
		try {
			// Copying first leaves the source untouched; an 800 KB image is copied unchanged,
			// while one of 1,048,576 bytes or more is resized.
			FileUtil.copyFile(srcPath, targetPath);
			File targetImage = new File(targetPath);
			// images of 1 MB or more are scaled down
			if (targetImage.length() >= 1024L * 1024L) {
				FileUtil.zoomAndSaveImg(targetImage, _POST_IMAGE_MAX_PIXEL);
			}
			if (isMustCompress) {
				// With isMustCompress true, the source is deleted after a successful copy and
				// resize.
				FileUtil.deleteFile(srcPath);
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private String baseDir = null;
	private String mBaseDirInnerData = null;
	
	/**
	 * Both folder paths are worked out again on each call, and missing folders are created;
	 * creation errors are ignored, so a later copy fails and compressImage returns false.
	 */
	private void initBaseDir(Context context) {

		baseDir = getMediaFileAttachPath(context, false);
		mBaseDirInnerData = getMediaFileAttachPath(context, true);
		File dir = new File(baseDir);
		try {
			if (!dir.isDirectory()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
		}
		
		File innerDir = new File(mBaseDirInnerData);
		try {
			if (!innerDir.isDirectory()) {
				innerDir.mkdirs();
			}
		} catch (Exception e) {
		}
	}

	public String getMediaFileAttachPath(Context context, boolean isInnerData) {
		StringBuilder mediaPath = new StringBuilder();
		
		// Inner data, or external storage that is not mounted, gives a path under the data
		// directory, data and the package name; otherwise the app name folder on external storage
		// is used, and both end in OneTouchTemp.
		if (isInnerData || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mediaPath.append(Environment.getDataDirectory().getAbsolutePath());
			mediaPath.append(File.separator).append("data")
			.append(File.separator)
			.append(context.getPackageName());
			
		} else {
			mediaPath.append(Environment.getExternalStorageDirectory().getAbsolutePath());
			mediaPath.append(File.separator).append(context.getString(R.string.app_name));
		}
		
		mediaPath.append(File.separator).append("OneTouchTemp");
		return mediaPath.toString();
	}
	
	public String createAttachmentPath(boolean isInnerData) {
		// Sets up the folders before each path is built, so the returned path, e.g. <inner
		// folder>/<uuid>.jpg, always has an existing parent unless creation failed.
		initBaseDir(mContext);
		return (isInnerData ? new StringBuilder(mBaseDirInnerData) : new StringBuilder(baseDir)
		).append(File.separator).append(getFileName()).append(_ATTACHMENT_IMAGE_SURFFIX).toString();
	}
	
	public String getFileName() {
		// A random UUID gives each compressed copy a new name, so earlier copies in the temp
		// folder are not overwritten.
		return UUID.randomUUID().toString();
	}
}

/*
 * Full-screen viewer for an array of image URLs passed in the IMAGES extra, shown in a
 * GestureGallery with a dot indicator that follows the selection. The gallery's button listener
 * saves the currently selected image. It looks for the already downloaded file under the app's
 * image subdirectory and copies it into the public image directory through copyToPubImgDir and
 * copyFile. The result is reported in a centred toast.
 */
package com.alibaba.icbu.app.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.ui.GestureGallery;
import com.alibaba.icbu.app.seller.ui.slidingmenu.ImageFlagLine;
import com.alibaba.icbu.app.seller.util.FileUtils;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 手势图片查看Activity
 */
public class GestureImageActivity extends BaseActivity {

	private GestureGallery gallery;
	private ImageFlagLine flagLine;
    private String[] imagesUrl;

    /**
     * Copies through a 1024-byte buffer. Returns true only when the source exists and the whole
     * copy finishes without an exception. A missing source or any I/O error gives false, and the
     * error is printed instead of thrown. An existing target file is overwritten.
     */
    public static boolean copyFile(String oldPath, String newPath) {
		boolean result = false;
		try {
			File file = new File(oldPath);
			if (file.exists()) {
				InputStream inStream = new FileInputStream(oldPath);
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1024];
				int byteread = 0;
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				fs.flush();
				fs.close();
				inStream.close();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
    }	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Without an intent, or with no URLs, there is nothing to show, so the activity closes
		// before any layout is set.
		if(intent == null) {
			finish(); 
			return ;
		}
		imagesUrl = intent.getStringArrayExtra(IMAGES);
		if(imagesUrl == null || imagesUrl.length == 0) {
			finish(); 
			return ;
		}
		// 设置内容
		setContentView(R.layout.gesture_image_view);

		
		// 得到内容
		gallery = (GestureGallery)findViewById(R.id.images);
		gallery.clickToExit(true);
		flagLine = (ImageFlagLine)findViewById(R.id.image_flag_line);
		
		gallery.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);//居中
		gallery.setSpacing(0);
		// The dots follow the gallery position; when nothing is selected, index -1 is given to the
		// flag line.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				flagLine.setSelectedIndex(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				flagLine.setSelectedIndex(-1);
			}});
		gallery.setImagesUrl(imagesUrl);
		// This call replaces the spacing of 0 set above, so neighbouring images end up 15dp apart.
		gallery.setSpacing(UIHelper.dip2Pixel(15, getResources()));
		gallery.setBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = gallery.getSelectedItemPosition();
				// Returns early when there is no selection (position -1) or when the position
				// falls outside the URL array.
				if(index < 0 || index >= imagesUrl.length){
					return ;
				}
				// The downloaded copy is found in the app's image subdirectory by a file name
				// taken from the URL. If that file is absent, the save is reported as failed.
				String fileName = FileUtils.getFileNameByUrl(imagesUrl[index]);
				if(FileUtils.checkSaveLocationExists()){
					String path = FileUtils.getAppExtFileDir(FileUtils.IMG_SUB_DIR).getAbsolutePath() + File.separator + fileName;
					File file = new File(path);
					if(!file.exists()){
						UIHelper.showToastAsCenterForLong(
								GestureImageActivity.this, getString(R.string.messenger_imageview_savefail));
					}else{
						if(copyToPubImgDir(file.getAbsolutePath())){
							String msgFormat = getResources().getString(R.string.img_save_success);
                            File file1 = FileUtils.getAppExtFileDir(FileUtils.PUB_IMG_DIR);
                            String msg = "";
                            // If the public directory cannot be resolved, the success toast shows
                            // an empty message.
                            if(file1 != null){
                                msg = String.format(msgFormat,file1.getAbsoluteFile());
                            }
							UIHelper.showToastAsCenterForLong(
									GestureImageActivity.this, msg);
						}else{
							UIHelper.showToastAsCenterForLong(
									GestureImageActivity.this, getString(R.string.messenger_imageview_savefail));
						}
					}
				}else{
					// Shown when FileUtils reports that no save location exists.
					UIHelper.showToastAsCenterForLong(
							GestureImageActivity.this, getString(R.string.insert_sdcard));
				}
			}});
		flagLine.setSize(imagesUrl.length);
	}

	@Override
	public void onRefresh() {
		
	}
	
	/**
	 * 拷贝至 PUB_IMG_DIR
	 */
	private boolean copyToPubImgDir(String srcPath){
		// The target is the public image directory plus the source's file name with ".png"
		// appended; for example, a source named abc becomes PUB_IMG_DIR/abc.png. A blank path, a
		// missing directory or a blank name returns false without copying.
		boolean isSuccess = false;
		
		if(!StringUtil.isBlank(srcPath)){
			File newFileDir = FileUtils.getAppExtFileDir(FileUtils.PUB_IMG_DIR);
			String newFileName = FileUtils.getFileName(srcPath);
			if(newFileDir != null && !StringUtil.isBlank(newFileName)){
				String path = newFileDir.getAbsolutePath() + File.separator + newFileName + ".png";
				isSuccess = copyFile(srcPath, path);
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * Intent extra key under which callers pass the String array of image URLs.
	 */
	public static final String IMAGES = "_images";
}

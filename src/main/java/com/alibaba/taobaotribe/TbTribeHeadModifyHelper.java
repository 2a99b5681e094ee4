/*
 * Lets an activity replace a group's avatar. The camera and album pickers are started here, and
 * their results come back through onActivityResult, which writes the chosen image as a local JPEG
 * tracked by newFile. dealWithImage then scales it on a worker thread and uploads it. The returned
 * URL is written onto the cached Group through the group service, and the head view is refreshed
 * on the main thread. Uploads need the five-argument constructor, because only it sets the ccode,
 * user context, group service and group that the later steps read.
 */
package com.alibaba.taobaotribe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nirvana.core.cache.utils.IOUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.mobileim.tribeinfo.ui.IHeadImageView;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMFileTools;
import com.alibaba.mobileim.utility.IMImageUtils;
import com.alibaba.mobileim.utility.IMMediaTools;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMThumbnailUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.ConfigManager;
import com.taobao.msg.messagekit.adapter.listener.FileUpdateListener;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.listener.group.MessageGroupOperationListener;
import com.taobao.tao.amp.model.MessageGroupOperation;
import com.taobao.tao.amp.service.MessageGroupService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 群头像设置
 *
 */
public class TbTribeHeadModifyHelper {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches on them to decide
	 * which branch handles a result.
	 */
	public static final int CAMERA_WITH_DATA = 85;
	public static final int PHOTO_PICKED_WITH_DATA = 86;
	public static final int CROP_PICTURE = 87;
	private static final String TAG = "TribeHeadModifyHelper";
	private Activity context;
	private ProgressDialog avatarDialog;
	private UserContext mUserContext;
	private Group mGroup;
	private File newFile;
	/**
	 * Read only when the new avatar is shown: 2 makes it circular, and any other value shows the
	 * bitmap as it is.
	 */
	private int mHeadShape = 0;
	private IHeadImageView head;
	/**
	 * Bound to the main looper so that dialog dismissal and view updates posted from the worker
	 * thread or the upload callbacks run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private NetWorkState netWorkState;
	private String mCcode;
	private MessageGroupService mGroupService;
	private YWIMKit mIMKit;
	/**
	 * Upper bound in pixels for both width and height of the scaled avatar.
	 */
	private static final int avatarSize = 720;

	static {
		ReportUtil.by(720724312);
	}

	/**
	 * Stores only the activity, the network state and the head view; the View argument is not
	 * kept, and ccode, group and group service stay null.
	 */
	public TbTribeHeadModifyHelper(Activity activity,
			IHeadImageView head, View v) {
		this.context = activity;
		netWorkState = YWChannel.getInstance().getNetWorkState();
		this.head = head;
	}
	
	public TbTribeHeadModifyHelper(Activity activity, UserContext userContext, String ccode,
			IHeadImageView head, View v) {
		this(activity, head, v);
		mCcode = ccode;
		mUserContext = userContext;
		// Resolves the IM kit for this user and from it the group service, then loads the group
		// once; this same Group object is later changed and sent in uploadHead.
		mIMKit = YWAPI.getIMKitInstance(mUserContext.getLongUserId());
		mGroupService = ((AmpManager)mIMKit.getAmpSdkBridge().getAmpSdkMgrInstance()).getGroupService();
		mGroup = mGroupService.getGroupById(mCcode);
	}

	public void setHeadShape(int headShape) {
		this.mHeadShape = headShape;
	}

	/**
	 * 相机拍照获取头像
	 */
	public void chooseCameraHead() {
		// Drops a file left by an earlier pick; the camera result builds a fresh newFile.
		if(newFile != null && newFile.exists()){
			newFile.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		context.startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	/**
	 * 选择本地图片获取头像
	 */
	public void chooseAlbumHead() {
		// The target file is created before the album opens because the album branch of
		// onActivityResult writes the picked image under this file's name.
		newFile = IMFileTools.createImageFile(StorageConstant.getFilePath());
		IMMediaTools.startAlbumActivity(context, null, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * activity返回处理
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns true when the result belongs to this helper and was handled, and false so the
		// caller can process it. An album cancel is not claimed and returns false.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PHOTO_PICKED_WITH_DATA) {
				if (data == null) {
					IMNotificationUtils.getInstance().showToast(
							context.getResources().getString(
									R.string.setting_update_avator_fail), context);
					WxLog.e(TAG, "onActivityResult with data null");
					return true;
				}
				Uri uri = data.getData();
				if (uri != null) {
					InputStream input = null;
					// Stays empty if the header read fails, which sends the image down the non-GIF
					// path.
					String key = "";
					int rotatedDegrees = 0;
					byte[] buffer = null;
					try {
						input = context.getContentResolver()
								.openInputStream(uri);
						// Only the first 10 bytes are read, enough for getType to sniff the image
						// format from the header.
						buffer = new byte[10];
						input.read(buffer);
						key = IMThumbnailUtils.getType(buffer);
					} catch (FileNotFoundException e) {
						WxLog.w(TAG, e);
					} catch (IOException e) {
						WxLog.w(TAG, e);
					} finally {
						if (input != null) {
							try {

								input.close();

							} catch (IOException e) {
								WxLog.w(TAG, e);
							}
						}
					}
					Bitmap bitmap = null;
					// A GIF is read fully into memory, decoded to a still bitmap and re-encoded as
					// JPG under newFile's name in the storage directory.
					if ("GIF".equals(key)) {
						try {
							input = context.getContentResolver()
									.openInputStream(uri);
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							IOUtils.copyStream(input, out);
							buffer = out.toByteArray();
						} catch (FileNotFoundException e) {
							WxLog.w(TAG, e);
						} catch (IOException e) {
							WxLog.w(TAG, e);
						} finally {
							if (input != null) {
								try {

									input.close();

								} catch (IOException e) {
									WxLog.w(TAG, e);
								}
							}
						}
						try {
							bitmap = BitmapFactory.decodeByteArray(buffer,
									0, buffer.length);
						} catch (OutOfMemoryError e) {
							WxLog.e(TAG, e.getMessage(), e);
							IMBitmapCache.clearCache();
							bitmap = BitmapFactory.decodeByteArray(buffer,
									0, buffer.length);
						}
						IMFileTools.writeBitmap(StorageConstant.getFilePath(), newFile.getName(), bitmap, "JPG");
						if (bitmap != null) {
							bitmap.recycle();
						}
					} else {
						Cursor cursor = null;
						try {
							// Reads the image's orientation from the media store; rotatedDegrees
							// stays 0 when no row comes back or the query throws.
							cursor = DataBaseUtils.doContentResolverQueryWrapper(
								context, uri, mUserContext.getLongUserId(), new String[]{ImageColumns.ORIENTATION}, null, null, null);
							if (cursor != null && cursor.moveToFirst()) {
								rotatedDegrees = cursor.getInt(0);
							}
						} catch (RuntimeException e) {
							WxLog.w(TAG, e);
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						// The returned bitmap is recycled at once; dealWithImage reads newFile
						// next, so the call is relied on for the file it leaves under that name.
						bitmap = IMThumbnailUtils.getImageThumbnailFromAlbum(
								context, uri, avatarSize, avatarSize,
								newFile.getName(), rotatedDegrees);
						if (bitmap != null) {
							bitmap.recycle();
						}
					}
					dealWithImage();
				} else {
					WxLog.w(TAG, "onAcitivtyResult uri null");
				}
				return true;
			} else if (requestCode == CAMERA_WITH_DATA) {
				// No output location was given to the camera, so the image arrives as the bitmap
				// in the "data" extra. It is saved under a name built from the current time in
				// milliseconds.
				Bitmap b = (Bitmap) data.getExtras().getParcelable("data");
				String fileName = "image_" + System.currentTimeMillis();
				IMFileTools.writeBitmap(StorageConstant.getFilePath(), fileName, b, "JPG");
				newFile = new File(StorageConstant.getFilePath() + File.separator + fileName);
				dealWithImage();
				return true;
			} else if (requestCode == CROP_PICTURE) {
				dealWithImage();
				return true;
			}
		}else if (resultCode == Activity.RESULT_CANCELED) {
			// Only a cancelled camera request is claimed here, removing any leftover file.
			if (requestCode == CAMERA_WITH_DATA) {
				if(newFile != null && newFile.exists()){
					newFile.delete();
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Shows a non-cancelable progress dialog, creating it once and reusing it afterwards, then
	 * scales newFile on a pool thread. The upload runs on that same thread, so the UI steps after
	 * it go through the handler.
	 */
	private void dealWithImage() {
		if (avatarDialog == null) {
			avatarDialog = ProgressDialog.show(context, "",
					context.getResources().getString(
							R.string.setting_updateing_avator), true, false
					);
		} else {
			avatarDialog.setMessage(context.getResources().getString(
					R.string.setting_updateing_avator));
			avatarDialog.show();
		}
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

			@Override
			public void run() {
				// For ccode "abc" this gives "abc_avator.jpg", so each group keeps a single scaled
				// avatar file.
				String headFileName = new StringBuilder(
						64).append(mCcode)
						.append("_").append("avator").append(".jpg").toString();
				Bitmap bitmap = IMThumbnailUtils.getImageThumbnail(newFile,
						avatarSize, avatarSize, headFileName,false);

				if (bitmap != null) {
					bitmap.recycle();
					File headFile = new File(StorageConstant.getFilePath(),
							headFileName);
					// If the scaled file is missing or empty it is removed and the unscaled
					// newFile is uploaded instead. Otherwise the scaled file replaces newFile.
					if (!headFile.exists() || headFile.length() <= 0) {
						headFile.delete() ;
					}else{
						newFile.delete();
						newFile=headFile;
					}
					if(IMChannel.DEBUG){
						WxLog.d(TAG, "fileLen = " + newFile.length() + ", filePath = " + newFile.getAbsoluteFile());
					}
				}
				uploadHead();
			}
		}, true);
	}

	private void uploadHead() {
		// With no network the dialog is dismissed on the UI thread and nothing is uploaded.
		if (netWorkState.isNetWorkNull()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!context.isFinishing() && avatarDialog != null && avatarDialog.isShowing()) {
						avatarDialog.dismiss();
					}
				}
			});
			IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, context);
			return;
		}
		if(IMChannel.DEBUG){
			WxLog.d(TAG, "fileLen = " + newFile.length());
		}
		// A failed upload and a failed group update both end in onUploadFinish(false); only a
		// successful updateGroup reports success.
		ConfigManager.getInstance().getFileUploadProvider().uploadFile(0, newFile.getAbsolutePath(), new FileUpdateListener() {
			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onFinish(String url) {
				mGroup.asParam();
				mGroup.setCcode(mCcode);
				// The uploaded file's URL becomes the group's head URL, and onUploadFinish later
				// reads it back from mGroup.
				mGroup.setHeadUrl(url);
				mGroupService.updateGroup(mGroup, new MessageGroupOperationListener() {
					@Override
					public void onGroupOperationSuccess(int reqId, MessageGroupOperation groupOperation) {
						onUploadFinish(true);
					}

					@Override
					public void onGroupOperationFailed(int reqId, String reason, MessageGroupOperation groupOperation) {
						onUploadFinish(false);
					}
				});
			}

			@Override
			public void onError(String code, String msg) {
				onUploadFinish(false);
				WxLog.e(TAG, "upload error, code = " + code + ", msg = " + msg);
			}
		});


	}

	/**
	 * Always dismisses the dialog. On success it builds a 90x90 copy named by the MD5 file name of
	 * the new head URL and reads it back. The success toast and the head view update happen only
	 * if that copy can be read.
	 */
	private void onUploadFinish(final boolean succ) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!context.isFinishing() && avatarDialog != null && avatarDialog.isShowing()) {
					avatarDialog.dismiss();
				}
			}
		});
		if (!succ) {
			IMNotificationUtils.getInstance().showToast(
					context.getResources().getString(
							R.string.setting_update_avator_fail), context);
			return;
		}
		final String fileName = WXUtil.getMD5FileName(mGroup.getHeadUrl());
		if (newFile != null && newFile.exists()) {
			IMThumbnailUtils.getImageThumbnail(newFile, 90,
					90, fileName, false);
		}

		final Bitmap bitmap = IMFileTools.readBitmap(StorageConstant
				.getFilePath()
				+ File.separator + fileName);
		if (bitmap != null) {
			IMNotificationUtils.getInstance().showToast(
					context.getResources().getString(
							R.string.setting_update_avator_success), context);
		} else {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// For shape 2 the bitmap is cut to a circle whose radius is half its width.
				if (mHeadShape == 2) {
					head.setImageBitmap(IMImageUtils.getCircleBitmap(bitmap, bitmap.getWidth()/2, 0));
				}
				else{
					head.setImageBitmap(bitmap);
				}
				// The view keeps both the local thumbnail path and the server URL, so it can match
				// the cached file to the remote image.
				head.setImagePath(StorageConstant.getFilePath()
						+ File.separator + fileName);
				head.setServerPath(mGroup.getHeadUrl());
			}
		});
	}
}

/*
 * Abstract entry point for upload and download tasks. getInstance resolves the implementation
 * through BaseInterface.getInterfaceInstance on first use and caches it in a static field.
 */
package android.alibaba.thallo.file.transport;

import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.fs2.oss.OssToken;
import android.alibaba.support.fs2.oss.UploaderListener;
import android.alibaba.support.fs2.upload.FBUploadTask;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.content.Context;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

public abstract class FileTransportInterface extends BaseInterface {
	private static FileTransportInterface sInstance;
	
	public static FileTransportInterface getInstance() {
		// If resolution returns null, nothing is cached and the next call tries again.
		if (sInstance == null) {
			sInstance = getInterfaceInstance(FileTransportInterface.class);
		}
		return sInstance;
	}

	public abstract Fs2UploadTask createFs2UploadTask();
	
	public abstract Fs2DownloadTask createFs2DownloadTask();
	
	public abstract void upload2Oss(Context context, OssToken token, String bizType, final
	String path, UploaderListener listener);

	public abstract FBUploadTask createFBUploadTask(String fileToken);

	public abstract FBUploadTask createFBUploadTaskFromJson(String str);

	public abstract void setUploadDividerConfig(int config);

	/**
	 * This default returns an empty string for every input; subclasses may override it.
	 */
	public String queryFileRealPath(String realPath) {
		return "";
	}
}

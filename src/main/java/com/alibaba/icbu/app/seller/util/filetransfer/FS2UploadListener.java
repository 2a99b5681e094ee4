package com.alibaba.icbu.app.seller.util.filetransfer;

/**
 * 上传文件回调接口
 *
 * @param <T>
 */
public interface FS2UploadListener<T> {
	
	/**
	 * 上传开始
	 * @param task
	 */
	public void onStart(FS2FileUploadTask task);
	
	/**
	 * 上传进度回调
	 * @param task
	 * @param uploadFileSize
	 * @param filesize
	 */
	public void onUpload(FS2FileUploadTask task, long uploadFileSize, long filesize);
	
	
	/**
	 * 上传成功
	 * @param task
	 * @param result
	 * @param fileType
	 */
	public void onSuccess(FS2FileUploadTask task, T result, int fileType);
	
	/**
	 * 上传失败
	 * @param task
	 * @param e
	 */
	public void onFailure(FS2FileUploadTask task, InvokeException e);
}

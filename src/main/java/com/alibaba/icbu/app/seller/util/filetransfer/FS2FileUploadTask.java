package com.alibaba.icbu.app.seller.util.filetransfer;

/**
 * 文件上传的任务
 *
 */
public interface FS2FileUploadTask {
	
	/**
	 * 开始上传
	 * @param filePath
	 */
	public void startUpload(String filePath);
	
	/**
	 * 上传取消
	 */
	public void cancelUpload();
}

/*
 * Static helpers for local files: taking the extension from a name or from an existing file,
 * renaming a file inside its own directory, and deleting a file if present. The upload task uses
 * the File overload to pick an upload rule.
 */
package com.alibaba.icbu.app.seller.util.filetransfer;

import java.io.File;

/**
 * 文件常用方法
 *
 */
public class AliSDKFileUtil {

	/**
	 * 获取文件的后缀名
	 * @param fileName
	 * @return
	 */
	public static String getExtensionName(String fileName) {
		if ((fileName != null) && (fileName.length() > 0)) {
			int dot = fileName.lastIndexOf('.');
			// A dot that is not the last character is required: "a.pdf" gives "pdf", while
			// "README" or "a." fall through and the whole name is returned.
			if ((dot >-1) && (dot < (fileName.length() - 1))) {
				return fileName.substring(dot + 1);
			}
		}
		return fileName;
	}
	
	/**
	 * 获取文件的后缀名
	 * @param filePath
	 * @return
	 */
	public static String getExtensionName(File filePath){
		String fileName = null;
		// A null or missing file yields null, which the upload task treats as an invalid format.
		if(filePath != null && filePath.exists()){
			fileName = getExtensionName(filePath.getName());
		}
		return fileName;
	}
	
	
	/**
	 * 修改文件名称
	 * @param filePath
	 * @param oldFileName
	 * @param newFileName
	 * @return
	 */
	public static boolean renameFile(String filePath, String oldFileName, String newFileName){
		return renameFile(new File(filePath + File.separator + oldFileName), newFileName);
	}
	
	
	/**
	 * 修改文件名称
	 * @param filePath
	 * @param newFileNamee
	 * @return
	 */
	public static boolean renameFile(File filePath, String newFileNamee){
		boolean result = false;
		if(filePath.exists()){
			// 新文件与原文件位于同一目录
			File newFilePath = new File(filePath.getAbsoluteFile().getParentFile(), newFileNamee);
			result = filePath.renameTo(newFilePath);
		}
		return result;
	}
	
	
	/**
	 * 删除本地文件
	 * @param filePath
	 */
	public static void deleteFile(String filePath){
		deleteFile(new File(filePath));
	}
	
	
	/**
	 * 删除本地文件
	 * @param filePath
	 */
	public static void deleteFile(File filePath){
		if(filePath != null && filePath.exists()){
			filePath.delete();
		}
	}
}

/*
 * Static helpers for renaming and deleting files and for taking the extension from a file name.
 * Each String overload builds a File and hands it to the File overload.
 */
package android.alibaba.inquiry.util;

import java.io.File;

public class AliSDKFileUtil {
	public static boolean renameFile(String filePath, String sourceFileName, String destinationFileName) {
		return renameFile(new File(filePath+File.separator+sourceFileName), destinationFileName);
	}
	
	/**
	 * Returns false without trying when the source file is missing. Otherwise it returns whatever
	 * File.renameTo reports.
	 */
	public static boolean renameFile(File sourceFile, String newName){
		if(sourceFile.exists()){
			// the new file stays in the same directory as the source file
			return sourceFile.renameTo(new File(sourceFile.getAbsoluteFile().getParentFile(), newName));
		}else{
			return false;
		}
	}
	
	public static void deleteFile(String path){
		deleteFile(new File(path));
	}
	
	/**
	 * A null or missing file is ignored, and the result of delete is discarded.
	 */
	public static void deleteFile(File file){
		if(file!=null){
			if(file.exists()){
				file.delete();
			}
		}
	}
	
	/**
	 * For "photo.jpg" the dot is at index 5, so "jpg" is returned. A name with no dot, or one
	 * ending in a dot such as "photo.", comes back unchanged. Null or empty input is also returned
	 * as is.
	 */
	public static String getExtensionName(String filename) { 
        if ((filename != null) && (filename.length() > 0)) { 
            int dot = filename.lastIndexOf('.'); 
            if ((dot >-1) && (dot < (filename.length() - 1))) { 
                return filename.substring(dot + 1); 
            } 
        } 
        return filename; 
    } 
	
	/**
	 * Gives null for a null or missing file, because only an existing file's name is examined.
	 */
	public static String getExtensionName(File file){
		
		if(file!=null){
			if(file.exists()){
				return getExtensionName(file.getName());
			}
		}
		return null;
	}
}

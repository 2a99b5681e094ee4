/*
 * Constants for upload classification: file-type codes passed to the listener on success, and two
 * rules, each giving a scene id, allowed extensions, a part content type and a byte limit.
 */
package com.alibaba.icbu.app.seller.util.filetransfer;

/**
 * FileServer2 常量
 * 
 * @ClassName: FileServer2Constants
 * 
 */
public class FileServer2Constants {

	public static final int FILE_TYPE_IMAGE = 1;
	
	public static final int FILE_TYPE_MEDIA = 2;
	
	public static final int FILE_TYPE_UNKNOW = 0;
    
    /**
     * 图片拦截
     */
    public interface IImageFileRule {
        String ruleId = "rfqMediaImageRule";
        String[] extensions = {"jpg", "jpeg", "png",  };
        String contentType = "image";
        long maxSize = 1024 * 1024;
    }

    /**
     * 文档上传
     */
    public interface IDocumentFileRule {
        String ruleId = "rfqFileRule";
        String[] extensions = {"jpg", "pdf", "doc", "xls", "png", "docx", "bmp", "zip", "gif", "xlsx",
                "tif", "rar", "txt", "html", "jpeg"};
        String contentType = "default";
        /**
         * 5 × 1024 × 1024 = 5,242,880 bytes; the upload accepts only sizes strictly below it.
         */
        long maxSize = 1024 * 1024 * 5;
    }
}

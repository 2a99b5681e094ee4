/*
 * Constants for file service 2.0: integer file type codes plus image, media and document rule
 * groups. Each group gives a rule id, lowercase extensions without dots, a size cap of 20 * 1024 *
 * 1024 = 20,971,520 bytes and a content type. The document extensions come from splitting one
 * comma-separated string.
 */
package android.alibaba.support.fs2.constants;

/**
 * 2.0 文件服务常量定义
 */
public class FileServer2Constants {
    /**
     * 图片文件
     */
    public static final int FILE_TYPE_IMAGE = 1;
    /**
     * 媒体文件
     */
    public static final int FILE_TYPE_MEDIA = 2;
    /**
     * The code for a file that is neither an image nor media.
     */
    public static final int FILE_TYPE_UNKNOW = 0;

    /**
     * 图片文件规则定义
     */
    public interface IImageFileRule {
        /**
         * The image group carries two rule ids, while the media and document groups carry one
         * each.
         */
        public static final String ruleId = "rfqMediaImageRule";
        public static final String ruleId2 = "onetouchSecurityImageUploadRule";

        /**
         * 指定后缀名规则
         */
        public static final String[] extensions = {"jpg", "jpeg", "png", "gif"};
        /**
         * 最大文件大小,默认20M
         */
        public static final long maxSize = 20 * 1024 * 1024;
        /**
         * 内容类型
         */
        public static final String contentType = "image";
    }

    /**
     * 媒体文件规则定义
     */
    public interface IMediaFileRule {
        /**
         * 默认rfqMediaRule
         */
        public static final String ruleId = "rfqMediaRule";
        /**
         * 指定后缀名规则
         */
        public static final String[] extensions = {"mp4", "amr"};
        /**
         * 最大文件大小,默认20M
         */
        public static final long maxSize = 20 * 1024 * 1024;
        /**
         * 内容类型
         */
        public static final String contentType = "default";
    }

    /**
     * 文档文件规则定义
     */
    public interface IDocFileRule {
        /**
         * 默认rule
         */
        public static final String ruleId = "rule";
        /**
         * 指定后缀名规则
         */
        public static final String[] extensions = "pdf,rar,zip,xml,doc,xls,docx,xlsx,txt,html,htm,ppt,pptx,rtf,mp3,avi,mov,mpg,wmv,apk,json,csv,webp,webm,gz,tgz,xlsm".split(",");
        /**
         * 最大文件大小,默认20M
         */
        public static final long maxSize = 20 * 1024 * 1024;
        /**
         * 内容类型
         */
        public static final String contentType = "default";
    }
}

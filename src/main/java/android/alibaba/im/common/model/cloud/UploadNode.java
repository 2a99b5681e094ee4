package android.alibaba.im.common.model.cloud;

/**
 * Description of an uploaded file that a file relation is built for.
 */
public class UploadNode {
    public String nodeName;
    public String materialType;
    public long nodeSize;
    public String fileType;
    public String md5;
    public String bucket;
}

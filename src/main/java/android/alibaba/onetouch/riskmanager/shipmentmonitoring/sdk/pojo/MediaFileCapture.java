package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

/**
 * A captured file kept by the older version of the capture page, one row of its local cache; it is
 * converted into the template of the newer page.
 */
public class MediaFileCapture {

    /** Item name prefix of a product brand photo. */
    public static final String _PRE_PRODUCT_BRAND = "品牌";
    /** Item name prefix of a product name photo. */
    public static final String _PRE_PRODUCT_NAME = "品名";

    public String taskId;
    /** The item the file was taken for. */
    public String productName;
    /** "pic" or "video". */
    public String type;
    public String fileName;
    public String filePath;
    public String firstFrame;
    public String firstFramePath;
    public String address;
    public String GPS;
    public long timestamp;
}

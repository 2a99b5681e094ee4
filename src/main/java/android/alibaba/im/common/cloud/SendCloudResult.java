/*
 * Holds a cloud file card's urls, type, size and md5 and turns them into a message field map. The
 * card type comes from the type query parameter of the card url.
 */
package android.alibaba.im.common.cloud;

import com.alibaba.im.common.model.cloud.CloudFileCard;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SendCloudResult implements Serializable {
    public String fileCardUrl;
    public String sourceFileUrl;
    public String redirectFileUrl;
    public String materialType;
    public String thumbnailUrl;
    public long size;
    public String md5;
    /**
     * Stays -1 when the url has no numeric type parameter.
     */
    private int mCardType = -1;
    /**
     * Created on the first getCloudMessageMap call and reused, so every call fills and returns the
     * same map instance.
     */
    private Map<String, Object> dataMap = null;
    private static final long serialVersionUID = -993174853158319670L;

    public SendCloudResult(CloudFileCard cloudFileCard) {
        this.fileCardUrl = cloudFileCard.fileCardUrl;
        // sourceFileUrl takes the card's redirect source url.
        this.sourceFileUrl = cloudFileCard.getRedirectSourceFileUrl();
        this.redirectFileUrl = cloudFileCard.redirectFileUrl;
        this.thumbnailUrl = cloudFileCard.thumbnailUrl;
        this.materialType = cloudFileCard.materialType;
        this.thumbnailUrl = cloudFileCard.thumbnailUrl;
        this.size = cloudFileCard.nodeSize;
        this.md5 = cloudFileCard.md5;
        initType();
    }

    /**
     * card type from the "type" query parameter of fileCardUrl
     */
    private void initType() {
        try {
            if (!TextUtils.isEmpty(fileCardUrl)) {
                Uri uri = Uri.parse(fileCardUrl);
                String value = uri.getQueryParameter("type");
                // isDigitsOnly rejects signs and spaces. A digit string too long for an int, such
                // as "99999999999", makes parseInt throw; the exception is caught and the type
                // stays -1.
                if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                    mCardType = Integer.parseInt(value);
                }
            }
        } catch (Throwable e) {
            //ignore
        }
    }

    public boolean isImageCloudFile() {
        return mCardType == 13;
    }

    public boolean isVideoCloudFile() {
        return mCardType == 14;
    }

    /**
     * Image cards add mimeType and md5, video cards add nothing extra, and other files add
     * cardType, so a url with type=13 yields fileType image. Duration, width and height are always
     * -1.
     */
    public Map<String, Object> getCloudMessageMap() {
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        String fileType;
        if (isImageCloudFile()) {
            dataMap.put("mimeType", materialType);
            dataMap.put("md5", md5);
            fileType = "image";
        } else if (isVideoCloudFile()) {
            fileType = "video";
        } else {
            dataMap.put("cardType", mCardType);
            fileType = "file";
        }
        dataMap.put("content", fileCardUrl);
        dataMap.put("fileType", fileType);
        dataMap.put("redirectFileUrl", redirectFileUrl);
        dataMap.put("thumbnailUrl", thumbnailUrl);
        dataMap.put("size", size);
        dataMap.put("duration", -1);
        dataMap.put("width", -1);
        dataMap.put("height", -1);
        return dataMap;
    }

    public int getCardType() {
        return mCardType;
    }

    /**
     * Prints the map as last built, or null before any getCloudMessageMap call.
     */
    @Override
    public String toString() {
        return "SendCloudResult{" +
                "mType=" + mCardType +
                ", dataMap=" + dataMap +
                ", fileCardUrl='" + fileCardUrl + '\'' +
                ", sourceFileUrl='" + sourceFileUrl + '\'' +
                ", redirectFileUrl='" + redirectFileUrl + '\'' +
                ", materialType='" + materialType + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", size=" + size +
                '}';
    }
}

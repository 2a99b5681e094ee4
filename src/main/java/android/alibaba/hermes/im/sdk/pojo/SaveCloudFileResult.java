package android.alibaba.hermes.im.sdk.pojo;

import java.io.Serializable;

/**
 * Answer of saving a file to the cloud drive: success, or the message that tells why not.
 */
public class SaveCloudFileResult implements Serializable {

    public boolean success;
    public String message;
}

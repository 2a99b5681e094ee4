package android.alibaba.support.fs2.oss;

import java.io.Serializable;

/**
 * Temporary credentials for an upload to the object storage, as the server hands them out with a
 * prepared send.
 */
public class OssToken implements Serializable {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String expiration;
    public String bucketName;
    public String endpoint;
}

/*
 * Holds the fields of an anonymous upload token request. MtopConvert reads the static fields as
 * its API name, version and flags and sends each non-null instance field as data; size and crc are
 * primitives, so they are always sent.
 */
package mtopsdk.mtop.upload.domain;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The request for an upload token without a signed-in user.
 */
public class MtopSysAnonymousGetUploadTokenRequest implements IMTOPDataObject {
    public static final String API_NAME = "mtop.sys.anonymous.getUploadToken";
    public static final String VERSION = "1.0";
    public static final boolean NEED_ECODE = false;
    public static final boolean NEED_SESSION = false;

    public String privateData;
    public long crc;
    public String userNick;
    public String clientNetType;
    public String fileName;
    public String bizCode;
    public String type;
    public long size;
}

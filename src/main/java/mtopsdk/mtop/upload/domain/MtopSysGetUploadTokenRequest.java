/*
 * Holds the parameters of a request for an upload token as a plain mutable data object. The API
 * name, version and two flags start with fixed defaults. The file and client fields start as null
 * or zero until callers set them. Every getter and setter reads or writes its field directly, with
 * no checks.
 */
package mtopsdk.mtop.upload.domain;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopSysGetUploadTokenRequest implements IMTOPDataObject {

    /**
     * These defaults name the remote API and its version, and the setters can replace them on each
     * instance because the fields aren't final.
     */
    private String API_NAME   = "mtop.sys.getUploadToken";
    private String VERSION    = "1.0";    // 接口的版本号
    /**
     * Both flags start true, and this class never reads them itself; they are only exposed through
     * isNEED_ECODE and isNEED_SESSION.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    private String  privateData;
    /**
     * crc and size are primitive longs, so a request whose setters were never called reads them as
     * 0 rather than null.
     */
    private long    crc;
    /**
     * The String fields stay null until set; the setters store whatever they are given, including
     * null.
     */
    private String userNick;     //用户账号
    private String clientNetType;//3G或者wifi
    private String fileName;
    private String bizCode;      //业务(app)代码
    private String type;         //文件类型
    private long    size;        //文件字节数

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public String getPrivateData() {
        return privateData;
    }

    public long getCrc() {
        return crc;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getClientNetType() {
        return clientNetType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }


    public void setPrivateData(String privateData) {
        this.privateData = privateData;
    }

    public void setCrc(long crc) {
        this.crc = crc;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void setClientNetType(String clientNetType) {
        this.clientNetType = clientNetType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }

}

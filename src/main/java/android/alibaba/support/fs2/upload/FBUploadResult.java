/*
 * Holds the parsed reply of an upload: the result code, URL, size, dimensions, hash and server
 * file name. resourceFileName is not part of the reply; the upload handler sets it from the
 * resource name. The class implements Parcelable, so it can travel in an Android Parcel.
 * writeToParcel and the private Parcel constructor must keep the same field order. The code
 * constants and getCodeDescription turn numeric codes into the text used in monitoring events.
 */
package android.alibaba.support.fs2.upload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 新fileserver上传返回值
 */
public class FBUploadResult  implements Parcelable {

    // code码 int resultCode 返回码，0为成功，非零请参照返回码定义
    public static final int CODE_SUCCESS = 0;
    /**
     * Non-zero codes are failures reported by the server; CODE_SYSTEM_ERROR uses -1.
     */
    public static final int CODE_EMPTY_CONTENT = 1;
    public static final int CODE_FILE_SIZE_LIMIT = 2;
    public static final int CODE_FILE_TYPE_LIMIT = 3;
    public static final int CODE_FILE_TYPE_ERROR = 4;
    public static final int CODE_LOGIN_ERROR = 5;
    public static final int CODE_BIZCODE_ERROR = 6;
    public static final int CODE_FILE_QPS_LIMIT = 7;
    public static final int CODE_CLIENT_NOT_VERIFIED = 8;

    public static final int CODE_SYSTEM_ERROR = -1;

    private int code;
    private String url;
    private long size;
    private int height;
    private int width;
    private String hash;
    /**
     * Two fields exist for the two spellings of the key. Both setters write both fields, so a
     * reply filled through either setter yields the same getFileName result.
     */
    private String fileName;
    private String filename;

    private String resourceFileName;

    /**
     * Prefers filename when it is non-empty, and otherwise returns fileName, which may be null.
     */
    public String getFileName() {
        if (!TextUtils.isEmpty(filename)){
            return filename;
        }
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        this.filename = fileName;
    }

    public void setFilename(String filename) {
        this.fileName = filename;
        this.filename = filename;
    }

    public FBUploadResult() {
        super();
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly; changing one
     * side alone shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(code);
        out.writeString(url);
        out.writeLong(size);
        out.writeInt(height);
        out.writeInt(width);
        out.writeString(hash);
        out.writeString(fileName);
        out.writeString(filename);
        out.writeString(resourceFileName);
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them.
     */
    private FBUploadResult(Parcel parcel) {
        code = parcel.readInt();
        url = parcel.readString();
        size = parcel.readLong();
        height = parcel.readInt();
        width = parcel.readInt();
        hash = parcel.readString();
        fileName = parcel.readString();
        filename = parcel.readString();
        resourceFileName = parcel.readString();
    }

    /**
     * Required by Parcelable. It rebuilds instances through the private Parcel constructor.
     */
    public static final Creator<FBUploadResult> CREATOR = new Creator<FBUploadResult>() {

        @Override
        public FBUploadResult createFromParcel(Parcel source) {
            return new FBUploadResult(source);
        }

        @Override
        public FBUploadResult[] newArray(int size) {
            return new FBUploadResult[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getHash() {
        return hash;
    }

    public String getResourceFileName() {
        return resourceFileName;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setResourceFileName(String resourceFileName) {
        this.resourceFileName = resourceFileName;
    }

    /**
     * Supplies the retMsg used in upload monitoring. Any other value maps to "UNKNOWN".
     */
    public static String getCodeDescription(int code) {
        switch (code) {
            // Only success gets the short label "SUCCESS". Every other known code returns its
            // constant's own name.
            case CODE_SUCCESS:
                return "SUCCESS";
            case CODE_EMPTY_CONTENT:
                return "CODE_EMPTY_CONTENT";
            case CODE_FILE_SIZE_LIMIT:
                return "CODE_FILE_SIZE_LIMIT";
            case CODE_FILE_TYPE_LIMIT:
                return "CODE_FILE_TYPE_LIMIT";
            case CODE_FILE_TYPE_ERROR:
                return "CODE_FILE_TYPE_ERROR";
            case CODE_LOGIN_ERROR:
                return "CODE_LOGIN_ERROR";
            case CODE_BIZCODE_ERROR:
                return "CODE_BIZCODE_ERROR";
            case CODE_FILE_QPS_LIMIT:
                return "CODE_FILE_QPS_LIMIT";
            case CODE_CLIENT_NOT_VERIFIED:
                return "CODE_CLIENT_NOT_VERIFIED";
            case CODE_SYSTEM_ERROR:
                return "CODE_SYSTEM_ERROR";
            default:
                return "UNKNOWN";
        }
    }
}

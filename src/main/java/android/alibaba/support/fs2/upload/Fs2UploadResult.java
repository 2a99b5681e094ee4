package android.alibaba.support.fs2.upload;

import java.io.Serializable;

/**
 * What the file server answers for an uploaded file: its stored name (also kept as fs_url, the
 * key that confirms and fetches it), the address, the size and, for pictures, the dimensions.
 */
public class Fs2UploadResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileName;
    private String fs_url;
    private String url;
    private String djangoId;
    private long size;
    private int width;
    private int height;
    /** The server's result code; 0 when the upload went through. */
    private int code;
    /** The server's hash of the stored file. */
    private String hash;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFs_url() {
        return fs_url;
    }

    public void setFs_url(String fs_url) {
        this.fs_url = fs_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDjangoId() {
        return djangoId;
    }

    public void setDjangoId(String djangoId) {
        this.djangoId = djangoId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}

/*
 * Holds the string fields of a file upload result and carries them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor move all eight fields as strings in one
 * fixed order. CREATOR is how the framework reaches that constructor. toFileServerString flattens
 * the upload fields into one pipe-separated key:value line, with fixed values for the keys it does
 * not take from the object.
 */
package android.alibaba.inquiry.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class FS2UploadRes implements Parcelable {

    public String hash;
    public String height;
    public String width;
    public String code;
    public String fs_url;
    public String url;
    public String size;

    //内部filename
    public String fileName;

    public FS2UploadRes() {
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        // Lists the seven upload fields; fileName is not part of this text.
        return "FS2UploadRes [hash=" + hash + ", height=" + height + ", width=" + width + ", code="
                + code + ", fs_url=" + fs_url + ", url=" + url
                + ", size=" + size + "]";
    }

    /**
     * A null field is appended as the text null, because StringBuilder.append writes that for a
     * null String. For example, fs_url "a/b", url "u", an empty fileName, defaultFileName "x.jpg"
     * and size "12" give fileId:0|fileSavePath:a/b|fileURL:u|fileName:x.jpg|fileSize:12, followed
     * by the fixed tail.
     */
    public String toFileServerString(String defaultFileName) {
        StringBuilder sb = new StringBuilder();
        // fileId is always 0, and fileHeight and fileWidth in the tail are always 0 whatever the
        // height and width fields hold. fileName falls back to defaultFileName when it is null or
        // empty.
        sb.append("fileId:").append(0).append("|")
                .append("fileSavePath:").append(fs_url).append("|")
                .append("fileURL:").append(url).append("|")
                .append("fileName:").append(TextUtils.isEmpty(fileName)?defaultFileName:fileName).append("|")
                .append("fileSize:").append(size)
                .append("|fileHeight:0|fileWidth:0|fileDestOrder:1|fileSrcOrder:0|fileFlag:add|isError:false");

        return sb.toString();
    }

    /**
     * Lets the Android framework rebuild instances and arrays from a Parcel; it must be public,
     * static and named CREATOR to be found.
     */
    public static final Creator<FS2UploadRes> CREATOR = new Creator<FS2UploadRes>() {
        @Override
        public FS2UploadRes createFromParcel(Parcel in) {
            return new FS2UploadRes(in);
        }

        @Override
        public FS2UploadRes[] newArray(int size) {
            return new FS2UploadRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field,
        // since a Parcel carries no names; a field added here must be read at the same spot there.
        dest.writeString(hash);
        dest.writeString(height);
        dest.writeString(width);
        dest.writeString(code);
        dest.writeString(fs_url);
        dest.writeString(url);
        dest.writeString(size);
        dest.writeString(fileName);
    }

    /**
     * Reads the eight strings in the order writeToParcel wrote them; each may come back null,
     * because writeString accepts null.
     */
    public FS2UploadRes(Parcel in) {
        hash = in.readString();
        height = in.readString();
        width = in.readString();
        code = in.readString();
        fs_url = in.readString();
        url = in.readString();
        size = in.readString();
        fileName = in.readString();
    }
}

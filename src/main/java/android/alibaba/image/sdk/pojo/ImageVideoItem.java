/*
 * Describes one image or video item by local or network path, name, edited path, modification
 * time, duration, size, extension and an optional content Uri. It converts to and from three
 * forms: a string map through toMap and fromMap, a Parcel, and Java serialization. The Uri is
 * mirrored in contentUriString, which setContentUri keeps in step. Java serialization and Parcel
 * writing carry only the string, and reading rebuilds the Uri from it. getItemTargetPath prefers
 * that string over filePath, so the content Uri wins whenever one is set.
 */
package android.alibaba.image.sdk.pojo;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class ImageVideoItem implements Serializable, Parcelable {


    /* 视频和图片 本地缓存的路径或者网络地址 */
    private String filePath;
    /* 基础文件命名，相册视频 修改等使用 */
    private String fileName;
    /* 如果修改了图片，保存修改后的地址 */
    private String editPath;
    /* 当前这个是什么类型的 */
    public boolean isVideo = false;
    /* 最后修改时间 */
    public long lastTime;
    /* 视频时长 */
    private long duration;
    /**
     * writeObject clears this while default serialization runs, so only contentUriString goes into
     * the stream.
     */
    private Uri contentUri;
    /**
     * Text form of contentUri; filled by setContentUri, by writeToParcel when missing, and by both
     * readers.
     */
    private String contentUriString;
    private long dataSize;
    private String fileExtension;

    public ImageVideoItem() {
    }

    public ImageVideoItem(String path) {
        this.filePath = path;
    }

    /**
     * Takes milliseconds and prints minutes:seconds with hours folded into minutes: 3,725,000 ms
     * is 3725 s, so s=5, m=62%60=2, h=1, and the result is "62:05". Zero or negative input gives
     * "00:00".
     */
    public static String formatVideoDuration(long duration) {
        if (duration <= 0) {
            return String.format(Locale.US, "%02d:%02d", 0, 0);
        }
        // Integer division drops leftover milliseconds, so 1,999 ms shows as "00:01".
        long second = duration / 1000;
        long s = second % 60;
        long m = (second / 60) % 60;
        long h = second / 3600;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d", m + h * 60, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Returns null for a null map. Missing or unparsable numbers become 0, a missing or non-"true"
     * isVideo becomes false, and an empty or missing contentUri leaves the Uri null.
     */
    public static ImageVideoItem fromMap(Map<String, String> map) {
        if (map == null) {
            return null;
        }

        ImageVideoItem item = new ImageVideoItem();
        item.setFilePath(map.get("filePath"));
        item.setFileName(map.get("fileName"));
        item.setEditPath(map.get("editPath"));
        item.setLastTime(toLong(map, "lastTime"));
        item.setDuration(toLong(map, "duration"));
        item.isVideo = Boolean.parseBoolean(map.get("isVideo"));
        String uri = map.get("contentUri");
        // Going through setContentUri also fills contentUriString, so items built from a map have
        // both Uri forms.
        item.setContentUri(!TextUtils.isEmpty(uri) ? Uri.parse(uri) : null);
        item.setDataSize(toLong(map, "dataSize"));
        item.setFileExtension(map.get("fileExtension"));
        return item;
    }

    /**
     * Returns 0 for an absent key and for text that Long.parseLong rejects, such as "12.5" or
     * "abc".
     */
    private static long toLong(Map<String, String> map, String key) {
        String value = map.get(key);
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException ignore) {
            }
        }
        return 0L;
    }

    /**
     * The item must not be null. Numbers are stored as decimal strings and null string fields are
     * stored as null values.
     */
    public static Map<String, String> toMap(ImageVideoItem info) {
        HashMap<String, String> item = new HashMap<>();
        item.put("filePath", info.filePath);
        item.put("fileName", info.fileName);
        item.put("editPath", info.editPath);
        item.put("lastTime", Long.toString(info.lastTime));
        item.put("duration", Long.toString(info.duration));
        item.put("isVideo", Boolean.toString(info.isVideo));
        // A null Uri is stored as "" so that fromMap's isEmpty check turns it back into null.
        item.put("contentUri", info.contentUri == null ? "" : info.contentUri.toString());
        item.put("dataSize", Long.toString(info.dataSize));
        item.put("fileExtension", info.fileExtension);
        return item;
    }

    /**
     * Every field counts, including both Uri forms; hashCode hashes the same set, so equal items
     * get equal hashes.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageVideoItem that = (ImageVideoItem) o;

        if (lastTime != that.lastTime) return false;
        if (duration != that.duration) return false;
        if (isVideo != that.isVideo) return false;
        if (dataSize != that.dataSize) return false;
        if (!Objects.equals(filePath, that.filePath)) return false;
        if (!Objects.equals(fileName, that.fileName)) return false;
        if (!Objects.equals(editPath, that.editPath)) return false;
        if (!Objects.equals(contentUri, that.contentUri)) return false;
        if (!Objects.equals(contentUriString, that.contentUriString)) return false;
        return Objects.equals(fileExtension, that.fileExtension);
    }

    /**
     * Returns contentUriString when it is non-empty, otherwise filePath, which may be null.
     */
    public String getItemTargetPath() {
        if (!TextUtils.isEmpty(contentUriString)) {
            return contentUriString;
        }
        return filePath;
    }

    @Override
    public int hashCode() {
        return Objects.hash(filePath, fileName, editPath, lastTime, duration, isVideo, contentUri, contentUriString, dataSize, fileExtension);
    }

    /**
     * Keeps contentUriString in step with the Uri, including clearing it when the Uri is null.
     */
    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
        if (contentUri != null) {
            contentUriString = contentUri.toString();
        } else {
            contentUriString = null;
        }
    }

    /**
     * Clears contentUri only for the duration of default serialization; the finally block restores
     * it even if writing throws.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Uri uri = contentUri;
        contentUri = null;
        try {
            out.defaultWriteObject();
        } finally {
            contentUri = uri;
        }
    }

    /**
     * An empty or null contentUriString leaves contentUri null after reading.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (!TextUtils.isEmpty(contentUriString)) {
            contentUri = Uri.parse(contentUriString);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the Parcel constructor field for field, with
     * contentUriString last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeString(editPath);
        dest.writeLong(lastTime);
        dest.writeLong(duration);
        dest.writeInt(isVideo ? 1 : 0);
        dest.writeLong(dataSize);
        dest.writeString(fileExtension);
        // Fills in the string when a Uri exists without one, so the reader can rebuild the Uri;
        // this changes this object as a side effect.
        if (contentUri != null && TextUtils.isEmpty(contentUriString)) {
            contentUriString = contentUri.toString();
        }
        dest.writeString(contentUriString);
    }

    public ImageVideoItem(Parcel in) {
        this();

        filePath = in.readString();
        fileName = in.readString();
        editPath = in.readString();
        lastTime = in.readLong();
        duration = in.readLong();
        // Only exactly 1 reads as true, matching the 1/0 written by writeToParcel.
        isVideo = in.readInt() == 1;
        dataSize = in.readLong();
        fileExtension = in.readString();
        contentUriString = in.readString();
        // The Uri is rebuilt only from a non-empty string; otherwise it stays null.
        if (!TextUtils.isEmpty(contentUriString)) {
            contentUri = Uri.parse(contentUriString);
        }
    }

    public static final Creator<ImageVideoItem> CREATOR = new Creator<ImageVideoItem>() {
        @Override
        public ImageVideoItem createFromParcel(Parcel in) {
            return new ImageVideoItem(in);
        }

        @Override
        public ImageVideoItem[] newArray(int size) {
            return new ImageVideoItem[size];
        }
    };

    public Uri getContentUri() {
        return contentUri;
    }

    public long getDataSize() {
        return dataSize;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * If formatting throws, the fallback is "0:00", a shorter form than the "00:00" that
     * formatVideoDuration returns for zero.
     */
    public String getDurationFormat() {
        try {
            return formatVideoDuration(duration);
        } catch (Exception e) {
            return "0:00";
        }
    }

    public String getEditPath() {
        return editPath;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileName() {
        return fileName;
    }

    public long getLastTime() {
        return lastTime;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEditPath(String editPath) {
        this.editPath = editPath;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    @Override
    public String toString() {
        return "ImageVideoItem{" +
                "filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", editPath='" + editPath + '\'' +
                ", lastTime=" + lastTime +
                ", duration='" + duration + '\'' +
                ", isVideo=" + isVideo +
                ", contentUri=" + contentUri +
                ", dataSize=" + dataSize +
                ", fileExtension='" + fileExtension + '\'' +
                '}';
    }
}

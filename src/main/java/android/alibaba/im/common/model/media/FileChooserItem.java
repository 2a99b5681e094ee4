/*
 * Describes one entry of a file chooser list, file or folder, with its path, name, readable size,
 * extension, modification time and icon, and passes it between screens as a Parcelable. Entries
 * are built from a File, from values already known, or from a path or content uri with the size as
 * text. The first and third ways pick the icon through getIconRes, which also sets the image and
 * video flags. Two entries are equal when their paths are equal.
 */
package android.alibaba.im.common.model.media;

import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.support.util.NirvanaFileUtil;
import android.alibaba.support.util.StringUtil;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

public class FileChooserItem implements Parcelable {
    private int mIconRes;
    private boolean mIsFile;
    private String mPath;
    private String mFileName;
    private String mFormatSize;
    private String mFileExt;
    private long mLastModified;
    private boolean mIsImage;
    private boolean mIsVideo;

    public FileChooserItem(File file, boolean isFile) {
        mIsFile = isFile;
        mPath = file.getPath();
        mFileName = file.getName();
        mLastModified = file.lastModified();
        // A folder keeps a null size and extension and gets the folder icon; the extension is set
        // before getIconRes because that method reads it.
        if (isFile) {
            mFormatSize = StringUtil.readableFileSize(file.length());
            mFileExt = NirvanaFileUtil.getExtName(mPath);
            mIconRes = getIconRes(file.getName(), mFileExt);
        } else {
            mIconRes = R.drawable.ic_file_type_dir;
        }
    }

    public FileChooserItem(String path, String fileName, String fileSize, int iconRes) {
        mIsFile = true;//是文件
        mPath = path;
        mFileName = fileName;
        mFormatSize = fileSize;
        mFileExt = NirvanaFileUtil.getExtName(path);
        // The icon is taken as given, so getIconRes never runs and the image and video flags stay
        // false; the modification time stays 0.
        mIconRes = iconRes;
    }

    /**
     * An entry found by path or by content uri (then the path is the uri's text). The size is the
     * byte count as decimal text; the extension comes from the name when none is given. An entry
     * that is not valid does not count as a file.
     */
    public FileChooserItem(String path, String fileName, android.net.Uri uri, String fileExt, boolean valid,
                           String fileSize, long lastModified) {
        mIsFile = valid;
        mPath = path != null ? path : (uri != null ? uri.toString() : null);
        mFileName = fileName;
        mLastModified = lastModified;
        long bytes = 0;
        try {
            // A null size counts as 0 bytes, and text that is not a whole number falls back to 0
            // too, so "2048" gives 2048 bytes while "2 KB" gives 0.
            bytes = fileSize == null ? 0 : Long.parseLong(fileSize);
        } catch (NumberFormatException ignore) {
        }
        mFormatSize = StringUtil.readableFileSize(bytes);
        mFileExt = !TextUtils.isEmpty(fileExt) ? fileExt : NirvanaFileUtil.getExtName(fileName);
        mIconRes = getIconRes(fileName, mFileExt);
    }

    /**
     * Reads in the order writeToParcel writes: the icon, three flag bytes, four strings, then the
     * time.
     */
    public FileChooserItem(Parcel in) {
        mIconRes = in.readInt();
        mIsFile = in.readByte() != 0;
        mIsImage = in.readByte() != 0;
        mIsVideo = in.readByte() != 0;
        mPath = in.readString();
        mFileName = in.readString();
        mFormatSize = in.readString();
        mFileExt = in.readString();
        mLastModified = in.readLong();
    }

    public int getIconRes() {
        return mIconRes;
    }

    public String getPath() {
        return mPath;
    }

    public String getName() {
        return mFileName;
    }

    public String getFileSize() {
        return mFormatSize;
    }

    public String getFileExt() {
        return mFileExt;
    }

    public boolean isDirectory() {
        return !mIsFile;
    }

    public boolean isFile() {
        return mIsFile;
    }

    public long lastModified() {
        return mLastModified;
    }

    public boolean isImage() {
        return mIsImage;
    }

    public boolean isVideo() {
        return mIsVideo;
    }

    /**
     * Besides returning the icon, sets mIsImage and mIsVideo; with an empty name or extension it
     * returns the generic icon and leaves both flags untouched.
     */
    private int getIconRes(String name, String ext) {
        int res = R.drawable.ic_file_type_file;//默认用ic_file_type_file
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(ext)) {
            return res;
        }
        // Lower-cased with a fixed locale so "JPG" and "jpg" match alike whatever the device
        // language.
        ext = ext.toLowerCase(Locale.US);
        mIsImage = AtmFileUtils.isImageType(ext);
        // Images keep the generic file icon, and because this check comes first an image extension
        // never sets mIsVideo.
        if (mIsImage) {
            return res;
        }
        mIsVideo = AtmFileUtils.isVideoType(ext);
        if (mIsVideo) {
            return R.drawable.ic_file_type_video;
        }
        res = AtmFileUtils.getFileIconRes(ext);
        // A result of 0 is treated as no icon for the extension, so the generic one is used.
        if (res == 0) {
            res = R.drawable.ic_file_type_file;
        }
        return res;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileChooserItem that = (FileChooserItem) o;
        // Only the path counts, so entries for the same path with different names or sizes are
        // equal, and two null paths are equal; hashCode uses the same field to stay consistent.
        return Objects.equals(mPath, that.mPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIconRes);
        dest.writeByte((byte) (mIsFile ? 1 : 0));
        dest.writeByte((byte) (mIsImage ? 1 : 0));
        dest.writeByte((byte) (mIsVideo ? 1 : 0));
        dest.writeString(mPath);
        dest.writeString(mFileName);
        dest.writeString(mFormatSize);
        dest.writeString(mFileExt);
        dest.writeLong(mLastModified);
    }

    public static final Creator<FileChooserItem> CREATOR = new Creator<FileChooserItem>() {
        @Override
        public FileChooserItem createFromParcel(Parcel in) {
            return new FileChooserItem(in);
        }

        @Override
        public FileChooserItem[] newArray(int size) {
            return new FileChooserItem[size];
        }
    };
}

/*
 * Describes one entry in the file chooser, either a file or a directory, and can be passed between
 * screens as a Parcelable. Entries are built from a java.io.File, from explicit path, name and
 * size values, or as a directory through makeDirItem. Only the File-based constructor reads the
 * file's length and modified time, and it sets the image and video flags as a side effect of
 * picking the icon. Equality and hashing use only the path.
 */
package com.alibaba.icbu.richtext.editor.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.richtext.editor.core.util.AtmFileUtils;
import com.alibaba.icbu.richtext.editor.core.util.NirvanaFileUtil;
import com.alibaba.icbu.richtext.editor.core.util.StringUtil;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

public class FileChooserItem implements Parcelable {

    /**
     * Lets Android rebuild items from a Parcel through the Parcel constructor.
     */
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

    private FileChooserItem() {
    }

    /**
     * Directory items get only a path, a name and the folder icon; size, extension, length and
     * modified time stay unset or zero.
     */
    public static FileChooserItem makeDirItem(String dirPath, String dirName) {
        FileChooserItem item = new FileChooserItem();
        item.mIsFile = false;
        item.mPath = dirPath;
        item.mFileName = dirName;
        item.mIconRes = R.drawable.ic_file_type_dir;
        return item;
    }

    private String mPath;
    private String mFileName;
    @DrawableRes
    private int mIconRes;
    private String mFormatSize;
    private String mFileExt;
    private boolean mIsFile;
    //是否是图片文件
    private boolean mIsImage;

    public boolean isVideo() {
        return mIsVideo;
    }

    //是否是视频文件
    private boolean mIsVideo;
    private long mLastModified;
    private long mFileLength;

    /**
     * Two items with the same path are equal even if their names or sizes differ, and two items
     * with null paths are equal too. hashCode uses the same single field so hashed collections
     * stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileChooserItem item = (FileChooserItem) o;
        return Objects.equals(mPath, item.mPath);
    }

    @DrawableRes
    public int getIconRes() {
        return mIconRes;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPath);
    }

    /**
     * The write order must match the read order in the Parcel constructor field for field, or
     * values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mIconRes);
        dest.writeByte(this.mIsFile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsImage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsVideo ? (byte) 1 : (byte) 0);
        dest.writeString(this.mPath);
        dest.writeString(this.mFileName);
        dest.writeString(this.mFormatSize);
        dest.writeString(this.mFileExt);
        dest.writeLong(this.mLastModified);
        dest.writeLong(this.mFileLength);
    }

    /**
     * For a directory only the name, path, time and folder icon are set. For a file, length() is
     * read twice, once for the readable size and once for mFileLength.
     */
    public FileChooserItem(File file, boolean isFile) {
        mIsFile = isFile;
        mPath = file.getPath();
        mFileName = file.getName();
        mLastModified = file.lastModified();
        if (isFile) {
            mFormatSize = StringUtil.readableFileSize(file.length());
            mFileExt = NirvanaFileUtil.getExtName(mPath);
            mIconRes = getIconRes(file.getName(), mFileExt);
            mFileLength = file.length();
        } else {
            mIconRes = R.drawable.ic_file_type_dir;
        }
    }

    /**
     * Besides choosing the icon, this sets mIsImage and mIsVideo, so it must run before those
     * getters are trusted. Images are checked first and get the generic file icon. Videos get the
     * video icon. Any other extension asks AtmFileUtils, and a 0 answer falls back to the generic
     * icon. An empty name or extension returns before either flag is set.
     */
    @DrawableRes
    private int getIconRes(String fileName, String fileExt) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileExt)) {
            return R.drawable.ic_file_type_file;
        }

        // Locale.US keeps the lowercasing independent of the device language, so "MP4" always
        // becomes "mp4" before the checks.
        fileExt = fileExt.toLowerCase(Locale.US);

        mIsImage = AtmFileUtils.isImageType(fileExt);
        if (mIsImage) {
            return R.drawable.ic_file_type_file;
        }
        mIsVideo = AtmFileUtils.isVideoType(fileExt);
        if (mIsVideo) {
            return R.drawable.ic_file_type_video;
        }
        int iconRes = AtmFileUtils.getFileIconRes(fileExt);
        if (iconRes == 0) {
            iconRes = R.drawable.ic_file_type_file;
        }
        return iconRes;
    }

    /**
     * The size string is stored as given without formatting. The image and video flags, length and
     * modified time stay false or zero, because getIconRes is not called here.
     */
    public FileChooserItem(String path, String fileName, String fileSize, int iconRes) {
        mIsFile = true;
        mPath = path;
        mFileName = fileName;
        mFormatSize = fileSize;
        mFileExt = NirvanaFileUtil.getExtName(mPath);
        mIconRes = iconRes;
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them.
     */
    public FileChooserItem(Parcel in) {
        this.mIconRes = in.readInt();
        this.mIsFile = in.readByte() != 0;
        this.mIsImage = in.readByte() != 0;
        this.mIsVideo = in.readByte() != 0;
        this.mPath = in.readString();
        this.mFileName = in.readString();
        this.mFormatSize = in.readString();
        this.mFileExt = in.readString();
        this.mLastModified = in.readLong();
        this.mFileLength = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFileExt() {
        return mFileExt;
    }

    public long getFileLength() {
        return mFileLength;
    }

    public String getFileSize() {
        return mFormatSize;
    }

    public String getName() {
        return mFileName;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Items from the path-and-size constructor always report as files.
     */
    public boolean isDirectory() {
        return !mIsFile;
    }

    public boolean isFile() {
        return mIsFile;
    }

    public boolean isImage() {
        return mIsImage;
    }

    public long lastModified() {
        return mLastModified;
    }
}

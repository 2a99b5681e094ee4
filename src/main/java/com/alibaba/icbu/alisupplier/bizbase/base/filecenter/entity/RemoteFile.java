/*
 * Adds a child list and paging numbers to the file record fields inherited from RemoteFileEntity,
 * and lets a whole folder tree travel through an Android Parcel. writeToParcel writes pageCount
 * and offset, then every inherited field in a fixed order with null replaced by the -99 sentinel,
 * then, for folders only, each child followed by a null end marker. CREATOR reads back in that
 * same order and turns sentinels into null. Equality and hashing rest only on fileId, ordering
 * rests on fileType, and a thumbnail prefix starting with "//" is returned with "https:" in front.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoteFile extends RemoteFileEntity implements Comparable<RemoteFile>, Parcelable {
    /**
     * Null until setFiles or addFiles is called; it is written to the parcel only when isFolder is
     * true, so children set on a non-folder are lost on a parcel round trip.
     */
    private List<RemoteFile> files;
    /**
     * Unlike the inherited fields, offset and pageCount carry no column annotation; they are
     * written raw as the first two ints of the parcel.
     */
    private int offset;
    private int pageCount;
    public static final int ID_ROOT_FOLDER                = -1;
    /**
     * fileType values: isFolder compares against TYPE_FILE_FOLDER, and compareTo orders by the raw
     * fileType number.
     */
    public static final int TYPE_FILE_FOLDER              = 0;
    public static final int TYPE_FILE_FILE                = 1;
    /**
     * Reads must match writeToParcel field for field and in the same order; adding a field to only
     * one side shifts every later read onto the wrong value.
     */
    public static final Creator<RemoteFile> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<RemoteFile>() {
        public RemoteFile createFromParcel(Parcel parcel, ClassLoader classLoader) {
            RemoteFile file = new RemoteFile();
            file.setPageCount(convDefauleToNull(parcel.readInt()));
            file.setOffset(convDefauleToNull(parcel.readInt()));
            file.setId(convDefauleToNull(parcel.readInt()));
            file.setUserId(convDefauleToNull(parcel.readLong()));
            file.setFileId(convDefauleToNull(parcel.readLong()));
            file.setFileType(convDefauleToNull(parcel.readInt()));
            file.setLength(convDefauleToNull(parcel.readLong()));
            file.setMd5(convDefauleToNull(parcel.readString()));
            file.setSpaceId(convDefauleToNull(parcel.readLong()));
            file.setSpaceType(convDefauleToNull(parcel.readInt()));
            file.setPath(convDefauleToNull(parcel.readString()));
            file.setContentType(convDefauleToNull(parcel.readInt()));
            file.setFileName(convDefauleToNull(parcel.readString()));
            file.setExtension(convDefauleToNull(parcel.readString()));
            file.setParentId(convDefauleToNull(parcel.readLong()));
            file.setVersion(convDefauleToNull(parcel.readInt()));
            file.setMountSpaceId(convDefauleToNull(parcel.readLong()));
            file.setCreateTime(convDefauleToNull(parcel.readString()));
            file.setModifiedTime(convDefauleToNull(parcel.readString()));
            file.setDescribe(convDefauleToNull(parcel.readString()));
            file.setThumbnailUrl(convDefauleToNull(parcel.readString()));
            file.setInodeId(convDefauleToNull(parcel.readString()));
            file.setIsShareFile(convDefauleToNull(parcel.readInt()));
            file.setCreaterId(convDefauleToNull(parcel.readLong()));
            file.setThumbnailPrefix(convDefauleToNull(parcel.readString()));
            file.setDownloadUrl(convDefauleToNull(parcel.readString()));
            file.setLocalPath(convDefauleToNull(parcel.readString()));

            // fileType has already been restored a few reads earlier, so this check sees the same
            // answer writeToParcel saw when it decided whether to write children.
            if (file.isFolder()) {
                List<RemoteFile> files = new ArrayList<RemoteFile>();
                RemoteFile child;

                // children are read until a null entry
                while ((child = (RemoteFile)parcel.readParcelable(RemoteFile.class.getClassLoader())) != null) {
                    files.add(child);
                }

                // A folder with no children comes back with an empty list, not null.
                file.setFiles(files);
            }

            return file;
        }

        public RemoteFile[] newArray(int size) {
            return new RemoteFile[size];
        }
    });

    // -99 stands for null in the parcel
    private static Long convDefauleToNull (long value) {
        // A read of -99 becomes null, and any other value, for example 42, becomes Long 42.
        return value == -99 ? null : Long.valueOf(value);
    }

    private static Integer convDefauleToNull(int value) {
        return value == -99 ? null : Integer.valueOf(value);
    }

    private static String convDefauleToNull(String value) {
        // A null from readString is passed through as null, because equals is called on the
        // literal rather than on value.
        return "-99".equals(value) ? null : value;
    }

    /**
     * Write-side counterpart of convDefauleToNull: null is written as -99 so the reader can
     * restore it.
     */
    private static Integer convNUllToDefault(Integer value) {
        return value == null ? -99 : value;
    }

    private static Long convNUllToDefault(Long value) {
        return value == null ? -99 : value;
    }

    private static String convNUllToDefault(String value){return value == null ? "-99" : value;};

    /**
     * Creates the list on first use and appends in order; duplicates are not filtered, and the
     * argument must not be null because addAll throws on null.
     */
    public void addFiles(List<RemoteFile> list) {
        if(this.files == null) {
            this.files = new ArrayList<RemoteFile>();
        }

        this.files.addAll(list);
    }

    /**
     * Keeps the same list instance and leaves a null list null.
     */
    public void clearFiles() {
        if(this.files != null) {
            this.files.clear();
        }

    }

    /**
     * Sorting in ascending order puts higher fileType first: a file (1) compared with a folder (0)
     * gives 0 - 1 = -1, so files come before folders.
     */
    public int compareTo(RemoteFile file) {
        return file == null?1:file.getFileType().intValue() - this.getFileType().intValue();
    }

    public boolean equals(Object other) {
        // Only fileId takes part, matching hashCode; two objects with equal fileIds are equal even
        // if every other field differs.
        boolean equal = other instanceof RemoteFile && ((RemoteFile)other).getFileId() != null && ((RemoteFile)other).getFileId().equals(this.getFileId());
        return equal;
    }

    public List<RemoteFile> getFiles() {
        return this.files;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public String getThumbnailPrefix() {
        String thumbnailPrefix = super.getThumbnailPrefix();
        if(thumbnailPrefix != null && StringUtils.startsWith(thumbnailPrefix.trim(), "//")) {
            thumbnailPrefix = "https:" + thumbnailPrefix;
        }

        return thumbnailPrefix;
    }

    public int hashCode() {
        Long fileId = this.getFileId();
        // A null fileId hashes to 0, consistent with equals, which needs a non-null fileId on the
        // other object.
        return fileId != null?fileId.hashCode():0;
    }

    /**
     * A null fileType counts as not a folder.
     */
    public boolean isFolder() {
        return this.getFileType() != null && this.getFileType().intValue() == TYPE_FILE_FOLDER;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    public void setFiles(List<RemoteFile> files) {
        this.files = files;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * The write order here is the read order in CREATOR; pageCount and offset go first, followed
     * by the inherited fields with nulls replaced by -99.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.pageCount);
        parcel.writeInt(this.offset);
        parcel.writeInt(convNUllToDefault(this.getId()));
        parcel.writeLong(convNUllToDefault(this.getUserId()));
        parcel.writeLong(convNUllToDefault(this.getFileId()));
        parcel.writeInt(convNUllToDefault(this.getFileType()));
        parcel.writeLong(convNUllToDefault(this.getLength()));
        parcel.writeString(convNUllToDefault(this.getMd5()));
        parcel.writeLong(convNUllToDefault(this.getSpaceId()));
        parcel.writeInt(convNUllToDefault(this.getSpaceType()));
        parcel.writeString(convNUllToDefault(this.getPath()));
        parcel.writeInt(convNUllToDefault(this.getContentType()));
        parcel.writeString(convNUllToDefault(this.getFileName()));
        parcel.writeString(convNUllToDefault(this.getExtension()));
        parcel.writeLong(convNUllToDefault(this.getParentId()));
        parcel.writeInt(convNUllToDefault(this.getVersion()));
        parcel.writeLong(convNUllToDefault(this.getMountSpaceId()));
        parcel.writeString(convNUllToDefault(this.getCreateTime()));
        parcel.writeString(convNUllToDefault(this.getModifiedTime()));
        parcel.writeString(convNUllToDefault(this.getDescribe()));
        parcel.writeString(convNUllToDefault(this.getThumbnailUrl()));
        parcel.writeString(convNUllToDefault(this.getInodeId()));
        parcel.writeInt(convNUllToDefault(this.getIsShareFile()));
        parcel.writeLong(convNUllToDefault(this.getCreaterId()));
        // This calls the overriding getter, so the parcel carries the "https:"-prefixed form
        // rather than the raw stored prefix.
        parcel.writeString(convNUllToDefault(this.getThumbnailPrefix()));
        parcel.writeString(convNUllToDefault(this.getDownloadUrl()));
        parcel.writeString(convNUllToDefault(this.getLocalPath()));


        // The end marker is written even when files is null, so the reader always finds the end of
        // the child list.
        if (this.isFolder()) {
            if (this.files != null) {
                Iterator iterator = this.files.iterator();

                while (iterator.hasNext()) {
                    RemoteFile child = (RemoteFile)iterator.next();
                    // writeParcelable calls the child's own writeToParcel, so nested folders are
                    // written recursively, each ending with its own null marker.
                    parcel.writeParcelable(child, flags);
                }
            }
            // marks the end of the child list for createFromParcel
            parcel.writeParcelable(null, flags);
        }
    }
}

/*
 * Carries one cloud-space file's fields plus a local selection flag. The Parcel constructor
 * rebuilds an instance by reading the fields in exactly the order writeToParcel writes them, so
 * the two must change together. The getters and setters only read and write the fields.
 */
package com.alibaba.intl.android.attach.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One file of the user's cloud space, as the server lists it. It travels between screens as a
 * Parcelable and is kept in the reply cache as a Serializable.
 */
public class CloudFileInfo implements Parcelable, Serializable {

    /**
     * Serialized copies in the reply cache can be read back only while this id stays 1 and the
     * fields stay compatible, as Java serialization requires.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /** Name of the file on the server. */
    private String filename;
    /** Name shown to the user. */
    private String displayName;
    /** Extension without the dot, e.g. "pdf". */
    private String fileExtension;
    private long fileSize;
    /**
     * Text form of the size for display, as sent by the server, next to the numeric fileSize.
     */
    private String fileSizeDisplay;
    private String iconPath;
    /** Download URL. */
    private String filePath;
    private String modifiedDateDisplay;
    private String onLinePreviewUrl;
    /** Selection state in the list; not sent by the server. */
    private boolean check;

    public CloudFileInfo() {
    }

    /**
     * Reads the fields in the same sequence as writeToParcel; a field added to one method but not
     * at the same place in the other shifts every later read onto the wrong value.
     */
    protected CloudFileInfo(Parcel in) {
        id = in.readString();
        filename = in.readString();
        displayName = in.readString();
        fileExtension = in.readString();
        fileSize = in.readLong();
        fileSizeDisplay = in.readString();
        iconPath = in.readString();
        filePath = in.readString();
        modifiedDateDisplay = in.readString();
        onLinePreviewUrl = in.readString();
        // A Parcel has no boolean read here, so any nonzero byte counts as checked, matching the 1
        // or 0 written below.
        check = in.readByte() != 0;
    }

    /**
     * The flags are ignored; every field is written each time, in the order the Parcel constructor
     * expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(filename);
        dest.writeString(displayName);
        dest.writeString(fileExtension);
        dest.writeLong(fileSize);
        dest.writeString(fileSizeDisplay);
        dest.writeString(iconPath);
        dest.writeString(filePath);
        dest.writeString(modifiedDateDisplay);
        dest.writeString(onLinePreviewUrl);
        // The selection flag goes through the Parcel too, so a selection made on one screen
        // survives the trip to the next.
        dest.writeByte((byte) (check ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special contents are reported.
        return 0;
    }

    /**
     * Android finds this field by its name to rebuild instances from a Parcel, so it must stay
     * public, static, final and named CREATOR.
     */
    public static final Creator<CloudFileInfo> CREATOR = new Creator<CloudFileInfo>() {
        @Override
        public CloudFileInfo createFromParcel(Parcel in) {
            return new CloudFileInfo(in);
        }

        @Override
        public CloudFileInfo[] newArray(int size) {
            // Returns an array of the given length with every slot null.
            return new CloudFileInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSizeDisplay() {
        return fileSizeDisplay;
    }

    public void setFileSizeDisplay(String fileSizeDisplay) {
        this.fileSizeDisplay = fileSizeDisplay;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getModifiedDateDisplay() {
        return modifiedDateDisplay;
    }

    public void setModifiedDateDisplay(String modifiedDateDisplay) {
        this.modifiedDateDisplay = modifiedDateDisplay;
    }

    public String getOnLinePreviewUrl() {
        return onLinePreviewUrl;
    }

    public void setOnLinePreviewUrl(String onLinePreviewUrl) {
        this.onLinePreviewUrl = onLinePreviewUrl;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * Only the local list state changes; nothing here tells the server.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }
}

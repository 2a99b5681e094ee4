/*
 * Parcelable record of one attachment, holding its path, type, length and a loading state taken
 * from the STATE_ constants. The Parcel constructor and writeToParcel handle the fields in the
 * same order, and CREATOR relies on that order to rebuild instances. Equality and hashing use the
 * path when one is set, and type and length otherwise. deleteTempFile removes the file only when
 * the given AttachFileManage reports it as one of its temp files.
 */
package android.alibaba.inquiry.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

public class AttachFileInfo implements Parcelable {
    /**
     * These are the values for state. STATE_NONE is also what a new instance holds, since int
     * fields start at zero.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_CACHED = 4;

    private String path;
    private int type;
    private int length;
    private int state;

    public AttachFileInfo() {}

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Reads path, type, length and state in exactly the order writeToParcel writes them. Changing
     * one order without the other shifts every field.
     */
    public AttachFileInfo(Parcel si) {
        this.path = si.readString();
        this.type = si.readInt();
        this.length = si.readInt();
        this.state = si.readInt();
    }
    
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof AttachFileInfo) {
            AttachFileInfo info = (AttachFileInfo)o;
            // With no path on either side, type and length decide equality; with a path, the paths must
            // match as well.
            if (TextUtils.isEmpty(this.path)) {
                result = TextUtils.isEmpty(info.path) && type == info.type && length == info.length;
            } else {
                result =  path.equals(info.path) && type == info.type && length == info.length;
            }
        }
        return result;
    }
    
    @Override
    public int hashCode() {
        // Matches equals, so equal objects get equal hashes. Objects with a path share that path's
        // hash, and objects without one share type plus length; for example, type 1 and length 20
        // give 21.
        return TextUtils.isEmpty(this.path) ? (this.type + this.length) : this.path.hashCode();
    }

    /**
     * Deletes the file only if it exists and is a temp file of the given manager.
     * @return the result of the deletion, or true if nothing had to be deleted
     */
    public boolean deleteTempFile(AttachFileManage manage) {
        boolean result = true;
        if (!TextUtils.isEmpty(path)) {
            File f = new File(this.path);
            // The MediaStore image row for this path is removed as well, before the file itself is
            // deleted.
            if (f.exists() && manage.isTempFile(path)) {
                MediaUtil.deleteImageUri(path);
                result = f.delete();
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeInt(length);
        dest.writeInt(state);
    }

    /**
     * Parcel uses this to rebuild instances, so the field must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator<AttachFileInfo> CREATOR = new Parcelable.Creator<AttachFileInfo>() {
        @Override
        public AttachFileInfo createFromParcel(Parcel in) {
            return new AttachFileInfo(in);
        }

        @Override
        public AttachFileInfo[] newArray(int size) {
            return new AttachFileInfo[size];
        }
    };

}

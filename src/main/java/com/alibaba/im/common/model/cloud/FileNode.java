/*
 * Identifies a node in the cloud-file tree by its numeric id and its parent's id, and parcels the
 * pair as two longs. The string setters parse decimal text into those longs. A bad value throws in
 * debug builds and is ignored otherwise.
 */
package com.alibaba.im.common.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.alibaba.openatm.util.ImDebug;

public class FileNode implements Parcelable {

    public long id;

    public long parentId;

    /**
     * Uses Long.parseLong, so "42" sets 42, while "4.2", "abc", null or a number beyond the long
     * range throws NumberFormatException. Outside debug that is swallowed and id keeps its
     * previous value, which is 0 on a new node.
     */
    public void setId(String id) {
        try {
            this.id = Long.parseLong(id);
        } catch (Exception e) {
            if (ImDebug.debug()) {
                throw new RuntimeException("FileNode id must be long. id=" + id);
            }
        }
    }

    /**
     * Same parsing rules as setId, applied to parentId.
     */
    public void setParentId(String parentId) {
        try {
            this.parentId = Long.parseLong(parentId);
        } catch (Exception e) {
            if (ImDebug.debug()) {
                throw new RuntimeException("FileNode parentId must be long. parentId=" + parentId);
            }
        }
    }

    public FileNode() {}

    public FileNode(long id, long parentId) {
        this.id = id;
        this.parentId = parentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.parentId);
    }

    /**
     * Reads id then parentId, the order writeToParcel uses.
     */
    public FileNode(Parcel in) {
        this.id = in.readLong();
        this.parentId = in.readLong();
    }

    public static final Parcelable.Creator<FileNode> CREATOR = new Parcelable.Creator<FileNode>() {
        @Override
        public FileNode createFromParcel(Parcel source) {
            return new FileNode(source);
        }

        @Override
        public FileNode[] newArray(int size) {
            return new FileNode[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        return "FileNode{" +
            "id=" + id +
            ", parentId=" + parentId +
            '}';
    }
}

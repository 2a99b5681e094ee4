/*
 * Carries one record's identifiers, two long timestamps, image paths, two JSON strings, an extra
 * string, a memo and an int tag, and lets Android flatten it into a Parcel and rebuild it.
 * writeToParcel and the Parcel constructor must handle the twelve fields in the same order and
 * with the same types, because a Parcel stores no field names. CREATOR is the entry point Android
 * uses to reach that constructor. The remaining members are plain accessors plus a toString that
 * prints every field.
 */
package com.alibaba.icbu.ocr.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CardFace implements Parcelable {
    private int id; // 实际id
    private String card_id; // 名片id
    private long add_date; // 数据添加时间
    private long modify_date; // 最后一次修改时间
    private String file_server_name; // 图片服务器名称
    private String rawPath; // 原始图片路径
    private String compressedPath; // 压缩后图片本地路径
    private String old_json; // 原始记录json文件
    private String modify_json; // 修改过后的json文件

    private String extra; // 扩展字段
    private String memo; // 名片备注

    /**
     * Int with no meaning assigned inside this class; it is still written to and read from the
     * Parcel, so it survives a round trip.
     */
    private int tag;

    public CardFace() {
    }

    /**
     * Fills everything except id, card_id and tag, which keep their defaults of 0, null and 0
     * until their setters run.
     */
    public CardFace(long add_date, long modify_date, String file_server_name, String rawPath, String compressedPath, String old_json, String modify_json, String extra, String memo) {
        this.add_date = add_date;
        this.modify_date = modify_date;
        this.file_server_name = file_server_name;
        this.rawPath = rawPath;
        this.compressedPath = compressedPath;
        this.old_json = old_json;
        this.modify_json = modify_json;
        this.extra = extra;
        this.memo = memo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public long getAdd_date() {
        return add_date;
    }

    public void setAdd_date(long add_date) {
        this.add_date = add_date;
    }

    public long getModify_date() {
        return modify_date;
    }

    public void setModify_date(long modify_date) {
        this.modify_date = modify_date;
    }

    public String getFile_server_name() {
        return file_server_name;
    }

    public void setFile_server_name(String file_server_name) {
        this.file_server_name = file_server_name;
    }

    public String getRawPath() {
        return rawPath;
    }

    public void setRawPath(String rawPath) {
        this.rawPath = rawPath;
    }

    public String getCompressedPath() {
        return compressedPath;
    }

    public void setCompressedPath(String compressedPath) {
        this.compressedPath = compressedPath;
    }

    public String getOld_json() {
        return old_json;
    }

    public void setOld_json(String old_json) {
        this.old_json = old_json;
    }

    public String getModify_json() {
        return modify_json;
    }

    public void setModify_json(String modify_json) {
        this.modify_json = modify_json;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "CardFace{" +
                "id=" + id +
                ", card_id='" + card_id + '\'' +
                ", add_date=" + add_date +
                ", modify_date=" + modify_date +
                ", file_server_name='" + file_server_name + '\'' +
                ", rawPath='" + rawPath + '\'' +
                ", compressedPath='" + compressedPath + '\'' +
                ", old_json='" + old_json + '\'' +
                ", modify_json='" + modify_json + '\'' +
                ", extra='" + extra + '\'' +
                ", memo='" + memo + '\'' +
                ", tag=" + tag +
                '}';
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: int, string, two longs, seven strings,
     * int. Inserting, dropping or reordering a field here without the same change there shifts
     * every later value, for example reading a long where a string was written.
     */
    protected CardFace(Parcel in) {
        id = in.readInt();
        card_id = in.readString();
        add_date = in.readLong();
        modify_date = in.readLong();
        file_server_name = in.readString();
        rawPath = in.readString();
        compressedPath = in.readString();
        old_json = in.readString();
        modify_json = in.readString();
        extra = in.readString();
        memo = in.readString();
        tag = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors; every field is a primitive or a
        // String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel writes a null String as a null marker and readString returns null for it, so
        // unset paths or JSON stay null after the round trip.
        dest.writeInt(id);
        dest.writeString(card_id);
        dest.writeLong(add_date);
        dest.writeLong(modify_date);
        dest.writeString(file_server_name);
        dest.writeString(rawPath);
        dest.writeString(compressedPath);
        dest.writeString(old_json);
        dest.writeString(modify_json);
        dest.writeString(extra);
        dest.writeString(memo);
        dest.writeInt(tag);
    }

    /**
     * Android looks up this public static field by name when unparceling; newArray supplies the
     * typed array used when arrays or lists of this class are parcelled.
     */
    public static final Creator<CardFace> CREATOR = new Creator<CardFace>() {
        @Override
        public CardFace createFromParcel(Parcel in) {
            return new CardFace(in);
        }

        @Override
        public CardFace[] newArray(int size) {
            return new CardFace[size];
        }
    };
}

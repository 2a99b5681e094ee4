/*
 * Records where a page flow began and which pages it passed through. It holds a start time in ms
 * fixed at creation, a start label, a '|'-joined path of nodes and an optional fromPage.
 * createOrAddNode starts a new record with the first path as its start label; on later calls it
 * appends to the given record in place and returns it. fromAll joins fromPage, start and path with
 * ';', and TrackMap.addMap copies that string into a tracking map. Only startTime, start, path and
 * fromPage go through the Parcel; spanContext and imFullTrack do not.
 */
package android.alibaba.track.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * TrackFrom类用于描述某个页面发起调用时的来源
 * 可通过Parcelable在页面之间传递
 *
 */
public class TrackFrom implements Parcelable {

    /**
     * 启动的时间，单位是ms
     */
    private final long startTime;

    /**
     * 启动时的了开始页面标识
     */
    private String start;

    /**
     * 页面之间的路径
     */
    private String path;

    /**
     * Set through setFromPage or fromPage(); it forms the first part of fromAll.
     */
    private String fromPage;

    @Deprecated
    private IImFullTrack imFullTrack;


    /**
     * 创建一个TrackFrom的对象，用于传值
     * 用于首传调用，只保存一个起点值
     * 但内部也保留起始值，用于记录起始时间
     *
     * @param start 起始标识
     */
    public TrackFrom(String start) {
        super();
        this.startTime = System.currentTimeMillis();
        this.start = start;
    }

    /**
     * Non-positive values fall back to the current time, so TrackFrom(0) behaves like TrackFrom();
     * start stays null here.
     */
    public TrackFrom(long from) {
        super();
        if (from > 0) {
            this.startTime = from;
        } else {
            this.startTime =  System.currentTimeMillis();
        }
    }

    public TrackFrom() {
        super();
        this.startTime = System.currentTimeMillis();
    }

    /**
     * 串联当前的路径，再将其保存至TrackFrom中
     *
     * @param oldTrackFrom 旧的TrackFrom
     * @param path         新的路径
     * @return TrackFrom
     */
    @NonNull
    public static TrackFrom createOrAddNode(@Nullable TrackFrom oldTrackFrom, String path) {
        TrackFrom trackFrom = null;
        // On the first call the given path becomes the start label and the path field stays null.
        // For example, createOrAddNode(null, "home") then createOrAddNode(t, "detail") gives start
        // "home" and path "detail".
        if (oldTrackFrom == null) {
            // 为空，表示起点（只在第一次调用时）
            trackFrom = new TrackFrom(path);
        } else {
            // addNode changes oldTrackFrom itself and returns it, so any other reference to the
            // old record sees the new path too.
            trackFrom = oldTrackFrom.addNode(path);
        }
        return trackFrom;
    }

    @NonNull
    public static TrackFrom fromPage(String from) {
        // A fresh record with the current time, and with null start and path.
        return new TrackFrom().setFromPage(from);
    }

    /**
     * Reads in exactly the order writeToParcel writes (the long, then start, path and fromPage).
     * Changing one side without the other shifts every field.
     */
    public TrackFrom(Parcel in) {
        super();
        this.startTime = in.readLong();
        this.start = in.readString();
        this.path = in.readString();
        this.fromPage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startTime);
        dest.writeString(this.start);
        dest.writeString(this.path);
        dest.writeString(this.fromPage);
    }


    /**
     * @param path 添加一个路径节点
     * @return 返回本身，以方便链式调用
     */
    public TrackFrom addNode(String path) {
        // Null or empty nodes are skipped. Otherwise nodes join with '|', so adding "a" then "b"
        // gives "a|b".
        if (TextUtils.isEmpty(path)) {
            return this;
        }
        if (TextUtils.isEmpty(this.path)) {
            this.path = path;
        } else {
            this.path = this.path + "|" + path;
        }
        return this;
    }

    @Nullable
    public String from() {
        return start;
    }

    @Nullable
    public String getFromPage() {
        return fromPage;
    }

    @Deprecated
    @Nullable
    public IImFullTrack getImFullTrack() {
        return imFullTrack;
    }

    @Nullable
    public String getPath() {
        return path;
    }

    @Nullable
    public String getStart() {
        return start;
    }

    public long getStartTime() {
        return startTime;
    }

    public TrackFrom setFromPage(String fromPage) {
        this.fromPage = fromPage;
        return this;
    }

    @Deprecated
    public void setImFullTrack(IImFullTrack imFullTrack) {
        this.imFullTrack = imFullTrack;
    }

    @Deprecated
    public TrackFrom setPath(String path) {
        // Replaces the whole path, dropping nodes added earlier by addNode.
        this.path = path;
        return this;
    }
    public TrackFrom setStart(String start) {
        this.start = start;
        return this;
    }

    /**
     * 得到完整的路径关系
     *
     * @return 路径
     */
    @NonNull
    public String fromAll() {
        // Null parts become empty, but both ';' separators are always written. For example,
        // fromPage null, start "home" and path "a|b" give ";home;a|b".
        StringBuilder stringBuilder = new StringBuilder();
        if (null != fromPage) {
            stringBuilder.append(fromPage);
        }
        stringBuilder.append(";");
        if (null != start) {
            stringBuilder.append(start);
        }
        stringBuilder.append(";");
        if (null != path) {
            stringBuilder.append(path);
        }
        return stringBuilder.toString();
    }

    @NonNull
    @Override
    public String toString() {
        return "TrackFrom{" + fromAll() + "}";
    }

    @Deprecated
    @Nullable
    public Map<String, String> getSpanContext() {
        return spanContext;
    }

    @Deprecated
    public void setSpanContext(Map<String, String> spanContext) {
        this.spanContext = spanContext;
    }

    /**
     * Read by TrackMap.addMap(TrackFrom), which merges it into the map; it is not written to the
     * Parcel.
     */
    @Deprecated
    private Map<String, String> spanContext;

    /**
     * Android uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<TrackFrom> CREATOR = new Parcelable.Creator<TrackFrom>() {

        @Override
        public TrackFrom createFromParcel(Parcel in) {
            return new TrackFrom(in);
        }

        @Override
        public TrackFrom[] newArray(int size) {
            return new TrackFrom[size];
        }
    };
}

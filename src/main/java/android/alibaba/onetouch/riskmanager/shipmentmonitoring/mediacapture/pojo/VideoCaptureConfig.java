/*
 * Fields are public, and several also have getters or setters. The parcel carries all thirteen
 * fields in one fixed order, and the protected constructor reads them back in that order. The
 * public constructor sets only the limits and the two paths, so the type and code strings, the
 * place and the extras start as null or zero until set. ActivityVideoPlayer copies every field by
 * hand when it builds a reviewed config.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a video capture is to record (the longest duration, the largest video and first frame, where
 * the files go), with the place it was recorded at and the extras of the screen that asked for it.
 * It travels between the capture screen and the player as a parcel.
 */
public class VideoCaptureConfig implements Parcelable {

    /** Longest recording, in seconds. */
    public long duration;
    /** Largest video file, in bytes. */
    public long maxLength;
    /** Largest first frame file, in bytes. */
    public long frameMaxLength;
    /**
     * Path of the video file. ActivityVideoPlayer.start reads it through getOutPutPath for review.
     */
    public String outPutPath;
    public String firstFramePath;
    /**
     * Type and code of the video file, set through setters. The player copies both onto the
     * reviewed config.
     */
    public String encryptType;
    public String encryptCode;
    /**
     * Type and code of the first frame, handled in the same way as the video's pair.
     */
    public String firstFrameEncryptType;
    public String firstFrameEnryptCode;
    /**
     * Both coordinates are 0.0 until set.
     */
    public double longitude;
    public double latitude;
    public String address;
    /**
     * Extras of the screen that asked for the capture, carried through the player's result as the
     * same object.
     */
    public Bundle extras;

    public VideoCaptureConfig(long duration, long maxLength, long frameMaxLength, String outPutPath, String firstFramePath) {
        this.duration = duration;
        this.maxLength = maxLength;
        this.frameMaxLength = frameMaxLength;
        this.outPutPath = outPutPath;
        this.firstFramePath = firstFramePath;
    }

    /**
     * Must read in exactly the order writeToParcel writes: three longs, six strings, two doubles,
     * one string, then the bundle. A field added to only one side shifts every later read.
     */
    protected VideoCaptureConfig(Parcel in) {
        this.duration = in.readLong();
        this.maxLength = in.readLong();
        this.frameMaxLength = in.readLong();
        this.outPutPath = in.readString();
        this.firstFramePath = in.readString();
        this.encryptType = in.readString();
        this.encryptCode = in.readString();
        this.firstFrameEncryptType = in.readString();
        this.firstFrameEnryptCode = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.address = in.readString();
        // Reading with this class's loader lets the bundle rebuild parcelables of the app's own
        // classes.
        this.extras = in.readBundle(VideoCaptureConfig.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.duration);
        dest.writeLong(this.maxLength);
        dest.writeLong(this.frameMaxLength);
        dest.writeString(this.outPutPath);
        dest.writeString(this.firstFramePath);
        dest.writeString(this.encryptType);
        dest.writeString(this.encryptCode);
        dest.writeString(this.firstFrameEncryptType);
        dest.writeString(this.firstFrameEnryptCode);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.address);
        // A null bundle is written as such, and readBundle returns null for it.
        dest.writeBundle(this.extras);
    }

    /**
     * Android uses CREATOR to rebuild the config from a parcel, as in getParcelableExtra.
     */
    public static final Creator<VideoCaptureConfig> CREATOR = new Creator<VideoCaptureConfig>() {
        @Override
        public VideoCaptureConfig createFromParcel(Parcel source) {
            return new VideoCaptureConfig(source);
        }

        @Override
        public VideoCaptureConfig[] newArray(int size) {
            return new VideoCaptureConfig[size];
        }
    };

    public String getOutPutPath() {
        return outPutPath;
    }

    public String getFirstFramePath() {
        return firstFramePath;
    }

    public void setEncryptType(String encryptType) {
        this.encryptType = encryptType;
    }

    public void setEncryptCode(String encryptCode) {
        this.encryptCode = encryptCode;
    }

    public void setFirstFrameEncryptType(String firstFrameEncryptType) {
        this.firstFrameEncryptType = firstFrameEncryptType;
    }

    public void setFirstFrameEnryptCode(String firstFrameEnryptCode) {
        this.firstFrameEnryptCode = firstFrameEnryptCode;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

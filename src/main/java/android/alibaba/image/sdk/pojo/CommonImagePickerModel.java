/*
 * Parcelable options for the common image picker: pick limit, whether video is offered, whether
 * original images are allowed, a source page tag and a video maximum duration. The constructors
 * set subsets of these; enableOriginalImage starts true and videoMaxDuration stays 0 unless
 * assigned directly. writeToParcel and the Parcel constructor handle the five fields in one fixed
 * order, booleans as ints 1 and 0.
 */
package android.alibaba.image.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class CommonImagePickerModel  implements Parcelable {
    public boolean isNeedVideo;
    /**
     * Only the four-argument constructor or direct assignment can turn this off.
     */
    public boolean enableOriginalImage = true;
    public int maxPickSize;
    public String sourcePage;
    public int videoMaxDuration;

    public CommonImagePickerModel(int maxPickSize, boolean isNeedVideo, String sourcePage) {
        this.isNeedVideo = isNeedVideo;
        this.maxPickSize = maxPickSize;
        this.sourcePage = sourcePage;
    }

    public CommonImagePickerModel(int maxPickSize, boolean isNeedVideo, boolean enableOriginalImage, String sourcePage) {
        this.isNeedVideo = isNeedVideo;
        this.enableOriginalImage = enableOriginalImage;
        this.maxPickSize = maxPickSize;
        this.sourcePage = sourcePage;
    }

    public CommonImagePickerModel() {

    }

    /**
     * Reads must follow writeToParcel's order exactly (int, int, int, string, int); reordering
     * either side shifts every later field.
     */
    public CommonImagePickerModel(Parcel in) {
        // Any nonzero int reads as true, matching the 1/0 written below.
        isNeedVideo = in.readInt() != 0;
        enableOriginalImage = in.readInt() != 0;
        maxPickSize = in.readInt();
        sourcePage = in.readString();
        videoMaxDuration = in.readInt();
    }

    public static final Creator<CommonImagePickerModel> CREATOR = new Creator<CommonImagePickerModel>() {
        @Override
        public CommonImagePickerModel createFromParcel(Parcel in) {
            return new CommonImagePickerModel(in);
        }

        @Override
        public CommonImagePickerModel[] newArray(int size) {
            return new CommonImagePickerModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(isNeedVideo ? 1 : 0);
        dest.writeInt(enableOriginalImage ? 1 : 0);
        dest.writeInt(maxPickSize);
        dest.writeString(sourcePage);
        dest.writeInt(videoMaxDuration);
    }
}

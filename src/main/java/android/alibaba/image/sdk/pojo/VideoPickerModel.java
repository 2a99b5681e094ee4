/*
 * Carries a list of picked paths, a maximum pick count and a duration between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor move the three values in the same
 * order, list first, and CREATOR rebuilds instances through that constructor. The setters return
 * this, so they can be chained after the no-argument constructor.
 */
package android.alibaba.image.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VideoPickerModel implements Parcelable {

    private ArrayList<String> imagesPicked;

    private int maxPickSize;

    private int duration;

    public VideoPickerModel(ArrayList<String> imagesPicked, int maxPickSize, int duration) {
        this.imagesPicked = imagesPicked;
        this.maxPickSize = maxPickSize;
        this.duration = duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList writes a null list as a null marker, which createStringArrayList reads
        // back as null, so a null list survives the round trip.
        dest.writeStringList(imagesPicked);
        dest.writeInt(maxPickSize);
        dest.writeInt(duration);
    }

    public VideoPickerModel() {

    }

    /**
     * Must read in exactly the order writeToParcel writes; because both trailing values are ints,
     * swapping the reads would silently exchange maxPickSize and duration.
     */
    public VideoPickerModel(Parcel in) {
        imagesPicked = in.createStringArrayList();
        maxPickSize = in.readInt();
        duration = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDuration() {
        return duration;
    }

    public ArrayList<String> getImagesPicked() {
        return imagesPicked;
    }

    public int getMaxPickSize() {
        return maxPickSize;
    }

    public VideoPickerModel setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public VideoPickerModel setImagesPicked(ArrayList<String> imagesPicked) {
        this.imagesPicked = imagesPicked;
        return this;
    }

    public VideoPickerModel setMaxPickSize(int maxPickSize) {
        this.maxPickSize = maxPickSize;
        return this;
    }

    public static final Parcelable.Creator<VideoPickerModel> CREATOR = new Parcelable.Creator<VideoPickerModel>() {
        @Override
        public VideoPickerModel createFromParcel(Parcel source) {
            return new VideoPickerModel(source);
        }

        @Override
        public VideoPickerModel[] newArray(int size) {
            return new VideoPickerModel[size];
        }
    };
}

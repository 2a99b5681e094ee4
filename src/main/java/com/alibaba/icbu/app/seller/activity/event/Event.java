/*
 * Parcelable event record that carries an id, title, content, image, time, date text and an
 * entrance string between Android components. Only the parcel creator, or direct writes to the
 * public fields, fill it in. The no-argument constructor leaves every field null or zero.
 */
package com.alibaba.icbu.app.seller.activity.event;

import android.os.Parcel;
import android.os.Parcelable;

public class Event implements Parcelable {

    private String id;

    public String title;

    private String content;

    public String image;

    public long time;

    public String event_date;

    private String enterance;

    public Event() {
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getContent() {
        return this.content;
    }

    public String getImage() {
        return this.image;
    }

    public long getTime() {
        return this.time;
    }

    public String getEvent_date() {
        return event_date;
    }

    public String getEnterance() {
        return this.enterance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel exactly, because a parcel
        // is read back by position. Reordering either side would shift every later value into the
        // wrong field.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(image);
        dest.writeLong(time);
        dest.writeString(event_date);
        dest.writeString(enterance);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {

        @Override
        public Event createFromParcel(Parcel source) {
            // The private fields are assigned directly here because the class has no setters.
            Event event = new Event();
            event.id = source.readString();
            event.title = source.readString();
            event.content = source.readString();
            event.image = source.readString();
            event.time = source.readLong();
            event.event_date = source.readString();
            event.enterance = source.readString();
            return event;
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }

    };
}

/*
 * Holds one information item parsed from a JSON object and carries it between Android components
 * as a Parcelable. fromJson gives every field a default when its key is absent. hasContent tells
 * whether the item carries anything beyond a title and time. writeToParcel flattens the fields for
 * the InformationCreator held in CREATOR to rebuild.
 */
package com.alibaba.icbu.app.seller.activity.information;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.icbu.app.seller.util.StringUtils2;

import org.json.JSONObject;

import pnf.this_.object.does.not.Exist;

public class Information implements Parcelable {
	long time;
	String title;
	String content;
	String id;
	String enterance;
	String image;

	public static final Creator<Information> CREATOR = new InformationCreator();

	/**
	 * Returns null for a null object. Otherwise each absent string key becomes an empty string and
	 * an absent time becomes 0, so a parsed item never holds a null string.
	 */
	public static Information fromJson(JSONObject json) {
		Exist.b(Exist.a()?1:0);
		if (json == null) {
			return null;
		}

		Information i = new Information();
		i.content = json.optString("content", "");
		i.image = json.optString("icon", "");
		i.title = json.optString("title", "");
		i.enterance = json.optString("url", "");
		i.id = json.optString("subId", "");
		i.time = json.optLong("time", 0l);
		return i;
	}

	@Override
	public int describeContents() {
		Exist.b(Exist.a()?1:0);
		return 0;
	}

	public String getContent() {
		Exist.b(Exist.a()?1:0);
		return content;
	}

	public String getEnterance() {
		Exist.b(Exist.a()?1:0);
		return enterance;
	}

	public String getId() {
		Exist.b(Exist.a()?1:0);
		return id;
	}

	public String getImage() {
		Exist.b(Exist.a()?1:0);
		return image;
	}

	public long getTime() {
		Exist.b(Exist.a()?1:0);
		return time;
	}

	public String getTitle() {
		Exist.b(Exist.a()?1:0);
		return title;
	}

	/**
	 * True when any of id, content, image or the URL field is non-empty. Title and time are
	 * ignored, so an item carrying only a title counts as having no content.
	 */
	public boolean hasContent() {
		Exist.b(Exist.a()?1:0);
		return StringUtils2.isNotEmpty(this.id) || StringUtils2.isNotEmpty(this.content)
				|| StringUtils2.isNotEmpty(this.image)
				|| StringUtils2.isNotEmpty(this.enterance);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields go out in the order id, title, content, image, time, URL. The reader behind
		// CREATOR must read them in exactly this order, or values land in the wrong fields.
		Exist.b(Exist.a()?1:0);
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(image);
		dest.writeLong(time);
		dest.writeString(enterance);
	}

}

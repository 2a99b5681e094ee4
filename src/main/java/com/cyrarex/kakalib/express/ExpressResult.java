/*
 * A serializable bean for one trace step; time, place and description are plain strings, stored
 * and returned unchanged without any parsing or checking.
 */
package com.cyrarex.kakalib.express;

import java.io.Serializable;

/** One step of a parcel's trace: when, where and what happened. */
public class ExpressResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private String time;
	private String place;
	private String desc;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}

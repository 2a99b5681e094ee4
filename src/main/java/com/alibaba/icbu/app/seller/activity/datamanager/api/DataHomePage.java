/*
 * Serializable snapshot of home page statistics for one statDate: feedback, exposure, click and
 * visitor counts as ints, with reply and clickRate as doubles. Setters store values as given
 * without checks, and unset fields read as 0 or null.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.api;

import java.io.Serializable;

public class DataHomePage implements Serializable {
	private int feedback;
	private int exposure;
	private double reply;
	private int click;
	private int visitor;
	private String statDate;

	/**
	 * Stored on its own rather than computed from click and exposure; no getter here derives it.
	 */
	private double clickRate;
	
	public int getFeedback() {
		return feedback;
	}
	public void setFeedback(int feedback) {
		this.feedback = feedback;
	}
	public int getExposure() {
		return exposure;
	}
	public void setExposure(int exposure) {
		this.exposure = exposure;
	}
	public double getReply() {
		return reply;
	}
	public void setReply(double reply) {
		this.reply = reply;
	}
	public int getClick() {
		return click;
	}
	public void setClick(int click) {
		this.click = click;
	}
	public int getVisitor() {
		return visitor;
	}
	public void setVisitor(int visitor) {
		this.visitor = visitor;
	}
	public String getStatDate() {
		return statDate;
	}
	public void setStatDate(String statDate) {
		this.statDate = statDate;
	}
	public double getClickRate() {
		return clickRate;
	}
	public void setClickRate(double clickRate) {
		this.clickRate = clickRate;
	}
}

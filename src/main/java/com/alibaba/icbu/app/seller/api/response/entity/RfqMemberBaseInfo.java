/*
 * Holds the personal part of a buyer profile as six strings, each set and read on its own; the
 * company part is kept apart in RfqMemberCompanyInfo.
 */
package com.alibaba.icbu.app.seller.api.response.entity;

import java.io.Serializable;

/**
 * The person part of a buyer profile: name, job title, country, portrait and years of membership.
 */
public class RfqMemberBaseInfo implements Serializable {

	/**
	 * First and last name are separate fields, and nothing here joins them into one name.
	 */
	private String firstName;
	private String lastName;
	private String jobTitle;
	private String contryAbbr;
	private String originalPortraitPath;
	/**
	 * Years of membership is text, not a number; every field stays null until set.
	 */
	private String joiningYears;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getContryAbbr() {
		return contryAbbr;
	}

	public void setContryAbbr(String contryAbbr) {
		this.contryAbbr = contryAbbr;
	}

	public String getOriginalPortraitPath() {
		return originalPortraitPath;
	}

	public void setOriginalPortraitPath(String originalPortraitPath) {
		this.originalPortraitPath = originalPortraitPath;
	}

	public String getJoiningYears() {
		return joiningYears;
	}

	public void setJoiningYears(String joiningYears) {
		this.joiningYears = joiningYears;
	}
}

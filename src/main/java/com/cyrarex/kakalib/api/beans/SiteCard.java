package com.cyrarex.kakalib.api.beans;

/**
 * A card that leads to a page: its link.
 */
public class SiteCard extends BaseCard {
	private static final long serialVersionUID = 1L;

	private String link;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}

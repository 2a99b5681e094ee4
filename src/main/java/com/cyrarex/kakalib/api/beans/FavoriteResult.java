/*
 * Extends BaseResult with an array of favorites and a count kept as a separate String. Both fields
 * are package-private, so classes in this package can read them without the getters.
 */
package com.cyrarex.kakalib.api.beans;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class FavoriteResult extends BaseResult {
	private static final long serialVersionUID = -2148030858120121418L;

	String count;
	Favorite[] favs;

	static {
		ReportUtil.by(156398260);
	}

	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public Favorite[] getFavs() {
		return favs;
	}
	public void setFavs(Favorite[] favs) {
		this.favs = favs;
	}
}

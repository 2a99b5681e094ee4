/*
 * Result of a favorite-status check: whether the item exists among favorites, and its favoriteId,
 * which reads 0 unless set.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class FavoriteStatusCheck implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean exsit;
	public long favoriteId;

	public boolean isExsit() {
		return exsit;
	}
	public void setExsit(boolean exsit) {
		this.exsit = exsit;
	}

	public long getFavoriteId() {
		return favoriteId;
	}
	public void setFavoriteId(long favoriteId) {
		this.favoriteId = favoriteId;
	}	
}

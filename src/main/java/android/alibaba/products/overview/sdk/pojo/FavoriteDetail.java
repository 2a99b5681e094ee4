/*
 * Detail block attached to a FavoriteInfo, with four String fields and their accessors. Unlike
 * most records here it is not Serializable. Its favoriteId is a String, whereas
 * FavoriteStatusCheck and CompanyInfoMAFavor hold favoriteId as a long.
 */
package android.alibaba.products.overview.sdk.pojo;

public class FavoriteDetail {
	
	public String comproService;
	public String detailDesc;
	public String favoriteId;
	public String note;

	public String getComproService() {
		return comproService;
	}

	public void setComproService(String comproService) {
		this.comproService = comproService;
	}

	public String getDetailDesc() {
		return detailDesc;
	}

	public void setDetailDesc(String detailDesc) {
		this.detailDesc = detailDesc;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}

/*
 * Image description with size, URLs, an optional video URL and an integer type code. It offers a
 * field-by-field copy and static helpers that convert to and from JSON through JsonMapper, both of
 * which return null on bad input instead of throwing.
 */
package android.alibaba.products.overview.sdk.pojo;

import android.text.TextUtils;

import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.Serializable;

public class ImageInfo implements Serializable {
	/**
	 * Type codes: VIDEO is 0, DIVA is 1 and NORMAL is 2; new instances start as NORMAL, not 0.
	 */
	public static final int VIDEO = 0;
	public static final int NORMAL = 2;
	public static final int DIVA = 1;
	public int width;
	public int height;
	public String imgUrl;
	public int type = NORMAL;
	public String webpImgUrl;
	public String videoUrl;

	/**
	 * Builds a new instance and copies each field, without calling super.clone, so the class does
	 * not need Cloneable; the String fields are shared, which is harmless because Strings are
	 * immutable.
	 */
	@Override
	public ImageInfo clone() {
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.webpImgUrl = this.webpImgUrl;
		imageInfo.imgUrl = this.imgUrl;
		imageInfo.width = this.width;
		imageInfo.height = this.height;
		imageInfo.type = this.type;
		imageInfo.videoUrl = this.videoUrl;
		return imageInfo;
	}

	/**
	 * Returns null for a null info and also when mapping throws; the exception is only printed.
	 */
	public static String toJsonString(ImageInfo info) {
		String jsonString = null;

		if (info != null) {
			try {
				jsonString = JsonMapper.getJsonString(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return jsonString;
	}

	/**
	 * Null or empty input returns null without calling the mapper; a parse failure also yields
	 * null after the stack trace is printed.
	 */
	public static ImageInfo parseJson(String json) {
		ImageInfo info = null;

		if (TextUtils.isEmpty(json)) {
			return info;
		}

		try {
			info = JsonMapper.json2pojo(json, ImageInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}
}

/*
 * Rewrites image URLs for a requested size or image format. changeURLToSize sends any URL
 * containing ".webp" (in any case) to getWebpPicUrl, which picks one half of a "|"-separated pair
 * depending on whether WebP decoding is supported. Every other URL goes to changeURLToSizeInner,
 * which changes only URLs containing "taobao". There, parseImageUrl splits off an existing
 * "_WxH.ext" suffix and composeImgURL rebuilds it with the new size. Input that does not match is
 * returned unchanged, and input that does not parse gets a default suffix.
 */
package android.taobao.util;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.imagepool.utility.BitmapHelperFactory;

public class TaoPicUrlProcesser {

	static {
		ReportUtil.by(-1065822623);
	}
	
	public static String changeURLToSize(String url, int width, int height) {
		if (hasWebpUrl(url)) {
			return getWebpPicUrl(url);
		} else {
			return changeURLToSizeInner(url, width, height);
		}
	}
	
	private static String changeURLToSizeInner(String baseurl, int width, int height) {
		// A -1 in either dimension keeps the URL exactly as given, with no suffix added or
		// replaced.
		if (-1 == width || height == -1) {
			return baseurl;
		}
		if (baseurl != null && baseurl.indexOf(ISTAOBAOCDNPIC) != -1) {
			ImageUrlInfo targetUrlInfo = parseImageUrl(baseurl);
			if (targetUrlInfo == null) {
				targetUrlInfo = new ImageUrlInfo();
				int n = baseurl.lastIndexOf('.');
				if (n < 0)
					return baseurl;
				targetUrlInfo.ext = ".jpg";
				targetUrlInfo.baseurl = baseurl;
				targetUrlInfo.width = width;
				targetUrlInfo.height = height;
			} else {
				targetUrlInfo.width = width;
				targetUrlInfo.height = height;
			}
			return composeImgURL(targetUrlInfo);
		} else {
			return baseurl;
		}
	}

	private static final String ISTAOBAOCDNPIC	= "taobao";
	private static final String PicSeparator = "|";
	
	/**
	 * Mutable holder for a sized image URL: the text before the last "_", the two dimensions, and
	 * the extension including its dot.
	 */
	static class ImageUrlInfo {
		String baseurl;
		String ext;
		int width;
		int height;

		static {
			ReportUtil.by(1809030757);
		}
	}
	
	private static String composeImgURL(ImageUrlInfo targetUrl) {
		return targetUrl.baseurl + "_" + targetUrl.width + "x" + targetUrl.height + targetUrl.ext;
	}
	
	/**
	 * Scans backwards. The last '.' starts the extension, the last 'x' before it ends the width,
	 * and the last '_' before that ends the base. Both digit runs must be purely decimal or the
	 * method returns null, and an empty run parses as 0.
	 */
	private static ImageUrlInfo parseImageUrl(String aurl) {
		ImageUrlInfo info = new ImageUrlInfo();
		int n = aurl.lastIndexOf('.');
		if (n < 0)
			return null;
		info.ext = aurl.substring(n);

		// search for height
		int m = aurl.lastIndexOf('x', n - 1);
		if (m < 0)
			return null;
		int height = 0;
		for (int j = m + 1; j < n; j++) {
			char c = aurl.charAt(j);
			if (!(c >= '0' && c <= '9')) {
				return null;
			}
			height = height * 10 + (c - '0');
		}
		// search for width
		int k = aurl.lastIndexOf('_', m - 1);
		if (k < 0)
			return null;
		info.baseurl = aurl.substring(0, k);
		int width = 0;
		for (++k; k < m; k++) {
			char c = aurl.charAt(k);
			if (!(c >= '0' && c <= '9')) {
				return null;
			}
			width = width * 10 + (c - '0');
		}
		info.width = width;
		info.height = height;
		return info;
	}
	
	/**
	 * 判断 url 中是否含有 .webp
	 * @param url：An picture url
	 */
	private static boolean hasWebpUrl(String url) {
		if (url == null) {
			TaoLog.Loge("WEBP", "url is empty, sure?");
			return false;
		}
		return (-1 != url.toLowerCase().indexOf(".webp"));
	}
	/**
	 * how it works ?
	 * if support Webp, return the second http url which contains a.webp
	 * else, return the first http url which usually is the orginal format url 
	 * @param url：An picture url which only contain one or two http urls
	 */
	private static String getWebpPicUrl(String url) {
		if (url == null) {
			TaoLog.Loge("WEBP", "url is empty, sure?");
			return "";
		}
		final String lowerUrl = url.toLowerCase();
		if (lowerUrl.indexOf(ISTAOBAOCDNPIC) == -1) {
			return url;
		}
		//Here, a url like ...a.jpg|a.jpg_url.webp|a.jpg_url.webp or ...a.jpg_url.webp|a.jpg_url.webp
		int webpIndex = lowerUrl.indexOf(".webp");
		if (-1 == webpIndex) {
			TaoLog.Logv("WEBP", "Can not find the webp info. url is " + url);
			return url;
		}
		final String separator = PicSeparator;
		// Uses the last "|" at or before the first ".webp". If there is none, it uses the first
		// "|" after it, paired with the next ".webp" beyond that separator.
		int separatorIndex = url.lastIndexOf(separator, webpIndex);
		if (-1 == separatorIndex) {
			separatorIndex = url.indexOf(separator, webpIndex);
			webpIndex = lowerUrl.indexOf(".webp", separatorIndex + 1);
		}
		if (-1 == separatorIndex || -1 == webpIndex) {
			TaoLog.Loge("WEBP", "Can not find the separator. url is " + url);
			return url;
		}
		final boolean isSupport = BitmapHelperFactory.isSupported(null, "a.webp");
		if (isSupport) {
			try {
				return url.substring(separatorIndex+separator.length(), webpIndex+".webp".length());
			} catch (IndexOutOfBoundsException e) {
				TaoLog.Loge("WEBP", "Url format is error. url is " + url);
				return "";
			}
		} else {
			try {
				return url.substring(0, separatorIndex);
			} catch (IndexOutOfBoundsException e) {
				TaoLog.Loge("WEBP", "Webp not support. Url format is error. url is " + url);
				return "";
			}
		} 
	}
}

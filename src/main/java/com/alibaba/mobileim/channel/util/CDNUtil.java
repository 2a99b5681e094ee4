package com.alibaba.mobileim.channel.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Decides whether a URL points at a known static-content host by parsing its host and looking for
 * any listed fragment inside it. Empty URLs, unparsable URLs and URLs without a host all give
 * false.
 */
public class CDNUtil {
	public static boolean isCDNUrl(String urls) {

		if (TextUtils.isEmpty(urls)) {
			return false;
		}

		// One specific page address that also contains "tmwxmycontent" is excluded before any host
		// check.
		if (urls.contains("https://content.tmall.com/wow/pegasus")) {
			if(urls.contains("tmwxmycontent"))
				return false;
		}

		String host = parseHost(urls);
		if (TextUtils.isEmpty(host)) {
			return false;
		}

		String[] cdells = { "daily.taobaocdn.net", "img.taobaocdn.net",
				"taobaocdn.com", "tbcdn.cn",
				"alicdn.com", "config-vip.taobaocdn.net",
				"wwimg.alicdn.com"

		};

		for (String ccDn : cdells) {
				// This is a substring test, so any host containing a listed fragment, including
				// its subdomains, counts as a match.
				if (host.contains(ccDn)) {
						return true;
				}
		}

		return false;
	}

	private static String parseHost(String url) {
		try {
			if (TextUtils.isEmpty(url)) {
				return "";
			}

			Uri uri = Uri.parse(url);
			if (uri == null) {
				return "";
			}
			String host = uri.getHost();
			if (TextUtils.isEmpty(host)) {
				return "";
			}

			return host;

		} catch (Throwable e) {

		}
		return "";
	}
}

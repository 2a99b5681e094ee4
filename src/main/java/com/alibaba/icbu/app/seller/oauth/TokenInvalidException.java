/*
 * ClientProtocolException thrown when a token is invalid; it carries the site int given at
 * construction, so a handler can tell which account's token failed.
 */
package com.alibaba.icbu.app.seller.oauth;

import org.apache.http.client.ClientProtocolException;

/**
 * 因为Token过期而引发的会话超时异常
 * 
 */
public class TokenInvalidException extends ClientProtocolException {
	private static final long serialVersionUID = 7376197889809828488L;

	private int site;

	/**
	 * 
	 * @param site
	 *            site
	 * @param str
	 *            description
	 */
	public TokenInvalidException(int site, String str) {
		super(str);
		this.site = site;
	}

	public int getSite() {
		return site;
	}
}

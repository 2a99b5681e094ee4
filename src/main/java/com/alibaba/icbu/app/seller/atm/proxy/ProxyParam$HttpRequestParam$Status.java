/*
 * Declares two request states, prepare and over, as an enum.
 */
package com.alibaba.icbu.app.seller.atm.proxy;

public enum ProxyParam$HttpRequestParam$Status {
	prepare, over;
}

/*
 * Declares three proxy response kinds: LOCAL, SERVER and ERROR.
 */
package com.alibaba.icbu.app.seller.atm.proxy;

public enum ProxyParam$RespType {
	LOCAL, SERVER, ERROR;
}

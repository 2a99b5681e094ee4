/*
 * Declares ProxyParam with no fields or methods.
 */
package com.alibaba.icbu.app.seller.atm.proxy;

public class ProxyParam {
}

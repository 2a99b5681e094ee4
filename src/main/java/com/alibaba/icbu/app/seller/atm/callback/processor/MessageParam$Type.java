/*
 * Declares two message kinds, P2P and TRIBE, as an enum.
 */
package com.alibaba.icbu.app.seller.atm.callback.processor;

public enum MessageParam$Type {
	P2P,
	TRIBE
}

package com.alibaba.icbu.app.seller.util.func;

/**
 * Callback that takes no arguments and returns nothing.
 */
public interface ALFunc {
	public abstract void call();
}

/*
 * Empty final class whose public no-argument constructor does nothing.
 */
package com.alibaba.hermes.im;

public final class ImMarker {

	public ImMarker() {
		//NO-OP
	}
}

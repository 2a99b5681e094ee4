/*
 * An empty interface: implementers have no methods to provide.
 */
package com.alibaba.mobileim.kit.chat;

public interface ImageDetailFragmentView {
}

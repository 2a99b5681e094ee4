/*
 * Declares an empty interface with no members to implement.
 */
package com.taobao.tao.amp.constant;

public interface IIMAmpDBModelKey {
}

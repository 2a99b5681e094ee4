/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom.v1): a node of the project document,
 * with the values its callers read and write.
 */
package com.taobao.tixel.dom.v1;

public abstract class TimeEdit {
}

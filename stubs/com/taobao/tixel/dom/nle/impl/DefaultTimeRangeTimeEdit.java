/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom.nle.impl): default implementations of
 * the document types.
 */
package com.taobao.tixel.dom.nle.impl;

import com.taobao.tixel.dom.v1.TimeRangeTimeEdit;

public class DefaultTimeRangeTimeEdit extends TimeRangeTimeEdit {
}

/*
 * Declares an empty type with no fields or behaviour.
 */
package com.taobao.taopai.business.record.videopicker;

public class VideoCutterModel {
}

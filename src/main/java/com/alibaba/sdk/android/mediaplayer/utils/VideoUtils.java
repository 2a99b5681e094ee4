/*
 * Declares an empty final class with no fields or methods.
 */
package com.alibaba.sdk.android.mediaplayer.utils;

public final class VideoUtils {
}

/*
 * Declares a final class with no fields, methods or constructors.
 */
package com.alibaba.im.common.utils.video.compress;

public final class VideoCompressUtils {
}

/*
 * Declares an empty final class with no fields, methods or constructors of its own.
 */
package com.alibaba.im.common.utils;

public final class NoOpHolder {
}

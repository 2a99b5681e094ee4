/*
 * Declares an empty final class with no fields or methods.
 */
package com.alibaba.android.darkportal.notification;

public final class NotificationEmpty {
}

/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package com.alibaba.intl.android.attach;

public class ApiAttachConfig {
}

/*
 * Declares a final class in the input package that has no fields, constructors or methods.
 */
package com.alibaba.intl.android.input;

public final class a_2 {
}

/*
 * A final class with no members, holding no state or behavior.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.utils;

public final class BlankUtils {
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.alibaba.icbu.alisupplier.api.circles;

public class FmCategoryApi {
}

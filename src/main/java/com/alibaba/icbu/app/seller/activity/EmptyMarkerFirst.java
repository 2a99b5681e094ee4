/*
 * Declares an empty final class with no fields, methods or state.
 */
package com.alibaba.icbu.app.seller.activity;

public final class EmptyMarkerFirst {
}

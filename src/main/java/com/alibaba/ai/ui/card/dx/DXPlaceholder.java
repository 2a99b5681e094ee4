/*
 * Declares an empty final class with no fields or methods.
 */
package com.alibaba.ai.ui.card.dx;

public final class DXPlaceholder {
}

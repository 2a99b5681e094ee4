package com.alibaba.intl.android.tip;

/**
 * Where the triangle of a tip bubble sits and points: UP, DOWN, LEFT and RIGHT sit in the middle
 * of that side; the LEFT_/RIGHT_ forms sit at that end of the top (UP) or bottom (DOWN) side.
 */
public enum TipTriangleDirection {
    UP, DOWN, LEFT, RIGHT, LEFT_UP, LEFT_DOWN, RIGHT_UP, RIGHT_DOWN
}

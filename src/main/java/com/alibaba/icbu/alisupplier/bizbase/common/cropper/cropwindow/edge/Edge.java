package com.alibaba.icbu.alisupplier.bizbase.common.cropper.cropwindow.edge;

/**
 * A side of the crop window.
 */
public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}

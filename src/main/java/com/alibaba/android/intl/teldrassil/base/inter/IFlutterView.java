package com.alibaba.android.intl.teldrassil.base.inter;

/**
 * A Flutter page shown as a plain view.
 */
public interface IFlutterView {
}

package com.alibaba.intl.android.mtop;

import mtopsdk.mtop.common.MtopListener;

/**
 * Listener of a gateway request of this app.
 */
public interface MtopRequestListener extends MtopListener {
}

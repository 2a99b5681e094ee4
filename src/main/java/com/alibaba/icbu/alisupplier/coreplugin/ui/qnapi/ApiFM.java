package com.alibaba.icbu.alisupplier.coreplugin.ui.qnapi;

import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;

/**
 * The "fmSubscribe" group of page calls; the calls are looked up on this class by name.
 */
public class ApiFM extends ApiPlugin {
}

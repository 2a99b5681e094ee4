package com.alibaba.icbu.alisupplier.bizbase.ui.common;

/**
 * 空的标记类
 */
public final class UiCommonMarker {
}

package com.alibaba.hermes.im.ui.filechooser.data.source;

/**
 * 占位类，内容为空
 */
public final class FileChooserSourcePlaceholder {
}

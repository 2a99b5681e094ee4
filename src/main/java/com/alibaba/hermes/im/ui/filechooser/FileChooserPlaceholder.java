package com.alibaba.hermes.im.ui.filechooser;

/**
 * 占位类，内容为空
 */
public final class FileChooserPlaceholder {
}

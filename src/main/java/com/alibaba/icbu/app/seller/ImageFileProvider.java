/*
 * Empty subclass of androidx FileProvider, inheriting all its file-sharing behavior unchanged.
 */
package com.alibaba.icbu.app.seller;

import androidx.core.content.FileProvider;

public class ImageFileProvider extends FileProvider {
}

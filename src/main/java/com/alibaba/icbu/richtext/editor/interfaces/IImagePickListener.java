package com.alibaba.icbu.richtext.editor.interfaces;

import java.util.List;

/**
 * Gets the local paths of the images the user picked, and whether they are to be compressed.
 */
public interface IImagePickListener {
    void onImagePicked(List<String> paths, boolean needCompress);
}

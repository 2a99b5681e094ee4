package com.alibaba.icbu.richtext.editor.core.data.base;

/**
 * One item of a rich text; type names its kind ("rt" for text, "img" for an image).
 */
public abstract class AbstractData {
    public String type;
}

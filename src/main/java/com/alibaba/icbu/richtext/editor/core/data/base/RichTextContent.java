package com.alibaba.icbu.richtext.editor.core.data.base;

import java.util.List;

/**
 * A rich text as the editor sends and saves it: the data format version and the items (text
 * paragraphs and images) in document order.
 */
public class RichTextContent {
    public String version;
    public List<AbstractData> items;
}

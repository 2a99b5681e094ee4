/*
 * Contract for a version-specific parser turning a JSON string into RichTextContent.
 */
package com.alibaba.icbu.richtext.editor.core.data.base;

/**
 * 解析字符串的基类
 */
public interface IDataParser {
    RichTextContent getContentFromJsonStr(String sourceData);
}

package com.alibaba.im.common.dx.pojo;

/**
 * One run of a card's rich text: the text, or a smiley code when emoji is set, and its style.
 * Colors are strings such as "#FF0000"; a font size of 0 keeps the view's size.
 */
public class DxRichTextPojo {
    public String text;
    public boolean emoji;
    public String textColor;
    public String backgroundColor;
    public int fontSize;
    public boolean bold;
    public boolean italic;
    public boolean underLine;
    public boolean strikeThrough;
}

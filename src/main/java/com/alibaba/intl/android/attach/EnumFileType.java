package com.alibaba.intl.android.attach;

/**
 * The kinds of attachment file the previews tell apart (by file name), each with its own icon and
 * viewer.
 */
public enum EnumFileType {
    Image,
    Html,
    Audio,
    Video,
    Word,
    Excel,
    PPT,
    Pdf,
    Text,
    Unknown
}

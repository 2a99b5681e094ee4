package com.alibaba.icbu.richtext.editor.core.data.base;

import com.alibaba.icbu.richtext.editor.core.control.DataParserManager;

import java.util.List;

/**
 * A text paragraph of a rich text: its runs of text, each plain, bold or an emoji code.
 */
public class TextData extends AbstractData {
    public TextValue value;

    public TextData() {
        type = DataParserManager.TYPE_TEXT;
    }

    public static class TextValue {
        public List<TextRun> textRuns;

        public static class TextRun {
            public String text;
            public Boolean bold;
            public Boolean emoji;
        }
    }
}

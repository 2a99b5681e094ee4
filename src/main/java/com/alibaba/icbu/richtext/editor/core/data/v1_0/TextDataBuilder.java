package com.alibaba.icbu.richtext.editor.core.data.v1_0;

import com.alibaba.icbu.richtext.editor.core.data.base.TextData;

import java.util.ArrayList;

/**
 * Collects the runs of one text paragraph in the 1.0 format.
 */
public class TextDataBuilder implements DataBuilder {
    private final ArrayList<TextData.TextValue.TextRun> textRuns = new ArrayList<>();

    /**
     * Adds a run that is not bold; emoji tells whether the run is an emoji code.
     */
    public TextDataBuilder appendText(String text, boolean emoji) {
        return appendText(text, false, emoji);
    }

    public TextDataBuilder appendText(String text, boolean bold, boolean emoji) {
        TextData.TextValue.TextRun run = new TextData.TextValue.TextRun();
        run.text = text;
        run.bold = bold;
        run.emoji = emoji;
        textRuns.add(run);
        return this;
    }

    @Override
    public TextData build() {
        TextData data = new TextData();
        data.value = new TextData.TextValue();
        data.value.textRuns = new ArrayList<>(textRuns);
        return data;
    }
}

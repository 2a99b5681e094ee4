package com.alibaba.hermes.im.view.span;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Marks a mention ("@name") in an input box. It carries who is mentioned and the exact string
 * shown for the mention, so that the input can turn the text back into @ elements and can tell
 * when a mention was partly deleted (the covered range no longer has the length of {@link #display}).
 * It does not change how the text looks: a colour span over the same range does that.
 */
public class AtSpan extends MetricAffectingSpan {

    public final String atAliId;
    public final String defaultNick;
    public final boolean atAll;
    public final String display;

    public AtSpan(String atAliId, String defaultNick, boolean atAll, String display) {
        this.atAliId = atAliId;
        this.defaultNick = defaultNick;
        this.atAll = atAll;
        this.display = display == null ? "" : display;
    }

    public static AtSpan createAtAllSpan(String display) {
        return new AtSpan(null, "all", true, display);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
    }

    @Override
    public void updateDrawState(TextPaint tp) {
    }
}

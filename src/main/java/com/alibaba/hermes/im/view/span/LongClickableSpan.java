package com.alibaba.hermes.im.view.span;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span that also takes long presses; {@link LinkMovementClickMethod} tells the two apart.
 */
public abstract class LongClickableSpan extends ClickableSpan {

    public abstract void onLongClick(View widget);
}

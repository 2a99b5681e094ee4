package com.daldafen.workbench.component.placeholder;

import android.graphics.drawable.Drawable;

/**
 * A view (or its helper) that paints a placeholder drawable while its content is empty.
 */
public interface IPlaceHolderHandler {

    void setPlaceHolderDrawable(Drawable drawable);

    /** Stops painting the placeholder for good. */
    void fourceClosePlaceHolder();
}

/*
 * Declares an empty final class with no fields or methods.
 */
package com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter;

public final class UiControllerAdapterMarker {
}

/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.stage.compat): the document side of a
 * composition; edits of the document are announced with a mask of what changed.
 */
package com.taobao.tixel.api.stage.compat;

import com.taobao.tixel.api.font.FontRegistrar;
import com.taobao.tixel.dom.Document;

public interface CompositionClient {
    Document getDocument();

    void notifyContentChanged(int contentMask);

    void setComposition(ConfiguredComposition composition);

    FontRegistrar getFontRegistrar();
}

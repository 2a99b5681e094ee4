/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom.nle.impl): default implementations of
 * the document types.
 */
package com.taobao.tixel.dom.nle.impl;

import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

public class DefaultTixelDocument extends TixelDocument {
    private final TrackGroup documentElement;

    /** A document over the given root group, or over a new empty one when null. */
    public DefaultTixelDocument(TrackGroup documentElement) {
        this.documentElement = null != documentElement ? documentElement : new TrackGroup();
        appendChild(this.documentElement);
    }

    @Override
    public TrackGroup getDocumentElement() {
        return documentElement;
    }
}

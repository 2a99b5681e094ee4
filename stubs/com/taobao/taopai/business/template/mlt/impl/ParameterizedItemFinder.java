/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.template.mlt.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.template.mlt.impl;

import com.taobao.taopai.business.project.AssetProvider;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;

public class ParameterizedItemFinder {
    public ParameterizedItemFinder(AssetProvider p0) {
    }

    public Object find(MLTDocumentElement p0, MLTProducer p1) {
        return null;
    }

    public Object getAudioTrack() {
        return null;
    }

    public Object getPasterElement() {
        return null;
    }

    public Object getGLTableFilterElement() {
        return null;
    }
}

/*
 * Stand-in for the Taopai template engine (com.taobao.taopai.business.template.mlt.impl): finds
 * the slots a template leaves to the user. The template documents of this stand-in carry no
 * producers' content, so no slot, music, sticker or filter is found.
 */
package com.taobao.taopai.business.template.mlt.impl;

import com.taobao.taopai.business.project.AssetProvider;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.template.mlt.MLTGLFaceFilterElement;
import com.taobao.taopai.business.template.mlt.MLTGLTableFilterElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;
import com.taobao.tixel.dom.v1.AudioTrack;

public class ParameterizedItemFinder {
    private final AssetProvider assets;

    public ParameterizedItemFinder(AssetProvider assets) {
        this.assets = assets;
    }

    public VideoClip[] find(MLTDocumentElement document, MLTProducer producer) {
        return new VideoClip[0];
    }

    public AudioTrack getAudioTrack() {
        return null;
    }

    public MLTGLFaceFilterElement getPasterElement() {
        return null;
    }

    public MLTGLTableFilterElement getGLTableFilterElement() {
        return null;
    }
}

/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.api.publish): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.api.publish;

import java.util.ArrayList;
import java.util.List;

/** What a publication is made of, as its builder fills it: the scene and the files to upload. */
public class MutablePublication {
    private String bizScene;
    private final List<MutablePublicationArtifact> artifacts = new ArrayList<>();

    public String getBizScene() {
        return bizScene;
    }

    public MutablePublication setBizScene(String bizScene) {
        this.bizScene = bizScene;
        return this;
    }

    public MutablePublication addArtifact(MutablePublicationArtifact artifact) {
        if (artifact != null) {
            artifacts.add(artifact);
        }
        return this;
    }

    public List<MutablePublicationArtifact> getArtifacts() {
        return artifacts;
    }
}

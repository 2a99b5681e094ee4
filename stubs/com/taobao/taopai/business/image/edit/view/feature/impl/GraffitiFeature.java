/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.edit.view.feature.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.edit.view.feature.impl;

import java.util.List;

public class GraffitiFeature {
    public List<Segment> getSegments() {
        return null;
    }

    public static class Segment {
        public String getPath() {
            return null;
        }

        public Object getPaint() {
            return null;
        }
    }
}

/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.edit.view.feature.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.edit.view.feature.impl;

import java.util.List;

public class GraffitiFeature {
    private final List<Segment> segments = new java.util.ArrayList<>();

    public List<Segment> getSegments() {
        return segments;
    }

    public static class Segment {
        private final android.graphics.Path path = new android.graphics.Path();
        private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

        public android.graphics.Path getPath() {
            return path;
        }

        public android.graphics.Paint getPaint() {
            return paint;
        }
    }
}

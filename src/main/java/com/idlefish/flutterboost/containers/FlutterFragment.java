/*
 * Wraps AscBoostFragment.CachedEngineFragmentBuilder under another builder name: each setter
 * forwards its value and returns this for chaining, and build returns the wrapped builder's
 * fragment.
 */
package com.idlefish.flutterboost.containers;

import io.flutter.embedding.android.ExportAliFlutterFragment;
import io.flutter.embedding.android.RenderMode;

import java.util.Map;

public class FlutterFragment {
    /** Builds a Flutter page fragment as AscBoostFragment's builder does (url, params, render mode). */
    public static class NewEngineFragmentBuilder {
        private final AscBoostFragment.CachedEngineFragmentBuilder builder;

        /**
         * ExportAliFlutterFragment must extend AscBoostFragment for this to compile; if it has no
         * usable no-argument constructor, build throws IllegalStateException.
         */
        public NewEngineFragmentBuilder(Class<ExportAliFlutterFragment> p0) {
            builder = new AscBoostFragment.CachedEngineFragmentBuilder(p0);
        }

        public NewEngineFragmentBuilder url(String url) {
            builder.url(url);
            return this;
        }

        public NewEngineFragmentBuilder params(Map params) {
            builder.urlParams(params);
            return this;
        }

        public NewEngineFragmentBuilder renderMode(RenderMode renderMode) {
            builder.renderMode(renderMode);
            return this;
        }

        /**
         * Each call makes a new fragment with a fresh random unique id.
         */
        public AscBoostFragment build() {
            return builder.build();
        }
    }
}

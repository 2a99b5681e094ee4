package com.idlefish.flutterboost.containers;

import io.flutter.embedding.android.ExportAliFlutterFragment;

public class FlutterFragment {
    public static class NewEngineFragmentBuilder {
        public NewEngineFragmentBuilder(Class<ExportAliFlutterFragment> p0) {
        }
    }
}

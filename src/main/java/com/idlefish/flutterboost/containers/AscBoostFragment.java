package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The fragment that hosts a Flutter page: it knows the page's url, parameters and unique id. The
 * Flutter engine is not part of this build, so the fragment has no engine and shows an empty
 * FlutterView.
 */
public class AscBoostFragment extends Fragment {

    private static final String ARG_URL = "url";
    private static final String ARG_URL_PARAMS = "url_param";
    private static final String ARG_UNIQUE_ID = "unique_id";
    private static final String ARG_RENDER_MODE = "flutterview_render_mode";

    protected boolean enableUpdateSystemUiWhenFragmentInvisible;

    public String getUrl() {
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getString(ARG_URL) : null;
    }

    /**
     * The id that names this page among the Flutter pages.
     */
    public String getUniqueId() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        String id = arguments.getString(ARG_UNIQUE_ID);
        if (id == null) {
            id = UUID.randomUUID().toString();
            arguments.putString(ARG_UNIQUE_ID, id);
        }
        return id;
    }

    /**
     * No Flutter engine runs in this build.
     */
    public FlutterEngine getFlutterEngine() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FlutterView(inflater.getContext());
    }

    /**
     * Called when the page asks, over its platform channel, to update the system UI.
     */
    public void onFlutterChannelUpdateSystemUi() {
    }

    public boolean shouldRestoreAndSaveState() {
        return false;
    }

    /**
     * Builds the fragment of a Flutter page.
     */
    public static class CachedEngineFragmentBuilder {
        private final Class<? extends AscBoostFragment> fragmentClass;
        private String url;
        private Map<String, Object> urlParams;
        private RenderMode renderMode = RenderMode.texture;

        public CachedEngineFragmentBuilder(Class<? extends AscBoostFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public CachedEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        @SuppressWarnings("unchecked")
        public CachedEngineFragmentBuilder urlParams(Map params) {
            this.urlParams = params;
            return this;
        }

        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public AscBoostFragment build() {
            AscBoostFragment fragment;
            try {
                fragment = fragmentClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + fragmentClass.getName(), e);
            }
            Bundle arguments = new Bundle();
            arguments.putString(ARG_URL, url);
            if (urlParams != null) {
                arguments.putSerializable(ARG_URL_PARAMS, new HashMap<>(urlParams));
            }
            arguments.putString(ARG_RENDER_MODE, renderMode != null ? renderMode.name() : null);
            arguments.putString(ARG_UNIQUE_ID, UUID.randomUUID().toString());
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}

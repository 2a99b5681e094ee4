/*
 * Resolves font family names to Typeface objects for text rendering, acting as both the typeface
 * resolver and the font registrar. registerFont stores a name-to-URI mapping, and getTypeface
 * tries each requested family in order through loadFont. A registered URI is loaded either from
 * assets, through a four-entry LRU cache, or from an Android font resource id; unregistered names
 * fall back to the three platform generic families. The registry and the cache are each locked on
 * their own monitor, so calls may come from any thread.
 */
package com.taobao.tixel.android.graphics;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import androidx.core.content.res.ResourcesCompat;

import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.api.font.FontRegistrar;

import java.io.File;
import java.util.HashMap;

public class DefaultTypefaceResolver extends TypefaceResolver implements FontRegistrar {
    static public final String FONT_FAMILY_SERIF = "serif";
    static public final String FONT_FAMILY_SANS_SERIF = "sans-serif";
    static public final String FONT_FAMILY_MONOSPACE = "monospace";

    private final Context context;

    private final Tracker tracker;

    @GuardedBy("{self}")
    private final HashMap<String, String> registry = new HashMap<>();

    @GuardedBy("{self}")
    private final LruCache<String, Typeface> assetTypefaceCache = new LruCache<>(4);

    public DefaultTypefaceResolver(Context context, Tracker tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    @Nullable
    private Typeface loadFont(@NonNull String font) {
        final String uri;
        synchronized (this.registry) {
            uri = this.registry.get(font);
        }
        // A registered name never falls back to the built-in families: if its URI fails or yields
        // null, null is returned and getTypeface moves on to the next family.
        if (null != uri) {
            try {
                return loadTypefaceByUri(uri);
            } catch (Exception e) {
                return null;
            }
        }
        switch (font) {
            case FONT_FAMILY_SANS_SERIF: {
                return Typeface.SANS_SERIF;
            }
            case FONT_FAMILY_MONOSPACE: {
                return Typeface.MONOSPACE;
            }
            case FONT_FAMILY_SERIF: {
                return Typeface.SERIF;
            }
            default:
                return null;
        }
    }

    private static final String SCHEME_ASSETS = "assets";

    private Typeface loadTypefaceByUri(@NonNull String uri_) throws Exception {
        final Uri uri = Uri.parse(uri_);

        // A relative URI such as "fonts/a.ttf" is used as the asset path unchanged.
        if (uri.isRelative()) {
            final String path = uri.getPath();

            return null != path ? loadTypefaceFromAsset(path) : null;
        }

        final String scheme = uri.getScheme();

        if (scheme == null) {
            return null;
        }

        final String authority = uri.getPath();

        switch (scheme) {
            case SCHEME_ASSETS:
                return loadTypefaceFromAsset(authority.startsWith(File.separator) ? authority.substring(1) : authority);
            case ContentResolver.SCHEME_ANDROID_RESOURCE:
                return loadTypefaceFromResource(authority);
        }

        return null;
    }

    @Nullable
    private Typeface loadTypefaceFromAsset(@NonNull String name) throws Exception {
        // The lock covers only the lookup, so a slow load from assets does not block other
        // callers.
        synchronized (assetTypefaceCache) {
            final Typeface cached = this.assetTypefaceCache.get(name);

            if (null != cached) {
                return cached;
            }
        }

        final Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), name);

        // It's no big deal if be called simultaneously.
        synchronized (assetTypefaceCache) {
            this.assetTypefaceCache.put(name, typeface);
        }

        return typeface;
    }

    private Typeface loadTypefaceFromResource(@NonNull String path) {
        // A non-numeric path throws NumberFormatException, which loadFont catches and turns into
        // null.
        final int resource = Integer.parseInt(path.startsWith(File.separator) ? path.substring(1) : path);

        return ResourcesCompat.getFont(this.context, resource);
    }

    @Override
    public Typeface getTypeface(String[] fontFamilies) {
        if (null == fontFamilies) {
            return null;
        }
        // The first family that resolves wins. For {"x", "serif"} with "x" unregistered, this
        // returns Typeface.SERIF.
        for (String familyName : fontFamilies) {
            if (null == familyName) {
                continue;
            }
            Typeface typeface = loadFont(familyName);
            if (null != typeface) {
                return typeface;
            }
        }
        return null;
    }

    @Override
    public void registerFont(String assetPath, String uri) {
        synchronized (this.registry) {
            this.registry.put(assetPath, uri);
        }
    }
}

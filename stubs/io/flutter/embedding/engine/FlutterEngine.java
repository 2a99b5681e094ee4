/*
 * Stand-in for the Flutter engine (io.flutter.embedding.engine): an engine with no Dart VM. It keeps
 * its plugins by class (each is told it was added, with the engine's messenger), its messenger, its
 * renderer and its localization plugin.
 */
package io.flutter.embedding.engine;

import android.content.Context;
import android.graphics.Bitmap;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.localization.LocalizationPlugin;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterRenderer renderer = new FlutterRenderer();
    private final LocalizationPlugin localizationPlugin = new LocalizationPlugin();
    private final Plugins plugins = new Plugins();

    /**
     * Only the context is stored. Flutter's constructor also initializes its loader and attaches
     * the engine to native code, which this stub does not do.
     */
    public FlutterEngine(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public FlutterRenderer getRenderer() {
        return renderer;
    }

    public LocalizationPlugin getLocalizationPlugin() {
        return localizationPlugin;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /** The same as getRenderer(), under the short name some callers use. */
    public FlutterRenderer a() {
        return renderer;
    }

    /** The same as getPlugins(), under the short name some callers use. */
    public PluginRegistry a_14() {
        return plugins;
    }

    /**
     * This only detaches the plugins. Flutter's destroy also detaches the Dart executor and
     * releases the engine's native resources.
     */
    public void destroy() {
        plugins.removeAll();
    }

    /** Reads the bytes left in a buffer as a stream. */
    public static class ByteBufferBackedInputStream extends InputStream {
        private final ByteBuffer buffer;

        public ByteBufferBackedInputStream(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public int read() {
            return buffer.hasRemaining() ? buffer.get() & 0xff : -1;
        }

        @Override
        public int read(byte[] b, int off, int len) {
            if (!buffer.hasRemaining()) {
                return -1;
            }
            int n = Math.min(len, buffer.remaining());
            buffer.get(b, off, n);
            return n;
        }

        @Override
        public int available() {
            return buffer.remaining();
        }
    }

    /** Receives what a platform image decoder made of an image for the engine. */
    public interface ExtendImageDecoderResponser {
        void onHeaderReady(int width, int height, int colorType, int alphaType, int colorSpace);

        void onBitmapReady(Bitmap bitmap, boolean isLastFrame, boolean isSingleFrame);

        void onException(int errorCode, String message);

        void fallbackIfNeeded(int reason);
    }

    private class Plugins implements PluginRegistry {
        private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> map = new LinkedHashMap<>();

        /**
         * Each call makes a new binding, so a plugin gets different objects on attach and detach.
         * Flutter hands every plugin of an engine one shared binding, which also carries
         * registries that this one lacks.
         */
        private FlutterPlugin.FlutterPluginBinding binding() {
            return new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this, dartExecutor);
        }

        @Override
        public synchronized void add(FlutterPlugin plugin) {
            if (plugin == null || map.containsKey(plugin.getClass())) {
                return;
            }
            map.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(binding());
        }

        @Override
        public synchronized boolean has(Class<? extends FlutterPlugin> pluginClass) {
            return map.containsKey(pluginClass);
        }

        @Override
        public synchronized FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
            return pluginClass == null ? null : map.get(pluginClass);
        }

        @Override
        public synchronized void remove(Class<? extends FlutterPlugin> pluginClass) {
            FlutterPlugin plugin = map.remove(pluginClass);
            if (plugin != null) {
                plugin.onDetachedFromEngine(binding());
            }
        }

        @Override
        public void removeAll() {
            ArrayList<Class<? extends FlutterPlugin>> classes;
            synchronized (this) {
                classes = new ArrayList<>(map.keySet());
            }
            for (Class<? extends FlutterPlugin> c : classes) {
                remove(c);
            }
        }
    }
}

/*
 * Provides static entry points that set up a capture or editing session. bootstrap builds a
 * description of the launching Intent and the device, plus a factory that turns such a description
 * into a SessionConfiguration, and passes both to DefaultSessionBootstrap. Configuration lookups
 * go through an XPathPolicyFilter. It is given a remote source (the passed or global
 * SessionConfigurationSource, else OrangeSourceBase) and then a properties asset loaded in the
 * background. The other methods create camera, composition, drawable, document and project
 * objects, plus a fastjson ParserConfig that maps abstract DOM types to concrete ones. Loading the
 * class runs EngineModule.initializeNoThrow.
 */
package com.taobao.taopai.business.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.parser.ParserConfig;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.drawable.DefaultDocumentDrawable;
import com.taobao.tixel.android.graphics.DefaultTypefaceResolver;
import com.taobao.tixel.android.graphics.TypefaceResolver;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.drawable.DocumentDrawable;
import com.taobao.tixel.api.font.FontRegistrar;
import com.taobao.tixel.api.function.Consumer;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.api.stage.compat.CompositionClient;
import com.taobao.tixel.configuration.android.ConfigurationSupport;
import com.taobao.tixel.configuration.filter.XPathPolicyFilter;
import com.taobao.tixel.configuration.source.PropertiesConfigurationSource;
import com.taobao.tixel.dom.animation.TimingFunction;
import com.taobao.tixel.dom.graphics.Drawing2D;
import com.taobao.tixel.dom.impl.Elements;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;
import com.taobao.tixel.dom.nle.impl.DefaultTimeRangeTimeEdit;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.text.TextTransform;
import com.taobao.tixel.dom.v1.TimeRangeTimeEdit;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.variable.ColorVariable;
import com.taobao.tixel.dom.variable.ObjectVariable;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.nle.TypedObjectDeserializer;
import com.taobao.tixel.nle.TypedStringToObjectDeserializer;
import com.taobao.tixel.session.SessionConfigurationSource;
import com.taobao.tixel.stage.android.DefaultCompositionClient;
import com.taobao.tixel.tracking.android.CameraReportSupport;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class Sessions {

    static {
        // Runs once when the class is loaded, before any static method here can run.
        EngineModule.initializeNoThrow();
    }


    /**
     * Fallback source read each time createConfigurationFactory gets no source; it takes effect
     * only if set before bootstrap or newCameraClient.
     */
    public static SessionConfigurationSource sConfiguration;

    private static final String DEFAULT_PROPERTIES_PATH = "tixel/default.properties";

    //51级别的编码配置
    private static final String DEFAULT_PROPERTIES_LEVEL_51_PATH = "tixel/default_level_51.properties";


    /**
     * Calls EngineModule.initialize directly, unlike the static block, which uses the no-throw
     * variant.
     */
    public static void initialize() {
        EngineModule.initialize();
    }

    public static SessionBootstrap bootstrap(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        return bootstrap(activity, activity.getIntent(), savedInstanceState);
    }

    public static SessionBootstrap bootstrap(@NonNull Context context, @NonNull Intent intent, @Nullable Bundle savedInstanceState) {
        return bootstrap(context, intent, savedInstanceState, null);
    }

    public static SessionBootstrap bootstrap(
            @NonNull Context context,
            @NonNull Intent intent,
            @Nullable Bundle savedInstanceState,
            @Nullable SessionConfigurationSource configSource
    ) {
        return bootstrap(context, intent, savedInstanceState, configSource, null);
    }

    /**
     * A null tracker becomes Trackers.TRACKER. The description is built once here from the intent,
     * and the factory is handed over to turn it into configurations.
     */
    public static SessionBootstrap bootstrap(
            @NonNull Context context,
            @NonNull Intent intent,
            @Nullable Bundle savedInstanceState,
            @Nullable SessionConfigurationSource configSource,
            @Nullable Tracker tracker
    ) {

        if (null == tracker) {
            tracker = Trackers.TRACKER;
        }

        Function<Map<String, Object>, SessionConfiguration> configurationFactory = createConfigurationFactory(context, configSource);
        Map<String, Object> description = createSessionDescription(context, intent, tracker);
        return new DefaultSessionBootstrap(
                context,
                intent,
                savedInstanceState,
                description,
                configurationFactory,
                tracker
        );
    }

    public static Function<Map<String, Object>, SessionConfiguration> createConfigurationFactory(
            Context context,
            @Nullable SessionConfigurationSource configSource
    ) {
        // A null source falls back to sConfiguration, and to OrangeSourceBase when both are null.
        if (null == configSource) {
            configSource = sConfiguration;
        }

        Function<String, String> remoteSource;
        if (configSource != null) {
            // configSource is reassigned above, so it is copied to a final local before the lambda
            // captures it.
            final SessionConfigurationSource source = configSource;
            remoteSource = (key) -> source.getString(key);
        } else {
            remoteSource = new OrangeSourceBase();
        }

        // Built once per factory and shared by every configuration it creates, so the local
        // properties start loading once per factory, not once per configuration.
        final Function<String, String>[] sources = new Function[]{
                remoteSource,
                createLocalConfigurationSource(context)
        };

        // Each call creates a new filter bound to the given variable set, so configurations made
        // from different descriptions do not share variables.
        return (variableSet) -> {
            XPathPolicyFilter policyFilter = XPathPolicyFilter.create(sources);
            policyFilter.setVariableSet(variableSet);
            return new SessionConfiguration(policyFilter);
        };
    }

    private static Function<String, String> createLocalConfigurationSource(Context context) {
        final AssetManager assetManager = context.getAssets();

        // Reads the Orange switch "encodeLevel51Enable", defaulting to "true". The level-51
        // properties file is loaded only when the switch equals "true"; otherwise the default file
        // is loaded. An I/O error is stored in the FutureTask and is rethrown from its get().
        Callable<Properties> loadingTask = () -> {
            Properties prop = new Properties();


            //从orange 中读取一个开关，用于动态开启51级别编码
            String config = OrangeConfig.getInstance().getConfig("taopai", "encodeLevel51Enable", "true");
            if ("true".equals(config)) {
                try (InputStream in = assetManager.open(DEFAULT_PROPERTIES_LEVEL_51_PATH)) {
                    prop.load(in);
                }
            } else {
                try (InputStream in = assetManager.open(DEFAULT_PROPERTIES_PATH)) {
                    prop.load(in);
                }
            }

            return prop;
        };
        FutureTask<Properties> futureTask = new FutureTask<>(loadingTask);

        // Loading starts at once on the AsyncTask pool. futureTask::get blocks any lookup that
        // arrives before the properties are ready.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(futureTask);

        return new PropertiesConfigurationSource(futureTask::get);
    }

    /**
     * Each step has its own try, so a failure filling the session or device description does not
     * stop the device identity from being added. Errors go to the tracker, and the map may come
     * back partly filled. newCameraClient passes a null intent here.
     */
    public static Map<String, Object> createSessionDescription(Context context, @Nullable Intent intent, Tracker tracker) {

        Map<String, Object> map = new HashMap<>();

        {
            try {
                ConfigurationSupport.fillSessionDescription(map, intent);
                ConfigurationSupport.fillDeviceDescription(map);
            } catch (Throwable ex) {
                tracker.sendError(ex);
            }
        }

        {
            try {
                String udid = UTUtdid.instance(context).getValue();
                ConfigurationSupport.fillDeviceIdentity(map, udid);
            } catch (Throwable ex) {
                tracker.sendError(ex);
            }
        }

        return map;
    }


    /**
     * Requires a DefaultProject, such as one from newProject; any other Project implementation
     * fails the cast.
     */
    public static void fillSessionData(Intent intent, Project project) {
        ((DefaultProject) project).fillSessionData(intent);
    }

    public static CompositionClient newCompositionClient(Context context) {
        Tracker tracker = Trackers.TRACKER;
        DefaultTypefaceResolver typefaceResolver = new DefaultTypefaceResolver(context, tracker);
        return new DefaultCompositionClient(typefaceResolver);
    }


    /**
     * @deprecated use {@link #newDocumentDrawable(Context, FontRegistrar)} instead
     */
    @Deprecated
    public static DocumentDrawable newDocumentDrawable() {
        return new DefaultDocumentDrawable();
    }

    public static DocumentDrawable newDocumentDrawable(Context context, @Nullable FontRegistrar fontRegistrar) {
        DefaultDocumentDrawable ddd = new DefaultDocumentDrawable();
        // The registrar must also be a TypefaceResolver for the cast to succeed; a null registrar
        // passes the cast and sets a null resolver.
        ddd.setTypefaceResolver((TypefaceResolver) fontRegistrar);
        return ddd;
    }

    public static DocumentDrawable newDocumentDrawable(Context context) {
        return new DefaultDocumentDrawable();
    }

    @Deprecated
    public static TixelDocument newDocument() {
        return new DefaultTixelDocument(null);
    }

    public static Project newProject() {
        return new DefaultProject(null);
    }

    public static CameraClient newCameraClient(Context context) {
        return newCameraClient(context, null, false);
    }

    public static CameraClient newCameraClient(Context context, boolean useOneSurface) {
        return newCameraClient(context, null, useOneSurface);
    }

    public static CameraClient newCameraClient(Context context, CameraClient.Callback callback) {
        return newCameraClient(context, callback, false);
    }

    /**
     * Every call builds a throwaway configuration from a description without an intent and a new
     * factory, which starts another background properties load. That configuration is used only to
     * pick the camera policy bits via DefaultSessionBootstrap.getCameraPolicySet.
     */
    public static CameraClient newCameraClient(Context context, CameraClient.Callback callback, boolean useOneSurface) {
        Handler handler = new Handler(Looper.getMainLooper());
        Tracker tracker = Trackers.TRACKER;
        // When the client invokes it, this sends the active camera's characteristics to the
        // tracker.
        Consumer<CameraClient> reportCallback = (client) -> CameraReportSupport.sendCameraReport(context, tracker, client.getActiveCameraCharacteristicSet());

        int cameraPolicySet;

        {
            Map<String,Object> description = createSessionDescription(context, null, tracker);
            Function< Map<String,Object>, SessionConfiguration> configurationFactory = createConfigurationFactory(context, null);
            SessionConfiguration sessionConfiguration = configurationFactory.apply(description);
            cameraPolicySet = DefaultSessionBootstrap.getCameraPolicySet(sessionConfiguration, useOneSurface);
        }

        // The fully qualified name picks the concrete camera class rather than the CameraClient
        // interface imported here.
        CameraClient cameraClient = new com.taobao.taopai.camera.CameraClient(
                context,
                handler,
                cameraPolicySet,
                reportCallback
        );
        // The callback is set after construction and is null when an overload without a callback
        // was used.
        cameraClient.setCallback(callback);
        return cameraClient;
    }

    /**
     * Only TimeRangeTimeEdit is supported; any other class returns null.
     */
    public static <T> T newInstance(Class<T> clazz) {
        if (TimeRangeTimeEdit.class == clazz) {
            return (T) new DefaultTimeRangeTimeEdit();
        }

        return null;
    }

    /**
     * Registers two deserializers on one config. The first builds AbstractTrack and
     * AbstractDrawing2D objects where Track and Drawing2D are declared. The second parses timing
     * functions, colors, object variables and text transforms from strings with the Elements
     * parsers.
     */
    public static ParserConfig newParserConfig() {
        final HashMap<Class<?>, Class<?>> trackConfig = new HashMap<>(3);
        trackConfig.put(Track.class, AbstractTrack.class);
        trackConfig.put(Drawing2D.class, AbstractDrawing2D.class);
        TypedObjectDeserializer fromObject = new TypedObjectDeserializer(trackConfig);

        final HashMap<Class<?>, Function<String, ?>> typeConfig = new HashMap<>(4);
        typeConfig.put(TimingFunction.class, Elements::parseAnimationTimingFunction);
        typeConfig.put(ColorVariable.class, Elements::parseColorValue);
        typeConfig.put(ObjectVariable.class, Elements::parseStringValue);
        typeConfig.put(TextTransform.class, Elements::parseTextTransform);

        final TypedStringToObjectDeserializer fromString = new TypedStringToObjectDeserializer(typeConfig);

        ParserConfig config = new ParserConfig();
        fromObject.apply(config);
        fromString.apply(config);

        return config;
    }
}

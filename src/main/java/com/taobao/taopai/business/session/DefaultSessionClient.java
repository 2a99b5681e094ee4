/*
 * initialize builds the project from the bootstrap and restores it from intent data when an intent
 * is given. If restoring throws, the session is marked broken. The mission id and sequence are
 * written next to the project data, so the next page or a restored page carries on the same
 * mission. The vision executor and worker are created lazily, and together with the
 * shared-instance list they are guarded by the object's lock and torn down in close.
 */
package com.taobao.taopai.business.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.tracking.Mission;
import com.taobao.tixel.android.graphics.TypefaceResolver;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.vision.VisionWorker;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The session client the default bootstrap creates. It owns the instances its objects share, such
 * as the graphics device and the vision worker, and closes them with the session.
 */
public class DefaultSessionClient extends SessionClient {
    private static final String KEY_MISSION_ID = "taopai-mission-id";
    private static final String KEY_MISSION_SEQ = "taopai-mission-seq";

    private final Context context;
    private final Mission mission;
    private final TypefaceResolver typefaceResolver;
    private final SessionBootstrap bootstrap;
    /**
     * Searched by type in insertion order; any GraphicsDevice among them is released on close.
     */
    private final ArrayList<Object> sharedInstances = new ArrayList<>();
    private final CompositorCollector compositorCollector = new CompositorCollector();
    private final FaceDetectCollector faceDetectCollector = new FaceDetectCollector();
    /**
     * Created on first use by getVisionExecutor, and shut down and cleared in close.
     */
    private ExecutorService visionExecutor;
    private VisionWorker visionWorker;

    private int videoWidth;
    private int videoHeight;
    private int videoOrientation;

    public DefaultSessionClient(Context context, Mission mission, TypefaceResolver typefaceResolver,
                                SessionBootstrap bootstrap) {
        this.context = context;
        this.mission = mission;
        this.typefaceResolver = typefaceResolver;
        this.bootstrap = bootstrap;
    }

    @Override
    public void initialize(Intent intent) {
        Project project = bootstrap.createProject();
        if (null != intent) {
            // Any failure while restoring, runtime errors included, marks the session broken but
            // still installs the project; callers see this through isBroken.
            try {
                Sessions.fillSessionData(intent, project);
            } catch (Throwable t) {
                setBroken(true);
            }
        }
        setProject(project);
    }

    @Override
    public void fillSessionData(Intent intent) {
        intent.putExtra(KEY_MISSION_ID, mission.id);
        // The next page gets the sequence plus one, while the bundle below keeps the current value
        // because it restores this same session.
        intent.putExtra(KEY_MISSION_SEQ, mission.getSequence() + 1);
        DefaultProject project = getProject();
        if (null != project) {
            project.writeSessionData(intent);
        }
    }

    @Override
    public void fillSessionData(Bundle bundle) {
        bundle.putString(KEY_MISSION_ID, mission.id);
        bundle.putInt(KEY_MISSION_SEQ, mission.getSequence());
        DefaultProject project = getProject();
        if (null != project) {
            project.writeSessionData(bundle);
        }
    }

    @Override
    public void setVideoInfo(int width, int height, int orientation) {
        this.videoWidth = width;
        this.videoHeight = height;
        this.videoOrientation = orientation;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoOrientation() {
        return videoOrientation;
    }

    @Override
    public SessionBootstrap getBootstrap() {
        return bootstrap;
    }

    @Override
    public String getId() {
        return mission.id;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public DefaultProject getProject() {
        Project project = super.getProject();
        // Narrows the base project to DefaultProject; a project of any other type reads as null,
        // so fillSessionData then writes no project data.
        return project instanceof DefaultProject ? (DefaultProject) project : null;
    }

    public TypefaceResolver getTypefaceResolver() {
        return typefaceResolver;
    }

    public Mission getMission() {
        return mission;
    }

    /**
     * Synchronized, so concurrent first calls still create a single executor.
     */
    public synchronized Executor getVisionExecutor() {
        if (null == visionExecutor) {
            visionExecutor = Executors.newSingleThreadExecutor();
        }
        return visionExecutor;
    }

    /**
     * The first call creates the worker on the vision executor; later calls return that same
     * worker until close clears it.
     */
    public synchronized VisionWorker getOrCreateVisionWorker(VisionWorker.CreateInfo createInfo) {
        if (null == visionWorker) {
            visionWorker = new VisionWorker(getVisionExecutor());
        }
        return visionWorker;
    }

    public CompositorCollector getCompositorCollector() {
        return compositorCollector;
    }

    public FaceDetectCollector getFaceDetectCollector() {
        return faceDetectCollector;
    }

    /**
     * Returns the first instance assignable to type, so a subclass matches a request for its
     * parent; returns null when none matches.
     */
    public synchronized <T> T getSharedInstance(Class<T> type) {
        for (Object o : sharedInstances) {
            if (type.isInstance(o)) {
                return type.cast(o);
            }
        }
        return null;
    }

    /**
     * Duplicates are accepted, and lookups return only the first match.
     */
    public synchronized void addSharedInstance(Object instance) {
        sharedInstances.add(instance);
    }

    @Override
    public void close() {
        // The base close runs first and marks the session closed; the shared resources are
        // released after that.
        super.close();
        synchronized (this) {
            for (Object o : sharedInstances) {
                if (o instanceof GraphicsDevice) {
                    ((GraphicsDevice) o).release();
                }
            }
            // Instances that are not a GraphicsDevice are dropped without any release call.
            sharedInstances.clear();
            if (null != visionWorker) {
                visionWorker.release();
                visionWorker = null;
            }
            if (null != visionExecutor) {
                // shutdown lets queued vision tasks finish but accepts no new ones. Clearing the
                // field lets a later getVisionExecutor call create a fresh executor.
                visionExecutor.shutdown();
                visionExecutor = null;
            }
        }
    }
}

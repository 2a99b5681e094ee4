package com.taobao.taopai.business.session;

import android.content.Context;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.tracking.Mission;
import com.taobao.tixel.android.graphics.TypefaceResolver;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.vision.VisionWorker;
import com.taobao.tixel.vision.VisionWorker.CreateInfo;
import java.util.concurrent.Executor;

public class DefaultSessionClient extends SessionClient {
    public DefaultSessionClient(Context p0, Mission p1, TypefaceResolver p2, SessionBootstrap p3) {
    }

    public Context getContext() {
        return null;
    }

    @Override
    public DefaultProject getProject() {
        Project project = super.getProject();
        return project instanceof DefaultProject ? (DefaultProject) project : null;
    }

    public TypefaceResolver getTypefaceResolver() {
        return null;
    }

    public Executor getVisionExecutor() {
        return null;
    }

    public Object getBizInfo() {
        return null;
    }

    public VisionWorker getOrCreateVisionWorker(CreateInfo p0) {
        return null;
    }

    public Object getCompositorCollector() {
        return null;
    }

    public GraphicsDevice getSharedInstance(Class<GraphicsDevice> p0) {
        return null;
    }

    public void addSharedInstance(GraphicsDevice p0) {
    }

    public Object getMission() {
        return null;
    }

    public SubMission getSubMission() {
        return null;
    }

    public SessionUsage getUsageHint() {
        return null;
    }

    public Object getFaceDetectCollector() {
        return null;
    }
}

/*
 * Stand-in for the Taopai compositor tracker (com.taobao.taopai.tracking.impl): times the actions of a
 * compositor and reports them through the mission of its session.
 */
package com.taobao.taopai.tracking.impl;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.tracking.CompositorTracker;
import com.taobao.taopai.tracking.Trackers;

public class CompositorTrackerImpl implements CompositorTracker {
    private final SessionClient client;

    public CompositorTrackerImpl(SessionClient client) {
        this.client = client;
    }

    @Override
    public void sendActionBegin(String action) {
        client.getBootstrap().createMission(client).functionStart(action);
    }

    @Override
    public void sendActionEnd(String action) {
        client.getBootstrap().createMission(client).functionEnd(action);
    }

    @Override
    public void sendError(int code, Throwable throwable) {
        Trackers.sendError(code, throwable);
    }
}

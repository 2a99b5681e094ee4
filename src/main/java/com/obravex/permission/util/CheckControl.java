package com.obravex.permission.util;

import java.util.LinkedList;

/** Queue of permission checks, worked off one at a time by the attached check window. */
public final class CheckControl {

    private static final CheckControl INSTANCE = new CheckControl();

    private final LinkedList<PermissionRequest> requests = new LinkedList<>();
    private CheckParentView view;

    private CheckControl() {
    }

    public static CheckControl get() {
        return INSTANCE;
    }

    public synchronized void attachView(CheckParentView view) {
        this.view = view;
    }

    public synchronized void detachView() {
        this.view = null;
    }

    public synchronized CheckParentView getView() {
        return view;
    }

    public synchronized void addPermissionRequest(PermissionRequest request) {
        requests.add(request);
    }

    /** The next request, or null when the queue is empty. */
    public synchronized PermissionRequest nextPermissionRequest() {
        return requests.poll();
    }
}

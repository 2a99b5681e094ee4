// Stand-in for the message kit SDK: DataOpenPointManager, written from what the program's callers use.
// It keeps the init-progress open points that were added; the SDK's other open points are not part of it.
package com.taobao.message.datasdk.facade.openpoint;

public class DataOpenPointManager {
    private static final DataOpenPointManager INSTANCE = new DataOpenPointManager();
    private final java.util.List<IInitProgressOpenPoint> initProgressOpenPoints =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    public static DataOpenPointManager getInstance() { return INSTANCE; }

    public void addInitProgressOpenPoint(IInitProgressOpenPoint point) {
        if (point != null && !initProgressOpenPoints.contains(point)) initProgressOpenPoints.add(point);
    }

    public java.util.List<IInitProgressOpenPoint> getInitProgressOpenPointInstance() { return initProgressOpenPoints; }
}

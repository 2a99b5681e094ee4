/*
 * Plain holder for the default display's size in pixels and dp plus its density, filled by
 * DeviceScreenApi.getScreenInfo; every field stays zero when that method returns early.
 */
package android.alibaba.support.device.internal;

public class ScreenInfo {

    public int widthPx;
    public int heightPx;
    public int widthDp;
    public int heightDp;
    public float density;

    @Override
    public String toString() {
        return "{" +
                "widthPx=" + widthPx +
                ", widthDp=" + widthDp +
                ", heightPx=" + heightPx +
                ", heightDp=" + heightDp +
                ", density=" + density +
                '}';
    }
}

/*
 * Static, process-wide flag with a getter and a setter. It reads false until set.
 */
package android.alibaba.support.util;

/**
 * 记录当前应用是否使用卖家版的样式，由应用启动时设置
 */
public final class AppTypeHelper {

    /**
     * Volatile so a value set at start-up is seen on every thread.
     */
    private static volatile boolean sSellerAppStyle = false;

    private AppTypeHelper() {
    }

    public static boolean isSellerAppStyle() {
        return sSellerAppStyle;
    }

    public static void setIsSellerAppStyle(boolean sellerAppStyle) {
        sSellerAppStyle = sellerAppStyle;
    }
}

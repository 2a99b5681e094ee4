/*
 * Holds one public action string constant for other code to share.
 */
package android.alibaba.support.util;

public class GlobalConstants {

    public static final String ACTION_HOME_DEPENDENCE_UPDATE = "com.alibaba.intl.android.ACTION_HOME_DEPENDENCE_UPDATE";

}

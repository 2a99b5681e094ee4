// Stand-in for the APM SDK's view token: the view tag key under which a view is marked valid or
// invalid for page-visible measuring. The key's top byte (0x0b) is no package of resources, so it
// clashes with no id of the app or the platform.
package com.taobao.monitor.procedure;

public class ViewToken {

    public static final int APM_VIEW_TOKEN = 0x0b000001;
}

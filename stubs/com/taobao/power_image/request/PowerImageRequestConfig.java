/*
 * Stand-in for the PowerImage Flutter image bridge (com.taobao.power_image.request): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.power_image.request;

import java.util.Map;

public class PowerImageRequestConfig {
    public Object height;
    public Map src;
    public Object width;

    public String srcString() {
        return null;
    }
}

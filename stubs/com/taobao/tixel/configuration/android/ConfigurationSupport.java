/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.configuration.android): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.configuration.android;

import android.content.Intent;
import java.util.Map;

public class ConfigurationSupport {
    public static void fillScenario(Map<String,Object> p0, Map<String,String> p1) {
    }

    public static void fillSessionDescription(Map<String,Object> p0, Intent p1) {
    }

    public static void fillDeviceDescription(Map<String,Object> p0) {
    }

    public static void fillDeviceIdentity(Map<String,Object> p0, String p1) {
    }
}

/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.tracking.model.android): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.tracking.model.android;

public class SystemReport {
    public Object systemAvailableFeatures;
    public Object systemBuildProperties;
    public Object systemProperties;
}

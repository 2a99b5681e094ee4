/*
 * Stand-in for the Tixel device reports (com.taobao.tixel.tracking.model.android): a plain record that
 * is sent as JSON.
 */
package com.taobao.tixel.tracking.model.android.camera2;

public class MandatoryStreamCombinationReport {
    public CharSequence description;
    public boolean reprocessable;
}

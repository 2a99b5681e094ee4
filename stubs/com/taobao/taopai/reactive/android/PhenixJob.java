/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.reactive.android): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.reactive.android;

import com.taobao.phenix.intf.Phenix;
import java.io.File;

public class PhenixJob {
    public static Object prefetch(Phenix p0, File p1) {
        return null;
    }
}

/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.compat.mtop): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.compat.mtop;

import com.taobao.phenix.loader.network.HttpLoader.FinishCallback;
import java.util.Map;

public class MtopResponseListener {
    public MtopResponseListener(FinishCallback p0, Map<String,String> p1) {
    }
}

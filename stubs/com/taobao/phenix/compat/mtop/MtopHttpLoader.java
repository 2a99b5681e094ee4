/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.compat.mtop): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.compat.mtop;

public class MtopHttpLoader {
    public MtopHttpLoader(Object p0) {
    }
}

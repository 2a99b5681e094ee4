/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.compat.stat): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.compat.stat;

public interface NetworkAnalyzer {
}

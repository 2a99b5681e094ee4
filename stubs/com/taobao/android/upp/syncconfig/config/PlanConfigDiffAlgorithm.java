// Stand-in for the outside library com.taobao.android.upp.syncconfig.config (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.upp.syncconfig.config;

import com.taobao.android.upp.diff.DiffAlgorithmI;

public class PlanConfigDiffAlgorithm extends DiffAlgorithmI {
}

// Stand-in for the outside library com.alipay.mobile.mascanengine (not served by a registry): only the members the program calls, written from its callers.
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

public class MaScanResult extends BQCScanResult {
    public CharSequence text;
    public MaScanType type;
}

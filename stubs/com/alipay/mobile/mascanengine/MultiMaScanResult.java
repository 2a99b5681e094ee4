// Stand-in for the Alipay scan/payment SDK: no camera engine or payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanResult;
import java.util.List;

public class MultiMaScanResult extends BQCScanResult {
    public List<MaScanResult> maScanResults;
}

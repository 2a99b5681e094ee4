/*
 * Callback that receives a protocol request's outcome along with its intent.
 */
package com.alibaba.icbu.alisupplier.protocol.observer;

import android.content.Intent;

public interface OnProtocolResultListener {
    void onProtocolResult(boolean success, int resultCode, String response, Intent data);
}

package com.alibaba.android.intl.hybrid.interfaces;

import android.content.Intent;

/**
 * Receives the activity results a Google Pay container forwards while a payment is open; true
 * when the result was the payment's and is consumed.
 */
public interface IGooglePaymentCallback {

    boolean callback(int requestCode, int resultCode, Intent data);
}

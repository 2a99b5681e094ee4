// Stand-in for the outside library com.alibaba.global.currencyFormat.listener (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.global.currencyFormat.listener;

public interface UpdateRateCallback {
    String updateCurrencyRate();
}

package com.alibaba.intl.android.rate.base;

import android.content.Context;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The currency service: which currency the user chose for prices. The app gives the
 * implementation; listeners registered here are told of changes.
 */
public abstract class RateInterface extends BaseInterface {

    /**
     * Currencies that can be paid in, not only shown.
     */
    private static final String[] PAYABLE_CURRENCIES = new String[]{"USD"};

    private final List<RateChangedListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Null when nothing serves it.
     */
    public static RateInterface getInstance() {
        return getInterfaceInstance(RateInterface.class);
    }

    /**
     * The chosen currency code, e.g. "USD".
     */
    public abstract String getSelectCurrencySettings(Context context);

    public String getSelectCurrencySettingsAsync(Context context) {
        return getSelectCurrencySettings(context);
    }

    /**
     * Whether orders can be paid in the chosen currency; with none chosen, the default (USD) is.
     */
    public boolean isPayableCurrency(Context context) {
        String currency = getSelectCurrencySettings(context);
        if (currency == null || currency.isEmpty()) {
            return true;
        }
        for (String payable : PAYABLE_CURRENCIES) {
            if (payable.equalsIgnoreCase(currency)) {
                return true;
            }
        }
        return false;
    }

    public void registerListener(RateChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(RateChangedListener listener) {
        mListeners.remove(listener);
    }

    protected void notifyRateChanged(String currency) {
        for (RateChangedListener listener : mListeners) {
            listener.onRateChanged(currency);
        }
    }
}

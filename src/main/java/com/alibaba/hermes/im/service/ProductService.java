package com.alibaba.hermes.im.service;

import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.im.common.api.pojo.ApiTokenParam;

/**
 * Lets a chat screen pick one of the seller's products to send or recommend.
 */
public interface ProductService {

    /**
     * What the product picker reports back.
     */
    interface OnProductResultListener {
        /**
         * The picker is on screen.
         */
        void onProductSelectOpened();

        /**
         * @param data the chosen product as JSON text ("id", and the product in "data")
         */
        void onProductSelected(@Nullable String data);

        void onError(@Nullable String error);
    }

    void goToProductSelectPage(@NonNull Activity activity, @NonNull String selfAliId, @NonNull String targetAliId,
                               @Nullable OnProductResultListener listener, @Nullable PageTrackInfo pageTrackInfo,
                               ApiTokenParam tokenParam);
}

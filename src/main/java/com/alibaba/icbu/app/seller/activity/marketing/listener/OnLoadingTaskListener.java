/*
 * Callback pair for a loading task: a no-argument hook and a hook that receives the typed result.
 */
package com.alibaba.icbu.app.seller.activity.marketing.listener;

public interface OnLoadingTaskListener<T> {
    void onPreExecute();

    void onPostExecute(T result);
}

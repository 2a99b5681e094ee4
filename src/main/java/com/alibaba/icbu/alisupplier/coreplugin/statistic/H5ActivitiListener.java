/*
 * Callbacks for an H5 page's lifecycle: start and restart, URL loads and their completion, page
 * start, JS prompts, timed API calls, slot clicks and finish; most carry a timestamp.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

public interface H5ActivitiListener {
    void onRestart(long timestamp);

    void onStart(long timestamp);

    void onLoadUrl(long timestamp, String url);

    void onPageStart(long timestamp, String content);

    void onJSPromote(long timestamp, String content);

    void onCallApi(long timestamp, long duration, String content);

    void onLoadUrlCompleted(long timestamp, String target, boolean success);

    void onCompleted(long timestamp);

    void onFinished();

    void onSlotClick(long timestamp);
}

/*
 * The page-lifecycle, click, search and custom-event tracking calls that the scanner reports
 * through, so the tracker behind them can be swapped. Implementations get names, ids and counts as
 * the callers pass them. The interface holds no state and fixes no order of calls.
 */
package com.cyrarex.kakalib.util;

/**
 * The page and click tracking calls the scanner makes, whatever tracker backs them.
 */
public interface UserTrackWrapperABS {

    void onCreatePage(String pageName);

    void onResumePage(String pageName);

    void onPausePage(String pageName);

    void onDestroyPage(String pageName);

    void onKeyBack();

    void onButtonClick(String btnName);

    void onButtonClick(String pageName, String btnName);

    void onImageClick(String id);

    void onFocus(String text);

    void onDialogClick(String id);

    void updateLoginUser(String id);

    void searchWord(String word);

    void onItemClick(String id, int position);

    void commitEvent2001(String tag, int type);

    void commitEvent(String tag, int type, int count);

    void commitEvent(String tag, String value);

    void destory();
}

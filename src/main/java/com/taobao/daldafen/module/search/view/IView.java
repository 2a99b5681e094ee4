package com.taobao.daldafen.module.search.view;

/**
 * The view side of a search presenter: it shows the data of a load, of a next page, or a failure.
 */
public interface IView {

    void updateView(int type, Object data);

    void updateNextPageView(int type, Object data);

    void onFail(int type, String message);
}

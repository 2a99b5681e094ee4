package com.taobao.daldafen.module.im.ui.tribe;

/**
 * Hears of the members picked and unpicked on the pages of the tribe member picker. uid names the
 * page that reports (its tag), type the kind of member (1: a contact) and the last argument the
 * member itself.
 */
public interface SelectionCallback {

    void onSelect(String uid, int type, Object member);

    void onCancelSelect(String uid, int type, Object member);
}

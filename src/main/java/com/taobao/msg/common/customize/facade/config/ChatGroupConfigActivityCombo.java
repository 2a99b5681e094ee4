package com.taobao.msg.common.customize.facade.config;

import androidx.fragment.app.Fragment;

/**
 * Holds the group-settings facade a business supplies; ChatGroupConfigActivityFacade hands its
 * calls on to it.
 */
public class ChatGroupConfigActivityCombo<T extends Fragment> {
    private ChatGroupConfigActivityFacade<T> facade;

    public ChatGroupConfigActivityCombo() {
    }

    public ChatGroupConfigActivityCombo(ChatGroupConfigActivityFacade<T> facade) {
        this.facade = facade;
    }

    public ChatGroupConfigActivityFacade<T> getFacade() { return facade; }

    public void setFacade(ChatGroupConfigActivityFacade<T> facade) { this.facade = facade; }
}

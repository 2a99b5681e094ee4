/*
 * Holds one screen's settings: an ID and three switches that start off. The chainable open methods
 * turn them on, and nothing here turns them back off. The public protocolResult field is stored
 * with no logic in this class.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.base;

public class UIConsole {
    private String mID;
    private boolean mIocSwitch = false;
    private boolean mMsgBusSwitch = false;
    private boolean mProtocolObserverSwitch = false;

    public boolean protocolResult = false;

    public String ID() {
        return mID;
    }

    public boolean getIocSwitch() {
        return mIocSwitch;
    }

    public boolean getMsgBusSwitch() {
        return mMsgBusSwitch;
    }

    public UIConsole openIoc() {
        mIocSwitch = true;
        return this;
    }

    public UIConsole openMsgBus() {
        mMsgBusSwitch = true;
        return this;
    }

    public UIConsole openProtocolObserver() {
        mProtocolObserverSwitch = true;
        return this;
    }

    public boolean getProtocolObserverSwitch() {
        return mProtocolObserverSwitch;
    }

    public void setID(String id) {
        this.mID = id;
    }
}

/*
 * Its own setters return this so a batch can be built in one chain, but setMsgIdentify from
 * IDispatchMsg returns nothing and cannot be chained. getParamList hands out the live list, so a
 * caller adding to or clearing it changes the batch itself.
 */
package com.alibaba.mobileim.channel;

import java.util.ArrayList;
import java.util.List;

/** Holds one waiting batch of pushed messages; the parameters are kept in the order they are added. */
public class DispatchMsgWrapper implements IDispatchMsg {
    private String mMsgIdentify;
    private DispatchMsgType mMsgType;
    private long mTimeToNotify;
    /**
     * Final and created with the object, so getParamList never returns null. Duplicates and nulls
     * are kept as added.
     */
    private final List<Object> mParams = new ArrayList<>();

    public DispatchMsgWrapper addParam(Object param) {
        mParams.add(param);
        return this;
    }

    public DispatchMsgWrapper setDispatchMsgType(DispatchMsgType msgType) {
        mMsgType = msgType;
        return this;
    }

    /**
     * A plain value with no check: zero or a negative number is stored as given.
     */
    public DispatchMsgWrapper setTimeToNotify(long timeToNotify) {
        mTimeToNotify = timeToNotify;
        return this;
    }

    @Override
    public void setMsgIdentify(String msgIdentify) {
        mMsgIdentify = msgIdentify;
    }

    @Override
    public String getMsgIdentify() {
        return mMsgIdentify;
    }

    @Override
    public DispatchMsgType getMsgType() {
        return mMsgType;
    }

    @Override
    public List getParamList() {
        return mParams;
    }

    @Override
    public long getTimeToNotify() {
        return mTimeToNotify;
    }
}

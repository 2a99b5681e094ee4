/*
 * Gathers the chat card infos offered by the input plugin area. The constructor records whether
 * the host's chat presenter is a tribe chat. It then calls createInputPluginCards, where
 * subclasses add cards through registerCard in list order.
 */
package com.alibaba.hermes.im.control;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.im.common.IChatCardInfo;

import java.util.ArrayList;

public abstract class AbstractInputPluginCardFactory {

    private final ArrayList<IChatCardInfo> mChatCardInfoList = new ArrayList<>();
    protected final boolean mIsTribe;

    /**
     * 具体加载什么CardInfo，在子类的createInputPluginCards中实现，使用registerCard(new ...CardInfo())实现
     */
    public AbstractInputPluginCardFactory(Context context, InputPluginViewHost host) {
        // Set before createInputPluginCards runs, so subclasses can read it there. It is false
        // when the host has no chat presenter.
        mIsTribe = (null != host.getPresenterChat() && host.getPresenterChat().tribe());
        createInputPluginCards(context, host);
    }

    /**
     * You should override this
     * use registerCard(cardInfo);
     * Called from the constructor after mIsTribe is set.
     */
    public abstract void createInputPluginCards(Context context, InputPluginViewHost inputViewHost);

    @NonNull
    public ArrayList<IChatCardInfo> getAllCards(){
        // Returns the factory's own list rather than a copy, so callers that change it change the
        // registered cards.
        return mChatCardInfoList;
    }

    public void registerCard(IChatCardInfo cardInfo) {
        mChatCardInfoList.add(cardInfo);
    }

    public void removeAllCards(){
        if(!mChatCardInfoList.isEmpty()){
            mChatCardInfoList.clear();
        }
    }
}

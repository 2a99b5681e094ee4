/*
 * Contract for building an input plugin view from a view context, a chat presenter, the owning
 * fragment and a listener for child input view actions.
 */
package android.alibaba.hermes.im.service;

import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.base.IInputPluginBaseView;
import android.content.Context;

import androidx.fragment.app.Fragment;

public interface BottomInputViewService {
    public IInputPluginBaseView getSellerCards(Context viewContext, PresenterChat mPresenter, Fragment ownerFragment, IInputPluginView.OnChildInputViewAction actionListener);
}

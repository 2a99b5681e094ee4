/*
 * Keeps input plugin views keyed by the class each view returns from getViewKey. The constructor
 * calls createInputPluginViews, where subclasses add views through registerView. A view registered
 * under a key already in use replaces the earlier one.
 */
package com.alibaba.hermes.im.control;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractInputPluginViewFactory {

    private final Map<Class<?>,IInputPluginBaseView> mInputPluginViews = new HashMap<>();

    public AbstractInputPluginViewFactory(Context context, InputPluginViewHost host) {
        createInputPluginViews(context,host);
    }

    public abstract void createInputPluginViews(Context context, InputPluginViewHost host);

    public ArrayList<IInputPluginBaseView> getAllViews(){
        // Builds a new list on each call; its order follows the HashMap, not the order of
        // registration.
        return new ArrayList<>(mInputPluginViews.values());
    }

    @Nullable
    public <T extends IInputPluginBaseView> T getView(Class<T> tClass) {
        IInputPluginBaseView baseView = mInputPluginViews.get(tClass);
        // Returns null when nothing is stored under the key. It also returns null when the stored
        // view is not an instance of the requested class, which happens if a view's getViewKey
        // names some other class.
        if (tClass.isInstance(baseView)) {
            return tClass.cast(baseView);
        } else {
            return null;
        }
    }

    public void registerView(IInputPluginBaseView view){
        mInputPluginViews.put(view.getViewKey(),view);
    }

    public void removeView(Class<?> tClass){
        mInputPluginViews.remove(tClass);
    }

    public void removeAllViews(){
        if(!mInputPluginViews.isEmpty()){
            mInputPluginViews.clear();
        }
    }

    public void createCardInfoView(Context context, InputPluginViewHost host){
        // Stored directly under InputCardInfoView.class rather than through getViewKey, replacing
        // any view already under that key.
        mInputPluginViews.put(InputCardInfoView.class, new InputCardInfoView(context,host));
    }
}

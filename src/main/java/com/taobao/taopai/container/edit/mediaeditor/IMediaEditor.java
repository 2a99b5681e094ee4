/*
 * An editor part that has a type string, a commit step, and add and remove methods for
 * data-binding property callbacks. notifyPropertyChanged does nothing by default.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import androidx.databinding.Observable.OnPropertyChangedCallback;

public interface IMediaEditor {
    void addOnPropertyChangedCallback(OnPropertyChangedCallback onPropertyChangedCallback);
    void commit();
    String getType();
    void removeOnPropertyChangedCallback(OnPropertyChangedCallback onPropertyChangedCallback);
    default void notifyPropertyChanged(int p0) {
    }
}

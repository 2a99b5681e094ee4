package com.taobao.taopai.container.edit.mediaeditor;

import androidx.databinding.Observable.OnPropertyChangedCallback;

public interface IMediaEditor {
    void addOnPropertyChangedCallback(OnPropertyChangedCallback p0);
    void commit();
    String getType();
    void removeOnPropertyChangedCallback(OnPropertyChangedCallback p0);
    default void notifyPropertyChanged(int p0) {
    }
}

package com.taobao.taopai.container.edit.control;

public interface IPlayController {
    default void notifyPropertyChanged(int p0) {
    }
}

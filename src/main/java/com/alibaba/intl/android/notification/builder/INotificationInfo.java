package com.alibaba.intl.android.notification.builder;

import android.content.Context;

import com.alibaba.intl.android.notification.pojo.StyleComponents;

import java.util.ArrayList;

/**
 * The content of a notification that the style builders lay out.
 */
public interface INotificationInfo {

    Context getContext();

    String getTitle();

    String getContent();

    String getCustomStyle();

    String getStyleType();

    ArrayList<String> getImgUrlList();

    StyleComponents getStyleComponents();
}

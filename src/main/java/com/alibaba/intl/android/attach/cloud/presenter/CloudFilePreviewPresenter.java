/*
 * Declares a presenter class that has no fields or methods.
 */
package com.alibaba.intl.android.attach.cloud.presenter;

public class CloudFilePreviewPresenter {

}

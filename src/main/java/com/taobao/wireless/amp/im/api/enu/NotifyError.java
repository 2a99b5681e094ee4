package com.taobao.wireless.amp.im.api.enu;

/**
 * Why a pushed envelope could not be handed to its receiver.
 */
public enum NotifyError {

	NOT_SUPPORT_VERSION, NOT_FOUND_CLASS, NOT_FOUND_METHOD, PARSE_ERROR, OTHER_ERROR
}

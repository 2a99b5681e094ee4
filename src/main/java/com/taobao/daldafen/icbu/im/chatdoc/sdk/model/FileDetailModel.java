/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.taobao.daldafen.icbu.im.chatdoc.sdk.model;

public class FileDetailModel {
}

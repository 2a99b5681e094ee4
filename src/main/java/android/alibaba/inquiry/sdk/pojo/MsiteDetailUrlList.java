/*
 * Serializable wrapper for a list of product id and URL pairs; the list may be null.
 */
package android.alibaba.inquiry.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * msite的webview中的商品路径
 */
public class MsiteDetailUrlList implements Serializable {
    public ArrayList<MsiteDetailUrl> urlList;
}

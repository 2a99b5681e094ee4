/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.album.fragment): a plain replacement that lets the
 * program's code run; written from what its callers use. The album grid itself is not in this build:
 * the page shows nothing and Back closes it.
 */
package com.taobao.taopai.business.image.album.fragment;

/** The album page for picking several images. */
public class ImageGalleryFragment extends BasicGalleryFragment {
}

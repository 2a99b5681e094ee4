/*
 * Callback for a picked item, flagging whether minus or plus triggered it.
 */
package android.alibaba.products.overview.ui.buynow.dialog;

public interface OnItemClickListener<T> {

    public void click(boolean clickDesc, boolean clickAdd, T data);
}

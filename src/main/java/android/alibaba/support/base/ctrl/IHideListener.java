package android.alibaba.support.base.ctrl;

/**
 * Told when an {@link AliDragViewGroup} starts sliding out of sight and when it has gone.
 */
public interface IHideListener {

    void onHideBegin();

    void onHideEnd();
}

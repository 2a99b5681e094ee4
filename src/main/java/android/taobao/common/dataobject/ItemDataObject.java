package android.taobao.common.dataobject;

/**
 * One item of a list page. An item that was changed in place asks to be bound again.
 */
public class ItemDataObject {
    private boolean mChanged;

    public boolean isChanged() {
        return mChanged;
    }

    public void setChanged(boolean changed) {
        mChanged = changed;
    }
}

/*
 * Adds a mutable checked flag to the VM wrapper, and the one-argument constructor starts it as
 * false.
 */
package android.alibaba.support.vm;

/**
 * 带选中状态的视图模型
 */
public class CheckableVM<T> extends VM<T> {

    private boolean mChecked;

    public CheckableVM(T obj) {
        this(obj, false);
    }

    public CheckableVM(T obj, boolean checked) {
        super(obj);
        mChecked = checked;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }
}

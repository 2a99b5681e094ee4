/*
 * Holds one data object, which may be null and can be read or replaced.
 */
package android.alibaba.support.vm;

/**
 * 包装一个数据对象的视图模型
 */
public class VM<T> {

    private T mObj;

    public VM(T obj) {
        mObj = obj;
    }

    public T getObj() {
        return mObj;
    }

    public void setObj(T obj) {
        mObj = obj;
    }
}

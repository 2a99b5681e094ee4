/*
 * A serializable pair of flags that gives card visibility in each direction between chat sides a
 * and b, read and written through plain getters and setters.
 */
package android.alibaba.im.common.model;

import java.io.Serializable;

public class CardVisibleState implements Serializable {

    public boolean a2b;   //a端发给b端的卡片是否在b端可见

    public boolean b2a;   //b端发给a端的卡片是否在a端可见

    public boolean isA2b() {
        return a2b;
    }

    public void setA2b(boolean a2b) {
        this.a2b = a2b;
    }

    public boolean isB2a() {
        return b2a;
    }

    public void setB2a(boolean b2a) {
        this.b2a = b2a;
    }

}

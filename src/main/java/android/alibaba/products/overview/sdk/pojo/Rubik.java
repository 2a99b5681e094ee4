/*
 * Serializable holder of a single boolean flag, false until set, with a getter that returns it
 * unchanged.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class Rubik implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean rubikTypeSupported;

    public boolean isRubikTypeSupported() {
        return rubikTypeSupported;
    }
}

/*
 * Serializable result of a favoriteId and a success flag, with getters only, so values are written
 * straight to the public fields.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class FavoriteStatusChange implements Serializable {

    private static final long serialVersionUID = 1L;

    public long favoriteId;
    public boolean success;

    public long getFavoriteId() {
        return favoriteId;
    }

    public boolean isSuccess() {
        return success;
    }
}

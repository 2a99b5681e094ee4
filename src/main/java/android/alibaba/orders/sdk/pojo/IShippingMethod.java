package android.alibaba.orders.sdk.pojo;

import android.os.Parcelable;

/**
 * Extends Parcelable, so every implementation also needs a CREATOR and the same field order in its
 * write and read.
 */
public interface IShippingMethod extends Parcelable {

    /**
     * 返回物流方式唯一标识
     */
    String getIdentity();

    /**
     * 可能会改变订单价格
     *
     * @return 在该方式会产生加钱的情况下，返回true, 否则返回false
     */
    boolean mayChangeOrderPrice();

    /**
     * 物流方式的显示名称（物流方式+费用+可能的其他描述）
     */
    String getName();

    /**
     * 是否是默认选中的方式（返回值为true的，有且只有一个）
     * @return 选中返回true, 否则返回false
     */
    boolean isDefaultSelect();

    /**
     * 重新设置默认选中
     */
    void setSelect(boolean selected);
}

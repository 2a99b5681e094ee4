package com.alibaba.icbu.alisupplier.bizbase.base.ui.base;

/**
 * ViewHolder数据绑定回调
 *
 */
public interface QnViewHolderConvert<T> {
    /**
     * viewHolder响应变化
     * @param viewHolder viewHolder
     * @param entity 数据
     */
    public void convertView(QnViewHolder viewHolder, T entity);
}

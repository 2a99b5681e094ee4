/*
 * Switch that stays off unless an implementer overrides isEnableFavorGoods.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomFavorGoodsAdvice {
    default boolean isEnableFavorGoods() { return false; }
}

package com.alibaba.hermes.im.model.impl.dynamic;

public class DynamicCardViewHolder {

}

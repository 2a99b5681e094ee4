/*
 * Gives video supplies the VIDEO condition that CompositorContext.setSupply reads.
 */
package com.taobao.taopai.container.edit.comprovider;

@ProviderCondition(conditon = ProviderCondition.Condition.VIDEO)
public abstract class AbstractVideoSupply implements CompositorSupply {

}

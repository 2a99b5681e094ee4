/*
 * Decides whether custom PopLayer config is used, and loads it through a listener.
 */
package com.alibaba.icbu.alisupplier.poplayer.adapter

interface IPopLayerCustomConfigAdapter {
  fun needCustom(): Boolean

  fun loadCustomPopLayerConfig(listener: IPopLayerCustomConfigListener?)
}

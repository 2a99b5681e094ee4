/*
 * Receives loaded custom config and tells the loader whether this is a first load or a logout.
 */
package com.alibaba.icbu.alisupplier.poplayer.adapter

import java.util.HashMap

interface IPopLayerCustomConfigListener {
  fun isFirstLoad(): Boolean

  fun isLogout(): Boolean

  fun onConfigLoaded(key: String?, map: HashMap<String, String>?)
}

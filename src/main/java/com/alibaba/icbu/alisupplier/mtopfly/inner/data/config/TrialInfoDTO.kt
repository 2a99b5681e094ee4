package com.alibaba.icbu.alisupplier.mtopfly.inner.data.config

/**
 * Remaining trial counts per fetch id, saved to disk under the config version they belong to.
 */
class TrialInfoDTO {
    var configVersion: String? = null
    var countMap: HashMap<String, Int> = HashMap()
}

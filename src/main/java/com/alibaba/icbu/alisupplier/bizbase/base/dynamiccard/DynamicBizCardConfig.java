/*
 * Public-field data holder with a list of URL card strings, one timestamp and a list of preview
 * layouts.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard;

import java.util.List;

public class DynamicBizCardConfig {

    public List<String> urlCard;

    public long cleanCacheBeforeTimestamp;

    public List<DynamicBizCardLayout> previewLayouts;
}

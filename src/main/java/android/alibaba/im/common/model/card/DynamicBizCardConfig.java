package android.alibaba.im.common.model.card;

import java.util.List;
import java.util.Map;

/**
 * The remote setting of dynamic cards: cached cards older than cleanCacheBeforeTimestamp are
 * fetched again, the preview layouts of card types, the link patterns that become cards
 * ("pattern,scheme,isCard,WxH" each), and for each card type the time before which its cached
 * cards are no longer valid.
 */
public class DynamicBizCardConfig {

    public long cleanCacheBeforeTimestamp;
    public List<DynamicBizCardLayout> previewLayouts;
    public List<String> urlCard;
    public Map<String, String> cardTypeAndValidTimestamp;
}

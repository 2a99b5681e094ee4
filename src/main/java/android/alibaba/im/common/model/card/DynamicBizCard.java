package android.alibaba.im.common.model.card;

import java.util.List;

/**
 * The server's answer to a card request: the cards, the first being the one asked for.
 */
public class DynamicBizCard {

    public List<FbBizCard> fbCardList;
}

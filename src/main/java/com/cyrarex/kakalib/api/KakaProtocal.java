/*
 * Holds the card-type numbers that BaseCardDeserializer switches on to choose a card class;
 * numbers with no case there, including OTHER and the deprecated ones, parse as a plain BaseCard.
 */
package com.cyrarex.kakalib.api;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class KakaProtocal {

    static {
        ReportUtil.by(2050343489);
    }

    public interface CardType{
        int OTHER = -1;
        int PRODUCT_DETAIL = 1;
        int COMMENT = 2;
        @Deprecated
        int ONLINE_PRICE = 3;
        int OFFLINE_PRICE = 4;
        int PROPS = 6;
        int TMALL = 7;
        int TAOBAO = 8;
        int ELSEB2C = 9;
        int TAO_GOODS = 11;
        @Deprecated
        int TAO_SHOP = 12;
        @Deprecated
        int TEXT = 12;
        
        int EXTEND = 41;
    }
}

/*
 * Turns a WorkbenchItem into the IBlock widget that renders it. resolveBlockType reads the item's
 * numeric type and, for native items, its value string, and maps them to a private block code.
 * createBlock then switches on that code to construct the matching block class. Any item that
 * resolves to BLOCK_UNKNOWN is handed to WidgetService to generate a widget instead.
 */
package com.daldafen.workbench.business.content;

import com.alibaba.icbu.alisupplier.api.workbentch.IBlock;
import com.alibaba.icbu.alisupplier.api.workbentch.WidgetService;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.daldafen.workbench.business.widget.block.ad.BlockAd;
import com.daldafen.workbench.business.widget.block.appkey.BlockAppkey;
import com.daldafen.workbench.business.widget.block.banner.BlockBanner;
import com.daldafen.workbench.business.widget.block.etask.BlockETask;
import com.daldafen.workbench.business.widget.block.finances.BlockFinances;
import com.daldafen.workbench.business.widget.block.marketing.BlockMarketing;
import com.daldafen.workbench.business.widget.block.number.BlockDataManager;
import com.daldafen.workbench.business.widget.block.plugin.BlockPlugin;
import com.daldafen.workbench.business.widget.block.qap.BlockQAP;
import com.daldafen.workbench.business.widget.block.sycm.BlockSYCM;
import com.daldafen.workbench.business.widget.block.topnews.BlockTopNews;
import com.daldafen.workbench.business.widget.block.web.BlockWeb;
import com.daldafen.workbench.business.widget.block.wisdom.BlockWisdom;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class BlockFactory {

    /**
     * Item type codes compared against item.getType(); type 3 is matched separately through
     * BLOCK_TOPNEWS_TYPE.
     */
    private static final int TYPE_WEB = 1;
    private static final int TYPE_NATIVE = 2;
    private static final int TYPE_QAP = 4;
    private static final int TYPE_CUSTOM = 5;

    /**
     * Value keys matched exactly and case-sensitively against item.getValue(), and only for
     * TYPE_NATIVE items.
     */
    private static final String BANNER_KEY = "banner";

    public static final String NUMBER_KEY = "number";
    private static final String AD_KEY = "ad";
    private static final String TOP_NEWS_KEY = "topNews";
    private static final String PLUGIN_KEY = "plugin";

    private static final String WORKLINK_KEY = "worklink";
    private static final String SYCM_KEY = "sycm";
    private static final String TAOHUOYUAN_KEY = "taohuoyuan";
    private static final String FINANCE_CENTER_KEY = "financecenter";

    private static final int BLOCK_TOPNEWS_TYPE = 3;

    /**
     * Internal block codes passed only from resolveBlockType to createBlock; BLOCK_UNKNOWN (0)
     * selects the WidgetService fallback.
     */
    private static final int BLOCK_UNKNOWN = 0;
    private static final int BLOCK_BANNER = 1;
    private static final int BLOCK_AD = 2;
    private static final int BLOCK_TOP_NEWS = 3;
    private static final int BLOCK_DATA_MANAGER = 4;
    private static final int BLOCK_PLUGIN = 5;
    private static final int BLOCK_WEB = 6;
    private static final int BLOCK_APPKEY = 7;
    private static final int BLOCK_SYCM = 8;
    private static final int BLOCK_ETASK = 9;
    private static final int BLOCK_QAP = 10;
    private static final int BLOCK_WISDOM = 11;
    private static final int BLOCK_FINANCES = 12;
    private static final int BLOCK_MARKETING = 13;

    static {
        ReportUtil.by(21873514);
    }

    /**
     * Classifies the item in two steps: first by type, then, for native items only, by value. Web
     * and custom types share BLOCK_WEB, and QAP items split on getWW(). Returns BLOCK_UNKNOWN
     * rather than throwing for bad input.
     */
    private static int resolveBlockType(WorkbenchItem item) {
        // The value must be non-null even for types that never read it, because the native branch
        // switches on the String and a null switch would throw a NullPointerException.
        if (item == null || item.getType() < 0 || item.getValue() == null) {
            return BLOCK_UNKNOWN;
        }

        switch (item.getType()) {
            case TYPE_WEB:
            case TYPE_CUSTOM:
                return BLOCK_WEB;
            case TYPE_QAP:
                // Only WW values 43 and 25 route a QAP item to the marketing block; every other
                // QAP item gets BlockQAP.
                if (item.getWW() == 43 || item.getWW() == 25) {
                    return BLOCK_MARKETING;
                }

                return BLOCK_QAP;
            case TYPE_NATIVE:
                // Example: type 2 with value "worklink" gives BLOCK_ETASK, and createBlock builds
                // a BlockETask. Type 2 with an unlisted value such as "Banner" gives
                // BLOCK_UNKNOWN.
                switch (item.getValue()) {
                    case BANNER_KEY:
                        return BLOCK_BANNER;
                    case AD_KEY:
                        return BLOCK_AD;
                    case TOP_NEWS_KEY:
                        return BLOCK_TOP_NEWS;
                    case NUMBER_KEY:
                        return BLOCK_DATA_MANAGER;
                    case FINANCE_CENTER_KEY:
                        return BLOCK_FINANCES;
                    case TAOHUOYUAN_KEY:
                        return BLOCK_WISDOM;
                    case PLUGIN_KEY:
                        return BLOCK_PLUGIN;
                    case WORKLINK_KEY:
                        return BLOCK_ETASK;
                    case SYCM_KEY:
                        return BLOCK_SYCM;
                    default:
                        return BLOCK_UNKNOWN;
                }
            // Item type 3 gives the appkey block, not the top-news block; top news comes only from
            // a native item with value "topNews".
            case BLOCK_TOPNEWS_TYPE:
                return BLOCK_APPKEY;
            default:
                return BLOCK_UNKNOWN;
        }
    }

    /**
     * A null or unrecognised item still reaches the default branch, so the WidgetService result is
     * returned as is.
     */
    public static IBlock createBlock(WorkbenchItem workbenchItem) {
        switch (resolveBlockType(workbenchItem)) {
            case BLOCK_BANNER:
                return new BlockBanner(workbenchItem);
            case BLOCK_AD:
                return new BlockAd(workbenchItem);
            case BLOCK_TOP_NEWS:
                return new BlockTopNews(workbenchItem);
            case BLOCK_WISDOM:
                return new BlockWisdom(workbenchItem);
            case BLOCK_FINANCES:
                return new BlockFinances(workbenchItem);
            case BLOCK_DATA_MANAGER:
                return new BlockDataManager(workbenchItem);
            case BLOCK_PLUGIN:
                return new BlockPlugin(workbenchItem);
            case BLOCK_ETASK:
                return new BlockETask(workbenchItem);
            case BLOCK_WEB:
                return new BlockWeb(workbenchItem);
            case BLOCK_APPKEY:
                return new BlockAppkey(workbenchItem);
            case BLOCK_SYCM:
                return new BlockSYCM(workbenchItem);
            case BLOCK_QAP:
                return new BlockQAP(workbenchItem);
            case BLOCK_MARKETING:
                return new BlockMarketing(workbenchItem);
            default:
                return WidgetService.getInstance().generateWidget(workbenchItem);
        }
    }
}

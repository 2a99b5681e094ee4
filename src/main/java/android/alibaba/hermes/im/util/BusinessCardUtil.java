/*
 * Recognises card messages, which are URLs matching CARD_URL_PATTERN, and reads the numeric type
 * query parameter from them. getBusinessCardDisplayContent uses that type to replace a card URL
 * with a bracketed, localized label, and leaves all other text unchanged. getGoldYearIcon
 * separately maps a gold supplier's joining years to a drawable. All members are static and keep
 * no state.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.hermes.R;
import android.alibaba.support.GlobalConfig;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.regex.Pattern;

public class BusinessCardUtil {

    private static final String CARD_TEXT_TEMPLATE = "[%s]";

    public static final String CARD_URL_PREFIX = "http://workspace.alibaba.com/card";
    public static final Pattern CARD_URL_PATTERN = Pattern.compile("https?://workspace\\..*\\.com/card.*type=.*&sign=.*");

    public static boolean isBusinessCardMessage(String url) {
        // Empty or null input returns false before the matcher runs, since matching a null string
        // would throw.
        return TextUtils.isEmpty(url) ? false : CARD_URL_PATTERN.matcher(url).matches();
    }

    public static String getBusinessCardMessagePrefix() {
        // The fixed prefix goes through the app's domain mapping, so the returned prefix can
        // differ from CARD_URL_PREFIX.
        return GlobalConfig.getInstance().processUrlByDomainMapping(CARD_URL_PREFIX);
    }

    public static String getBusinessCardParams(String url) {
        Uri uri = Uri.parse(url);
        // Returns the decoded query part of the URL, or null when it has none.
        return uri.getQuery();
    }

    public static int getBusinessCardType(String url) {
        Uri uri = Uri.parse(url);
        String type = uri.getQueryParameter("type");
        // A missing or non-numeric type gives 0, which no card type uses. A digit string too large
        // for an int, such as 99999999999, also gives 0.
        if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {
            try {
                return Integer.valueOf(type);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public static int getGoldYearIcon(int joiningYear) {
        // Any value outside 1 to 20, such as 0 or 21, keeps this year-1 default.
        int resourceID = R.drawable.gold_suppliers_year_1;
        switch(joiningYear) {
            case 1:
                resourceID = R.drawable.gold_suppliers_year_1;
                break;
            case 2:
                resourceID = R.drawable.gold_suppliers_year_2;
                break;
            case 3:
                resourceID = R.drawable.gold_suppliers_year_3;
                break;
            case 4:
                resourceID = R.drawable.gold_suppliers_year_4;
                break;
            case 5:
                resourceID = R.drawable.gold_suppliers_year_5;
                break;
            case 6:
                resourceID = R.drawable.gold_suppliers_year_6;
                break;
            case 7:
                resourceID = R.drawable.gold_suppliers_year_7;
                break;
            case 8:
                resourceID = R.drawable.gold_suppliers_year_8;
                break;
            case 9:
                resourceID = R.drawable.gold_suppliers_year_9;
                break;
            case 10:
                resourceID = R.drawable.gold_suppliers_year_10;
                break;
            case 11:
                resourceID = R.drawable.gold_suppliers_year_11;
                break;
            case 12:
                resourceID = R.drawable.gold_suppliers_year_12;
                break;
            case 13:
                resourceID = R.drawable.gold_suppliers_year_13;
                break;
            case 14:
                resourceID = R.drawable.gold_suppliers_year_14;
                break;
            case 15:
                resourceID = R.drawable.gold_suppliers_year_15;
                break;
            case 16:
                resourceID = R.drawable.gold_suppliers_year_16;
                break;
            case 17:
                resourceID = R.drawable.gold_suppliers_year_17;
                break;
            case 18:
                resourceID = R.drawable.gold_suppliers_year_18;
                break;
            case 19:
                resourceID = R.drawable.gold_suppliers_year_19;
                break;
            case 20:
                resourceID = R.drawable.gold_suppliers_year_20;
                break;
        }
        return resourceID;
    }

    /**
     * 将名片从url转化为文本模式
     */
    public static String getBusinessCardDisplayContent(final String content) {
        String cardContent = content;
        // Text that is not a card URL is returned unchanged. So is a card URL whose type is not 1
        // to 14, including type 0.
        if (BusinessCardUtil.isBusinessCardMessage(content)) {
            int businessCardType = getBusinessCardType(content);
            // Labels are read through the application context, so this works without an Activity.
            Resources resources = SourcingBase.getInstance().getApplicationContext().getResources();
            switch (businessCardType) {
                case 1:
                    cardContent = BusinessCardUtil.getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_lastbusiness));
                    break;
                case 2:
                    cardContent = BusinessCardUtil.getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_lastcomany));
                    break;
                case 3:
                    cardContent = BusinessCardUtil.getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_lastwordproduct));
                    break;
                case 4:
                    cardContent = BusinessCardUtil.getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_manageorder));
                    break;
                case 5:
                    cardContent = BusinessCardUtil.getBusinessCardTemplate(resources.getString(R.string.str_trade_record));
                    break;
                case 6:
                    cardContent = BusinessCardUtil.getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_lastwordinquiry));
                    break;
                // Types 7 and 8 share the same label.
                case 7:
                case 8:
                    cardContent = BusinessCardUtil.getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_lastwordrfq));
                    break;
                case 9:
                    cardContent = BusinessCardUtil.getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_lastwordorder));
                    break;
                case 10:
                    cardContent = BusinessCardUtil.getBusinessCardTemplate(resources.getString(R.string.crm_chat_effectcard));
                    break;
                case 11:
                    cardContent = BusinessCardUtil.getBusinessCardTemplate(resources.getString(R.string.str_alert_order_wholesale));
                    break;
                case 12:
                    cardContent = BusinessCardUtil.getBusinessCardTemplate(resources.getString(R.string.atm_conversation_alicloud_file));
                    break;
                case 13:
                    cardContent = BusinessCardUtil.getBusinessCardTemplate(resources.getString(R.string.atm_conversation_alicloud_image));
                    break;
                case 14:
                    cardContent = BusinessCardUtil.getBusinessCardTemplate(resources.getString(R.string.atm_conversation_alicloud_video));
                    break;
            }
        }
        return cardContent;
    }

    public static String getBusinessCardTemplate(String content) {
        // Wraps the text in square brackets, so "Product" becomes "[Product]". A null argument
        // gives "[null]".
        return String.format(CARD_TEXT_TEMPLATE, content);
    }
}

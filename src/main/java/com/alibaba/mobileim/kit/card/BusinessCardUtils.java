/*
 * Classifies chat messages as card messages and turns them into short preview text. A message
 * counts as a card if its whole content matches the shared card URL pattern, or if its "icbuData"
 * extension entry holds "cardUrls". getBusinessCardDisplayContent runs both checks, reads the
 * numeric type from the URL's "type" query parameter, and maps it to a localized label, mostly
 * wrapped in brackets. getMcmsString and getResString look up a string resource by name and fill
 * its "{{}}" placeholders. All methods are static, and the only state they touch is the shared
 * cache written by saveBizCardDB.
 */
package com.alibaba.mobileim.kit.card;

import android.alibaba.im.common.utils.BusinessCardUtil;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheKey;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ExtraIcbuData;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class BusinessCardUtils {

	public static final String CARD_URL_PREFIX = "http://workspace.alibaba.com/card";
	/**
	 * Key of the message extension entry that marks an inquiry-transfer card;
	 * getBusinessCardDisplayContent reads the same entry through the literal "icbuData".
	 */
	public static final String CARD_TRANS_INQUIRY_EXTRA_KEY = "icbuData";

	/**
	 * Wraps a label in square brackets, so a label X becomes "[X]".
	 */
	private static final String CARD_TEXT_TEMPLATE = "[%s]";
	
	/**
	 * 判断该消息是不是名片消息
	 * @param ywMessage
	 * @return
	 */
	public static boolean isBusinessCardMessage(YWMessage ywMessage) {
        // A null message or empty content is never a card, and this return also skips the
        // extension check below.
        if (ywMessage == null || TextUtils.isEmpty(ywMessage.getContent())) {
            return false;
        }
        
        Pattern pattern = BusinessCardUtil.CARD_URL_PATTERN;
        
        Matcher matcher = pattern.matcher(ywMessage.getContent());
        // matches() needs the whole content to fit the pattern, so a card URL with text around it
        // does not count here.
        boolean matched = matcher.matches();
        if (!matched) {
        	// 如果内容不是卡片类型，则判断他是不是询盘转移的卡片（询盘流转提醒类型）
        	matched = isTransInquiryCardMessage(ywMessage);
        }
        return matched;
    }
	
	/**
	 * 判断该消息是不是名片消息
	 * @param content
	 * @return
	 */
	public static boolean isBusinessCardMessage(String content) {
		// Unlike the message overload, this one has no extension fallback, so an inquiry-transfer
		// card is only recognised when the message itself is passed.
		if (TextUtils.isEmpty(content)) {
			return false;
		}
		Pattern pattern = BusinessCardUtil.CARD_URL_PATTERN;
		Matcher matcher = pattern.matcher(content);
		boolean matched = matcher.matches();
		return matched;
	}
	
	/**
	 * 根据消息的扩展字典查看是否包含询盘流转卡片的扩展字段
	 * @param ywMessage
	 * @return
	 */
	public static boolean isTransInquiryCardMessage(YWMessage ywMessage) {
		// A plain substring test on the raw extension text, not a JSON parse; any value containing
		// "cardUrls" anywhere passes.
		return ywMessage != null && ywMessage.getMsgExInfo(CARD_TRANS_INQUIRY_EXTRA_KEY) != null
				&& ywMessage.getMsgExInfo(CARD_TRANS_INQUIRY_EXTRA_KEY).contains("cardUrls")
				;
	}
	
	public static void saveBizCardDB(long id, String cardUrl) {
		// Stores the card URL in the shared cache under CHAT_DYNAMIC, keyed by the decimal form of
		// id, so 42 is stored under "42"; the first argument is passed as null.
		CacheProvider.getInstance().putValue(null, CacheKey.CHAT_DYNAMIC, String.valueOf(id), cardUrl);
	}
	
	/**
	 * 获取名片类型
	 * @param cardUrl
	 */
	public static int getBusinessCardType(String cardUrl) {
		int type = 0;
		Uri uri = Uri.parse(cardUrl);
		String typeStr = null;
		try {
			typeStr = uri.getQueryParameter("type");
		} catch (Exception e) {
			// Android's getQueryParameter throws UnsupportedOperationException for opaque URIs
			// such as "mailto:x", and that case returns 0.
			return 0;
		}
		// Only an all-digit value is used, so "type=3" gives 3, while "type=3a" or a missing
		// parameter gives 0, which no case in the display switch matches.
		if (!TextUtils.isEmpty(typeStr) && TextUtils.isDigitsOnly(typeStr)) {
			type = Integer.valueOf(typeStr);
		} 
		return type;
	}
		
	
	/**
	 * 取得最终名片显示的内容
	 * @param context
	 * @param message
	 * @return
	 */
	public static String getBusinessCardDisplayContent(Context context, YWMessage message) {
		String showContent = message.getContent();
		// Checked first so an inquiry-transfer message takes type 17 even when its content also
		// matches the card URL pattern.
		boolean isTransInquiryCard = isTransInquiryCardMessage(message);
		if (isTransInquiryCard || isBusinessCardMessage(message)) {
			int type = 0;
			if (isTransInquiryCard) {
				type = BusinessCardInfo.TRANS_INQUIRY_FROM_CARD_TYPE;
			} else {
				type= getBusinessCardType(showContent);
			}
			Resources res = context.getApplicationContext().getResources();
			// Types with no case, such as 0, 18, 19 or 20, leave showContent as the raw message
			// content.
			switch (type) {
			case BusinessCardInfo.NAME_CARD_TYPE: {
				showContent = getBusinessCardTemplate(res.getString(R.string.messenger_chatlist_lastbusiness));
				break;
			}
			case BusinessCardInfo.COMPANY_CARD_TYPE: {
				showContent = getBusinessCardTemplate(res.getString(R.string.chat_reply_minisite));
				break;
			}
			case BusinessCardInfo.PRODUCT_CARD_TYPE: {
				showContent = getBusinessCardTemplate(res.getString(R.string.messenger_chatlist_lastwordproduct));
				break;
			}
			case BusinessCardInfo.TRADE_ASSURANCE_CARD_TYPE: {
				showContent = getBusinessCardTemplate(res.getString(R.string.messenger_chatlist_manageorder));
				break;
			}
			case BusinessCardInfo.TRADE_RECORD_CARD_TYPE: {
				showContent = getBusinessCardTemplate(res.getString(R.string.str_trade_record));
				break;
			}
			case BusinessCardInfo.INQUIRY_CARD_TYPE: {
				showContent = getBusinessCardTemplate(res.getString(R.string.messenger_chatlist_lastwordinquiry));
				break;
			}
			case BusinessCardInfo.RFQ_CARD_TYPE:
			case BusinessCardInfo.QUOTE_CARD_TYPE: {
				showContent = getBusinessCardTemplate(res.getString(R.string.messenger_chatlist_lastwordrfq));
				break;
			}
			case BusinessCardInfo.START_ORDER_CARD_TYPE: {
				showContent = getBusinessCardTemplate(res.getString(R.string.messenger_chatlist_lastwordorder));
				break;
			}
			case BusinessCardInfo.EFFECT_REPORT_CARD_TYPE: {
				showContent = getBusinessCardTemplate(res.getString(R.string.crm_chat_effectcard));
				break;
			}
			case BusinessCardInfo.WHOLESALE_ORDER_CARD_TYPE: {
				showContent = getBusinessCardTemplate(res.getString(R.string.asc_order_wholesale));
				break;
			}
			case BusinessCardInfo.YUNPAN_FILE_CARD_TYPE: {
				showContent = getBusinessCardTemplate(res.getString(R.string.im_conversation_alicloud_newdoc));
				break;
			}
			case BusinessCardInfo.YUNPAN_IMAGE_CARD_TYPE: {
				// The image and video labels are returned without the bracket template, unlike
				// every other type here.
				showContent =  res.getString(R.string.ww_pic_msg);
				break;
			}
			case BusinessCardInfo.YUNPAN_VIDEO_CARD_TYPE: {
				showContent = res.getString(R.string.aliyw_chat_video_msg);
				break;
			}
			case BusinessCardInfo.TRANS_INQUIRY_FROM_CARD_TYPE: {
				showContent = getBusinessCardTemplate(res.getString(R.string.messenger_chatlist_lastwordinquiry));
				//获取extraIcbuData来解析询盘转移的描述性文字
				try {
					ExtraIcbuData extraIcbuData = JSON.parseObject(message.getMsgExInfo("icbuData"), ExtraIcbuData.class);
					if (extraIcbuData != null) {
						// The type of the first card URL picks the wording: 17 selects the
						// old-seller string and any other value the new-seller one. An empty
						// cardUrls list throws and is caught below, which leaves only the
						// bracketed label.
						int cardType = getBusinessCardType(extraIcbuData.getCardUrls().get(0));
						List<String> contentMcmsParams = extraIcbuData.getContentMcmsParams();
						// The name filled into the string is the first content parameter when one
						// exists, otherwise the old seller's login ID from the chat event.
						showContent += StringUtils.replaceMtlFlag(cardType == BusinessCardInfo.TRANS_INQUIRY_FROM_CARD_TYPE ? res.getString(R.string.onemessage_sys_assignmsg_tooldseller)
								: res.getString(R.string.onemessage_sys_assignmsg_tonewseller), contentMcmsParams != null && contentMcmsParams.size() > 0 ? contentMcmsParams.get(0) : extraIcbuData.getChatEvent().getOldSellerLoginId());
					}
				} catch (Exception e) {
					// Any parse or lookup failure is only logged, and showContent keeps the
					// bracketed inquiry label set above.
					e.printStackTrace();
				}
				break;
			}
			}
		}
		return showContent;
	}
	
	/**
	 * 拼出最终名片显示文案
	 * @param portName
	 * @return
	 */
	public static String getBusinessCardTemplate(String portName) {
		return String.format(CARD_TEXT_TEMPLATE, portName);
	}
	
	public static boolean isLocalFileMessage(YWMessage message) {
		if (message == null) {
			return false;
		}
		// True only when the "local_file_msg" extension entry is exactly "1".
		return "1".equals(message.getMsgExInfo("local_file_msg"));
	}
	
	/**
	 * 按照McmsParam拼出文案
	 * @param context
	 * @param stringName
	 * @param params
	 * @return
	 */
	public static String getMcmsString(Context context, String stringName, List<String> params) {
		// Returns null for a null context or an empty name. It also returns null on any exception
		// below.
		if (context == null || TextUtils.isEmpty(stringName)) {
			return null;
		}
		String result = null;
		try {
			result = getResString(context, stringName);
			if (params != null) {
				for (int i = 0; i < params.size(); ++i) {
					// Each pass replaces the leftmost remaining "{{}}" with the next parameter,
					// and quoteReplacement keeps "$" and "\" literal. Parameters beyond the last
					// placeholder change nothing: "{{}} to {{}}" with A, B, C gives "A to B".
					result = result.replaceFirst("\\{\\{\\}\\}", Matcher.quoteReplacement(params.get(i)));
				}
			}
		} catch (Exception e) {
			return null;
		}
		return result;
	}
	
	private static String getResString(Context context, String resName) {
		if (TextUtils.isEmpty(resName)) {
			return "";
		}
		// Dots become underscores, so "a.b.c" is looked up as the resource name "a_b_c".
		resName = resName.replaceAll("\\.", "_");
		int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
		
		// getIdentifier returns 0 when no string of that name exists, and in that case the
		// underscored name itself is returned as the text.
		if (resId > 0) {
			return context.getString(resId);
		} else {
			return resName;
		}
	}
	
}

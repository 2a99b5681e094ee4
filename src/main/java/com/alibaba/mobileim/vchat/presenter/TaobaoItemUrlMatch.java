/*
 * Loads URL-matching rules once from a raw XML resource and uses them to recognize item links,
 * pull an item id out of a link and build a lookup request URL. init turns each <items> element
 * into a Rule, filled from its child tags, and appends it to mRules when the element closes. The
 * matching methods lowercase their input and try the rules in resource order, returning on the
 * first full match. Only the boolean check, and the span scan that uses it, loads the rules on
 * demand; matchItemUrl and getItemIDFromUrl return null until init has loaded rules.
 */
package com.alibaba.mobileim.vchat.presenter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Xml;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.utility.UserContext;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用于判断url是否是淘宝商品url
 */
@Deprecated
public class TaobaoItemUrlMatch {

    /**
     * Also used as the lock object for the double-checked creation in getInstance.
     */
    private static final String TAG = "TaobaoItemUrlMatch";

    public static final String ORDER_DETAIL_URL_TAOBAO = "taobao://tm.m.taobao.com/order/order_detail.htm?payOrderId=";

    public static final String ORDER_DETAIL_URL = "http://tm.m.taobao.com/order/order_detail.htm?payOrderId=";

    public static final String DUMY_ITEM_URL = "https://item.taobao.com/item.htm?id=";

    /**
     * Filled only by init, in resource order; when several rules could match a link, the earliest
     * one wins.
     */
    private ArrayList<Rule> mRules = new ArrayList<Rule>();

    /**
     * Ends with "unick=" so the encoded nick is appended directly, followed by "&", the rule's id
     * argument name, "=" and the id.
     */
    private String httpRequestUrl = "http://web.wangwang.taobao.com/tbskip/commodityInfo.do?realm=mobile&unick=";

    /**
     * volatile so that a thread skipping the synchronized block in getInstance sees a fully
     * constructed instance.
     */
    private static volatile TaobaoItemUrlMatch mTaobaoItemUrlMatch;

    /**
     * Set at the end of init even when parsing threw, so init never retries; with an empty rule
     * list every later match simply fails.
     */
    private volatile boolean isInited = false;

    public static TaobaoItemUrlMatch getInstance() {
        if (mTaobaoItemUrlMatch == null) {
            synchronized (TAG) {
                if (mTaobaoItemUrlMatch == null) {
                    mTaobaoItemUrlMatch = new TaobaoItemUrlMatch();
                }
            }
        }
        return mTaobaoItemUrlMatch;
    }

    /**
     * One-shot and synchronized: a second call, or a concurrent one, returns early once the first
     * has finished.
     */
    public synchronized void init(Context context) {
        if (isInited) {
            return;
        }

        InputStream inputStream = null;
        try {

            inputStream = context.getResources().openRawResource(R.raw.aliwx_itemmatch);
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inputStream, "utf-8");

            int eventCode = pullParser.getEventType();
            // Stays null until the first <items> start tag, so child tags outside any <items>
            // element are ignored.
            Rule rule = null;
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                case XmlPullParser.START_TAG: {

                    String tagName = pullParser.getName();
                    if (TextUtils.equals(tagName, "items")) {

                        // Each <items> start begins a fresh Rule; a previous rule that never saw
                        // its end tag is dropped.
                        rule = new Rule();
                    } else if (TextUtils.equals(tagName, "querytype")) {

                        if (rule != null) {
                            // nextText returns the element's text and leaves the parser on that
                            // child's end tag, which the next() call at the bottom of the loop
                            // then steps past.
                            rule.setQueryType(pullParser.nextText());
                        }
                    } else if (TextUtils.equals(tagName, "prefix")) {

                        if (rule != null) {
                            rule.setPrefix(pullParser.nextText());
                        }
                    } else if (TextUtils.equals(tagName, "start")) {

                        if (rule != null) {
                            rule.setStart(pullParser.nextText());
                        }
                    } else if (TextUtils.equals(tagName, "end")) {

                        if (rule != null) {
                            rule.setEnd(pullParser.nextText());
                        }
                    } else if (TextUtils.equals(tagName, "idargument")) {

                        if (rule != null) {
                            rule.setIdArgument(pullParser.nextText());
                        }
                    } else if (TextUtils.equals(tagName, "regular")) {

                        if (rule != null) {
                            rule.setRegular(pullParser.nextText());
                        }
                    }

                }
                    break;
                case XmlPullParser.END_TAG: {

                    String tagName = pullParser.getName();
                    if (TextUtils.equals(tagName, "items")) {
                        if (rule != null) {
                            // A rule is kept only when its </items> end tag is reached, so a
                            // document cut off mid-element adds nothing partial.
                            mRules.add(rule);
                        }
                    }

                }
                    break;
                default:
                    break;
                }

                eventCode = pullParser.next();
            }

        } catch (Throwable e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }

        // Marks the load done whether or not parsing succeeded; see isInited.
        isInited = true;
    }

    /**
     * 根据淘宝商品url生成商品信息的请求地址
     * 
     * @param link
     *            url
     * @return 如果不是淘宝商品url返回null，否则返回带商品id的请求地址
     */
    public synchronized String matchItemUrl(UserContext userContext, String link) {

        // An empty or null link, or no loaded rules, gives null without touching userContext.
        if (TextUtils.isEmpty(link) || mRules.size() == 0) {
            return null;
        }

        // Matching is done on the lowercased link, so prefixes and markers only match if lowercase
        // in the resource, and the extracted id comes out lowercase.
        link = link.toLowerCase(Locale.getDefault());

        StringBuilder stringBuilder = new StringBuilder();

        int size = mRules.size();
        for (int i = 0; i < size; ++i) {

            Rule rule = mRules.get(i);
            String prefix = rule.getPrefix();

            // The prefix position is kept as the origin for the later search for the start marker.
            int start = link.indexOf(prefix);
            if (start != -1) {

                // The expression runs against the whole lowercased link, not only the part after
                // the prefix, and find accepts a match anywhere in it.
                Pattern p = Pattern.compile(rule.getRegular());
                Matcher matcher = p.matcher(link);
                boolean isMatch = matcher.find();
                if (isMatch) {

                    // Example with prefix "p/", start "id=", end "&" and link "p/x?id=123&k=v":
                    // prefix at 0, "id=" found at 4, text after it is "123&k=v", "&" at 3 leaves
                    // "123". Without an end marker the whole rest is kept; without a start marker
                    // the next rule is tried.
                    start = link.indexOf(rule.getStart(), start + prefix.length());
                    if (start != -1) {

                        int end = start;
                        link = link.substring(end + rule.getStart().length());
                        end = link.indexOf(rule.getEnd());
                        if (end != -1) {
                            link = link.substring(0, end);
                        }

                        // A null userContext or a failing getShortUserId leaves the nick empty,
                        // and a failed GBK encoding leaves encodeNick empty, so the request URL is
                        // still built.
                        String longNick = "";
                        String encodeNick = "";
                        try {
                            longNick = userContext.getShortUserId();
                        } catch (Exception e) {
                        }
                        try {
                            encodeNick = URLEncoder.encode(longNick, "GBK");
                        } catch (Exception e) {
                        }

                        // With nick "ab", id argument "id" and id "123" the result is the base URL
                        // followed by "ab&id=123".
                        stringBuilder.append(httpRequestUrl);
                        stringBuilder.append(encodeNick);
                        stringBuilder.append("&");
                        stringBuilder.append(rule.getIdArgument());
                        stringBuilder.append("=");
                        stringBuilder.append(link);
                        return stringBuilder.toString();
                    }
                }
            }
        }

        // Reached when no rule had its prefix, expression and start marker all present.
        return null;
    }

    /**
     * Loads the rules on first use if none are held yet; needs only the prefix and the expression,
     * not the start marker, so it can return true for a link from which getItemIDFromUrl extracts
     * nothing.
     */
    public boolean isTaobaoItemUrl(String url, Context context) {
        if (mRules.size() == 0) {
            init(context);
        }

        if (TextUtils.isEmpty(url) || mRules.size() == 0) {
            return false;
        }

        url = url.toLowerCase(Locale.getDefault());
        int size = mRules.size();
        for (int i = 0; i < size; ++i) {
            Rule rule = mRules.get(i);
            if (url.indexOf(rule.getPrefix()) != -1) {
                Pattern p = Pattern.compile(rule.getRegular());
                Matcher matcher = p.matcher(url);
                if (matcher.find()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据url解析出来商品id
     * 
     * @param url
     *            url
     * @return 返回url解析出的id，不是淘宝商品url时返回null
     */
    public String getItemIDFromUrl(String url) {

        // Same extraction as matchItemUrl without building a request URL; it never calls init, so
        // it returns null until rules have been loaded elsewhere.
        if (TextUtils.isEmpty(url) || mRules.size() == 0) {
            return null;
        }

        url = url.toLowerCase(Locale.getDefault());
        int size = mRules.size();
        for (int i = 0; i < size; ++i) {
            Rule rule = mRules.get(i);
            String prefix = rule.getPrefix();
            int start = url.indexOf(prefix);
            if (start != -1) {
                Pattern p = Pattern.compile(rule.getRegular());
                Matcher matcher = p.matcher(url);
                boolean isMatch = matcher.find();
                if (isMatch) {
                    start = url.indexOf(rule.getStart(), start + prefix.length());
                    if (start != -1) {
                        int end = start;
                        url = url.substring(end + rule.getStart().length());
                        end = url.indexOf(rule.getEnd());
                        if (end != -1) {
                            url = url.substring(0, end);
                        }
                        return url;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only Spannable text is scanned; returns null for other text or when there are no URL spans,
     * and an empty string when spans exist but none pass.
     */
    public String getAllTaobaoItemUrl(TextView view, Context mContext) {
        CharSequence text = view.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = new SpannableStringBuilder(view.getText());
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            StringBuilder stringBuilder = new StringBuilder();

            if (urls.length == 0) {
                return null;
            } else {
                for (URLSpan url : urls) {
                    String urlStr = url.getURL();
                    // A URL must contain "http:" and pass the rule check; a URL with only "https:"
                    // does not contain "http:" and is skipped.
                    if (urlStr.contains("http:") && isTaobaoItemUrl(urlStr, mContext)) {
                        stringBuilder.append(urlStr);
                        stringBuilder.append(" ");
                    }
                }
            }
            // Kept URLs are joined with single spaces and the trailing space trimmed.
            String resultUrl = stringBuilder.toString().trim();
            return resultUrl;
        }
        return null;
    }

    /**
     * One <items> entry; each field holds the raw text of the matching child tag and stays null
     * when that tag is absent.
     */
    public class Rule {

        private String queryType;

        private String prefix;

        private String start;

        private String end;

        private String idArgument;

        private String regular;

        public String getQueryType() {
            return queryType;
        }

        public void setQueryType(String queryType) {
            this.queryType = queryType;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getIdArgument() {
            return idArgument;
        }

        public void setIdArgument(String idArgument) {
            this.idArgument = idArgument;
        }

        public String getRegular() {
            return regular;
        }

        public void setRegular(String regular) {
            this.regular = regular;
        }
    }

}

/*
 * Renders a Weex text component whose value has @user-id mentions replaced by display names and
 * smiley spans, shown in an Android TextView. The constructor reads attributes and styles into
 * fields and installs a custom content-box measurement. On the first usable measure pass, that
 * measurement builds the display text, creates the TextView once and measures it. Its measured
 * size is then cached for later passes. The host view handed to Weex is that same TextView, so the
 * measure pass must run before the host view is requested.
 */
package com.alibaba.icbu.tango.component.im;

import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.tango.component.DTBaseComponent;
import com.alibaba.icbu.tango.consts.Constants;
import com.alibaba.icbu.tango.im.LinkMoveNoLongClickResMethod;
import com.alibaba.mobileim.kit.chat.tango.utils.MessageTool;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.layout.measurefunc.TextContentBoxMeasurement;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DTRichText extends DTBaseComponent<TextView> {
    private static final String TAG = "tango_DTRichText";
    private static final float DEFAULT_EMOTION_SIZE = 24.0f;
    private static final String STYLE_TEXT_CLICKABLE = "textClickable";
    private static final String STYLE_LINK_COLOR = "linkColor";
    private static final String STYLE_EMOTION_SIZE = "emotionSize";
    private static final String STYLE_MAX_LINES = "maxLines";
    private static final String STYLE_FONT_SIZE = "fontSize";
    private static final String STYLE_TEXT_COLOR = "color";
    private static final String ATTR_VALUE = "value";
    private static final String ATTR_AT_USERS = "atUsers";

    private static final int LINK_NUMBER_LIMIT = 30;

    /**
     * Text with mentions replaced and smiley spans applied; built in measureInternal and passed to
     * the TextView when initTextView creates it.
     */
    private CharSequence mSpannableString;

    private Context mContext;
    /**
     * Maps user id to display name from the atUsers JSON attribute; when null or empty,
     * getAtDisplayString leaves mentions untouched.
     */
    private Map<Long, String> mAtUserMap;
    private boolean mTextClickable = false;

    private String mLinkColor;
    private String mTextColor;
    private float mFontSize;
    private int mMaxLines;

    private TextView mTextView;
    /**
     * Width from the first measure call that found it unset; later calls reuse it, so the text
     * wraps to that width.
     */
    private float mOuterWidth = 0;
    /**
     * Set only after a measurement yields a positive width and height; from then on
     * measureInternal returns at once and the cached size stands.
     */
    private boolean mHasMeasured = false;

    public DTRichText(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);

        initAttrsAndStyles(basicComponentData);
        initContentBoxMeasurement(basicComponentData);

        if (instance != null) {
            Object object = instance.getUIContext();
            mContext = (Context) object;
            if (object instanceof Activity) {
                Activity activity = (Activity)object;
            }
        }
    }

    private void initAttrsAndStyles(BasicComponentData basicComponentData) {
        mAtUserMap = mapFromJson(String.valueOf(basicComponentData.getAttrs().get(ATTR_AT_USERS)));

        // Read from the attributes, not the styles; links become tappable only when the value is
        // exactly Constants.STR_TRUE ("1").
        String textClickableStr = WXUtils.getString(basicComponentData.getAttrs().get(STYLE_TEXT_CLICKABLE), null);
        mTextClickable = Constants.STR_TRUE.equals(textClickableStr);

        mTextColor = String.valueOf(basicComponentData.getStyles().get(STYLE_TEXT_COLOR));
        mLinkColor = String.valueOf(basicComponentData.getStyles().get(STYLE_LINK_COLOR));
        // fontSize is resolved against the viewport width and then converted to real pixels, which
        // is why initTextView sets it with COMPLEX_UNIT_PX.
        mFontSize = WXViewUtils.getRealPxByWidth(WXUtils.getFloatByViewport(basicComponentData.getStyles().get(STYLE_FONT_SIZE),
                getViewPortWidth()),getViewPortWidth());
        float emotionSize = WXUtils.getFloat(basicComponentData.getStyles().get(STYLE_EMOTION_SIZE), DEFAULT_EMOTION_SIZE);

        mMaxLines = WXUtils.getInt(basicComponentData.getStyles().get(STYLE_MAX_LINES));
    }

    private void initContentBoxMeasurement(final BasicComponentData basicComponentData) {
        setContentBoxMeasurement(new TextContentBoxMeasurement(this) {
            @Override
            public void measureInternal(float width, float height, int widthMeasureMode, int heightMeasureMode) {
                if (mHasMeasured) {
                    return;
                }
                // Captured only while unset, so a later call with a different width does not move
                // the wrap width.
                if (mOuterWidth <= 0) {
                    mOuterWidth = width;
                }

                String value = String.valueOf(basicComponentData.getAttrs().get(ATTR_VALUE));
                TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                textPaint.setTextSize(mFontSize);

                // Mentions are replaced before smiley parsing, so both run over the same final
                // string.
                String displayString = getAtDisplayString(value, mAtUserMap);
                mSpannableString = MessageTool.getSmilySpan(mContext, displayString);

                // Creates the TextView only on the first call, so the text set on it is the one
                // built on that first pass.
                initTextView(mContext);

                // AT_MOST lets short text report a narrower width; for example, with mOuterWidth
                // 300 a two-word message may measure well under 300. UNSPECIFIED height lets it
                // wrap to as many lines as it needs, within maxLines.
                int widthSpec = View.MeasureSpec.makeMeasureSpec((int)mOuterWidth, View.MeasureSpec.AT_MOST);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                mTextView.measure(widthSpec, heightSpec);

                int measureHeight = mTextView.getMeasuredHeight();
                int measureWidth = mTextView.getMeasuredWidth();
                // A zero size falls back to the parent text measurement and leaves mHasMeasured
                // false, so the next call tries again.
                if (measureHeight > 0 && measureWidth > 0) {
                    mMeasureWidth = measureWidth;
                    mMeasureHeight = measureHeight;
                    mHasMeasured = true;
                } else {
                    super.measureInternal(width, height,widthMeasureMode, heightMeasureMode);
                }
            }
        });
    }

    @Override
    protected TextView initComponentHostView(Context context) {
        // Returns the view built during measurement; before the first measure pass this is still
        // null.
        return mTextView;
    }

    private void initTextView(Context context) {
        if (mTextView != null) {
            return;
        }
        mTextView = new TextView(context);

        // Only positive values are applied; otherwise the line count is left unbounded.
        if (mMaxLines > 0) {
            // setMaxLines caps the height at this many lines; text beyond them is cut off
            // with an ending ellipsis.
            mTextView.setMaxLines(mMaxLines);
        }
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        // An unparsable colour string is logged and the TextView keeps its default colour; the
        // link colour below is handled the same way.
        try{
            mTextView.setTextColor(Color.parseColor(mTextColor));
        } catch (Exception e) {
            LogUtil.e(TAG, "parse text color error: " + e.getMessage());
        }

        try {
            mTextView.setLinkTextColor(Color.parseColor(mLinkColor));
        } catch (Exception e) {
            LogUtil.e(TAG, "parse link color error: " + e.getMessage());
        }
        mTextView.setLineSpacing(0, 1.0f);
        mTextView.setText(mSpannableString);
        // The movement method is shared by every clickable instance.
        if (mTextClickable) {
            mTextView.setMovementMethod(LinkMoveNoLongClickResMethod.getInstance());
        }
    }

    private static Map<Long, String> mapFromJson(String jsonString) {
        // Returns null for empty input; unparsable JSON gives an empty map, since parseObject
        // returns null.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        Map<Long, String> map = new HashMap<>();
        JSONObject jsonObject = parseObject(jsonString);
        if (jsonObject != null) {
            for (String key : jsonObject.keySet()) {
                String value = jsonObject.getString(key);
                // Keys with the same parsed long overwrite each other, so the last one read wins.
                map.put(Utils.parseLong(key, 0L), value);
            }
        }
        return map;
    }

    public static JSONObject parseObject(String jsonString) {
        try {
            // Any Throwable from parsing is swallowed and turned into null; it is logged only when
            // TangoLog logging is on.
            return JSON.parseObject(jsonString);
        } catch (Throwable e) {
            if (TangoLog.isLogging) {
                TangoLog.e("json parse failed", e);
            }
            return null;
        }
    }

    public static String getAtDisplayString(String body, Map<Long, String> atUsers){
        if(TextUtils.isEmpty(body)){
            return "";
        }

        // Builds one alternation of all mentions; for ids 1 and 2 the pattern is (@1 |@2 ), and
        // the trailing space is part of each mention.
        if(atUsers != null && atUsers.size() > 0) {
            StringBuilder regexBuilder = new StringBuilder();
            regexBuilder.append("(");
            for(Map.Entry<Long , String >  item : atUsers.entrySet()){
                Long uid = item.getKey();
                regexBuilder.append("@");
                regexBuilder.append(uid);
                regexBuilder.append(" ");
                regexBuilder.append("|");
            }
            // Drops the last "|" added by the loop, so the alternation does not end in an empty
            // branch.
            regexBuilder.delete(regexBuilder.length() - 1 , regexBuilder.length());
            regexBuilder.append(")");
            String regex = regexBuilder.toString();
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(body);
            int index = 0;
            boolean isOverAtTime = false;
            // The matcher scans the original body while body itself is rewritten. Each match
            // replaces the first remaining copy of that mention, so repeated mentions are handled
            // in order. For example, with {123: "X"}, "hi @123 ok" becomes "hi @X ok".
            while (matcher.find()) {
                String at = matcher.group();

                // Strips the "@" and the space to recover the numeric id used as the map key.
                String displayName = atUsers.get(Long.valueOf(at.replace("@", "").replace(" ", "")));
                String replaceAt;
                //at数超出最大值，或名称过长时去掉该at
                if((displayName != null && displayName.length() > 64) || index >= 100){
                    isOverAtTime = true;
                    replaceAt = "";
                } else {
                    replaceAt = "@" + displayName + " ";
                }

                index++;
                // The display name is quoted as a literal replacement. If replacing still fails,
                // the error is logged and that mention is left as is.
                try {
                    body = body.replaceFirst(at, Matcher.quoteReplacement(replaceAt));
                } catch (Throwable th) {
                    LogUtil.e("common", "AT String ReplaceFirst error:" + th.getMessage());
                }
            }
            if (isOverAtTime) {
                LogUtil.e("common", "AT String invalid index:" + index);
            }
        }
        if(body != null){
            // Removes every U+FFFC object replacement character from the result, whether or not
            // any mentions were replaced.
            body = body.replace("\uFFFC", "");
        }
        return body;
    }
}

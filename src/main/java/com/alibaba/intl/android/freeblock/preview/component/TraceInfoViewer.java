/*
 * Renders one click-trace record (an action URL, a trace name, a trace parameter and an argument
 * list) as a vertical stack of cards built entirely in code. setTraceInfo clears all children and
 * adds a title banner followed by four cards, each made from createItemContainer plus
 * createContentContainer. The action card splits the URL into component rows with Uri. The
 * parameter and args cards serialize their value with fastjson, and for Map or List values also
 * flatten the structure into indented key/value rows up to two nested levels. The only mutable
 * state shared across calls is the link listener, which must be set before setTraceInfo for the
 * jump icon to appear.
 */
package com.alibaba.intl.android.freeblock.preview.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.TypefaceTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;
import java.util.Map;

/**
 * Every constructor ends in init, so a viewer created in code and one inflated from XML get the
 * same vertical orientation and 12dp side padding.
 */
public class TraceInfoViewer extends LinearLayout {

    /**
     * Read in two places: when the action card is built, where null means no jump icon is created
     * at all, and again at click time. Setting it after setTraceInfo has no effect on the icon
     * until the next setTraceInfo call.
     */
    @Nullable private OnLinkClickListener linkClickListener;

    public TraceInfoViewer(@NonNull Context context) {
        super(context);
        init();
    }

    public TraceInfoViewer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TraceInfoViewer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
        // Horizontal padding only; vertical spacing comes from the title margins and from each
        // card's 8dp bottom margin.
        setPadding(dp(12), 0 ,dp(12), 0);
    }

    public void setTraceInfo(String action, String traceName, Object traceParam, List<Object> args) {
        // Clearing first makes repeated calls replace the previous record instead of appending to
        // it. The order of the addView calls below fixes the on-screen card order. The args header
        // shows the size, e.g. a 3-element list gives "Args [3]" and a null list gives "Args [0]"
        // with a "-" body.
        removeAllViews();

        // 标题
        addView(createTitleView());

        // ACTION 模块
        addView(createActionItem(action));

        // TRACE NAME 模块
        addView(createSimpleItem("Trace Name", traceName));

        // TRACE PARAM 模块（结构化）
        addView(createStructuredItem("Trace Param", traceParam));

        // ARGS 模块（结构化）
        addView(createStructuredItem("Args [" + (args != null ? args.size() : 0) + "]", args));
    }

    /**
     * 创建标题
     */
    private View createTitleView() {
        // Full-width centered banner; its 8dp top and bottom margins separate it from the first
        // card.
        TypefaceTextView tv = new TypefaceTextView(getContext());
        tv.setText("--------------- 点击数据 ---------------");
        tv.setTextSize(16);
        tv.setTextColor(Color.BLACK);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dp(8), 0, dp(8));
        tv.setLayoutParams(params);
        return tv;
    }

    /**
     * 创建简单项（TRACE NAME）
     */
    private View createSimpleItem(String title, String content) {
        // Single-text card with no jump button; a null or empty value is shown as "-", so the card
        // never renders blank.
        LinearLayout container = createItemContainer(title, null);

        LinearLayout contentContainer = createContentContainer();
        TextView contentText = createSimpleText(TextUtils.isEmpty(content) ? "-" : content);
        contentContainer.addView(contentText);

        container.addView(contentContainer);
        return container;
    }

    /**
     * 创建 ACTION 项（带可点击的图标和可折叠内容）
     */
    private View createActionItem(String action) {
        // 创建可点击的 ACTION 标题（带图标）
        View jumpButton = TextUtils.isEmpty(action) || "-".equals(action) ? null : createJumpButton(action);
        // The jump button is null either when the action is empty or "-", or when createJumpButton
        // finds no listener; createItemContainer then builds a title row without an icon.
        LinearLayout container = createItemContainer("Action", jumpButton);

        LinearLayout contentContainer = createContentContainer();

        // ACTION 内容：可折叠的原始 URL + URL 解析
        if (!TextUtils.isEmpty(action) && !"-".equals(action)) {
            // 原始 URL（可折叠，默认收起）
            LinearLayout collapsibleUrl = createCollapsibleContent("Original URL:", action, false);
            // Collapsed by default (false) so long URLs don't push the parsed components off
            // screen.
            contentContainer.addView(collapsibleUrl);

            // URL 解析
            View urlParseView = createUrlParseView(action);
            // The parsed view is added below the raw URL regardless of whether parsing succeeds;
            // on failure it is an error card instead.
            contentContainer.addView(urlParseView);
        } else {
            // ACTION 为空时，只显示 "-"
            TextView emptyText = createSimpleText("-");
            contentContainer.addView(emptyText);
        }

        container.addView(contentContainer);
        return container;
    }

    /**
     * 创建跳转按钮（使用 OpenInNewIcon 样式的图标），未设置监听器时返回 null
     */
    private View createJumpButton(String action) {
        // Returning null here is what hides the icon when no listener is registered at build time.
        if (linkClickListener == null) {
            return null;
        }

        // 使用自定义的 OpenInNewIcon 样式视图
        View jumpIcon = new OpenInNewIconView(getContext());
        LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
        jumpIcon.setLayoutParams(iconParams);

        // The listener is checked again at click time because it can be cleared through
        // setOnLinkClickListener(null) after the icon exists; in that case the icon stays visible
        // but the click does nothing. The action string is captured unchanged and passed through
        // as the URL.
        jumpIcon.setOnClickListener(v -> {
            if (linkClickListener != null) {
                linkClickListener.onLinkClick(action);
            }
        });

        return jumpIcon;
    }

    /**
     * 创建可折叠的内容
     */
    private LinearLayout createCollapsibleContent(String title, String content, boolean isExpanded) {
        // Builds a bordered box with a tappable header (arrow plus title) and a body text whose
        // visibility toggles on each tap.
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        container.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
        
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(4));
        bg.setStroke(dp(1), 0xFFE0E0E0);
        container.setBackground(bg);
        
        // The cast is valid because a LinearLayout.LayoutParams was just set above; the 6dp bottom
        // margin takes effect once the box is added to a vertical parent.
        LayoutParams containerParams = (LayoutParams) container.getLayoutParams();
        containerParams.setMargins(0, 0, 0, dp(6));
        container.setLayoutParams(containerParams);
        
        // 标题和展开/收起图标
        LinearLayout titleLayout = new LinearLayout(getContext());
        titleLayout.setOrientation(HORIZONTAL);
        titleLayout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
        titleLayout.setPadding(dp(6), dp(6), dp(6), dp(6));
        titleLayout.setBackgroundColor(Color.TRANSPARENT);
        // The whole header row, not just the arrow, is the tap target.
        titleLayout.setClickable(true);
        titleLayout.setFocusable(true);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        // 展开/收起图标（自定义视图）
        ExpandIconView expandIcon = new ExpandIconView(getContext(), isExpanded);
        LayoutParams iconParams = new LayoutParams(dp(16), dp(16));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        expandIcon.setLayoutParams(iconParams);
        titleLayout.addView(expandIcon);
        
        TypefaceTextView titleText = new TypefaceTextView(getContext());
        titleText.setText(title);
        titleText.setTextSize(11);
        titleText.setTextColor(0xFF757575);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setIncludeFontPadding(false);
        // Zero width with weight 1 lets the title take all space left after the 16dp icon.
        LayoutParams titleTextParams = new LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                1.0f
        );
        titleTextParams.setMargins(dp(4), 0, 0, 0);
        titleTextParams.gravity = Gravity.CENTER_VERTICAL;
        titleText.setLayoutParams(titleTextParams);
        
        titleLayout.addView(titleText);
        
        container.addView(titleLayout);
        
        // 可展开的内容
        TextView contentText = createSimpleText(content);
        contentText.setPadding(dp(6), 0, dp(6), dp(6));
        // The initial visibility and the icon's initial shape both come from isExpanded, so they
        // start in agreement.
        contentText.setVisibility(isExpanded ? VISIBLE : GONE);
        container.addView(contentText);
        
        titleLayout.setOnClickListener(v -> {
            // The current visibility, not a stored flag, decides the toggle, and the icon is then
            // told the new state. This keeps the two consistent even if the body is shown or
            // hidden elsewhere.
            boolean expanded = contentText.getVisibility() == VISIBLE;
            contentText.setVisibility(expanded ? GONE : VISIBLE);
            // 图标形状会通过 invalidate() 自动更新
            expandIcon.setExpanded(!expanded);
        });
        
        return container;
    }

    /**
     * 创建 URL 解析视图
     */
    private View createUrlParseView(String urlString) {
        try {
            // Uri.parse does not reject malformed strings. Failures surface later, for example
            // getQueryParameterNames throws UnsupportedOperationException for a non-hierarchical
            // URI such as "mailto:a?b=c", and that lands in the catch below.
            Uri uri = Uri.parse(urlString);
            
            // Scheme, host, path and fragment may be null; createKeyValueRow shows those as "-".
            LinearLayout container = createStructuredContainer("URL Components:", 0xFFE3F2FD, 0xFF90CAF9, 0xFF1976D2);
            
            // Scheme
            container.addView(createKeyValueRow("Scheme", uri.getScheme(), 0));
            
            // Host
            container.addView(createKeyValueRow("Host", uri.getHost(), 0));
            
            // Port
            int port = uri.getPort();
            container.addView(createKeyValueRow("Port", port > 0 ? String.valueOf(port) : "-", 0));
            
            // Path
            container.addView(createKeyValueRow("Path", uri.getPath(), 0));
            
            // Fragment
            container.addView(createKeyValueRow("Fragment", uri.getFragment(), 0));
            
            // Query Parameters
            if (uri.getQueryParameterNames() != null && !uri.getQueryParameterNames().isEmpty()) {
                // The heading and its rows are only added when at least one query name exists, so
                // a URL without a query shows no empty section.
                TypefaceTextView queryTitle = new TypefaceTextView(getContext());
                queryTitle.setText("Query Parameters:");
                queryTitle.setTextSize(11);
                queryTitle.setTextColor(0xFF388E3C);
                queryTitle.setTypeface(null, Typeface.BOLD);
                LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                titleParams.setMargins(0, dp(3), 0, dp(2));
                queryTitle.setLayoutParams(titleParams);
                container.addView(queryTitle);
                
                for (String key : uri.getQueryParameterNames()) {
                    // Rows are indented one level under the heading with green keys. A name
                    // repeated in the query appears once, showing the value getQueryParameter
                    // returns for it.
                    container.addView(createKeyValueRow(key, uri.getQueryParameter(key), 1, 0xFF388E3C));
                }
            }
            
            return container;
        } catch (Exception e) {
            // Any exception raised while reading components replaces the whole components box with
            // a red error card carrying the exception message.
            return createErrorView("Parse Error", e.getMessage());
        }
    }

    /**
     * 创建结构化项（TRACE PARAM 和 ARGS）
     */
    private View createStructuredItem(String title, Object data) {
        // A null value shows only "-". Any other value always gets raw JSON text, and Map or List
        // values also get a tree view.
        LinearLayout container = createItemContainer(title, null);

        LinearLayout contentContainer = createContentContainer();

        if (data == null) {
            TextView emptyText = createSimpleText("-");
            contentContainer.addView(emptyText);
        } else {
            // 格式化 JSON 文本（用于 Raw JSON）
            String jsonText = formatJson(data);
            // Only Map and List get the collapsible raw text plus tree view. Strings, numbers and
            // plain objects that are not Maps show just the pretty-printed JSON, always visible.
            boolean isComplexType = data instanceof Map || data instanceof List;

            if (isComplexType) {
                // 复杂类型：可折叠的 Raw JSON
                LinearLayout collapsibleJson = createCollapsibleContent("Raw JSON:", jsonText, false);
                contentContainer.addView(collapsibleJson);

                // JSON 结构视图
                View jsonView = createJsonStructureView(data);
                contentContainer.addView(jsonView);
            } else {
                // 简单类型：只显示 Raw JSON（不折叠）
                LinearLayout simpleJson = createTitledContent("Raw JSON:", jsonText);
                // Non-collapsible because scalar JSON is usually a single short line.
                contentContainer.addView(simpleJson);
            }
        }

        container.addView(contentContainer);
        return container;
    }

    /**
     * 创建带标题的内容（不可折叠，用于简单类型）
     */
    private LinearLayout createTitledContent(String title, String content) {
        // Plain vertical pair of a grey bold label and monospace text, with 3dp between them; it
        // has no border or click handling.
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        container.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
        
        TypefaceTextView titleText = new TypefaceTextView(getContext());
        titleText.setText(title);
        titleText.setTextSize(11);
        titleText.setTextColor(0xFF757575);
        titleText.setTypeface(null, Typeface.BOLD);
        container.addView(titleText);
        
        TextView contentText = createSimpleText(content);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(0, dp(3), 0, 0);
        contentText.setLayoutParams(contentParams);
        container.addView(contentText);
        
        return container;
    }

    /**
     * 创建 JSON 结构视图
     */
    private View createJsonStructureView(Object data) {
        try {
            LinearLayout container = createStructuredContainer("JSON Structure:", 0xFFE8F5E9, 0xFFA5D6A7, 0xFF388E3C);
            // A limit of 2 means rows appear at levels 0, 1 and 2, but containers at level 2 are
            // not opened. For {"a":{"b":{"c":{"d":1}}}} the rows are a, b and c, with c summarized
            // as "{1 keys}"; d is not shown.
            buildJsonStructure(container, data, 0, 2); // 默认展开2层
            return container;
        } catch (Exception e) {
            // Anything thrown during the recursion, such as a null map key failing on toString,
            // replaces the entire structure box with an error card rather than a partial tree.
            return createErrorView("JSON Parse Error", e.getMessage());
        }
    }

    /**
     * 递归构建 JSON 结构（限制最大展开层级）
     */
    private void buildJsonStructure(LinearLayout parent, Object obj, int level, int maxExpandLevel) {
        if (obj == null) {
            parent.addView(createKeyValueRow("", "null", level, 0xFF757575));
            return;
        }

        if (obj instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) obj;
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys of any type are shown through their toString form.
                String key = entry.getKey().toString();
                Object value = entry.getValue();
                
                // 显示键
                parent.addView(createKeyValueRow(key, formatValue(value), level, 0xFF1976D2, getValueColor(value)));
                
                // 如果值是复杂类型且层级不超过最大展开层级，递归显示
                if ((value instanceof Map || value instanceof List) && level < maxExpandLevel) {
                    // Children are added to the same parent right after their owner's row with one
                    // more indent step, so the tree is flattened into a single vertical list in
                    // map iteration order.
                    buildJsonStructure(parent, value, level + 1, maxExpandLevel);
                }
            }
        } else if (obj instanceof List) {
            List<?> list = (List<?>) obj;
            for (int i = 0; i < list.size(); i++) {
                Object item = list.get(i);
                // List items are labelled by index, e.g. "[0]", "[1]", and use the same blue key
                // color as map keys.
                parent.addView(createKeyValueRow("[" + i + "]", formatValue(item), level, 0xFF1976D2, getValueColor(item)));
                
                if ((item instanceof Map || item instanceof List) && level < maxExpandLevel) {
                    buildJsonStructure(parent, item, level + 1, maxExpandLevel);
                }
            }
        } else {
            // 基本类型，直接显示
            parent.addView(createKeyValueRow("", formatValue(obj), level, 0xFF757575, getValueColor(obj)));
        }
    }

    /**
     * 格式化值
     */
    private String formatValue(Object value) {
        // Produces a one-line summary for a row. Strings are quoted ("hi" becomes "\"hi\""),
        // booleans and numbers are printed as is, and containers show only their size, e.g. "[2
        // items]" or "{3 keys}", because their contents get their own rows.
        if (value == null) {
            return "null";
        }
        if (value instanceof String) {
            return "\"" + value + "\"";
        }
        if (value instanceof Boolean || value instanceof Number) {
            return value.toString();
        }
        if (value instanceof List) {
            return "[" + ((List<?>) value).size() + " items]";
        }
        if (value instanceof Map) {
            return "{" + ((Map<?, ?>) value).size() + " keys}";
        }
        return value.toString();
    }

    /**
     * 获取值颜色
     */
    private int getValueColor(Object value) {
        // The value color is chosen by runtime type in the order checked here, with any other type
        // falling back to black.
        if (value == null) {
            return 0xFF757575; // 灰色
        }
        if (value instanceof String) {
            return 0xFF388E3C; // 绿色
        }
        if (value instanceof Number) {
            return 0xFFE65100; // 橙色
        }
        if (value instanceof Boolean) {
            return 0xFF7B1FA2; // 紫色
        }
        if (value instanceof List) {
            return 0xFF1976D2; // 蓝色
        }
        if (value instanceof Map) {
            return 0xFF303F9F; // 靛蓝色
        }
        return Color.BLACK;
    }

    /**
     * 创建键值行
     */
    private View createKeyValueRow(String key, String value, int level) {
        // Defaults to a dark grey key and a black value; used for URL component rows.
        return createKeyValueRow(key, value, level, 0xFF616161, Color.BLACK);
    }

    private View createKeyValueRow(String key, String value, int level, int keyColor) {
        // Keeps the value black; used for query parameter rows with a custom key color.
        return createKeyValueRow(key, value, level, keyColor, Color.BLACK);
    }

    /**
     * Each row is a horizontal pair: a bold monospace key that wraps its content and a monospace
     * value taking the remaining width, so long values wrap inside the row.
     */
    private View createKeyValueRow(String key, String value, int level, int keyColor, int valueColor) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
        LayoutParams rowParams = (LayoutParams) row.getLayoutParams();
        rowParams.setMargins(0, 0, 0, dp(2));
        row.setLayoutParams(rowParams);

        // 缩进
        String indent = "";
        // Two spaces per level; monospace fonts keep the indentation aligned across rows. Level 2
        // gives four spaces.
        for (int i = 0; i < level; i++) {
            indent += "  ";
        }

        // Key（带冒号）
        String keyText = TextUtils.isEmpty(key) ? indent : indent + key + ": ";

        TextView keyTextView = new TypefaceTextView(getContext());
        keyTextView.setText(keyText);
        keyTextView.setTextSize(11);
        keyTextView.setTextColor(keyColor);
        keyTextView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        keyTextView.setLineSpacing(0, 1.3f);
        row.addView(keyTextView);

        // Value（等宽字体）
        TextView valueTextView = new TypefaceTextView(getContext());
        // Null or empty values become "-". A quoted empty string from formatValue is not empty, so
        // it still shows as "\"\"".
        valueTextView.setText(TextUtils.isEmpty(value) ? "-" : value);
        valueTextView.setTextSize(11);
        valueTextView.setTextColor(valueColor);
        valueTextView.setTypeface(Typeface.MONOSPACE);
        valueTextView.setLineSpacing(0, 1.3f);
        LayoutParams valueParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        valueTextView.setLayoutParams(valueParams);
        row.addView(valueTextView);

        return row;
    }

    /**
     * 创建项容器
     */
    private LinearLayout createItemContainer(String title, View jumpButton) {
        // Returns a card holding only its title row; callers append a content container
        // afterwards. The weight-1 title pushes an optional jump button to the right edge.
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        container.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFF5F5F5);
        bg.setCornerRadius(dp(8));
        bg.setStroke(dp(1), 0xFFE0E0E0);
        container.setBackground(bg);
        container.setPadding(dp(8), dp(8), dp(8), dp(8));

        // Same layout-params pattern as above; the 8dp bottom margin spaces consecutive cards.
        LayoutParams containerParams = (LayoutParams) container.getLayoutParams();
        containerParams.setMargins(0, 0, 0, dp(8));
        container.setLayoutParams(containerParams);

        // 标题行
        LinearLayout titleRow = new LinearLayout(getContext());
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
        titleRow.setGravity(Gravity.CENTER_VERTICAL);

        TypefaceTextView titleTextView = new TypefaceTextView(getContext());
        titleTextView.setText(title);
        titleTextView.setTextSize(14);
        titleTextView.setTextColor(0xFF1976D2);
        titleTextView.setTypeface(null, Typeface.BOLD);
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        titleTextView.setLayoutParams(titleParams);
        titleRow.addView(titleTextView);

        if (jumpButton != null) {
            titleRow.addView(jumpButton);
        }

        container.addView(titleRow);
        return container;
    }

    /**
     * 创建内容容器
     */
    private LinearLayout createContentContainer() {
        // White inner box; its 6dp top margin separates it from the card's title row.
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        container.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(dp(4));
        bg.setStroke(dp(1), 0xFFE0E0E0);
        container.setBackground(bg);
        container.setPadding(dp(6), dp(6), dp(6), dp(6));

        LayoutParams containerParams = (LayoutParams) container.getLayoutParams();
        containerParams.setMargins(0, dp(6), 0, 0);
        container.setLayoutParams(containerParams);

        return container;
    }

    /**
     * 创建简单文本
     */
    private TextView createSimpleText(String content) {
        // Sets no layout params, so the parent supplies defaults. Callers that need margins or
        // padding apply them to the returned view.
        TextView tv = new TypefaceTextView(getContext());
        tv.setText(content);
        tv.setTextSize(12);
        tv.setTextColor(0xDD000000);
        tv.setTypeface(Typeface.MONOSPACE);
        tv.setLineSpacing(0, 1.4f);
        return tv;
    }

    /**
     * 创建结构化容器（用于 URL Components、JSON Structure 等）
     */
    private LinearLayout createStructuredContainer(String title, int bgColor, int borderColor, int titleColor) {
        // Tinted box with a bold title and a 6dp spacer; callers append rows after the spacer. The
        // three colors let URL and JSON sections share this code with different palettes.
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        container.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
        
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(dp(4));
        bg.setStroke(dp(1), borderColor);
        container.setBackground(bg);
        container.setPadding(dp(8), dp(8), dp(8), dp(8));
        
        TypefaceTextView titleText = new TypefaceTextView(getContext());
        titleText.setText(title);
        titleText.setTextSize(11);
        titleText.setTextColor(titleColor);
        titleText.setTypeface(null, Typeface.BOLD);
        container.addView(titleText);
        
        View spacer = new View(getContext());
        spacer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dp(6)));
        container.addView(spacer);
        
        return container;
    }

    /**
     * 创建错误视图
     */
    private View createErrorView(String title, String message) {
        // Red-tinted box with a bold title and a monospace message. A null exception message sets
        // null text, which shows as empty.
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        container.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
        
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFEBEE);
        bg.setCornerRadius(dp(4));
        bg.setStroke(dp(1), 0xFFEF9A9A);
        container.setBackground(bg);
        container.setPadding(dp(8), dp(8), dp(8), dp(8));
        
        TypefaceTextView tv = new TypefaceTextView(getContext());
        tv.setText(title);
        tv.setTextSize(11);
        tv.setTextColor(0xFFD32F2F);
        tv.setTypeface(null, Typeface.BOLD);
        container.addView(tv);
        
        TypefaceTextView messageTextView = new TypefaceTextView(getContext());
        messageTextView.setText(message);
        messageTextView.setTextSize(11);
        messageTextView.setTextColor(0xFFE53935);
        messageTextView.setTypeface(Typeface.MONOSPACE);
        LayoutParams messageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        messageParams.setMargins(0, dp(4), 0, 0);
        messageTextView.setLayoutParams(messageParams);
        container.addView(messageTextView);
        
        return container;
    }

    /**
     * 格式化 JSON
     */
    private String formatJson(Object obj) {
        if (obj == null) {
            return "-";
        }
        try {
            // PrettyFormat produces indented multi-line JSON for the raw view. If serialization
            // throws, for example from a failing getter, the value's toString is shown instead.
            return JSON.toJSONString(obj, SerializerFeature.PrettyFormat);
        } catch (Exception e) {
            return obj.toString();
        }
    }

    private int dp(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating. At
        // density 2.75, dp(12) = 12 * 2.75 + 0.5 = 33.5, which becomes 33.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Must be called before setTraceInfo for the action card to include the jump icon.
     */
    public void setOnLinkClickListener(@Nullable OnLinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    /**
     * 自定义的 OpenInNew 图标视图
     * 图标形状：右上角开口的方框，加一支指向右上角的斜箭头
     */
    public static class OpenInNewIconView extends View {
        /**
         * The paint and both paths are created once and reset on every draw, so onDraw allocates
         * nothing.
         */
        private final Paint paint;
        private final Path boxPath;
        private final Path arrowPath;

        public OpenInNewIconView(Context context) {
            super(context);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFF2196F3); // 蓝色
            paint.setStyle(Paint.Style.STROKE);
            // Stroke width is 1.5dp in pixels, so the line looks the same thickness on every
            // density.
            paint.setStrokeWidth(1.5f * getContext().getResources().getDisplayMetrics().density);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            boxPath = new Path();
            arrowPath = new Path();
        }

        @Override
        public void onDraw(@NonNull Canvas canvas) {
            super.onDraw(canvas);
            int width = getWidth();
            int height = getHeight();
            float density = getContext().getResources().getDisplayMetrics().density;
            
            // 图标尺寸和位置（留出边距）
            float iconSize = 16 * density;
            // Centers a 16dp square in the view. At 24dp and density 2 the view is 48px, so
            // iconSize is 32 and startX is 8; the 4px padding gives a 24px box from 12 to 36.
            float startX = (width - iconSize) / 2;
            float startY = (height - iconSize) / 2;
            float padding = 2 * density;
            
            float left = startX + padding;
            float top = startY + padding;
            float right = startX + iconSize - padding;
            float bottom = startY + iconSize - padding;
            float boxWidth = right - left;
            float boxHeight = bottom - top;
            
            // 绘制方框（右上角开口）
            boxPath.reset();
            
            // 从上边中点开始
            float startOffset = boxWidth * 0.5f;
            // The outline starts at the top edge's midpoint, goes left, down, across the bottom
            // and up the right side to its midpoint, leaving the top-right quarter open for the
            // arrow. With the numbers above it runs from (24,12) to (36,24).
            boxPath.moveTo(left + startOffset, top);
            // 上边到左上角，再沿左边到左下角
            boxPath.lineTo(left, top);
            boxPath.lineTo(left, bottom);
            // 底边到右下角
            boxPath.lineTo(right, bottom);
            // 右边向上到中点
            float rightTopX = right;
            float rightTopY = top + boxHeight * 0.5f;
            boxPath.lineTo(rightTopX, rightTopY);
            
            // 绘制方框（只描边，不填充）
            canvas.drawPath(boxPath, paint);
            
            // 绘制右上角的斜箭头（从方框内部指向右上角）
            arrowPath.reset();
            // The arrow tail sits 40% in from the left and 40% up from the bottom, i.e. (21.6,
            // 26.4), and the shaft runs to the top-right corner (36, 12).
            float centerX = left + boxWidth * 0.4f;
            float centerY = bottom - boxHeight * 0.4f;
            
            // 箭头主体
            arrowPath.moveTo(centerX, centerY);
            arrowPath.lineTo(right, top);
            
            // 箭头头部（上边和右边两段）
            arrowPath.moveTo(right - boxWidth * 0.35f, top);
            arrowPath.lineTo(right, top);
            arrowPath.lineTo(right, top + boxHeight * 0.35f);
            
            // 绘制箭头
            canvas.drawPath(arrowPath, paint);
        }
    }

    /**
     * 自定义的展开/收起图标视图
     * 展开状态：向上的折线箭头（^）
     * 收起状态：向下的折线箭头（v）
     */
    public static class ExpandIconView extends View {
        private final Paint paint;
        private final Path path;
        /**
         * The only mutable drawing state; it changes only through setExpanded, which also redraws.
         */
        private boolean isExpanded;

        public ExpandIconView(Context context, boolean isExpanded) {
            super(context);
            this.isExpanded = isExpanded;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFF757575); // 灰色
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.5f * getContext().getResources().getDisplayMetrics().density);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            path = new Path();
        }

        @Override
        public void onDraw(@NonNull Canvas canvas) {
            super.onDraw(canvas);
            int width = getWidth();
            int height = getHeight();
            float centerX = width / 2f;
            float centerY = height / 2f;
            
            // 箭头尺寸：半宽为宽度的 25%，半高为半宽的 60%
            float baseWidth = width * 0.25f;  // 半宽
            // Both sizes scale with the view width. For a 16dp icon at density 2 (32px wide), the
            // half-width is 8 and the half-height is 4.8, so the collapsed "v" runs (8, 11.2) to
            // (16, 20.8) to (24, 11.2).
            float height2 = baseWidth * 0.6f; // 半高
            
            path.reset();
            // The expanded and collapsed shapes mirror each other vertically around the view
            // center.
            if (isExpanded) {
                // 展开：向上的折线（^）
                path.moveTo(centerX - baseWidth, centerY + height2); // 左下
                path.lineTo(centerX, centerY - height2);  // 顶部中心点
                path.lineTo(centerX + baseWidth, centerY + height2); // 右下
            } else {
                // 收起：向下的折线（v）
                path.moveTo(centerX - baseWidth, centerY - height2); // 左上
                path.lineTo(centerX, centerY + height2);  // 底部中心点
                path.lineTo(centerX + baseWidth, centerY - height2); // 右上
            }
            canvas.drawPath(path, paint);
        }

        /**
         * Redraws only when the state actually changes, so repeated calls with the same value do
         * nothing.
         */
        public void setExpanded(boolean expanded) {
            if (this.isExpanded != expanded) {
                this.isExpanded = expanded;
                invalidate();
            }
        }
    }

    /**
     * Receives the action string exactly as passed to setTraceInfo; the URL is not re-encoded or
     * rebuilt from the parsed parts.
     */
    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

}

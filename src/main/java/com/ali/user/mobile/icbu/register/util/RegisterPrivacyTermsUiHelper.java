/*
 * Builds the registration consent section from server config. JSON is parsed into a config object,
 * items are sorted by sortOrder, and one row is inflated into a container for each item with a
 * non-empty id, in card or flat style. Each row title comes from a text template whose {N} or
 * {{N}} placeholders become red clickable links, while the chevron and checkbox decide what a tap
 * elsewhere on the title does. Checkboxes are recorded by item id in a caller-owned map, and any
 * toggle notifies one listener. Every link open goes through openTermsUrl, which uses an in-app
 * web page as the fallback.
 */
package com.ali.user.mobile.icbu.register.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ali.user.mobile.icbu.navigation.NavigatorManager;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.register.model.PrivacyLinkDTO;
import com.ali.user.mobile.rpc.register.model.RegistrationPrivacyConfigDTO;
import com.ali.user.mobile.rpc.register.model.RegistrationPrivacyItemDTO;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Data-driven registration consent terms UI: dynamic rows, checkboxes, link open, and title formatting.
 */
public final class RegisterPrivacyTermsUiHelper {

    /**
     * Group 1 captures the digits of {{N}} and group 2 those of {N}. The double-brace form is
     * tried first, so {{2}} is consumed whole rather than leaving its outer braces behind as text.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{(\\d+)\\}\\}|\\{(\\d+)\\}");

    /**
     * Only non-null items with a non-empty id get a row; that id is also the key in the checkbox
     * map.
     */
    public static boolean isVisiblePrivacyRow(@Nullable RegistrationPrivacyItemDTO item) {
        return item != null && !TextUtils.isEmpty(item.id);
    }

    /** True if the list contains at least one item with a non-empty {@code id}. */
    public static boolean hasVisiblePrivacyRows(@Nullable List<RegistrationPrivacyItemDTO> items) {
        if (items == null) {
            return false;
        }
        for (RegistrationPrivacyItemDTO item : items) {
            if (isVisiblePrivacyRow(item)) {
                return true;
            }
        }
        return false;
    }

    public interface CheckboxChangeListener {
        void onPrivacyCheckboxChanged();
    }

    @Nullable
    public static RegistrationPrivacyConfigDTO parseConfig(@Nullable String json) {
        // Returns null for empty input and for any parse failure, so callers must cope with a
        // missing config.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, RegistrationPrivacyConfigDTO.class);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Sorts by {@code sortOrder} ascending; a missing value counts as 0. */
    @NonNull
    public static List<RegistrationPrivacyItemDTO> sortItems(@Nullable List<RegistrationPrivacyItemDTO> items) {
        if (items == null || items.isEmpty()) {
            return new ArrayList<>();
        }
        // A copy is sorted so the caller's list keeps its order. Collections.sort is stable, so
        // equal keys keep their input order; a null item also counts as 0. For example, sortOrder
        // 2, null, -1 comes out as -1, null, 2.
        ArrayList<RegistrationPrivacyItemDTO> copy = new ArrayList<>(items);
        Collections.sort(copy, new Comparator<RegistrationPrivacyItemDTO>() {
            @Override
            public int compare(RegistrationPrivacyItemDTO first, RegistrationPrivacyItemDTO second) {
                int leftSort = first != null && first.sortOrder != null ? first.sortOrder : 0;
                int rightSort = second != null && second.sortOrder != null ? second.sortOrder : 0;
                return Integer.compare(leftSort, rightSort);
            }
        });
        return copy;
    }

    /**
     * Rebuilds dynamic rows into {@code container} using the card row layout.
     * If {@code items} is null or empty, removes all child views and does <em>not</em> invoke {@link CheckboxChangeListener}.
     */
    public static void bindItems(
            /* @NonNull */ LinearLayout container,
            /* @NonNull */ LayoutInflater inflater,
            @Nullable List<RegistrationPrivacyItemDTO> itemsSorted,
            @Nullable Map<String, CheckBox> checkboxByItemId,
            @Nullable Activity hostActivity,
            @Nullable CheckboxChangeListener listener) {
        bindItems(container, inflater, itemsSorted, checkboxByItemId, hostActivity, listener, true);
    }

    /**
     * @param cardWhiteRounded true for card rows with an arrow, hiding the divider on the last row; false for flat rows
     */
    public static void bindItems(
            /* @NonNull */ LinearLayout container,
            /* @NonNull */ LayoutInflater inflater,
            @Nullable List<RegistrationPrivacyItemDTO> itemsSorted,
            @Nullable Map<String, CheckBox> checkboxByItemId,
            @Nullable Activity hostActivity,
            @Nullable CheckboxChangeListener listener,
            boolean cardWhiteRounded) {
        // A missing container or inflater leaves everything, the map included, untouched.
        if (container == null || inflater == null) {
            return;
        }
        // Old rows and map entries are dropped first, so a rebind never leaves stale checkboxes in
        // the map. A null list stops right after this clearing.
        container.removeAllViews();
        if (checkboxByItemId != null) {
            checkboxByItemId.clear();
        }
        if (itemsSorted == null) {
            return;
        }
        // One listener instance serves every row. It only reports that some box changed, so the
        // caller re-reads the map to see which one.
        final CompoundButton.OnCheckedChangeListener rowCheckListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onPrivacyCheckboxChanged();
                }
            }
        };
        // Filtering first makes isLast mean the last visible row, so a trailing item without an id
        // does not leave a divider on the row above it.
        List<RegistrationPrivacyItemDTO> visible = new ArrayList<>();
        for (RegistrationPrivacyItemDTO item : itemsSorted) {
            if (isVisiblePrivacyRow(item)) {
                visible.add(item);
            }
        }
        for (int i = 0; i < visible.size(); i++) {
            RegistrationPrivacyItemDTO item = visible.get(i);
            boolean isLast = i == visible.size() - 1;
            int layoutRes = cardWhiteRounded
                    ? R.layout.aliuser_item_register_privacy_term
                    : R.layout.aliuser_item_register_privacy_term_flat;
            View row = inflater.inflate(layoutRes, container, false);
            CheckBox cb = row.findViewById(R.id.aliuser_privacy_term_cb);
            TextView titleTv = row.findViewById(R.id.aliuser_privacy_term_title);
            ImageButton arrow = row.findViewById(R.id.aliuser_privacy_term_arrow);
            boolean showCb = RegistrationPrivacyConsentHelper.showsCheckbox(item);
            bindTermRow(hostActivity, titleTv, arrow, item, cb, showCb, cardWhiteRounded);
            // Only flat rows with a visible checkbox need their alignment adjusted.
            if (!cardWhiteRounded && showCb) {
                adjustFlatRowCheckboxAlignment(row, cb, titleTv);
            }

            if (cardWhiteRounded && isLast) {
                View div = row.findViewById(R.id.aliuser_privacy_term_divider);
                if (div != null) {
                    div.setVisibility(View.GONE);
                }
            }
            // defaultChecked is applied before the listener is attached, so pre-checking does not
            // fire onPrivacyCheckboxChanged. With a null map, checkboxes still show but are
            // neither pre-checked nor reported. A duplicate id replaces the earlier entry, so only
            // the later row's box is tracked.
            if (checkboxByItemId != null && showCb) {
                if (Boolean.TRUE.equals(item.defaultChecked)) {
                    cb.setChecked(true);
                }
                cb.setOnCheckedChangeListener(rowCheckListener);
                checkboxByItemId.put(item.id, cb);
            }
            container.addView(row);
        }
    }

    /**
     * Flat rows: center the checkbox for single-line titles, top-align it for multi-line titles.
     */
    private static void adjustFlatRowCheckboxAlignment(
            View row,
            CheckBox cb,
            TextView titleTv) {
        if (!(row instanceof LinearLayout) || cb == null || titleTv == null) {
            return;
        }
        // Posted to the title's message queue so getLineCount is read after layout, not while the
        // new row is still unmeasured.
        titleTv.post(() -> {
            LinearLayout rowLl = (LinearLayout) row;
            LinearLayout.LayoutParams cbLp = (LinearLayout.LayoutParams) cb.getLayoutParams();
            LinearLayout.LayoutParams tvLp = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
            if (cbLp == null) {
                cbLp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // A title of zero or one line centers the checkbox; two or more lines pin it to the
            // top beside the first line.
            if (titleTv.getLineCount() <= 1) {
                rowLl.setGravity(Gravity.CENTER_VERTICAL);
                cbLp.gravity = Gravity.CENTER_VERTICAL;
                if (tvLp != null) {
                    tvLp.gravity = Gravity.CENTER_VERTICAL;
                    titleTv.setLayoutParams(tvLp);
                }
            } else {
                rowLl.setGravity(Gravity.TOP);
                cbLp.gravity = Gravity.TOP;
                if (tvLp != null) {
                    tvLp.gravity = Gravity.TOP;
                    titleTv.setLayoutParams(tvLp);
                }
            }
            // The params are set back so a newly created LayoutParams object actually reaches the
            // checkbox.
            cb.setLayoutParams(cbLp);
        });
    }

    /**
     * Renders {@link RegistrationPrivacyItemDTO#textTemplate}, replacing {@code {N}} / {@code {{N}}} segments
     * with the link's name (or title), styled as red clickable links.
     */
    public static void bindItemTitleText(
            @Nullable Activity activity,
            @Nullable TextView titleTv,
            @Nullable RegistrationPrivacyItemDTO item) {
        if (titleTv == null || item == null) {
            return;
        }
        String raw = TextUtils.isEmpty(item.textTemplate) ? "" : item.textTemplate;
        // Tags are stripped only when the template contains a '<', e.g. "<b>Agree {1}</b>" becomes
        // "Agree {1}".
        if (item.textTemplate != null && item.textTemplate.indexOf('<') >= 0) {
            raw = raw.replaceAll("<[^>]+>", "");
        }
        if (TextUtils.isEmpty(raw)) {
            titleTv.setText("");
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        Matcher matcher = PLACEHOLDER.matcher(raw);
        // last marks where the previous placeholder ended, so the plain text between placeholders
        // is copied unchanged.
        int last = 0;
        while (matcher.find()) {
            ssb.append(raw.substring(last, matcher.start()));
            // "{1}" and "{{1}}" both give 1, which findLink then resolves against linkOrder.
            int orderIndex0 = parseLinkOrder(matcher);
            PrivacyLinkDTO link = findLink(item.links, orderIndex0);
            String display = linkLabel(link);
            // With no link or no label, the placeholder text itself, e.g. "{3}", stays visible in
            // the title.
            if (TextUtils.isEmpty(display)) {
                display = matcher.group();
            }
            int start = ssb.length();
            ssb.append(display);
            int end = ssb.length();
            final String url = link != null ? RegisterTermsLinkOpener.effectiveLinkUrl(link) : null;
            // The span is added only when there is both a URL and an activity; otherwise the label
            // appears as plain text in the default color.
            if (!TextUtils.isEmpty(url) && activity != null) {
                final Activity host = activity;
                final String linkUrl = url;
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor("#FF3030"));
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        openTermsUrl(host, linkUrl);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            last = matcher.end();
        }
        // Copies the text after the last placeholder, or the whole template when nothing matched.
        ssb.append(raw.substring(last));
        titleTv.setText(ssb);
        // LinkMovementMethod lets taps reach the ClickableSpan onClick handlers.
        titleTv.setMovementMethod(LinkMovementMethod.getInstance());
        titleTv.setClickable(true);
    }

    private static void bindTermRow(
            @Nullable Activity hostActivity,
            @NonNull TextView titleTv,
            @NonNull ImageButton arrow,
            @NonNull RegistrationPrivacyItemDTO item,
            @NonNull CheckBox rowCb,
            boolean showCheckbox,
            boolean showChevron) {
        bindItemTitleText(hostActivity, titleTv, item);

        if (!showCheckbox) {
            rowCb.setVisibility(View.GONE);
        } else {
            rowCb.setVisibility(View.VISIBLE);
        }
        // The chevron and title tap use the item's own URL from linkUrlFromItem, separate from the
        // per-link URLs inside the template.
        final String url = RegisterTermsLinkOpener.linkUrlFromItem(item);
        // A chevron needs card style, a URL and an activity. Then tapping the arrow, or any
        // non-link part of the title, opens that URL.
        if (showChevron && !TextUtils.isEmpty(url) && hostActivity != null) {
            arrow.setVisibility(View.VISIBLE);
            final String linkUrl = url;
            final Activity act = hostActivity;
            View.OnClickListener open = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTermsUrl(act, linkUrl);
                }
            };
            arrow.setOnClickListener(open);
            bindSubPageTitleClick(titleTv, open);
        } else {
            arrow.setVisibility(View.GONE);
            // This drops any touch handler that bindSubPageTitleClick may have set, so the click
            // handling below takes effect.
            titleTv.setOnTouchListener(null);
            // Without a chevron, tapping non-link title text toggles the checkbox, which in turn
            // fires the row's change listener.
            if (showCheckbox) {
                bindSubPageTitleClick(titleTv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rowCb.setChecked(!rowCb.isChecked());
                    }
                });
            } else {
                titleTv.setOnClickListener(null);
            }
        }
    }

    /**
     * Keeps {@link ClickableSpan} taps on the link text (e.g. inline {@code {N}} links) and runs {@code open}
     * only when tapping non-link parts of the title.
     */
    private static void bindSubPageTitleClick(
            @NonNull TextView titleTv,
            @NonNull View.OnClickListener open) {
        // The click listener is cleared so only the touch listener handles taps. That listener
        // returns true on ACTION_UP, consuming the release.
        titleTv.setOnClickListener(null);
        titleTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move events are not consumed, so the view keeps its normal press
                // handling and only the release decides the action.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                CharSequence cs = titleTv.getText();
                if (cs instanceof Spannable) {
                    Spannable spannable = (Spannable) cs;
                    // Touch coordinates are moved into text-layout space by removing padding and
                    // adding scroll. For example, a tap at x 40 with 16 left padding and no scroll
                    // looks up x 24.
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    x -= titleTv.getTotalPaddingLeft();
                    y -= titleTv.getTotalPaddingTop();
                    x += titleTv.getScrollX();
                    y += titleTv.getScrollY();
                    Layout layout = titleTv.getLayout();
                    if (layout != null) {
                        int line = layout.getLineForVertical(y);
                        int offset = layout.getOffsetForHorizontal(line, x);
                        // The first span at the tapped character gets the tap, and a hit on link
                        // text never falls through to open.
                        ClickableSpan[] spans = spannable.getSpans(offset, offset, ClickableSpan.class);
                        if (spans.length > 0) {
                            spans[0].onClick(titleTv);
                            return true;
                        }
                    }
                }
                // Text without a span, a non-Spannable title, or a title with no layout yet all
                // run open.
                open.onClick(titleTv);
                return true;
            }
        });
    }

    private static int parseLinkOrder(@NonNull Matcher matcher) {
        String brace = matcher.group(1);
        // Exactly one of the two groups matched for a given placeholder.
        String raw = brace != null ? matcher.group(1) : matcher.group(2);
        return Integer.parseInt(raw);
    }

    @Nullable
    private static PrivacyLinkDTO findLink(@Nullable List<PrivacyLinkDTO> links, int orderIndex0) {
        // Three rules are tried in order: linkOrder equal to N+1, treating N as zero-based; then
        // linkOrder equal to N; then the list entry at index N. For {1} with links ordered 1 and
        // 2, the link with linkOrder 2 wins.
        if (links == null) {
            return null;
        }
        for (PrivacyLinkDTO l : links) {
            if (l != null && l.linkOrder != null && l.linkOrder == orderIndex0 + 1) {
                return l;
            }
        }
        for (PrivacyLinkDTO l : links) {
            if (l != null && l.linkOrder != null && l.linkOrder == orderIndex0) {
                return l;
            }
        }
        // Position is only used within bounds; an index past the end gives null.
        if (orderIndex0 >= 0 && orderIndex0 < links.size()) {
            return links.get(orderIndex0);
        }
        return null;
    }

    @Nullable
    private static String linkLabel(@Nullable PrivacyLinkDTO link) {
        if (link == null) {
            return null;
        }
        // name is preferred; an empty name falls through to title, and when both are empty the
        // result is null.
        if (!TextUtils.isEmpty(link.name)) {
            return link.name;
        }
        if (!TextUtils.isEmpty(link.title)) {
            return link.title;
        }
        return null;
    }

    public static void openTermsUrl(@Nullable Activity activity, @Nullable String url) {
        final Activity host = activity;
        // A missing or finishing activity, or an empty URL, opens nothing.
        if (host == null || host.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        RegisterTermsLinkOpener.openTermsLink(host, url, new RegisterTermsLinkOpener.WebViewFallback() {
            @Override
            public void openInWebView(@NonNull String pageUrl) {
                // The activity is checked again when the fallback runs, so no web page is pushed
                // onto a finishing activity.
                if (host.isFinishing()) {
                    return;
                }
                NavigatorManager.getInstance().navToWebViewPage(host, pageUrl, new LoginParam(), null);
            }
        });
    }

    /**
     * The constructor is private because the class only holds static helpers.
     */
    private RegisterPrivacyTermsUiHelper() {
    }
}

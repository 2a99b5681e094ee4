/*
 * Builds the consent screen from a privacy configuration JSON. The config from the arguments is
 * merged with the one held by the host activity, its items are sorted and bound as checkboxes, and
 * a select-all row is placed above them. Each item change recomputes a three-state select-all
 * indicator and re-decides whether continue is enabled from the must-agree items. On continue, the
 * marketing consent derived from the current checkbox states is passed to the host activity.
 */
package com.ali.user.mobile.icbu.register.ui.form;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.register.util.RegisterPrivacyTermsUiHelper;
import com.ali.user.mobile.icbu.register.util.RegistrationPrivacyConsentHelper;
import com.ali.user.mobile.rpc.register.model.RegistrationPrivacyConfigDTO;
import com.ali.user.mobile.rpc.register.model.RegistrationPrivacyItemDTO;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册单独隐私接入页：勾选与注册接口传参由 {@link AliUserRegisterActivity} 在点击「继续」时采集，
 * 可在配置中增删多项，勾选状态经 {@link com.ali.user.mobile.icbu.register.util.RegistrationPrivacyConsentHelper} 映射为 must_agree 与 agree_marketing。
 */
public class RegisterPrivacyTermsFragment extends BaseFragmentMaterial {

    private static final String ARG_JSON = "privacy_config_json";
    /**
     * States of the select-all indicator. NONE means some must-agree item is unsatisfied,
     * INDETERMINATE means every must-agree item is satisfied but not every row is checked, and ALL
     * means every row counts as checked.
     */
    private static final int SELECT_ALL_VISUAL_NONE = 0;
    private static final int SELECT_ALL_VISUAL_INDETERMINATE = 1;
    private static final int SELECT_ALL_VISUAL_ALL = 2;

    private LinearLayout container;
    private Button continueBtn;
    private View selectAllRow;
    private CheckBox selectAllCb;
    private TextView selectAllTitle;
    private TextView selectAllIntro;
    /**
     * Set while setAllCheckboxItemsChecked changes every box, so the per-item change callback
     * skips its refresh and the screen is refreshed once afterwards.
     */
    private boolean suppressListeners;
    /**
     * Item checkboxes by id, filled through RegisterPrivacyTermsUiHelper.bindItems. Their checked
     * flags are what every consent computation reads, and an empty map hides the select-all row.
     */
    private final Map<String, CheckBox> idToCheckbox = new HashMap<>();
    /**
     * Items in the sorted order they were bound in. They drive the state computations, and the
     * list stays empty when the config has no items.
     */
    private final List<RegistrationPrivacyItemDTO> orderedPrivacyItems = new ArrayList<>();

    private RegistrationPrivacyConfigDTO config;
    /**
     * Side of the square indicator in dp, converted by dpToPx; at density 3.0 it becomes 60 px.
     */
    private static final int SUBPAGE_CB_SIZE_DP = 20;

    /**
     * The JSON, possibly null, is stored under ARG_JSON and read back in initViews before it is
     * merged by resolvePrivacyConfig.
     */
    public static RegisterPrivacyTermsFragment newInstance(String privacyConfigJson) {
        RegisterPrivacyTermsFragment fragment = new RegisterPrivacyTermsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_JSON, privacyConfigJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_fragment_register_privacy_terms;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        container = root.findViewById(R.id.aliuser_privacy_terms_container);
        continueBtn = root.findViewById(R.id.aliuser_privacy_terms_continue_btn);
        View backBtn = root.findViewById(R.id.aliuser_privacy_terms_back);
        // The back control is optional in the layout; when present it forwards to the activity's
        // back handling.
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }


        // The config is resolved and the items built before the final refreshes, because both
        // refreshes read the checkboxes that buildItems creates.
        String json = getArguments() != null ? getArguments().getString(ARG_JSON) : null;
        config = resolvePrivacyConfig(json);
        buildItems();
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is reported only when the host is AliUserRegisterActivity; under any
                // other host the button does nothing.
                if (getActivity() instanceof AliUserRegisterActivity) {
                    boolean marketing = computeAgreeMarketing();
                    ((AliUserRegisterActivity) getActivity()).onRegisterPrivacyTermsAccepted(marketing);
                }
            }
        });
        refreshSelectAllRowVisual();
        refreshContinueEnabled();
    }

    /**
     * Merges the argument config with the one the host activity holds. If either parse gives null,
     * the other is returned as is, and outside AliUserRegisterActivity only the argument config is
     * used. Otherwise the argument config wins and is changed in place. It borrows only the
     * activity's select-all text when its own is empty, its items when its own list is null or
     * empty, and its display style when its own is null.
     */
    private RegistrationPrivacyConfigDTO resolvePrivacyConfig(@Nullable String json) {
        RegistrationPrivacyConfigDTO local = RegisterPrivacyTermsUiHelper.parseConfig(json);
        if (!(getActivity() instanceof AliUserRegisterActivity)) {
            return local;
        }
        RegistrationPrivacyConfigDTO shared = RegisterPrivacyTermsUiHelper.parseConfig(
                ((AliUserRegisterActivity) getActivity()).getPrivacyConfigJson());
        if (shared == null) {
            return local;
        }
        if (local == null) {
            return shared;
        }
        if (TextUtils.isEmpty(local.getEffectiveSelectAllText())
                && !TextUtils.isEmpty(shared.getEffectiveSelectAllText())) {
            local.selectAllText = shared.getEffectiveSelectAllText();
        }
        if ((local.items == null || local.items.isEmpty()) && shared.items != null && !shared.items.isEmpty()) {
            local.items = shared.items;
        }
        if (local.displayStyle == null && shared.displayStyle != null) {
            local.displayStyle = shared.displayStyle;
        }
        return local;
    }

    /**
     * Inflates the select-all row once and reuses it on later builds; both the box and its title
     * send clicks to onSelectAllClicked. The title falls back to the built-in string when the
     * config has no select-all text.
     */
    private void attachSelectAllRowAtTop() {
        if (container == null) {
            return;
        }
        if (selectAllRow == null) {
            selectAllRow = LayoutInflater.from(getContext())
                    .inflate(R.layout.aliuser_item_register_privacy_select_all, container, false);
            selectAllCb = selectAllRow.findViewById(R.id.aliuser_privacy_term_cb);
            selectAllTitle = selectAllRow.findViewById(R.id.aliuser_privacy_term_title);
            selectAllIntro = selectAllRow.findViewById(R.id.aliuser_privacy_select_all_intro);
            selectAllCb.setMinWidth(0);
            selectAllCb.setMinHeight(0);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectAllClicked();
                }
            };
            selectAllCb.setOnClickListener(listener);
            selectAllTitle.setOnClickListener(listener);
        }
        if (config != null && !TextUtils.isEmpty(config.getEffectiveSelectAllText())) {
            selectAllTitle.setText(config.getEffectiveSelectAllText());
        } else {
            selectAllTitle.setText(R.string.aliuser_privacy_select_all);
        }
        if (selectAllIntro != null) {
            selectAllIntro.setText(R.string.aliuser_korea_terms_page_desc);
        }
        // A view can have only one parent, so the row is removed from wherever it sits before
        // being inserted at index 0, above the items.
        if (selectAllRow.getParent() instanceof ViewGroup) {
            ((ViewGroup) selectAllRow.getParent()).removeView(selectAllRow);
        }
        container.addView(selectAllRow, 0);
    }

    /**
     * Rebuilds the list. Without a config or items, the checkbox map and the container are cleared
     * and only the select-all row is attached, which updateSelectAllVisibility then hides because
     * the map is empty. Otherwise the items are sorted, bound with a change callback and topped
     * with the row.
     */
    private void buildItems() {
        orderedPrivacyItems.clear();
        if (config == null || config.items == null) {
            idToCheckbox.clear();
            if (container != null) {
                container.removeAllViews();
            }
            attachSelectAllRowAtTop();
            normalizeAllSubpageCheckboxes();
            syncSelectAllCheckboxMetricsFromItems();
            updateSelectAllVisibility();
            return;
        }
        orderedPrivacyItems.addAll(RegisterPrivacyTermsUiHelper.sortItems(config.items));
        RegisterPrivacyTermsUiHelper.bindItems(container, LayoutInflater.from(getContext()), orderedPrivacyItems,
                idToCheckbox, getActivity(), new RegisterPrivacyTermsUiHelper.CheckboxChangeListener() {
                    @Override
                    public void onPrivacyCheckboxChanged() {
                        // Bulk changes made by select-all are ignored here; onSelectAllClicked
                        // refreshes once after them.
                        if (suppressListeners) {
                            return;
                        }
                        refreshSelectAllRowVisual();
                        refreshContinueEnabled();
                    }
                }, true);
        attachSelectAllRowAtTop();
        // Normalizing before syncing matters: the select-all box copies its minimum size and
        // padding from an item box that has already been normalized.
        normalizeAllSubpageCheckboxes();
        syncSelectAllCheckboxMetricsFromItems();
        updateSelectAllVisibility();
    }

    private void normalizeAllSubpageCheckboxes() {
        for (CheckBox cb : idToCheckbox.values()) {
            applySubpageCheckboxButton(cb);
        }
    }

    private void syncSelectAllCheckboxMetricsFromItems() {
        if (selectAllCb == null || idToCheckbox.isEmpty()) {
            return;
        }
        // HashMap iteration order is unspecified, so any item box may serve as the sample. This
        // still works because normalizeAllSubpageCheckboxes gave every one of them zero minimum
        // size and padding.
        CheckBox sample = idToCheckbox.values().iterator().next();
        selectAllCb.setMinWidth(sample.getMinWidth());
        selectAllCb.setMinHeight(sample.getMinHeight());
        selectAllCb.setPaddingRelative(sample.getPaddingStart(), sample.getPaddingTop(), sample.getPaddingEnd(),
                sample.getPaddingBottom());
    }

    private void updateSelectAllVisibility() {
        boolean has = !idToCheckbox.isEmpty();
        if (selectAllRow != null) {
            selectAllRow.setVisibility(has ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With no checkboxes the result is ALL. Otherwise items with a null or empty id are skipped,
     * and the helper decides whether a row counts as checked or satisfied. For example, if every
     * must-agree item is satisfied but one optional row is not checked, the result is
     * INDETERMINATE; if a must-agree item is also unsatisfied, it is NONE.
     */
    private int computeSelectAllVisualState() {
        if (idToCheckbox.isEmpty()) {
            return SELECT_ALL_VISUAL_ALL;
        }
        boolean allChecked = true;
        boolean mustAgreeSatisfied = true;
        Map<String, Boolean> state = currentCheckedState();
        for (RegistrationPrivacyItemDTO item : orderedPrivacyItems) {
            if (item == null || TextUtils.isEmpty(item.id)) {
                continue;
            }
            if (!RegistrationPrivacyConsentHelper.isRowCheckedForSelectAll(item, state)) {
                allChecked = false;
            }
            if (RegistrationPrivacyItemDTO.isMustAgreeForRegister(item)
                    && !RegistrationPrivacyConsentHelper.isMustAgreeItemSatisfied(item, state)) {
                mustAgreeSatisfied = false;
            }
        }
        if (allChecked) {
            return SELECT_ALL_VISUAL_ALL;
        }
        if (mustAgreeSatisfied) {
            return SELECT_ALL_VISUAL_INDETERMINATE;
        }
        return SELECT_ALL_VISUAL_NONE;
    }

    private void onSelectAllClicked() {
        int visual = computeSelectAllVisualState();
        // Only the ALL state leads to clearing. From INDETERMINATE or NONE a tap checks every box,
        // so a partial selection is completed rather than cleared.
        boolean newChecked = visual != SELECT_ALL_VISUAL_ALL;
        setAllCheckboxItemsChecked(newChecked);
        refreshSelectAllRowVisual();
        refreshContinueEnabled();
    }

    private void setAllCheckboxItemsChecked(boolean checked) {
        suppressListeners = true;
        for (CheckBox cb : idToCheckbox.values()) {
            cb.setChecked(checked);
        }
        suppressListeners = false;
    }

    /**
     * The box's own checked flag is always kept false. The state is shown only by swapping the
     * button drawable for one of three images that match the computed state.
     */
    private void refreshSelectAllRowVisual() {
        if (selectAllCb == null || getContext() == null) {
            return;
        }
        int visual = computeSelectAllVisualState();
        selectAllCb.setChecked(false);
        if (visual == SELECT_ALL_VISUAL_INDETERMINATE) {
            selectAllCb.setButtonDrawable(wrapCheckboxIndicator(
                    ContextCompat.getDrawable(getContext(), R.drawable.aliuser_privacy_selectall_indeterminate)));
        } else if (visual == SELECT_ALL_VISUAL_ALL) {
            selectAllCb.setButtonDrawable(wrapCheckboxIndicator(
                    ContextCompat.getDrawable(getContext(), R.drawable.aliuser_privacy_selectall_checked)));
        } else {
            selectAllCb.setButtonDrawable(wrapCheckboxIndicator(
                    ContextCompat.getDrawable(getContext(), R.drawable.aliuser_privacy_term_cb_unchecked)));
        }
        selectAllCb.refreshDrawableState();
    }

    private void refreshContinueEnabled() {
        // With no items the button keeps whatever enabled state it already has. Otherwise it is
        // enabled only when the helper reports every must-agree item satisfied, and a disabled
        // button is drawn at 42 percent opacity.
        if (continueBtn == null || orderedPrivacyItems.isEmpty()) {
            return;
        }
        boolean canContinue = RegistrationPrivacyConsentHelper.areAllMustAgreeItemsSatisfied(orderedPrivacyItems,
                currentCheckedState());
        continueBtn.setEnabled(canContinue);
        continueBtn.setAlpha(canContinue ? 1f : 0.42f);
    }

    private Map<String, Boolean> currentCheckedState() {
        return RegistrationPrivacyConsentHelper.collectCheckedState(idToCheckbox);
    }

    /**
     * Marketing consent is derived from the sorted items and the live checkbox states at the
     * moment of the call, so it matches what is on screen when continue is pressed.
     */
    private boolean computeAgreeMarketing() {
        return RegistrationPrivacyConsentHelper.computeAgreeMarketing(orderedPrivacyItems, currentCheckedState());
    }

    /**
     * Zeroing the minimum size and padding lets the box shrink to the selector's 20 dp intrinsic
     * size instead of keeping a minimum from the theme or layout.
     */
    private void applySubpageCheckboxButton(@Nullable CheckBox cb) {
        if (cb == null || getContext() == null) {
            return;
        }
        cb.setMinWidth(0);
        cb.setMinHeight(0);
        cb.setPaddingRelative(0, 0, 0, 0);
        cb.setButtonDrawable(buildSubpageCheckboxSelector());
    }

    /**
     * The checked state shows the select-all checked image and every other state shows the
     * unchecked image, so item boxes look like the select-all row. The empty state set must come
     * after state_checked, because StateListDrawable uses the first match.
     */
    private StateListDrawable buildSubpageCheckboxSelector() {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] { android.R.attr.state_checked },
                wrapSubpageCheckboxDrawable(ContextCompat.getDrawable(requireContext(),
                        R.drawable.aliuser_privacy_selectall_checked)));
        selector.addState(new int[] {},
                wrapSubpageCheckboxDrawable(ContextCompat.getDrawable(requireContext(),
                        R.drawable.aliuser_privacy_term_cb_unchecked)));
        return selector;
    }

    /**
     * Falls back to the theme's multiple-choice indicator when the image is missing. Otherwise the
     * image keeps its intrinsic size, or 20 dp a side when that is unknown, while the wrapper
     * reports 20 dp as its size. Calling mutate keeps alpha and filter changes from reaching other
     * users of the same drawable.
     */
    private Drawable wrapSubpageCheckboxDrawable(@Nullable Drawable source) {
        if (source == null) {
            return defaultTermCheckboxDrawable();
        }
        int size = subpageCheckboxSizePx();
        int width = source.getIntrinsicWidth() > 0 ? source.getIntrinsicWidth() : size;
        int height = source.getIntrinsicHeight() > 0 ? source.getIntrinsicHeight() : size;
        return new SizedCheckboxDrawable(source.mutate(), width, height, size, size);
    }

    /**
     * Gives the select-all indicator the same wrapping, so it lines up with the item boxes.
     */
    private Drawable wrapCheckboxIndicator(@Nullable Drawable source) {
        return wrapSubpageCheckboxDrawable(source);
    }

    /**
     * Resolves android.R.attr.listChoiceIndicatorMultiple from the current theme and loads the
     * resource it points to through AppCompatResources.
     */
    private Drawable defaultTermCheckboxDrawable() {
        TypedValue value = new TypedValue();
        requireContext().getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, value, true);
        return AppCompatResources.getDrawable(requireContext(), value.resourceId);
    }

    private int subpageCheckboxSizePx() {
        return dpToPx(SUBPAGE_CB_SIZE_DP);
    }

    /**
     * Converts dp to pixels with the display metrics and truncates the result: 20 dp at density
     * 2.625 gives 52.5, returned as 52.
     */
    private int dpToPx(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Drawable that reports a fixed intrinsic size but draws its child at a separate content size,
     * left-aligned and centered vertically within its bounds. Alpha, color filter and opacity are
     * passed straight to the child.
     */
    public static final class SizedCheckboxDrawable extends Drawable {
        private final Drawable child;
        private final int intrinsicWidth;
        private final int intrinsicHeight;
        private final int contentWidth;
        private final int contentHeight;

        public SizedCheckboxDrawable(Drawable child, int contentWidth, int contentHeight, int intrinsicWidth,
                int intrinsicHeight) {
            this.child = child;
            this.intrinsicWidth = intrinsicWidth;
            this.intrinsicHeight = intrinsicHeight;
            this.contentWidth = contentWidth;
            this.contentHeight = contentHeight;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            int left = bounds.left;
            // For example, bounds starting at top 0 with height 60 and a content height of 40 give
            // top 10, so the child spans 10 to 50. Content taller than the bounds gives a negative
            // offset and overflows equally above and below.
            int top = bounds.top + (bounds.height() - contentHeight) / 2;
            child.setBounds(left, top, left + contentWidth, top + contentHeight);
            child.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
            child.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            child.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return child.getOpacity();
        }

        @Override
        public int getIntrinsicWidth() {
            return intrinsicWidth;
        }

        @Override
        public int getIntrinsicHeight() {
            return intrinsicHeight;
        }
    }
}

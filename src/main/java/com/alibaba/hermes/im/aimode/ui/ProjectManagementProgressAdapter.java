/*
 * Flattens an optional status tip and three sections (quotes, sample orders, formal orders) into
 * one RecyclerView list of section headers and child rows. setData rebuilds that list from
 * scratch. Each section's children are stored in mSectionChildrenMap, and each section's expanded
 * flag in mSectionExpandedMap; the expanded flags are not cleared by setData, so they survive a
 * refresh. toggleSection removes or reinserts a section's children directly after its header and
 * sends range notifications, while the binders build spanned rows. Clicks go to the two listener
 * interfaces, and quote and order rows send exposure tracking on every bind.
 */
package com.alibaba.hermes.im.aimode.ui;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.track.base.model.TrackMap;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.nirvana.core.bus.route.Router;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.aimode.ui.progress.ProgressEmptyItem;
import com.alibaba.hermes.im.aimode.ui.progress.ProgressListItem;
import com.alibaba.hermes.im.aimode.ui.progress.ProgressOrderItem;
import com.alibaba.hermes.im.aimode.ui.progress.ProgressQuoteItem;
import com.alibaba.hermes.im.aimode.ui.progress.ProgressSectionHeader;
import com.alibaba.hermes.im.aimode.ui.progress.ProgressStatusTipsItem;
import com.alibaba.hermes.im.aimode.util.ProjectManagementUtil;
import com.alibaba.hermes.im.view.span.CenterAlignImageSpan;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the Project Management Progress Tab.
 * Supports Quote, Sample Order, and Formal Order sections.
 * Supports collapsing/expanding sections.
 */
public class ProjectManagementProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The activity passed to the constructor; used for strings, drawables, dimension conversion
     * and page routing.
     */
    private final Context mContext;
    /**
     * Page tracking info taken from the activity; passed to every exposure and click tracking
     * call.
     */
    private final PageTrackInfo mPageInfo;
    private final LayoutInflater mInflater;
    /**
     * Project id added as "projectId" to every exposure event this adapter sends.
     */
    private final String mProjectId;
    
    // Data structures
    private final List<ProgressListItem> mDisplayList = new ArrayList<>();
    /**
     * For each section type, the full child list built by addSection, holding a single empty
     * placeholder when the section has no data. toggleSection removes exactly this list's size
     * from the display list, so it must match what was inserted after the header.
     */
    private final Map<Integer, List<ProgressListItem>> mSectionChildrenMap = new HashMap<>();
    /**
     * Expanded flag for each section type. setData clears the display list and the children map
     * but not this map, so a section collapsed by the user stays collapsed after new data arrives.
     */
    private final Map<Integer, Boolean> mSectionExpandedMap = new HashMap<>();
    
    // Click listeners
    private OnOrderClickListener mOnOrderClickListener;
    /**
     * Receives supplier clicks from the avatar, product blocks, bullet rows and file links; when
     * it is null, those clicks do nothing.
     */
    private OnSupplierClickListener mOnSupplierClickListener;

    /**
     * Takes a ParentBaseActivity instead of a plain Context because getPageInfo is needed for
     * tracking.
     */
    public ProjectManagementProgressAdapter(ParentBaseActivity context, String projectId) {
        this.mContext = context;
        mProjectId = projectId;
        this.mInflater = LayoutInflater.from(context);
        this.mPageInfo = context.getPageInfo();
        
        // Default expanded (section types: 0 quote, 1 sample order, 2 formal order)
        mSectionExpandedMap.put(0, true);
        mSectionExpandedMap.put(1, true);
        mSectionExpandedMap.put(2, true);
    }

    /**
     * Called with the order id of a tapped order row; it is never called for rows whose order id
     * is null.
     */
    public interface OnOrderClickListener {
        void onOrderClick(String orderId);
    }

    public interface OnSupplierClickListener {
        /**
         * sourceIndex is null for avatar, shipping and lead time clicks; it carries a price or
         * file index for quote rows.
         */
        void onSupplierClick(String targetId, @Nullable String sourceIndex);
    }

    public void setOnOrderClickListener(OnOrderClickListener listener) {
        mOnOrderClickListener = listener;
    }

    public void setOnSupplierClickListener(OnSupplierClickListener listener) {
        mOnSupplierClickListener = listener;
    }

    /**
     * Set all progress data and rebuild display list.
     */
    public void setData(
            @Nullable ProgressStatusTipsItem statusTips,
            List<ProgressQuoteItem> quotes,
            List<ProgressOrderItem> samples,
            List<ProgressOrderItem> formals) {
        
        // Both collections are rebuilt below, so stale headers and children from an earlier call
        // cannot remain.
        mDisplayList.clear();
        mSectionChildrenMap.clear();
        
        // When present, the tip takes position 0 and shifts every header down by one; this is why
        // header positions are searched for rather than assumed.
        if (statusTips != null) {
            mDisplayList.add(statusTips);
        }

        // Process Quote Section
        addSection(
            0, 
            mContext.getString(R.string.project_progress_quote_title),
            quotes != null ? new ArrayList<ProgressListItem>(quotes) : new ArrayList<ProgressListItem>(),
            mContext.getString(R.string.project_detail_progress_no_quotes)
        );
        
        // Process Sample Order Section
        addSection(
            1,
            mContext.getString(R.string.project_progress_sample_order_title),
            samples != null ? new ArrayList<ProgressListItem>(samples) : new ArrayList<ProgressListItem>(),
            mContext.getString(R.string.project_detail_progress_no_samples_order)
        );
        
        // Process Formal Order Section
        addSection(
            2,
            mContext.getString(R.string.project_progress_formal_order_title),
            formals != null ? new ArrayList<ProgressListItem>(formals) : new ArrayList<ProgressListItem>(),
            mContext.getString(R.string.project_detail_progress_no_bulk_order)
        );
        
        // A full refresh is used because every position may have changed.
        notifyDataSetChanged();
    }
    
    /**
     * Appends one header, and its children when the section is expanded. Null or empty input
     * becomes a single ProgressEmptyItem, so every section has at least one child. Example: with
     * no quotes, newChildren is [empty item], the header count is 1, and if section 0 is expanded
     * the list gains header then placeholder.
     */
    private void addSection(int sectionType, String title, List<? extends ProgressListItem> children, String emptyText) {
        // Prepare children
        List<ProgressListItem> newChildren = new ArrayList<ProgressListItem>();
        if (children != null && !children.isEmpty()) {
            newChildren.addAll(children);
        } else {
            newChildren.add(new ProgressEmptyItem(sectionType, emptyText));
        }
        
        // This same list is what toggleSection later reinserts and counts when removing.
        mSectionChildrenMap.put(sectionType, newChildren);
        
        // Add Header
        ProgressSectionHeader header = new ProgressSectionHeader(sectionType, title, newChildren.size());
        // A missing map entry is treated as collapsed.
        Boolean isExpanded = mSectionExpandedMap.get(sectionType);
        header.expanded = isExpanded != null && isExpanded;
        mDisplayList.add(header);
        
        // Add Children if expanded
        if (header.expanded) {
            mDisplayList.addAll(newChildren);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself; onCreateViewHolder maps 0 to header, 1 to quote, 2
        // and 3 to order and 5 to tips.
        return mDisplayList.get(position).getItemType();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type not listed, including the empty placeholder's type, falls through to the
        // empty-row holder.
        switch (viewType) {
            case 5: // status tips
                return new StatusTipsViewHolder(mInflater.inflate(R.layout.item_project_progress_tips, parent, false));
                
            case 0: // section header
                return new SectionHeaderViewHolder(mInflater.inflate(R.layout.item_project_progress_section_header, parent, false));
                
            case 1: // quote
                return new QuoteItemViewHolder(mInflater.inflate(R.layout.item_project_progress_quote, parent, false));
                
            case 2: // sample order
            case 3: // formal order
                return new OrderItemViewHolder(mInflater.inflate(R.layout.item_project_progress_order, parent, false));
                
            default:
                return new EmptyViewHolder(mInflater.inflate(R.layout.item_project_progress_empty, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProgressListItem item = mDisplayList.get(position);
        
        // Dispatches on the holder class. Each cast relies on the item at this position having the
        // view type that produced this holder.
        if (holder instanceof StatusTipsViewHolder) {
            // The tips row needs no binding; its layout is static.
            bindStatusTipsItem();
        } else if (holder instanceof SectionHeaderViewHolder) {
            bindSectionHeader((SectionHeaderViewHolder) holder, (ProgressSectionHeader) item);
        } else if (holder instanceof QuoteItemViewHolder) {
            bindQuoteItem((QuoteItemViewHolder) holder, (ProgressQuoteItem) item);
        } else if (holder instanceof OrderItemViewHolder) {
            bindOrderItem((OrderItemViewHolder) holder, (ProgressOrderItem) item);
        } else if (holder instanceof EmptyViewHolder) {
            bindEmptyItem((EmptyViewHolder) holder, (ProgressEmptyItem) item);
        }
    }

    private void bindStatusTipsItem() {
    }
    
    /**
     * Chooses a background from the item's position and total within its section, both read from
     * the item. Example with total 3: position 0 gets the top shape with a divider, position 1
     * plain white with a divider, position 2 the bottom shape with no divider. A total of 1 or
     * less gets the single shape and no divider.
     */
    private void setItemBackground(View itemView, View divider, ProgressListItem item) {
        int pos = item.itemPositionInSection;
        int total = item.totalItemsInSection;
        
        int backgroundResId;
        boolean showDivider = true;
        
        if (total <= 1) {
            backgroundResId = R.drawable.bg_progress_item_single;
            showDivider = false;
        } else {
            if (pos == 0) {
                backgroundResId = R.drawable.bg_progress_item_top;
                showDivider = true;
            } else if (pos == total - 1) {
                backgroundResId = R.drawable.bg_progress_item_bottom;
                showDivider = false;
            } else {
                // Middle rows use a plain color resource, not a shaped drawable.
                backgroundResId = R.color.white;
                showDivider = true;
            }
        }
        
        itemView.setBackgroundResource(backgroundResId);
        divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }

    private void bindSectionHeader(SectionHeaderViewHolder holder, final ProgressSectionHeader item) {
        holder.ivIcon.setImageResource(item.getIconResId());
        holder.tvTitle.setText(item.title);
        
        // Update arrow rotation based on state
        float targetRotation = item.expanded ? 0f : 180f;
        // Animates only when the arrow is not already at the target. toggleSection calls
        // notifyItemChanged on the header, so the rebind rotates from the current angle over 200
        // ms.
        if (holder.ivArrow.getRotation() != targetRotation) {
            ValueAnimator animator = ValueAnimator.ofFloat(holder.ivArrow.getRotation(), targetRotation);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> holder.ivArrow.setRotation((float) animation.getAnimatedValue()));
            animator.start();
        }
        
        // Header click handles collapse/expand
        holder.layoutHeader.setOnClickListener(v -> {
            toggleSection(item.sectionType);
        });
    }

    /**
     * Builds a supplier's quote card: one block per product, price files only when there are no
     * products, then optional shipping and lead time rows, all inside one container.
     */
    private void bindQuoteItem(QuoteItemViewHolder holder, final ProgressQuoteItem item) {
        setItemBackground(holder.itemView, holder.divider, item);
        holder.ivAvatar.loadAvatar(item.targetAvatarUrl, item.targetName);
        holder.tvSupplierName.setText(item.targetName);
        
        // Holders are recycled, so rows added by an earlier bind must be removed or they would
        // pile up.
        holder.layoutQuotesContainer.removeAllViews();
        
        // Add product quotes
        if (item.products != null && item.products.size() > 0) {
            // Product names are shown only when there are several products; a single product block
            // shows just its prices.
            boolean isMultiProduct = item.products.size() > 1;
            
            for (final ProgressQuoteItem.ProductQuoteInfo product : item.products) {
                // The whole product block is clickable
                View productView = mInflater.inflate(R.layout.item_project_progress_quote_product, 
                    holder.layoutQuotesContainer, false);
                
                TextView tvProductName = productView.findViewById(R.id.tv_product_name);
                if (isMultiProduct && !TextUtils.isEmpty(product.productName)) {
                    tvProductName.setVisibility(View.VISIBLE);
                    tvProductName.setText(product.productName);
                } else {
                    tvProductName.setVisibility(View.GONE);
                }
                
                // Add price rows; the block click uses the first non-null source index
                String sourceIndex = null;
                if (product.prices != null && product.prices.size() > 0) {
                    LinearLayout llPriceContainer = productView.findViewById(R.id.layout_price_container);
                    for (ProgressQuoteItem.ProductQuoteInfo.PriceInfo priceInfo : product.prices) {
                        String label = priceInfo.label + ":";
                        addQuoteBulletTextRow(llPriceContainer, label, priceInfo.value,
                            item.targetAliId, priceInfo.sourceIndex);
                        if (sourceIndex == null) {
                            sourceIndex = priceInfo.sourceIndex;
                        }
                    }
                }
                // Copied into a final local so the lambda can capture it.
                final String firstSourceIndex = sourceIndex;
                
                productView.setOnClickListener(v -> {
                    if (mOnSupplierClickListener != null) {
                        mOnSupplierClickListener.onSupplierClick(item.targetAliId, firstSourceIndex);
                    }
                });
                
                holder.layoutQuotesContainer.addView(productView);
            }
        }
        
        // Add price file attachment(s) when there are no product quotes
        if (item.products == null || item.products.isEmpty()) {
            if (item.priceFiles != null && !item.priceFiles.isEmpty()) {
                View priceFileView = mInflater.inflate(R.layout.item_project_progress_quote_price_file, 
                    holder.layoutQuotesContainer, false);
                TextView tvFileName = priceFileView.findViewById(R.id.tv_file_name);
                
                SpannableStringBuilder ssbFiles = new SpannableStringBuilder();
                String priceLabel = mContext.getString(R.string.project_detail_progress_quote_price);
                ssbFiles.append(priceLabel).append(":");
                // Only the label is bold; the colon after it is not.
                ssbFiles.setSpan(new StyleSpan(Typeface.BOLD), 0, priceLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                // Each file adds a space, an optional 16dp icon and space, then an underlined
                // clickable name, all in one TextView.
                for (int i = 0; i < item.priceFiles.size(); i++) {
                    ProgressQuoteItem.PriceFileInfo fileInfo = item.priceFiles.get(i);
                    final String fileName = fileInfo.fileName;
                    final String fileSourceIndex = fileInfo.sourceIndex; // Separate click target
                    
                    // Add space
                    ssbFiles.append(" ");
                    
                    // Add attachment icon
                    Drawable attachDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_hermes_project_progress_attachment);
                    if (attachDrawable != null) {
                        // Size the icon to 16dp
                        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
                        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
                        attachDrawable.setBounds(0, 0, width, height);
                        
                        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(attachDrawable);
                        int start = ssbFiles.length();
                        // The image span needs a character to replace; a non-breaking space holds
                        // it, so the icon cannot be split from its text by a line break.
                        ssbFiles.append("\u00A0"); // Non-breaking space to hold the image
                        ssbFiles.setSpan(imageSpan, start, ssbFiles.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        
                        // Add space between icon and text
                        ssbFiles.append(" ");
                    }
                    
                    // Add file name with underline
                    int fileStart = ssbFiles.length();
                    ssbFiles.append(fileName);
                    ssbFiles.setSpan(new UnderlineSpan(), fileStart, ssbFiles.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Each file name gets its own clickable span, so a tap reports that file's own
                    // source index.
                    ssbFiles.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (mOnSupplierClickListener != null) {
                                mOnSupplierClickListener.onSupplierClick(item.targetAliId, fileSourceIndex);
                            }
                        }
                        // Left empty so the default link color and underline of ClickableSpan are
                        // not applied; the underline comes from the separate UnderlineSpan.
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                        }
                    }, fileStart, ssbFiles.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                
                tvFileName.setText(ssbFiles);
                // Without LinkMovementMethod the ClickableSpans receive no taps.
                tvFileName.setMovementMethod(LinkMovementMethod.getInstance());
                
                holder.layoutQuotesContainer.addView(priceFileView);
            }
        }
        
        // Add shipping fee, shown once after all quotes
        if (!TextUtils.isEmpty(item.shippingFee)) {
            String shippingLabel = mContext.getString(R.string.project_progress_shipping);
            addQuoteBulletTextRow(holder.layoutQuotesContainer, shippingLabel, item.shippingFee, item.targetAliId, null);
        }

        // Add lead time, shown once after all quotes
        if (!TextUtils.isEmpty(item.leadTime)) {
            String leadTimeLabel = mContext.getString(R.string.project_progress_lead_time);
            addQuoteBulletTextRow(holder.layoutQuotesContainer, leadTimeLabel, item.leadTime, item.targetAliId, null);
        }
        
        // avatar click
        holder.ivAvatar.setOnClickListener(v -> {
            if (mOnSupplierClickListener != null) {
                mOnSupplierClickListener.onSupplierClick(item.targetAliId, null);
            }
        });
        
        // Tracking Exposure
        ImUtils.trackExposure(
                mPageInfo,
                "project_progress_detail_quote_expose",
                new TrackMap("projectId", mProjectId)
                        .addMap("targetId", item.targetAliId)
        );
    }

    /**
     * Adds a row of a bold label, a space, then the value, for example label "Price:" and value
     * "10" giving "Price: 10" with only "Price:" bold. The lead time layout is reused for every
     * bullet row, and a tap reports the given target and source index.
     */
    private void addQuoteBulletTextRow(ViewGroup container, String label, String value, String targetId, String sourceIndex) {
        View row = mInflater.inflate(R.layout.item_project_progress_quote_lead_time, container, false);
        TextView tvLeadTimeValue = row.findViewById(R.id.tv_lead_time_value);
        SpannableStringBuilder ssb = new SpannableStringBuilder(label);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(" ").append(value);
        tvLeadTimeValue.setText(ssb);
        row.setOnClickListener(v -> {
            if (mOnSupplierClickListener != null) {
                mOnSupplierClickListener.onSupplierClick(targetId, sourceIndex);
            }
        });
        container.addView(row);
    }

    /**
     * Builds a supplier's order card with one text row per order, an optional view-more link, and
     * an avatar click.
     */
    private void bindOrderItem(OrderItemViewHolder holder, final ProgressOrderItem item) {
        setItemBackground(holder.itemView, holder.divider, item);
        holder.ivAvatar.loadAvatar(item.targetAvatarUrl, item.targetName);
        holder.tvSupplierName.setText(item.targetName);
        
        // Clears rows left from the previous bind of this recycled holder.
        holder.layoutOrdersContainer.removeAllViews();
        
        // Add each order as "[Order N: ]<currency><cost> <status>"
        if (item.orders != null) {
            // The format string contains "{0}", which is replaced by the 1-based order number.
            String format = mContext.getString(R.string.project_progress_order_item_title);
            int totalOrders = item.orders.size();
            for (int i = 0; i < totalOrders; i++) {
                ProgressOrderItem.OrderInfo order = item.orders.get(i);
                
                View orderView = mInflater.inflate(R.layout.item_project_progress_order_row, 
                    holder.layoutOrdersContainer, false);
                TextView tvOrderInfo = orderView.findViewById(R.id.tv_order_info);
                
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                
                // Prepend the numbered order title only when there are multiple orders
                if (totalOrders > 1) {
                    // 1. Order title (Bold, then a space)
                    String orderTitle = format.replace("{0}", String.valueOf(i + 1));
                    ssb.append(orderTitle).append(":");
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, orderTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(" ");
                }
                
                // 2. Currency and cost (Bold + Underline)
                int costStart = ssb.length();
                // The currency is joined directly to the trimmed cost with no space, and both are
                // bold and underlined.
                String trimmedCost = ProjectManagementUtil.trimOrderCostTrailingZeros(order.orderCost);
                ssb.append(order.currency + trimmedCost);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), costStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new UnderlineSpan(), costStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(" ");
                
                // 3. Status (Gray #767676)
                int statusStart = ssb.length();
                ssb.append(order.status);
                // Use ForegroundColor for the gray span
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#767676")), 
                           statusStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                tvOrderInfo.setText(ssb);
                
                // Make this whole line clickable
                tvOrderInfo.setOnClickListener(v -> {
                    if (mOnOrderClickListener != null && order.orderId != null) {
                        mOnOrderClickListener.onOrderClick(order.orderId);
                    }
                });
                
                holder.layoutOrdersContainer.addView(orderView);
                
                // One exposure per order row on each bind; null ids are sent as empty strings.
                ImUtils.trackExposure(
                        mPageInfo,
                        "project_progress_detail_order_message_expose",
                        new TrackMap("projectId", mProjectId)
                                .addMap("orderId", order.orderId != null ? order.orderId : "")
                                .addMap("targetId", item.targetAliId != null ? item.targetAliId : "")
                );
            }
        }
        
        // View more handling
        if (holder.tvViewMore != null) {
            if (item.hasMore) {
                holder.tvViewMore.setVisibility(View.VISIBLE);
                // ORs the underline flag into the existing flags, so repeated binds leave the same
                // result.
                holder.tvViewMore.setPaintFlags(holder.tvViewMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                holder.tvViewMore.setOnClickListener(v -> {
                    // Opens the order list page, then records the click with the item's total
                    // order count.
                    Router.getInstance().getRouteApi().jumpPage(mContext, "enalibaba://orderList");
                    ImUtils.trackClick2101(
                        mPageInfo,
                        "OrderListViewMore",
                        new TrackMap("totalOrderCount", item.totalOrderCount)
                    );
                });
            } else {
                holder.tvViewMore.setVisibility(View.GONE);
            }
        }
        
        // avatar click
        holder.ivAvatar.setOnClickListener(v -> {
            if (mOnSupplierClickListener != null) {
                mOnSupplierClickListener.onSupplierClick(item.targetAliId, null);
            }
        });
    }

    /**
     * Shows the placeholder text stored for an empty section.
     */
    private void bindEmptyItem(EmptyViewHolder holder, final ProgressEmptyItem item) {
        holder.tvEmptyText.setText(item.emptyText);
    }

    @Override
    public int getItemCount() {
        return mDisplayList.size();
    }

    // --- Expand / Collapse Logic ---

    public void toggleSection(int sectionType) {
        // Collapses or expands one section in place. Returns quietly when the header is absent, or
        // when the section has no stored children, as before any setData call.
        int headerPosition = getSectionHeaderPosition(sectionType);
        if (headerPosition == -1) return;
        
        List<ProgressListItem> children = mSectionChildrenMap.get(sectionType);
        if (children == null || children.isEmpty()) return;
        
        // The header search matched item type 0, so this cast holds.
        ProgressSectionHeader header = (ProgressSectionHeader) mDisplayList.get(headerPosition);
        if (header == null) return;
        
        if (header.expanded) {
            // Collapse
            header.expanded = false;
            mSectionExpandedMap.put(sectionType, false);
            
            int childrenStartIndex = headerPosition + 1;
            int childrenCount = children.size();
            
            // Removes at the same index on each pass because every removal shifts the next child
            // into it. This depends on the section's children sitting directly after the header.
            // Example: header at 1 with 2 children removes index 2 twice, then notifies range (2,
            // 2).
            for (int i = 0; i < childrenCount; i++) {
                mDisplayList.remove(childrenStartIndex);
            }
            
            // Rebinding the header is what triggers the arrow animation.
            notifyItemChanged(headerPosition);
            notifyItemRangeRemoved(childrenStartIndex, childrenCount);
        } else {
            // Expand
            header.expanded = true;
            mSectionExpandedMap.put(sectionType, true);
            
            int childrenStartIndex = headerPosition + 1;
            // Reinserts the stored list, so the children come back in their original order and
            // count.
            mDisplayList.addAll(childrenStartIndex, children);
            
            notifyItemChanged(headerPosition);
            notifyItemRangeInserted(childrenStartIndex, children.size());
        }
    }
    
    /**
     * Linear scan for the type 0 item of the given section; returns -1 when it is absent.
     */
    public int getSectionHeaderPosition(int sectionType) {
        for (int i = 0; i < mDisplayList.size(); i++) {
            ProgressListItem item = mDisplayList.get(i);
            // Item type 0 is the section header
            if (item.getItemType() == 0 && item.getSectionType() == sectionType) {
                return i;
            }
        }
        return -1;
    }

    // --- ViewHolders ---

    public static class StatusTipsViewHolder extends RecyclerView.ViewHolder {

        /**
         * The tips layout has no views to hold.
         */
        public StatusTipsViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        View layoutHeader;
        ImageView ivIcon;
        TextView tvTitle;
        ImageView ivArrow;
        
        /**
         * Views are looked up once per holder and reused on each bind.
         */
        public SectionHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutHeader = itemView.findViewById(R.id.layout_header);
            ivIcon = itemView.findViewById(R.id.iv_section_icon);
            tvTitle = itemView.findViewById(R.id.tv_section_title);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
        }
    }

    /**
     * divider is shown or hidden by setItemBackground, based on the item's place in its section.
     */
    public static class QuoteItemViewHolder extends RecyclerView.ViewHolder {
        CircleImageView ivAvatar;
        TextView tvSupplierName;
        LinearLayout layoutQuotesContainer;
        View divider;
        
        public QuoteItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvSupplierName = itemView.findViewById(R.id.tv_supplier_name);
            layoutQuotesContainer = itemView.findViewById(R.id.layout_quotes_container);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public static class OrderItemViewHolder extends RecyclerView.ViewHolder {
        CircleImageView ivAvatar;
        TextView tvSupplierName;
        LinearLayout layoutOrdersContainer;
        TextView tvViewMore;
        View divider;
        
        public OrderItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvSupplierName = itemView.findViewById(R.id.tv_supplier_name);
            layoutOrdersContainer = itemView.findViewById(R.id.layout_orders_container);
            // May be null if the layout has no such id; bindOrderItem checks for that before using
            // it.
            tvViewMore = itemView.findViewById(R.id.tv_view_more);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView tvEmptyText;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvEmptyText = itemView.findViewById(R.id.tv_empty_text);
        }
    }

}

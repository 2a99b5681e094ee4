package com.alibaba.hermes.im.conversationlist.adapter;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.conversationlist.presenter.ConversationListAccountManager;
import com.alibaba.hermes.im.conversationlist.utils.ConversationListUtils;
import com.alibaba.hermes.im.conversationlist.utils.ProjectStyleUtils;
import com.alibaba.hermes.im.conversationlist.view.buyer.CLProjectItemView;
import com.alibaba.hermes.im.conversationlist.view.buyer.CLProjectItemViewWithProduct;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 项目头部列表适配器
 */
public class ProjectHeaderItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ProjectHeaderItemAdapter";
    private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_WITH_PRODUCT = 1;

    /**
     * 用于记录每个item的状态
     */
    public static class ItemState {
        ProjectHeaderItem item;       // item信息
        boolean isExpanded;          // 是否展开
        int baseWidth;               // 基础宽度（px）

        public ItemState(ProjectHeaderItem item, boolean isExpanded, int baseWidth) {
            this.item = item;
            this.isExpanded = isExpanded;
            this.baseWidth = baseWidth;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ProjectHeaderItem item);
    }

    /**
     * RecyclerView ViewHolder
     */
    public static class ProjectItemViewHolder extends RecyclerView.ViewHolder {
        CLProjectItemView projectItemView;
        LinearLayout containerLayout; // 容器布局引用

        public ProjectItemViewHolder(@NonNull View itemView, CLProjectItemView projectItemView) {
            super(itemView);
            this.projectItemView = projectItemView;
            // 获取容器布局
            this.containerLayout = itemView.findViewById(R.id.container_layout);
        }
    }

    /**
     * 支持产品图片的ViewHolder
     */
    public static class ProductImageViewHolder extends RecyclerView.ViewHolder {
        CLProjectItemViewWithProduct projectItemView;
        LinearLayout containerLayout; // 容器布局引用

        public ProductImageViewHolder(@NonNull View itemView, CLProjectItemViewWithProduct projectItemView) {
            super(itemView);
            this.projectItemView = projectItemView;
            // 获取容器布局
            this.containerLayout = itemView.findViewById(R.id.container_layout);
        }
    }

    public static class ProjectHeaderItem {

        // item类型
        public enum ItemType {
            PROJECT,        // 询盘
            ORDER,          // 订单
            NOTIFICATION    // 通知
        }

        public static final int NOTIFICATION = 1;

        // item的默认顺序
        public static final int mHeaderOrder = 2;
        public static final int mHeaderProject = 3;

        // 通过资源文件获取的icon资源ID
        public static final int mHeaderProjectItemRes = R.drawable.ic_hermes_cl_header_project;
        public static final int mHeaderOrderItemRes = R.drawable.ic_hermes_cl_header_order;
        public static final int mHeaderNotificationItemRes = R.drawable.ic_hermes_cl_header_notice;

        private ItemType type;
        private String title;
        private String description; // 描述
        private int unreadCount;
        private int iconResId;
        private String productImageUrl; // 产品图片URL
        
        public ProjectHeaderItem(ItemType type, String title, String description, int unreadCount) {
            this(type, title, description, unreadCount, null);
        }

        public ProjectHeaderItem(ItemType type, String title, String description, int unreadCount, String productImageUrl) {
            this.type = type;
            this.title = title;
            this.description = description;
            this.unreadCount = unreadCount;
            this.productImageUrl = productImageUrl;
            this.iconResId = getResIdByType(type);
        }

        private int getResIdByType(ItemType type) {
            switch (type) {
                case PROJECT:
                    return mHeaderProjectItemRes;
                case ORDER:
                    return mHeaderOrderItemRes;
                case NOTIFICATION:
                    return mHeaderNotificationItemRes;
            }
            return 0;
        }

        // Getters
        public ItemType getType() { return type; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public int getUnreadCount() { return unreadCount; }
        public int getIconResId() { return iconResId; }
        public int getOrder() {
            switch (type) {
                case PROJECT:
                    return mHeaderProject;
                case ORDER:
                    return mHeaderOrder;
                case NOTIFICATION:
                    return NOTIFICATION;
            }
            return 0;
        }
        
        public String getProductImageUrl() { return productImageUrl; }
        
        public boolean hasProductImage() {
            return ProjectStyleUtils.getAIModeStyleGroup() == ProjectStyleUtils.AIModeStyleGroup.STYLE_GROUP_B && !TextUtils.isEmpty(productImageUrl);
        }
        
        // setter方法，支持动态更新
        public void setTitle(String title) { this.title = title; }
        public void setDescription(String description) { this.description = description; }
        public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
        public void setProductImageUrl(String productImageUrl) { this.productImageUrl = productImageUrl; }

        /**
         * 计算基础宽度
         */
        public int calculateBaseWidth(Context context, float density) {
            boolean isStyleGroupB = ProjectStyleUtils.getAIModeStyleGroup() == ProjectStyleUtils.AIModeStyleGroup.STYLE_GROUP_B;

            final boolean hasDescription = type == ItemType.PROJECT
                    && !TextUtils.isEmpty(description)
                    ;

            // 是否展开
            boolean isExpanded = ConversationListAccountManager.getInstance().isLogin()
                    && (unreadCount > 0 || hasDescription);

            if (isExpanded) {
                // 计算文本宽度
                Paint titlePaint = new Paint();
                titlePaint.setTextSize(spToPx(context, 13));
                titlePaint.setTypeface(Typeface.DEFAULT_BOLD);

                Paint descPaint = new Paint();
                descPaint.setTextSize(spToPx(context, 11));

                float innerMargin = 4 * density;
                float outerPadding = 12 * density;
                float badgeWidth = 20 * density;


                float textMaxWidth = badgeWidth + innerMargin;
                textMaxWidth += !TextUtils.isEmpty(title) ? titlePaint.measureText(title): 0;

                float descMaxWidth = !TextUtils.isEmpty(description)? descPaint.measureText(description): 0;


                float maxWidthWithDesc = Math.max(textMaxWidth, descMaxWidth);
                int totalWidth = (int) (maxWidthWithDesc + outerPadding * 2);

                if (isStyleGroupB && !TextUtils.isEmpty(productImageUrl)) {
                    int productCaseWidth = 34;  // 产品图片预留宽度
                    maxWidthWithDesc = Math.max(textMaxWidth, descMaxWidth + productCaseWidth);

                    totalWidth = (int) (maxWidthWithDesc + outerPadding * 2);
                }

                return totalWidth;
            } else {
                // 收缩状态：固定最小宽度
                Paint titlePaint = new Paint();
                titlePaint.setTextSize(spToPx(context, 13));
                titlePaint.setTypeface(Typeface.DEFAULT_BOLD);

                float outerPadding = 12 * density;
                float badgeWidth = 20 * density;

                float titleMaxWidth = !TextUtils.isEmpty(title) ? titlePaint.measureText(title) : 0;
                float textMaxWidth = Math.max(titleMaxWidth, badgeWidth);

                int totalWidth = (int) (textMaxWidth + outerPadding * 2);
                return totalWidth;
            }
        }

        private float spToPx(Context context, float sp) {
            return sp * context.getResources().getDisplayMetrics().scaledDensity;
        }
    }

    private List<ProjectHeaderItem> mItemList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private PageTrackInfo mPageInfo;

    public ProjectHeaderItemAdapter(Context context) {
        mContext = context;
        mItemList = new ArrayList<>();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建外层布局
        View containerView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_project_header_recyclerview, parent, false);

        LinearLayout containerLayout = containerView.findViewById(R.id.container_layout);

        if (viewType == VIEW_TYPE_WITH_PRODUCT) {
            // 创建带产品图片的项目视图
            CLProjectItemViewWithProduct projectItemView = new CLProjectItemViewWithProduct(mContext);
            containerLayout.addView(projectItemView);
            return new ProductImageViewHolder(containerView, projectItemView);
        } else {
            // 创建默认的项目视图
            CLProjectItemView projectItemView = new CLProjectItemView(mContext);
            containerLayout.addView(projectItemView);
            return new ProjectItemViewHolder(containerView, projectItemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        
        if (viewType == VIEW_TYPE_WITH_PRODUCT) {
            bindProductImageViewHolder((ProductImageViewHolder) holder, position);
        } else {
            bindDefaultViewHolder((ProjectItemViewHolder) holder, position);
        }
    }

    /**
     * 返回item数量
     */
    @Override
    public int getItemCount() {
        return mItemList != null? mItemList.size(): 0;
    }

    /**
     * 获取返回item类型
     */
    @Override
    public int getItemViewType(int position) {
        ProjectHeaderItem item = mItemList.get(position);
        if (item != null && item.hasProductImage()) {
            return VIEW_TYPE_WITH_PRODUCT;
        }
        return VIEW_TYPE_DEFAULT;
    }

    /**
     * 绑定默认ViewHolder
     */
    private void bindDefaultViewHolder(@NonNull ProjectItemViewHolder holder, int position) {
        ProjectHeaderItem item = mItemList.get(position);
        if (item == null) {
            return;
        }

        boolean isLogin = ConversationListAccountManager.getInstance().isLogin();
        boolean isExpanded = isLogin
                && (item.getType() == ProjectHeaderItem.ItemType.PROJECT
                && !TextUtils.isEmpty(item.description))
                    ;

        // 设置展开/收缩状态
        boolean isCollapsed;
        if (isExpanded) {
            holder.projectItemView.setCollapsed(false);
            isCollapsed = false;
        } else {
            isCollapsed = !(isLogin && item.getUnreadCount() > 0);
            holder.projectItemView.setCollapsed(isCollapsed);
        }

        // 设置数据
        holder.projectItemView.setProjectInfo(
                item.getTitle(),
                item.getDescription(),
                item.getUnreadCount()
        );

        // 设置图标
        holder.projectItemView.setProjectIcon(item.getIconResId());

        if (!isCollapsed) {
            // 根据卡片类型设置不同的背景
            int backgroundResId = getBackgroundByType(item.getType());
            holder.projectItemView.setBackgroundResId(backgroundResId);
        }

        // 动态设置宽度
        int dynamicWidth = calculateDynamicWidth(position);
        
        // 设置 CLProjectItemView 的宽度参数
        ViewGroup.LayoutParams projectParams = holder.projectItemView.getLayoutParams();
        if (projectParams == null) {
            projectParams = new ViewGroup.LayoutParams(dynamicWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            projectParams.width = dynamicWidth;
        }
        holder.projectItemView.setLayoutParams(projectParams);

        // 设置容器布局的宽度和间距
        ViewGroup.LayoutParams containerParams = holder.containerLayout.getLayoutParams();
        if (containerParams == null) {
            containerParams = new ViewGroup.LayoutParams(dynamicWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            containerParams.width = dynamicWidth;
        }
        holder.containerLayout.setLayoutParams(containerParams);

        // 设置左右间距
        float density = mContext.getResources().getDisplayMetrics().density;
        int leftRightPadding = (int) (12 * density); // 左右间距12dp
        int middleMargin = (int) (8 * density); // 中间项间距8dp

        // 计算间距
        int marginStart = (position == 0) ? leftRightPadding : 0; // 第一个项目添加左间距
        // 最后一个项目添加右间距，其余项目添加较小的间距
        int marginEnd = (mItemList == null || position != mItemList.size() - 1) ? middleMargin : leftRightPadding;

        // 应用间距
        if (containerParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) containerParams;
            marginParams.setMarginStart(marginStart);
            marginParams.setMarginEnd(marginEnd);
            holder.containerLayout.setLayoutParams(marginParams);
        }

        // 确保布局更新
        holder.projectItemView.requestLayout();
        holder.containerLayout.requestLayout();

        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(item);
            }
        });

        // 曝光埋点
        if (item.type == ProjectHeaderItem.ItemType.PROJECT) {
            ImUtils.trackExposure(getPageInfo(),
                    "2020MC_Conversation_Show_project",
                    new TrackMap("position", position)
            );
        }
    }
    
    /**
     * 绑定支持产品图片的ViewHolder
     */
    private void bindProductImageViewHolder(@NonNull ProductImageViewHolder holder, int position) {
        ProjectHeaderItem item = mItemList.get(position);
        if (item == null) {
            return;
        }

        boolean isLogin = ConversationListAccountManager.getInstance().isLogin();
        boolean isExpanded = isLogin
                && (
                item.getType() == ProjectHeaderItem.ItemType.PROJECT
                && !TextUtils.isEmpty(item.description)
                );

        // 设置展开/收缩状态
        boolean isCollapsed;
        if (isExpanded) {
            holder.projectItemView.setCollapsed(false);
            isCollapsed = false;
        } else {
            isCollapsed = !(isLogin && item.getUnreadCount() > 0);
            holder.projectItemView.setCollapsed(isCollapsed);
        }

        // 设置数据（包括产品图片）
        holder.projectItemView.setProjectInfo(
                item.getTitle(),
                item.getDescription(),
                item.getUnreadCount(),
                item.getProductImageUrl()
        );

        // 设置图标
        holder.projectItemView.setProjectIcon(item.getIconResId());

        if (!isCollapsed) {
            // 根据卡片类型设置不同的背景
            int backgroundResId = getBackgroundByType(item.getType());
            holder.projectItemView.setBackgroundResId(backgroundResId);
        }

        // 加载产品图片
        loadProductImage(holder.projectItemView.getProductImageView(), item.getProductImageUrl());

        // 动态设置宽度
        int dynamicWidth = calculateDynamicWidth(position);
        
        // 设置 CLProjectItemViewWithProduct 的宽度参数
        ViewGroup.LayoutParams projectParams = holder.projectItemView.getLayoutParams();
        if (projectParams == null) {
            projectParams = new ViewGroup.LayoutParams(dynamicWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            projectParams.width = dynamicWidth;
        }
        holder.projectItemView.setLayoutParams(projectParams);

        // 设置容器布局的宽度和间距
        ViewGroup.LayoutParams containerParams = holder.containerLayout.getLayoutParams();
        if (containerParams == null) {
            containerParams = new ViewGroup.LayoutParams(dynamicWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            containerParams.width = dynamicWidth;
        }
        holder.containerLayout.setLayoutParams(containerParams);

        // 设置左右间距
        float density = mContext.getResources().getDisplayMetrics().density;
        int leftRightPadding = (int) (12 * density); // 左右间距12dp
        int middleMargin = (int) (8 * density); // 中间项间距8dp

        // 计算间距
        int marginStart = (position == 0) ? leftRightPadding : 0; // 第一个项目添加左间距
        // 最后一个项目添加右间距，其余项目添加较小的间距
        int marginEnd = (mItemList == null || position != mItemList.size() - 1) ? middleMargin : leftRightPadding;

        // 应用间距
        if (containerParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) containerParams;
            marginParams.setMarginStart(marginStart);
            marginParams.setMarginEnd(marginEnd);
            holder.containerLayout.setLayoutParams(marginParams);
        }

        // 确保布局更新
        holder.projectItemView.requestLayout();
        holder.containerLayout.requestLayout();

        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(item);
            }
        });

        // 曝光埋点
        if (item.type == ProjectHeaderItem.ItemType.PROJECT) {
            ImUtils.trackExposure(getPageInfo(),
                    "2020MC_Conversation_Show_project",
                    new TrackMap("type", "withProduct")
                            .addMap("position", position)
            );
        }
    }

    /**
     * 根据卡片类型获取背景资源ID
     */
    private int getBackgroundByType(ProjectHeaderItem.ItemType type) {
        switch (type) {
            case PROJECT:
                return R.drawable.bg_cl_project_item;
            case ORDER:
                return R.drawable.bg_cl_order_item;
            case NOTIFICATION:
                return R.drawable.bg_cl_notification_item;
            default:
                return R.drawable.bg_cl_project_item;
        }
    }

    /**
     * 获取页面信息
     */
    private PageTrackInfo getPageInfo() {
        if (mPageInfo != null) {
            return mPageInfo;
        }
        return ConversationListUtils.getPageInfo();
    }

    /**
     * 加载产品图片
     */
    private void loadProductImage(LoadableImageView imageView, String imageUrl) {
        if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.load(imageUrl);
        } else if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 动态计算宽度（三种情况）
     */
    public int calculateDynamicWidth(int itemIndex) {
        float density = mContext.getResources().getDisplayMetrics().density;

        // 获取屏幕宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        // 固定参数配置
        final int defaultWidthDp = 136; // 默认卡片宽度

        if (mItemList == null || mItemList.isEmpty() || itemIndex < 0 || itemIndex >= mItemList.size()) {
            // 默认宽度
            return (int) (defaultWidthDp * density);
        }
        
        // 记录每个item的状态
        List<ItemState> itemStates = new ArrayList<>();

        // 第一步：判断每个item的展开状态和基础宽度
        for (ProjectHeaderItem item : mItemList) {

            boolean isLogin = ConversationListAccountManager.getInstance().isLogin();
            boolean isExpanded = isLogin
                    && (
                    item.getType() == ProjectHeaderItem.ItemType.PROJECT
                    && !TextUtils.isEmpty(item.description)
                    )
                    ;

            boolean isTurncated = !isExpanded && isLogin && item.getUnreadCount() > 0;

            // 计算基础宽度
            int baseWidth = item.calculateBaseWidth(mContext, density );

            // 记录状态
            itemStates.add(new ItemState(item, isExpanded || isTurncated, baseWidth));
        }

        // 第二步：统计展开/收缩数量
        int expandedCount = 0;
        int collapsedCount = 0;
        for (ItemState state : itemStates) {
            if (state.isExpanded) {
                expandedCount++;
            } else {
                collapsedCount++;
            }
        }

        int widthInDp = (int) ((screenWidth / density) + 0.5f);


        int totalItems = mItemList.size();
        int leftRightPadding = (int) (12 * density);
        int middleMargin = (int) (8 * density);

        int totalMargin = 2 * leftRightPadding + Math.max(0, totalItems - 1) * middleMargin;

        if (ProjectStyleUtils.getAIModeStyleGroup() == ProjectStyleUtils.AIModeStyleGroup.STYLE_GROUP_C) {
            // C组：均分屏幕宽度
            return totalItems > 0 ? (int) ((float) (screenWidth - totalMargin) / totalItems) : 0;
        } else {

            int usableWidth = screenWidth - totalMargin;
            int[] itemsWidth = new int[mItemList.size()];
            int expandedWidth = widthInDp > 488? (int)(usableWidth /3.0): (int)(136 * density);

            for (int i = 0; i < itemStates.size(); i++) {
                if (itemStates.get(i).isExpanded) {
                    itemsWidth[i] = expandedWidth;
                }
            }

            // 第三步：根据展开/收缩数量进行布局
            if (collapsedCount == 3) {
                // 情况1：全部收缩
                int equalWidth = (int) (usableWidth / 3.0);
                int totalBaseWidth = 0;
                int filledWithBaseCards = 0;

                for (int i = 0; i < itemStates.size(); i++) {
                    if (!itemStates.get(i).isExpanded) {
                        totalBaseWidth += itemStates.get(i).baseWidth;
                        if (itemStates.get(i).baseWidth < equalWidth) {
                            filledWithBaseCards++;
                        }
                    }
                }

                if (totalBaseWidth < usableWidth) {
                    // 剩余空间均分
                    int remainWidth = usableWidth - totalBaseWidth;
                    int extraPerCard = remainWidth / 3;
                    for (int i = 0; i < itemStates.size(); i++) {
                        if(!itemStates.get(i).isExpanded) {
                            if(filledWithBaseCards == 3) {
                                itemsWidth[i] = equalWidth;
                            } else {
                                itemsWidth[i] = itemStates.get(i).baseWidth + extraPerCard;
                            }
                        }
                    }
                } else {
                    // 按基础宽度排列
                    for (int i = 0; i < itemStates.size(); i++) {
                        if(!itemStates.get(i).isExpanded) {
                            itemsWidth[i] = itemStates.get(i).baseWidth;
                        }
                    }
                }

            } else if (expandedCount == 1 && collapsedCount == 2) {
                // 情况2：1个展开 + 2个收缩
                // 展开项使用默认宽度，剩余空间给收缩项均分
                int expandedTotal = 0;
                for (int i = 0; i < itemStates.size(); i++) {
                    if (itemStates.get(i).isExpanded) {
                        expandedTotal += itemsWidth[i];
                    }
                }

                int remainingWidth = usableWidth - expandedTotal;
                int collapsedWidth = (int) ((remainingWidth) / 2.0 + 0.5);

                List<Integer> collapsedIndices = new ArrayList<>();
                int totalBaseWidth = 0;
                int filledWithBaseCards = 0;
                for (int i = 0; i < itemStates.size(); i++) {
                    if(!itemStates.get(i).isExpanded) {
                        totalBaseWidth += itemStates.get(i).baseWidth;
                        collapsedIndices.add(i);
                        if(itemStates.get(i).baseWidth < collapsedWidth) {
                            filledWithBaseCards++;
                        }
                    }
                }
                if(totalBaseWidth < remainingWidth) {
                    int remainWidth = remainingWidth - totalBaseWidth;
                    int extraPerCard = (int) (remainWidth / 2 + 0.5);
                    for (int i : collapsedIndices) {
                        if(filledWithBaseCards == 2) {
                            itemsWidth[i] = collapsedWidth;
                        } else {
                            itemsWidth[i] = itemStates.get(i).baseWidth + extraPerCard;
                        }
                    }
                } else {
                    for (int i : collapsedIndices) {
                        itemsWidth[i] = itemStates.get(i).baseWidth;
                    }
                }

            } else if (expandedCount == 2 && collapsedCount == 1) {
                // 情况3：2个展开 + 1个收缩
                // 展开项使用默认宽度，收缩项占用剩余空间（不小于基础宽度）
                int collapsedTotal = 0;
                for (int i = 0; i < itemStates.size(); i++) {
                    if (itemStates.get(i).isExpanded) {
                        collapsedTotal += itemsWidth[i];
                    }
                }

                int remainingWidth = usableWidth - collapsedTotal;

                int collapsedIndex = -1;
                for(int i = 0; i < itemStates.size(); i++) {
                    if (!itemStates.get(i).isExpanded) {
                        collapsedIndex = i;
                        break;
                    }
                }

                if(collapsedIndex >= 0) {
                    if(itemStates.get(collapsedIndex).baseWidth < remainingWidth) {
                        itemsWidth[collapsedIndex] = remainingWidth;
                    } else {
                        itemsWidth[collapsedIndex] = itemStates.get(collapsedIndex).baseWidth;
                    }
                }
            } else if (expandedCount == 3){
                // 保持默认
            } else {
                // 其他情况，均分屏幕宽度
                for (int i = 0; i < itemsWidth.length; i++) {
                    if (itemsWidth[i] == 0) { // 未设置宽度的
                        itemsWidth[i] = (int) (usableWidth/3.0 + 0.5);
                    }
                }
            }
            return itemsWidth[itemIndex];
        }
    }
    

    /**
     * 更新 Item 列表
     */
    public void updateItems(List<ProjectHeaderItem> unreadItems, PageTrackInfo pageInfo) {
        mPageInfo = pageInfo;
        new Handler(Looper.getMainLooper()).post(()->{
            List<ProjectHeaderItem> items = unreadItems;
            if (items == null) {
                items = new ArrayList<>();
            }

            mItemList = new ArrayList<>(items);
            sortByUnreadCount();
            notifyDataSetChanged();

            if (ImDebug.debug()) {
                ImLog.dConv(TAG, "updateItems size=" + items.size());
            }
        });
    }

    /**
     * 更新特定类型 Item 的未读数
     */
    public void updateUnreadCount(ProjectHeaderItem updateItem, int unreadCount, PageTrackInfo pageInfo) {
        mPageInfo = pageInfo;
        new Handler(Looper.getMainLooper()).post(()->{
            for (ProjectHeaderItem item : mItemList) {
                if(item.getType() != updateItem.getType()) continue;

                item.setUnreadCount(unreadCount);
                item.setTitle(updateItem.title);
                item.setDescription(updateItem.description);
                item.setProductImageUrl(updateItem.productImageUrl);

                // 重新排序并更新UI
                sortByUnreadCount();
                notifyDataSetChanged();

                if (ImDebug.debug()) {
                    ImLog.dConv(TAG, "updateUnreadCount. updateItem=" + updateItem.type + ",unreadCount=" + unreadCount);
                }
                break;
            }

        });
    }

    /**
     * 按未读数排序（未读数>0优先，同等情况下按order排序）
     */
    public void sortByUnreadCount() {
        if (mItemList == null || mItemList.isEmpty()) {
            return;
        }
        
        List<ProjectHeaderItem> sortedList = new ArrayList<>(mItemList);

        final boolean isLogin = ConversationListAccountManager.getInstance().isLogin();

        // 使用比较器进行排序
        Collections.sort(sortedList, new Comparator<ProjectHeaderItem>() {
            @Override
            public int compare(ProjectHeaderItem item1, ProjectHeaderItem item2) {
                // 防止空指针异常
                if (item1 == null || item2 == null) {
                    return 0;
                }

                // 首先按未读数是否为0排序：未读数>0的排在前面
                boolean item1HasUnread = isLogin && item1.getUnreadCount() > 0;
                boolean item2HasUnread = isLogin && item2.getUnreadCount() > 0;

                if (item1HasUnread != item2HasUnread) {
                    return item1HasUnread ? -1 : 1; // 有未读数的排在前面
                }

                // 如果未读数状态相同，按order降序排列
                return Integer.compare(item2.getOrder(), item1.getOrder());
            }
        });

        mItemList = new ArrayList<>(sortedList);
    }

    public List<ProjectHeaderItem> getCurrentItemLists() {
        return mItemList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}

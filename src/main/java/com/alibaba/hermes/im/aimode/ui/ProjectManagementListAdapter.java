/*
 * Keeps one list of projects and derives every row position from it: positions 0 to size-1 are
 * projects, and only while loading there is one footer at position size. setData replaces the
 * list, addData appends a page, and setLoading adds or removes the footer with item-level
 * notifications. Paging is driven by binding: when the last project row binds while more pages
 * exist and nothing is loading, onLoadMore is posted. The host reports progress through
 * setLoading, addData and setHasMore, and those flags decide whether the next bind asks again.
 */
package com.alibaba.hermes.im.aimode.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.aimode.biz.model.ProjectListGroup;
import com.alibaba.hermes.im.aimode.biz.model.ProjectListResult;
import com.alibaba.hermes.im.aimode.util.ProjectManagementUtil;
import com.alibaba.hermes.im.view.RoundedLoadableImageView;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the project list: one row per project (name, time span, product pictures) and a
 * loading row at the end while a page is loading. Reaching the last row asks for the next page
 * when the server said there is one.
 */
public class ProjectManagementListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnProjectItemClickListener {
        void onProjectItemClick(ProjectListGroup item);
    }

    public interface OnProjectItemLongClickListener {
        void onProjectItemLongClick(ProjectListGroup item);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;
    /**
     * Rows show at most five pictures; further URLs are ignored.
     */
    private static final int MAX_VISIBLE_IMAGES = 5;
    private static final int IMAGE_SIZE_DP = 48;
    private static final int IMAGE_SPACING_DP = 8;
    private static final int IMAGE_CORNER_RADIUS_DP = 6;

    private final Context mContext;
    private final List<ProjectListGroup> mProjects = new ArrayList<>();
    /**
     * Pixel sizes computed once from the dp constants, e.g. 48 dp becomes 144 px at density 3.0.
     */
    private final int mImageSize;
    private final int mImageSpacing;
    private final int mImageCornerRadius;
    /**
     * Also decides whether the footer row exists, so it changes only through setLoading, which
     * notifies the insertion or removal.
     */
    private boolean mIsLoading;
    /**
     * Stays false until setHasMore is called, so no page after the first is requested before that.
     */
    private boolean mHasMore;
    private OnProjectItemClickListener mOnProjectItemClickListener;
    private OnProjectItemLongClickListener mOnProjectItemLongClickListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    public ProjectManagementListAdapter(Context context) {
        mContext = context;
        float density = context.getResources().getDisplayMetrics().density;
        mImageSize = (int) (IMAGE_SIZE_DP * density);
        mImageSpacing = (int) (IMAGE_SPACING_DP * density);
        mImageCornerRadius = (int) (IMAGE_CORNER_RADIUS_DP * density);
    }

    public void setOnProjectItemClickListener(OnProjectItemClickListener listener) {
        mOnProjectItemClickListener = listener;
    }

    public void setOnProjectItemLongClickListener(OnProjectItemLongClickListener listener) {
        mOnProjectItemLongClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** Replaces the rows with the projects of the first page. */
    public void setData(@Nullable ProjectListResult result) {
        // Clears even when the result is null, leaving an empty list.
        mProjects.clear();
        if (result != null && result.groups != null) {
            mProjects.addAll(result.groups);
        }
        notifyDataSetChanged();
    }

    /** Appends the projects of a following page. */
    public void addData(@Nullable ProjectListResult result) {
        // A page without projects changes nothing and sends no notification.
        if (result == null || result.groups == null || result.groups.isEmpty()) {
            return;
        }
        int position = mProjects.size();
        mProjects.addAll(result.groups);
        // Inserting at the old size places the new rows before any footer, which stays at the end.
        notifyItemRangeInserted(position, result.groups.size());
    }

    /** Draws every row again, e.g. after the chats of a project changed. */
    public void refreshChatList() {
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public void setLoading(boolean isLoading) {
        // Repeated calls with the same value return early, so the footer is never inserted or
        // removed twice.
        if (mIsLoading == isLoading) {
            return;
        }
        mIsLoading = isLoading;
        if (isLoading) {
            notifyItemInserted(mProjects.size());
        } else {
            // Because addData inserts before the footer, the footer is still at position size
            // here, even if a page was appended while loading.
            notifyItemRemoved(mProjects.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 projects and a page loading, position 20 is the footer and positions 0 to 19 are
        // projects; without loading every position is a project.
        return position == mProjects.size() && mIsLoading ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mProjects.size() + (mIsLoading ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == VIEW_TYPE_LOADING) {
            return new LoadingViewHolder(inflater.inflate(R.layout.item_hermes_project_loading, parent, false));
        }
        // Project rows reuse the layout of the move-to list, which is why bind hides the radio
        // icon.
        return new ProjectViewHolder(inflater.inflate(R.layout.item_project_move_to, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer has nothing to bind.
        if (!(holder instanceof ProjectViewHolder)) {
            return;
        }
        ((ProjectViewHolder) holder).bind(mProjects.get(position));
        int itemCount = mProjects.size();
        // Fires only for the last project row, e.g. position 19 of 20, and only when nothing is
        // loading and more pages exist.
        if (!mIsLoading && mHasMore && position == itemCount - 1 && mOnLoadMoreListener != null) {
            // Posted: loading inserts the footer row, which is not allowed while binding.
            holder.itemView.post(() -> {
                // Checked again when the posted action runs, because loading may have started or
                // the last page arrived since the bind.
                if (!mIsLoading && mHasMore && mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMore();
                }
            });
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class ProjectViewHolder extends RecyclerView.ViewHolder {
        final ImageView mRadioIcon;
        final TextView mProjectNameTv;
        final TextView mDateRangeTv;
        final LinearLayout mProductImagesLayout;

        ProjectViewHolder(@NonNull View itemView) {
            super(itemView);
            mRadioIcon = itemView.findViewById(R.id.iv_radio);
            mProjectNameTv = itemView.findViewById(R.id.tv_project_name);
            mDateRangeTv = itemView.findViewById(R.id.tv_date_range);
            mProductImagesLayout = itemView.findViewById(R.id.layout_product_images);
        }

        void bind(ProjectListGroup group) {
            // The list has no selection, so the radio of the shared row layout stays hidden.
            mRadioIcon.setVisibility(View.GONE);
            mProjectNameTv.setText(ProjectManagementUtil.getDisplayProjectName(group));
            String startDate = ProjectManagementUtil.formatListDate(group.gmtCreate);
            // An archived project ends at its last modification; any other status ends with the
            // "present" label, giving start date, " - ", then that text.
            String endDate = group.status == ProjectManagementUtil.PROJECT_STATUS_ARCHIVE
                    ? ProjectManagementUtil.formatListDate(group.gmtModified)
                    : mContext.getString(R.string.project_list_time_present);
            mDateRangeTv.setText(startDate + " - " + endDate);
            bindProductImages(group.productImageUrls);
            // Set on every bind so a recycled row reports the project it now shows; the lambdas
            // read the listener fields at click time.
            itemView.setOnClickListener(v -> {
                if (mOnProjectItemClickListener != null) {
                    mOnProjectItemClickListener.onProjectItemClick(group);
                }
            });
            itemView.setOnLongClickListener(v -> {
                if (mOnProjectItemLongClickListener != null) {
                    mOnProjectItemLongClickListener.onProjectItemLongClick(group);
                    return true;
                }
                // Without a listener the long press is reported as unhandled.
                return false;
            });
        }

        private void bindProductImages(@Nullable List<String> imageUrls) {
            // Cleared first because a recycled row still holds the pictures of its previous
            // project.
            mProductImagesLayout.removeAllViews();
            if (imageUrls == null || imageUrls.isEmpty()) {
                mProductImagesLayout.setVisibility(View.GONE);
                return;
            }
            mProductImagesLayout.setVisibility(View.VISIBLE);
            // e.g. 8 URLs give 5 pictures, 3 URLs give 3.
            int count = Math.min(imageUrls.size(), MAX_VISIBLE_IMAGES);
            for (int i = 0; i < count; i++) {
                RoundedLoadableImageView imageView = new RoundedLoadableImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mImageSize, mImageSize);
                // Spacing goes only between pictures, never before the first.
                if (i > 0) {
                    params.leftMargin = mImageSpacing;
                }
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setCornerRadiusPx(mImageCornerRadius);
                imageView.load(imageUrls.get(i));
                mProductImagesLayout.addView(imageView);
            }
        }
    }
}

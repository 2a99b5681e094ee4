/*
 * Shows face templates in a RecyclerView, each as a rounded cover image loaded from its URL with a
 * title underneath. The chooseCount value of each item decides whether it is drawn as selected.
 * Tapping a cover reports the bound position to the FilterInterface given through
 * setFilterInterface. The constructor stores the caller's list reference, so edits the caller
 * makes to that list appear after a notify call.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.embed.ImageSupport;

import java.util.List;

public class FaceBeautyAdapter extends RecyclerView.Adapter<FaceBeautyAdapter.FilterViewHolder> {
  private List<FaceTemplateManager.TPFaceInfo> mFaceInfoLists;
  private Context mContext;

  /**
   * Set through setFilterInterface; the click handler calls it without a null check, so it must be
   * set before any cover is tapped.
   */
  FilterInterface mFilterInterface;

  public FaceBeautyAdapter(Context context,
      List<FaceTemplateManager.TPFaceInfo> facetemplatelist) {
    this.mFaceInfoLists = facetemplatelist;
    mContext = context;
  }

  @Override public void onBindViewHolder(final FilterViewHolder viewHolder, final int position) {
    final FaceTemplateManager.TPFaceInfo item = mFaceInfoLists.get(position);
    // A null entry returns before any view is touched, so the holder keeps whatever it last
    // displayed.
    if (item == null) {
      return;
    }

    final ImageOptions imageOptions = new ImageOptions.Builder()
        .setBorderRadius(mContext, R.dimen.taopai_face_detail_corner_radius)
        .build();
    ImageSupport.setImageUrl(viewHolder.mCoverImageView,item.image,imageOptions);
    viewHolder.mTitleTextView.setText(item.name);
    // Only a chooseCount of exactly 1 counts as chosen; 0, 2 or any other value renders
    // unselected. In that case the overlay is INVISIBLE (it still takes up space), the check mark
    // is GONE, and the title is disabled.
    if (item.chooseCount == 1) {
      viewHolder.mCoverView.setVisibility(View.VISIBLE);
      viewHolder.selectView.setVisibility(View.VISIBLE);
      viewHolder.mTitleTextView.setEnabled(true);
    } else {
      viewHolder.mCoverView.setVisibility(View.INVISIBLE);
      viewHolder.selectView.setVisibility(View.GONE);
      viewHolder.mTitleTextView.setEnabled(false);
    }

    viewHolder.mCoverImageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The position is captured when the view is bound, so it is the index as of the last bind.
        mFilterInterface.onItemChoosed(position);
      }
    });
  }

  @Override public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    View view =
        inflater.inflate(R.layout.taopai_item_recorder_face_type, viewGroup, false);

    return new FilterViewHolder(view);
  }

  @Override public int getItemCount() {
    return mFaceInfoLists.size();
  }

  public class FilterViewHolder extends RecyclerView.ViewHolder {

    private ImageView mCoverImageView;
    private TextView mTitleTextView;
    private View mCoverView;
    private ImageView selectView;

    public FilterViewHolder(View view) {
      super(view);
      mCoverImageView = (ImageView) view.findViewById(R.id.filter_imageview);
      mTitleTextView = (TextView) view.findViewById(R.id.filter_textview);
      mCoverView = view.findViewById(R.id.filter_choose_coverview);

      selectView = (ImageView) view.findViewById(R.id.filter_choose_imageview);
    }
  }

  public interface FilterInterface {
    void onItemChoosed(int pos);
  }

  public void setFilterInterface(FilterInterface filterInterface) {
    this.mFilterInterface = filterInterface;
  }
}

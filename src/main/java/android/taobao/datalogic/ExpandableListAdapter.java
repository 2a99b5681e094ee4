/*
 * Lays several data items side by side in each list row. The column count, widths, padding,
 * spacing and height come from a registered RichListRowManager. getCount asks the manager to turn
 * the item count into a row count. getView builds a FrameLayout row of inflated cells once, then
 * on each call maps the row to its first item index and rebinds only cells whose item changed. A
 * manager must be registered and initialised before any rows show.
 */
package android.taobao.datalogic;

import android.content.Context;
import android.taobao.common.dataobject.ItemDataObject;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

/**
 * 扩展的list布局的viewAdapter
 * 
 * 该类可以根据RichListRowManager的设置控制需要显示各个item项的个数 
 */
public abstract class ExpandableListAdapter extends ListBaseAdapter {
	
	private RichListRowManager mListRowManager;

	private Context mContext;

	static {
		ReportUtil.by(-1310806527);
	}
	
	public ExpandableListAdapter(Context context, int resGirdCell) {
		super(context, resGirdCell);
		init(context);
	}

	public ExpandableListAdapter(Context context, int resGirdCell, List<?> data) {
		super(context, resGirdCell, data);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
	}
	
	/**
	 * 注册布局管理器
	 * @param mListRowManager
	 */
	public void registerRowManager(RichListRowManager mListRowManager){
		this.mListRowManager = mListRowManager;			
	}

	@Override
	public int getCount() {
		// Without an initialised manager the list reports no rows, which also keeps getView from
		// running with a null manager.
		if(mListRowManager != null && mListRowManager.isInited()){
			return mListRowManager.getListRowCount(super.getCount());
		}else{
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewGroup rowView = null;
		if(convertView == null) {
			FrameLayout line = new FrameLayout(mContext);
			rowView = line; 

			line.setPadding(mListRowManager.getRealRowPadding(), 0, mListRowManager.getRealRowPadding(), 0);
								
			for(int i=0; i < mListRowManager.getListItemCountOfRow(); ++i) {
				View view = mInflater.inflate(mResource, null, false);
				int itemHeight = mListRowManager.getItemHeight() == 0 ? view.getMeasuredHeight(): mListRowManager.getItemHeight();
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mListRowManager.getRealItemWidth(), itemHeight);			
				lp.gravity = Gravity.LEFT;
				// Cells are placed by left margin, with cell i at i*(width+spacing); for example,
				// width 100 and spacing 10 put cell 2 at 220.
				lp.leftMargin = mListRowManager.getRealItemWidth() * i + mListRowManager.getColumnSpacing() * i; 

				view.setLayoutParams(lp); 
				ViewHolder holder = view2Holder(view);
				view.setTag(holder);
				//如果没有设置固定高度，通过测量获得固定高度
				if(mListRowManager.getItemHeight() == 0){
					view.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
					lp.height = view.getMeasuredHeight();
				}
				line.addView(view);
				// Each new cell's holder is also added to the inherited holders collection.
				holders.add(holder);
			}

			// Row height is fixed when the manager gives one; otherwise the row wraps its measured
			// cells.
			rowView.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, mListRowManager.getItemHeight() > 0 ? mListRowManager.getItemHeight() : ViewGroup.LayoutParams.WRAP_CONTENT));		
		}else {
			rowView = (ViewGroup) convertView;
		}
		
		// Index of the first data item shown in this row; it is advanced once per cell below.
		int offset = mListRowManager.getRawPosition(position);
		
		for(int i=0; i < mListRowManager.getListItemCountOfRow(); ++i) {
			View view = rowView.getChildAt(i);
			// Cells past the end of the data, as in a partly filled last row, are hidden with GONE
			// so they do not show old content.
			if(offset < mData.size()){
				ViewHolder holder = (ViewHolder) view.getTag();
				ItemDataObject data = (ItemDataObject) mData.get(offset);
				// Reference comparison: a recycled cell keeps its bound object, so bindView runs
				// only for a different object or one whose isChanged() is true.
				boolean changed = holder.bindedDo != data;
				if(changed || data.isChanged()){
					holder.bindedDo = data;
					view.setVisibility(View.VISIBLE);
					bindView(holder, data);	
				}else{
					view.setVisibility(View.VISIBLE);
				}
			}else{
				view.setVisibility(View.GONE);
			}
			offset++;
		}		
						
		return rowView;
	}

}

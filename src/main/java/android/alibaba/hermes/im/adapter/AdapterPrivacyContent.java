/*
 * Backs a ListView of name/value pairs in which every name column can be given one shared width.
 * formatLayout finds the longest non-empty name, measures its pixel width with the text size of
 * the row layout's name TextView, stores it in mMaxWidth and refreshes the list. getView builds or
 * recycles rows, applies that width to newly built rows, and hides the divider above the first
 * row.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.R;
import com.alibaba.hermes.im.model.PrivacyContent;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdapterPrivacyContent extends AdapterParentBase<PrivacyContent.ItemPrivacyContent> {
    /**
     * Pixel width of the longest name; zero means not measured yet, and rows then keep their
     * layout's own width.
     */
    private int mMaxWidth;

    public AdapterPrivacyContent(Context context) {
        super(context);
    }

    public void formatLayout(Activity activity) {
        if (!isEmpty()) {
            int maxNumber = 0;
            String maxStr = null;
            // Longest is measured by character count; with the strict comparison, the first of
            // several equally long names wins, e.g. names "Tel" and "Fax" keep "Tel".
            for (int i = 0, len = mArrayList.size(); i < len; i++) {
                if (!TextUtils.isEmpty(mArrayList.get(i).name)) {
                    if (maxNumber < mArrayList.get(i).name.length()) {
                        maxStr = mArrayList.get(i).name;
                        maxNumber = mArrayList.get(i).name.length();
                    }
                }
            }
            // nothing to measure when every name is empty
            if (maxStr == null) {
                return;
            }
            // The layout is inflated only to read the name TextView's text size, so the
            // measurement uses the same size the rows display.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_privacy_content, null);
            Paint p = new Paint();
            p.setTextSize(((TextView) view.findViewById(R.id.id_item_privacy_content_name)).getTextSize());
            Rect rect = new Rect();
            // getTextBounds measures characters 0 to maxNumber, which is the whole string, giving
            // the tight pixel bounds of the drawn text.
            p.getTextBounds(maxStr, 0, maxNumber, rect);
            mMaxWidth = rect.width();
            // Refreshing makes the list call getView again; only rows built after this point get
            // the new width in getView.
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder views;
        if (convertView == null) {
            views = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_privacy_content, null);
            views.nameTV = (TextView) convertView.findViewById(R.id.id_item_privacy_content_name);
            views.valueTV = (TextView) convertView.findViewById(R.id.id_item_privacy_content_value);
            views.lineTV = (TextView) convertView.findViewById(R.id.id_item_privacy_line);
            // The width is set only when a row is first built, so a recycled convertView keeps the
            // width it was built with.
            if (mMaxWidth != 0) {
                views.nameTV.setWidth(mMaxWidth);
            }
            convertView.setTag(views);
        } else {
            views = (ViewHolder) convertView.getTag();
        }
        // The first row has no divider above it; every later row shows one.
        if (position == 0) {
            views.lineTV.setVisibility(View.GONE);
        } else {
            views.lineTV.setVisibility(View.VISIBLE);
        }
        views.nameTV.setText(getItem(position).name);
        views.valueTV.setText(getItem(position).value);
        return convertView;
    }

    static final class ViewHolder {
        TextView nameTV;
        TextView valueTV;
        TextView lineTV;
    }
}

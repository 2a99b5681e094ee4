/*
 * Turns JSON array text into list rows, where each object supplies a name, a detail and an action
 * URL. The text is parsed once, in the constructor. If parsing fails, the array stays null,
 * getCount reports zero and the list is empty. getView binds each row through a ViewHolder cached
 * in the view tag and wires the URL text to the ProtocolTest listener. Binding the last position
 * also reports the total count through onLoadCompleted.
 */
package com.taobao.daldafen.ui.protocol;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolTestAdapter extends BaseAdapter {

    private final String TAG = "ProtocolTestAdapter";
    private final String JSON_NAME = "name";
    private final String JSON_DETAIL = "detail";
    private final String JSON_ACTION_URL = "actionurl";

    private LayoutInflater mInflater;
    private JSONArray arrays = null;
    private ProtocolTest listener = null;

    static {
        ReportUtil.by(205918268);
    }

    /**
     * The listener is assigned only after a successful parse, so with bad JSON it stays null, but
     * the count is then zero and no rows are bound.
     */
    public ProtocolTestAdapter(final Context context, final String jsonText, final ProtocolTest listener) {

        try {
            mInflater = LayoutInflater.from(context);
            arrays = new JSONArray(jsonText);

            this.listener = listener;
        } catch (JSONException e) {
        }
    }

    @Override
    public int getCount() {
        // A null array, left by a parse failure, gives zero rows.
        return arrays == null ? 0 : arrays.length();
    }

    @Override
    public Object getItem(final int position) {
        try {
            // Returns null when the index cannot be read. getView casts the result to JSONObject,
            // so every element is expected to be an object.
            return arrays.get(position);
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;

        // Inflates only when no recycled view is offered; a recycled view brings its holder back
        // through the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_item_protocol_test, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        final JSONObject jsonObject = (JSONObject)getItem(position);
        // Rows are recycled, so the fields and the click listener are reset first; otherwise a row
        // missing a key would keep the previous row's text and URL action.
        holder.textName.setText("");
        holder.textDetail.setText("");
        holder.textUrl.setText("");
        holder.textUrl.setOnClickListener(null);
        try {
            holder.textName.setText(jsonObject.getString(JSON_NAME));
            holder.textDetail.setText(jsonObject.getString(JSON_DETAIL));
            final String actionUrl = jsonObject.getString(JSON_ACTION_URL);
            // The URL is displayed decoded but passed to the listener raw, e.g. "a%20b" is shown
            // as "a b" while onClick receives "a%20b".
            holder.textUrl.setText(Uri.decode(actionUrl));

            holder.textUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if(listener == null) {
                        return ;
                    }
                    listener.onClick(actionUrl);
                }
            });

        } catch (JSONException e) {
            // A row missing a key is logged, and the fields after the missing key are left empty for
            // that row.
            LogUtil.e(TAG, e.getMessage(), e);
        }

        // Fires each time the last row is bound, including rebinds after scrolling, so the title
        // may be set repeatedly with the same count.
        if (position + 1 == getCount()) {
            listener.onLoadCompleted(getCount());
        }

        return convertView;
    }

    /**
     * Holds the three row views so findViewById runs once per inflated row.
     */
    protected class ViewHolder{
        TextView textName;
        TextView textDetail;
        TextView textUrl;

        public ViewHolder(View convertView) {
            textName = (TextView)convertView.findViewById(R.id.text_name);
            textDetail = (TextView)convertView.findViewById(R.id.text_detail);
            textUrl = (TextView)convertView.findViewById(R.id.text_url);
        }
    }

    /**
     * Callbacks from the adapter: a tapped action URL, and the row count once the last row is
     * bound.
     */
    public static interface ProtocolTest {
        public void onClick(final String url);
        public void onLoadCompleted(int count);
    }
}

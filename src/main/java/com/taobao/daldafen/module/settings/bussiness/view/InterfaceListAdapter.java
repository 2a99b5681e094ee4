/*
 * Binds the captured network interface results to a RecyclerView list: one row per
 * InterfaceResult, showing the API name, its result text and a colored result type. The adapter
 * keeps the list reference it is given, so changes made to that list appear once the rows are
 * bound again, and setData swaps in a new list and redraws everything. Tapping a result copies it
 * to the clipboard.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.network.net.api.InterfaceResult;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class InterfaceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The same list object the caller passes in, not a copy; it must not be null, since
     * getItemCount reads its size.
     */
    private List<InterfaceResult> interfaces;

    static {
        ReportUtil.by(-1878918358);
    }

    public InterfaceListAdapter(Context context, List<InterfaceResult> interfaceResults) {
        this.context = context;
        interfaces = interfaceResults;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_settings_interface_result, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // onCreateViewHolder only ever creates this ViewHolder, so the check always passes for
        // rows made here.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            final InterfaceResult result = interfaces.get(i);
            holder.api.setText(result.getApi());
            holder.result.setText(result.getResult());
            // Success is detected by comparing the result type with the localized "successful"
            // string; a match is colored qn_369d08, and anything else, including a null type, is
            // colored qn_ff0000.
            if (AppContext.getInstance().getContext().getString(R.string.interface_list_successful).equals(result.getResultType())) {
                holder.resultType.setTextColor(ContextCompat.getColor(context, R.color.qn_369d08));
            } else {
                holder.resultType.setTextColor(ContextCompat.getColor(context, R.color.qn_ff0000));
            }
            holder.resultType.setText(result.getResultType());
            // The listener captures this row's result, so a tap copies the full result text even
            // if the view shows it cut short.
            holder.result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("daldafen", result.getResult()));
                    ToastUtils.showInCenterShort(context, AppContext.getInstance().getContext().getString(R.string.interface_list_copied_this_apis_return_result_to));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return interfaces.size();
    }

    public List<InterfaceResult> getData() {
        return interfaces;
    }

    /**
     * Replaces the list reference and redraws every row, because no finer change information is
     * available.
     */
    public void setData(List<InterfaceResult> interfaces) {
        this.interfaces = interfaces;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView api;
        TextView result;
        TextView resultType;

        static {
            ReportUtil.by(1788275339);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            api = itemView.findViewById(R.id.api);
            result = itemView.findViewById(R.id.result);
            resultType = itemView.findViewById(R.id.result_type);
        }
    }
}

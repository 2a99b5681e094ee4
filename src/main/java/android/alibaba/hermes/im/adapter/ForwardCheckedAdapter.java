/*
 * Lists the names of chosen forward targets held in the base adapter's list, one text row per
 * item, using the base class's create-then-bind holder hooks.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.im.control.forward.ForwardCheckedItem;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class ForwardCheckedAdapter extends RecyclerViewBaseAdapter<ForwardCheckedItem> {
    public ForwardCheckedAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View childView = getLayoutInflater().inflate(R.layout.item_hermes_forward_check_list, parent, false);
        return new MyViewHolder(childView);
    }

    private class MyViewHolder extends ViewHolder {
        private TextView tvName;

        MyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            tvName = itemView.findViewById(R.id.id_hermes_forward_checked_name);
        }

        @Override
        public void bindViewHolderAction(int position) {
            ForwardCheckedItem item = getItem(position);
            // A null name is replaced with an empty string on the item itself, so the trim below
            // cannot fail and later binds of the same item see the empty name.
            if (item.name == null) {
                item.name = "";
            }
            tvName.setText(item.name.trim());
        }
    }
}

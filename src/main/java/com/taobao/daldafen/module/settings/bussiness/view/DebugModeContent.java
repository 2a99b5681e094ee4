/*
 * Shows the debug switches chosen by keyFilter as a list inside a caller-supplied container and
 * lets the user turn each one on or off. attachTo builds the content view once, or detaches it
 * from its current parent, then adds it full size and aligned to the bottom and reloads the keys
 * from DebugController. ItemAdapter draws each key through the supplied ItemViewCreator when that
 * returns a view; otherwise it uses a default row whose check image mirrors
 * DebugController.isEnable. Tapping a default row flips the key in DebugController and reports the
 * new state to the listener. hide() detaches the view and drops the view, list and adapter, so the
 * next attachTo rebuilds them, then calls the listener's onRemove.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKeyFilter;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DebugModeContent {
    /**
     * Non-null exactly while the content is built and not hidden; isShowing and attachTo both
     * depend on this.
     */
    private View                 view;
    private DebugModeContentListener listener;
    private DebugKeyFilter       keyFilter;
    private ListView             listView;
    private ItemAdapter          adapter;

    static {
        ReportUtil.by(-1747763371);
    }

    public DebugModeContent(DebugModeContentListener listener, DebugKeyFilter keyFilter) {
        this.listener = listener;
        this.keyFilter = keyFilter;
    }

    public void attachTo(ViewGroup parent, ItemViewCreator itemViewCreator) {
        // The itemViewCreator argument only takes effect when the view is built here; while the
        // view still exists, a different creator passed on a later call is ignored.
        if (view == null) {
            initView(itemViewCreator);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // Each supported parent gets its own LayoutParams type so the view fills the parent and
        // sits at the bottom. A parent of any other type gets no view added, though the keys are
        // still loaded below.
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
            );
            layoutParams.gravity = Gravity.BOTTOM;
            parent.addView(view, layoutParams);
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            );
            layoutParams.gravity = Gravity.BOTTOM;
            parent.addView(view, layoutParams);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
            );
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parent.addView(view, layoutParams);
        }

        // The key list is fetched again on every attach, so switches reflect DebugController's
        // current state.
        refresh();
    }

    private void initView(ItemViewCreator itemViewCreator) {
        // Inflating with a null root drops the layout root's own layout params, which is why
        // attachTo supplies them when adding the view.
        view = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.item_settings_debug_mode_content, null);
        listView = view.findViewById(R.id.list_view);
        adapter = new ItemAdapter();
        adapter.setItemViewCreator(itemViewCreator);
        listView.setAdapter(adapter);
    }


    public boolean isShowing() {
        return view != null;
    }

    public void hide() {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            // Clearing these makes isShowing return false and makes the next attachTo inflate a
            // fresh view and adapter.
            view = null;
            listView = null;
            adapter = null;
            if (listener != null) {
                listener.onRemove();
            }
        }
    }

    private void refresh() {
        adapter.setKeys(DebugController.getAllConfig(keyFilter));
    }

    public class ItemAdapter extends BaseAdapter {
        private DebugKey[]      keys;
        private ItemViewCreator itemViewCreator;

        static {
            ReportUtil.by(-143882803);
        }

        public void setKeys(DebugKey[] keys) {
            this.keys = keys;
        }

        public void setItemViewCreator(ItemViewCreator itemViewCreator) {
            this.itemViewCreator = itemViewCreator;
        }

        @Override
        public int getCount() {
            // A null key array is shown as an empty list.
            return keys == null ? 0 : keys.length;
        }

        @Override
        public DebugKey getItem(int position) {
            return keys == null ? null : keys[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DebugKey key = getItem(position);
            // A non-null view from the custom creator replaces the default row entirely; a null
            // return falls back to the default row.
            if (itemViewCreator != null) {
                View view = itemViewCreator.getView(key);
                if (view != null) {
                    return view;
                }
            }

            Holder holder;
            // A missing tag means the recycled view did not come from createView, so a new row is
            // built.
            if (convertView == null || convertView.getTag() == null) {
                holder = new Holder();
                convertView = createView(holder);
            } else {
                try {
                    holder = (Holder) convertView.getTag();
                } catch (Exception e) {
                    holder = new Holder();
                    convertView = createView(holder);
                }
            }

            holder.name.setText(key.getStringValue());
            holder.description.setText(key.getDesStringValue());
            // The text field appears only for the protocol-test, clean-cookie and top-domain keys;
            // every other row hides it with GONE.
            holder.editText.setVisibility(
                    key.getKey() ==  DebugKey.DEBUG_PROTOCOL_TEST.getKey()||
                            key.getKey() == DebugKey.DEBUG_KEY_CLEAN_COOKIE.getKey() ||
                            key.getKey() == DebugKey.DEBUG_KEY_TOP_DOMAIN.getKey()?View.VISIBLE:View.GONE
            );
            holder.imageView.setSelected(DebugController.isEnable(key));

            final ImageView checkView = holder.imageView;
            // The click listener is set again on each bind, so a recycled row acts on the key it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new state comes from the image's selected flag rather than from
                    // DebugController. For example, a selected row calls disable and becomes
                    // unselected, and the listener receives false.
                    boolean isSelected = checkView.isSelected();
                    if (isSelected) {
                        DebugController.disable(key);
                        LogUtil.d("dxh",key.getStringValue() +"开关状态:关");
                    } else {
                        DebugController.enable(key);
                        LogUtil.d("dxh",key.getStringValue() +"开关状态:开");
                    }
                    checkView.setSelected(!isSelected);
                    if (listener != null) {
                        listener.onSelectedChanged(view, key, !isSelected);
                    }
                }
            });
            return convertView;
        }

        private View createView(Holder holder) {
            View convertView = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.item_settings_debug_mode, null);
            holder.name = (TextView) convertView.findViewById(R.id.text_name);
            holder.description = (TextView) convertView.findViewById(R.id.text_des);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_check);
            holder.editText=(EditText) convertView.findViewById(R.id.edit_text);
            // Storing the holder in the tag lets getView reuse the row's child views without
            // looking them up again.
            convertView.setTag(holder);
            return convertView;
        }

        private final class Holder {
            TextView  name;
            EditText  editText;
            TextView  description;
            ImageView imageView;

            static {
                ReportUtil.by(876664963);
            }
        }
    }

}

/*
 * Shows filter fields of two kinds chosen by each item's type: 2 is a read-only title and value
 * row that falls back to a hint, and 1 is an editable date-style input. Text typed into an input
 * row is trimmed, stripped of '/' and '.', and reported through InputContentChanged along with the
 * item's contentType. The watcher does not write the typed text back to the item, so a rebound
 * input row shows item.itemContent again unless the listener has updated it.
 */
package android.alibaba.onetouch.profit.adapter;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.sdk.pojo.ProfitFiltrateItem;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class ProfitFiltrateAdapter extends RecyclerViewBaseAdapter<ProfitFiltrateItem> {

    /**
     * Called from afterTextChanged without a null check, so it has to be set before any input row
     * receives a text change.
     */
    public InputContentChanged mInputContentChanged;

    public void setInputContentChangedListener(InputContentChanged listener){
        mInputContentChanged= listener;
    }

    public ProfitFiltrateAdapter(Context cxt){
        super(cxt);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder=null;
        // Only types 1 and 2 have layouts; any other type leaves the holder null.
        switch (viewType){
            case 2:
                holder=new FiltrateNormalItemHolder(getLayoutInflater().inflate(R.layout.item_profit_filtrate_normal, parent, false));
                break;
            case 1:
                holder=new FiltrateInputItemHolder(getLayoutInflater().inflate(R.layout.item_profit_filtrate_input, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is returned as the view type that picks a layout in
        // onCreateViewHolder.
        return getArrayList().get(position).type;
    }

    class FiltrateNormalItemHolder extends ViewHolder {

        TextView titleTextView;

        TextView contentTextView;

        public FiltrateNormalItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View parent) {
            titleTextView=(TextView)parent.findViewById(R.id.filtrate_item_title_text_view);
            contentTextView=(TextView)parent.findViewById(R.id.filtrate_item_content_text_view);
        }

        @Override
        public void bindViewHolderAction(int position) {

            ProfitFiltrateItem item= getItem(position);
            if(item!=null){
                titleTextView.setText(item.itemTitle);
                // With no chosen value, the hint is shown as the row's text instead.
                if(TextUtils.isEmpty(item.itemContent)){
                    contentTextView.setText(item.itemContentHint);
                }else{
                    contentTextView.setText(item.itemContent);
                }
                itemView.setTag(item);
            }
        }
    }

    class FiltrateInputItemHolder extends ViewHolder {

        TextView nameTextView;

        EditText contentEditText;

        /**
         * One watcher per holder; it is replaced on every bind because it closes over the bound
         * item.
         */
        TextWatcher contentTextWatcher;

        public FiltrateInputItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View parent) {
            nameTextView=(TextView)parent.findViewById(R.id.filtrate_item_title_text_view);
            contentEditText=(EditText)parent.findViewById(R.id.filtrate_item_content_edit_text);
        }

        @Override
        public void bindViewHolderAction(int position) {
            final ProfitFiltrateItem item= getItem(position);
            if(item!=null){
                itemView.setTag(item);
                nameTextView.setText(item.itemTitle);
                contentEditText.setHint(item.itemContentHint);
                // The old watcher must come off before setText, or loading the new item's text
                // would fire the previous item's watcher and report it under the previous item's
                // contentType.
                if(contentTextWatcher!=null){
                    contentEditText.removeTextChangedListener(contentTextWatcher);
                }
                contentEditText.setText(item.itemContent);
                contentEditText.addTextChangedListener(contentTextWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Moves the cursor to the end of the current text before each edit.
                        if(s!=null) {
                            contentEditText.setSelection(s.length());
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Worked case: typing "1.2/3" gives "123", and setText re-enters this
                        // method with "123". That inner pass finds no separators, so it reports
                        // "123" without a further setText, and then the outer pass also reports
                        // "123"; the listener hears the same value twice.
                        String content=TextUtils.isEmpty(s)?"":s.toString().trim();
                        if(content.contains("/") || content.contains(".")){
                            content=content.replace("/","").replace(".","");
                            contentEditText.setText(content);
                        }
                        // content is never null here because the empty case was turned into "".
                        if(content!=null) {
                            contentEditText.setSelection(content.length());
                        }
                        mInputContentChanged.dataChanged(content,item.contentType);
                    }
                });
                // Set after the watcher is attached, so the edit field is configured for a
                // date-style keyboard each time it is bound.
                contentEditText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
            }
        }
    }

    public interface InputContentChanged{
        void dataChanged(String inputContent,int type);
    }
}

/*
 * Turns a clickable view holding a text and an arrow image into a toggle that opens and closes a
 * DropDownMenu below it. checked tracks whether the menu should be open: a click flips it through
 * setChecked, which restyles the text and arrow and shows or dismisses the menu. A dismissal that
 * starts in the menu resets the styling through onDismiss. init must run before the setters,
 * because it looks up the text and arrow views.
 */
package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class DropDownSelector implements View.OnClickListener, DropDownMenu.MenuListener {
    private DropDownMenu menu;
    private View selector;
    private TextView text;
    private ImageView arrow;
    private boolean checked = false;
    private Context context;
    private OnItemSelectListener itemSelectListener;

    public void init(Context context, ListAdapter adapter, View view) {
        this.context = context.getApplicationContext();
        menu = new DropDownMenu();
        menu.init(this.context, adapter);
        menu.setMenuListener(this);

        // Resets the state so a second init starts with the menu closed.
        checked = false;
        
        selector = view;
        initView();
    }

    private void initView() {
        selector.setOnClickListener(this);

        text = (TextView) selector.findViewById(R.id.text);
        arrow = (ImageView) selector.findViewById(R.id.arrow);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    /**
     * Does nothing when the state is unchanged, so the menu is never shown or dismissed twice in a
     * row.
     */
    private void setChecked(boolean check) {
        if (checked != check) {
            changeCheckState(check);
            if (checked) {
                menu.show(selector);
            } else {
                menu.dismiss();
            }
        }
    }

    private void toggle() {
        setChecked(!checked);
    }

    /**
     * Changes only the flag and the styling, never the menu; onDismiss relies on this so a menu
     * that has already closed is not dismissed again.
     */
    private void changeCheckState(boolean check) {
        checked = check;
        if (checked) {
            text.setTextColor(context.getResources().getColor(R.color.content_blue));
            arrow.setImageResource(R.drawable.dropdown_arrow_up_blue);
        } else {
            text.setTextColor(context.getResources().getColor(R.color.content_black));
            arrow.setImageResource(R.drawable.dropdown_arrow_down_gray);
        }
    }

    public void setText(String s) {
        text.setText(s);
    }
    
    public void setText(int res) {
        text.setText(res);
    }
    
    public void setTextSize(int unit, float size) {
        text.setTextSize(unit, size);
    }
    
    @Override
    public void onClick(View v) {
        toggle();
    }

    @Override
    public void onDismiss() {
        // Runs for every way the popup closes, including an item click, so the selector always
        // returns to its closed look.
        changeCheckState(false);
    }

    @Override
    public void onMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemSelectListener != null) {
            // Only the position is passed on; the menu has already closed by this point.
            itemSelectListener.onItemSelect(position);
        }
    }
    
    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }
}

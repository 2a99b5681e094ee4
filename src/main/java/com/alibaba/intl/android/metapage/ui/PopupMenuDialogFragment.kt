/*
 * Shows a bottom-sheet menu whose rows come from a JSON array string in the fragment arguments,
 * with an optional cancel row at the end. onCreateDialog reads the "title", "cancelable" and
 * "actions" arguments, builds a RecyclerView with an inline adapter, and sets it as the sheet's
 * content. Each row tap reports its adapter position to onActionClickListener and then dismisses
 * the sheet, so the listener has to be set before the user taps. Menu rows are filled by
 * MenuViewHolder.setMenu from the JSON object at the same index.
 */
package com.alibaba.intl.android.metapage.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.picture.ScrawlerManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONArray
import org.json.JSONObject

class PopupMenuDialogFragment : BottomSheetDialogFragment() {

    /**
     * Receives the tapped row's position; the cancel row reports a position equal to the number of
     * actions.
     */
    var onActionClickListener: onActionClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here because it has to be in place before onCreateDialog builds the
        // dialog.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val title = arguments?.getString("title")
        dialog.setTitle(title)
        // Both a missing arguments bundle and a missing key fall back to cancelable.
        val cancelable = arguments?.getBoolean("cancelable", true) ?: true

        val recyclerView = RecyclerView(requireContext())
        recyclerView.addItemDecoration(RecycleViewDivider(requireContext(), RecyclerView.VERTICAL))
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // When "actions" is absent the adapter is null and the sheet shows an empty list; a string
        // that is not a JSON array makes the JSONArray constructor throw.
        val actions = arguments?.getString("actions");
        recyclerView.adapter = if (actions != null) {
            val actionList = JSONArray(actions)
            object : RecyclerView.Adapter<BaseMenuViewHolder>() {

                override fun getItemViewType(position: Int): Int {
                    // Without a cancel row, every position is a menu item.
                    if (!cancelable) {
                        return TYPE_ITEM
                    }
                    // With a cancel row, 3 actions give an itemCount of 4, so position 3 is the
                    // cancel row.
                    if (position == itemCount - 1) {
                        return TYPE_CANCEL
                    } else {
                        return TYPE_ITEM
                    }
                }

                override fun onBindViewHolder(holder: BaseMenuViewHolder, position: Int) {
                    // The listener is reset on every bind so the captured position matches the row
                    // now shown; the cancel row goes through the same path.
                    holder.itemView.setOnClickListener {
                        onActionClickListener?.onClick(position)
                        dismissAllowingStateLoss()
                    }
                    if (holder is MenuViewHolder) {
                        val c = context
                        if (c != null) {
                            // Each element must be a JSONObject; any other element type throws
                            // ClassCastException here.
                            val menu = actionList.get(position) as JSONObject
                            holder.setMenu(c, menu)
                        }
                    }
                }

                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): BaseMenuViewHolder {
                    return if (viewType == TYPE_ITEM) {
                        MenuViewHolder(parent)
                    } else {
                        CancelMenuViewHolder(parent)
                    }
                }

                // 可取消时末尾追加一个取消项
                override fun getItemCount(): Int {
                    return actionList.length() + if (cancelable) 1 else 0
                }
            }
        } else {
            null
        }
        dialog.setContentView(
            recyclerView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        return dialog
    }

    companion object {

        open class BaseMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        }

        class CancelMenuViewHolder(parent: ViewGroup) : BaseMenuViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_menu_item_cancel, parent, false)
        )

        class MenuViewHolder(parent: ViewGroup) : BaseMenuViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_menu_item, parent, false)
        ) {

            /**
             * "icon" is required because getString throws when the key is absent; "text" is
             * optional, and when it is missing the view keeps whatever text it already had.
             */
            fun setMenu(context: Context, menu: JSONObject) {
                itemView.findViewById<ImageView>(R.id.icon).apply {
                    ScrawlerManager.load(menu.getString("icon")).with(context).into(this)
                }

                itemView.findViewById<TextView>(R.id.menu).apply {
                    if (menu.has("text")) {
                        text = menu.getString("text");
                    }
                    // Only the style "warning" gets the warning color; any other or missing style
                    // sets the default color, which also resets recycled holders that last showed
                    // a warning row.
                    if (menu.has("style") && "warning" == menu.getString("style")) {
                        setTextColor(context.resources.getColor(R.color.warning))
                    } else {
                        var color = context.resources.getColor(R.color.color_222)
                        setTextColor(color)
                    }
                }
            }
        }

        fun interface onActionClickListener {
            fun onClick(position: Int)
        }

        /**
         * getItemViewType returns these values and onCreateViewHolder maps them to holder classes.
         */
        const val TYPE_ITEM = 0
        const val TYPE_CANCEL = 1
    }

}

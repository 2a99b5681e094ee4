/*
 * Builds the activity's options menu from a list of menu models and runs a script when an entry is
 * picked. setMenus stores the list and invalidates the menu, so onPrepareOptionsMenu rebuilds each
 * item with an inflated action view; setMenuFunc separately supplies the map from function name to
 * script. A click on an action view and a selection by id both end in callMenuFunc, which runs the
 * mapped script through the activity's JS runtime on a worker thread. A click before setMenuFunc,
 * or with an unmapped name, does nothing.
 */
package com.alibaba.intl.android.metapage.ui

import android.alibaba.support.util.DensityUtil
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.metapage.AppExecutors
import com.alibaba.intl.android.metapage.jscore.JSRuntimeManager
import com.alibaba.intl.android.metapage.runtime.MetaPageGlobalCenter
import com.alibaba.intl.android.metapage.vo.MenuModel

abstract class MetaPageMenuHandler(private val activity: AppCompatActivity) : IMetaPageMenuHandler {

  private var menuActions: List<MenuModel>? = null
  private var menuFuncList: Map<String, Any>? = null

  private fun callMenuFunc(funcName: String) {
    val menuFuncList = menuFuncList ?: return
    val script = menuFuncList[funcName] ?: return
    // The script runs off the main thread; any failure is only printed, and no result comes back
    // to the caller.
    AppExecutors.get().workThread().execute {
      try {
        JSRuntimeManager.getInstance().getRuntime(activity)?.executeScript(
            script.toString(),
            JSONObject(this.getPageReqContext()?.pageInfo?.runtimeParams)
        )
      } catch (e: Throwable) {
        e.printStackTrace()
      }
    }
  }

  private fun setMenuInfo(
      menuItem: MenuItem,
      title: String?,
      primary: Boolean,
      alwaysShown: Boolean,
      iconUrl: String?
  ) {
    if (alwaysShown) {
      menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }
    val actionView = menuItem.actionView ?: return
    val textView = actionView.findViewById<TextView?>(R.id.text)
    val imageView = actionView.findViewById<ImageView?>(R.id.image)

    // Shared by load success and failure: a non-null drawable shows the image, while null falls
    // back to the title text.
    val callback: (Drawable?) -> Unit = { drawable ->
      menuItem.icon = drawable
      menuItem.title = title
      if (drawable != null) {
        imageView?.visibility = View.VISIBLE
        textView?.visibility = View.GONE
        imageView?.setImageDrawable(drawable)
      } else {
        imageView?.visibility = View.GONE
        textView?.visibility = View.VISIBLE
        textView?.text = title
      }
    }

    textView?.isSelected = primary
    // The icon is requested at 32dp square, converted to pixels for this activity.
    val imageInterface = if (iconUrl != null) MetaPageGlobalCenter.get().imageInterface else null
    if (iconUrl != null && imageInterface != null) {
      imageInterface.loadImage(
          iconUrl,
          imageView,
          DensityUtil.dip2px(
              activity,
              32f
          ),
          DensityUtil.dip2px(
              activity,
              32f
          ),
          { drawable ->
            callback(drawable)
          },
          {
            callback(null)
          }
      )
    } else {
      // No icon or no image loader: show the title text instead
      callback(null)
    }
  }

  override fun onMenuSelected(menuId: Int): Boolean {
    val menuActions = menuActions ?: return false
    // Ids match list positions because onPrepareOptionsMenu uses the index as group, id and order,
    // so the third model has id 2; any other id returns false.
    if (menuId >= 0 && menuId < menuActions.size) {
      val menuModel = menuActions[menuId]
      menuModel.funcName?.let { callMenuFunc(it) }
      return true
    }
    return false
  }

  override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
    if (menu != null) {
      // Clearing first keeps each rebuild from adding duplicate items.
      menu.clear()
      val menuActions = this.menuActions
      if (menuActions != null) {
        for ((index, item) in menuActions.withIndex()) {
          val menuItem = menu.add(index, index, index, item.title)
          val menuView = LayoutInflater.from(activity).inflate(R.layout.layout_menu_btn, null)
          menuView.setOnClickListener {
            item.funcName?.let { callMenuFunc(it) }
          }
          menuItem.actionView = menuView
          // A primary item is always shown and its text is marked selected; alwaysShow alone only
          // pins it to the bar.
          setMenuInfo(
              menuItem,
              item.title,
              item.primary == true,
              item.primary == true || item.alwaysShow == true,
              item.icon
          )
        }
      }
    }
    // Returning true keeps the menu shown even when there are no models.
    return true
  }

  override fun setMenus(menus: List<MenuModel>?) {
    this.menuActions = menus
    activity.invalidateOptionsMenu()
  }

  override fun setMenuFunc(funcMap: Map<String, Any>?) {
    menuFuncList = funcMap
  }
}

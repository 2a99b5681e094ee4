/*
 * Shows the list of message categories and lets the user check or uncheck the notice setting of
 * each one. The companion builds a single-top intent so the screen can be opened from any context.
 * onCreate lays the window out under a transparent status bar, sets up the list, and asks the view
 * model for categories, which arrive through LiveData and fill the adapter. Each toggle is sent to
 * the view model and also posted as a MsgBoxSubcribeEvent on the default EventBus.
 */
package com.taobao.daldafen.desktop.msgbox

import android.alibaba.support.util.EdgeToEdgeUtils
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils
import com.alibaba.icbu.alisupplier.config.AppContext
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.material.nestedscroll.recyclerview.ChildRecyclerView
import com.taobao.daldafen.desktop.msgbox.adapter.MsgBoxSettingRvAdapter
import com.taobao.daldafen.desktop.msgbox.data.MsgBoxSubcribeEvent
import com.taobao.daldafen.desktop.msgbox.data.TabListDTO
import com.taobao.daldafen.desktop.msgbox.util.RecyclerViewDividerUtil
import com.taobao.daldafen.desktop.msgbox.vm.MsgBoxCategoryViewModel

import de.greenrobot.event.EventBus

class MsgBoxSettingActivity : BaseFragmentActivity() {

    companion object {
        @JvmOverloads
        fun start(context: Context) {
            val intent: Intent = genStartIntent()
            if (intent != null) {
                // A context that is not an Activity has no task to start into, so NEW_TASK is
                // needed there.
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            }
        }

        private fun genStartIntent(): Intent {
            // Built on the context from AppContext rather than the caller's; SINGLE_TOP reuses an
            // instance already on top instead of stacking a second one.
            val intent = Intent(AppContext.getInstance().context, MsgBoxSettingActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            return intent
        }
    }

    private lateinit var back: ImageView
    private lateinit var settingRV: ChildRecyclerView
    private lateinit var categoryAdapter: MsgBoxSettingRvAdapter
    /**
     * Assigned in initData, which runs before the click listener is set, so the listener never
     * sees it uninitialized.
     */
    private lateinit var categoryViewModel: MsgBoxCategoryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw under a transparent status bar; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // required for statusBarColor to apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        setContentView(R.layout.activity_msgbox_setting)
        val view = findViewById<RelativeLayout>(R.id.layout_top)
        // Content now starts under the status bar, so the top bar is pushed down by its height;
        // the cast throws if layout_top's parent is not a LinearLayout.
        val lp = view.layoutParams as LinearLayout.LayoutParams
        lp.topMargin = Utils.getStatusBarHeight(this)
        back = findViewById(R.id.ic_back)
        back.setOnClickListener { onBackPressed() }
        settingRV = findViewById(R.id.msg_setting_rv)
        settingRV.layoutManager = LinearLayoutManager(this)
        val context = settingRV.context
        settingRV.addItemDecoration(RecyclerViewDividerUtil.buildItemDecoration(context))
        // Created before initData because the observer registered there calls setData on it.
        categoryAdapter = MsgBoxSettingRvAdapter()
        initData()
        categoryAdapter.setOnItemClickListener(object : MsgBoxSettingRvAdapter.OnItemClickListener {
            override fun onItemClick(isChecked: Boolean, topic: String, position: Int) {
                categoryViewModel.changeCategoryNotice(isChecked, topic, position)
                EventBus.getDefault().post(MsgBoxSubcribeEvent(topic, isChecked, position))
            }
        })
        settingRV.adapter = categoryAdapter
        // From API 35 the list pads its bottom by the navigation bar inset so the last item is not
        // hidden; clipToPadding false lets rows scroll through that padding.
        if (Build.VERSION.SDK_INT >= 35) {
            EdgeToEdgeUtils.setLightNavigationBar(window, true)
            settingRV.setOnApplyWindowInsetsListener { v, insets ->
                val bottom: Int = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                } else {
                    insets.getSystemWindowInsetBottom()
                }
                settingRV.setPadding(0, 0, 0, bottom)
                settingRV.clipToPadding = false
                // Insets are returned unchanged, so views after this one still receive them.
                insets
            }
        }
    }

    private fun initData() {
        categoryViewModel =
            ViewModelProvider(this)[MsgBoxCategoryViewModel::class.java]
        categoryViewModel.getCategoryList().observe(this) { tabListDTO: TabListDTO? ->
            if (tabListDTO != null) {
                categoryAdapter.setData(tabListDTO)
            }
        }
        // Fetch only when nothing is held yet, so a view model kept across a configuration change
        // does not request again.
        if (categoryViewModel.getCategoryList().value == null) {
            categoryViewModel.getTabListInfo()
        }
    }
}

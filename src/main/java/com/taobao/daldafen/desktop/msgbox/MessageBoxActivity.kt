package com.taobao.daldafen.desktop.msgbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity
import com.alibaba.icbu.app.seller.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.taobao.daldafen.desktop.msgbox.adapter.CategoryListAdapter
import com.taobao.daldafen.desktop.msgbox.adapter.MsgDetailListAdapter
import com.taobao.daldafen.desktop.msgbox.adapter.RemindMsgListAdapter
import com.taobao.daldafen.desktop.msgbox.data.CategoryListInfo
import com.taobao.daldafen.desktop.msgbox.data.MsgBoxRemindDTO
import com.taobao.daldafen.desktop.msgbox.data.MsgBoxSubcribeEvent
import com.taobao.daldafen.desktop.msgbox.data.MsgListDTO
import com.taobao.daldafen.desktop.msgbox.data.TabListDTO
import com.taobao.daldafen.desktop.msgbox.util.RecyclerViewDividerUtil
import com.taobao.daldafen.desktop.msgbox.view.MsgRemindDialog
import com.taobao.daldafen.desktop.msgbox.vm.MsgBoxCategoryViewModel
import com.taobao.daldafen.desktop.msgbox.vm.MsgBoxListViewModel


/**
 * The message box: a tab for all messages, one for the platform reminders and one per message
 * category, each showing its list with unread counts; a long press offers delete and mark-read.
 */
class MessageBoxActivity : BaseFragmentActivity() {

    companion object {
        const val EXTRA_ACCOUNT_ID = "key_account_id"

        /** Tab positions before the category tabs. */
        private const val TAB_ALL = 0
        private const val TAB_REMIND = 1

        @JvmStatic
        fun start(context: Context, accountId: String?) {
            val intent = Intent(context, MessageBoxActivity::class.java)
            intent.putExtra(EXTRA_ACCOUNT_ID, accountId)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    lateinit var mTabLayout: TabLayout
    lateinit var mRemindMsgListAdapter: RemindMsgListAdapter
    lateinit var mMsgDetailListAdapter: MsgDetailListAdapter
    lateinit var mMsgBoxListViewModel: MsgBoxListViewModel

    /** How many reminders the server holds; loading more stops once the list has them all. */
    var remindTotalCount = 0

    private lateinit var mCategoryViewModel: MsgBoxCategoryViewModel
    private lateinit var mListView: RecyclerView
    private lateinit var mEmptyView: TextView

    /** The category tabs after the fixed ones, in tab order. */
    private val mCategories = ArrayList<TabListDTO.TabData>()
    private val mTopicUnread = HashMap<String, Int>()
    private var mRemindUnread = 0
    private var mRemindPage = 0
    private var mRemindLoaded = 0
    private var mLastMsgList: MsgListDTO? = null
    private var mLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_box)
        findViewById<ImageView>(R.id.ic_back).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.msg_box_read_all).setOnClickListener { readAll() }
        findViewById<View>(R.id.msg_box_setting).setOnClickListener { MsgBoxSettingActivity.start(this) }
        findViewById<View>(R.id.msg_box_category).setOnClickListener { showCategorySheet() }
        mEmptyView = findViewById(R.id.msg_box_empty)
        mTabLayout = findViewById(R.id.msg_box_tabs)
        mListView = findViewById(R.id.msg_box_list)
        mListView.layoutManager = LinearLayoutManager(this)
        mListView.addItemDecoration(RecyclerViewDividerUtil.buildItemDecoration(this))
        mListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore()
                }
            }
        })

        mRemindMsgListAdapter = RemindMsgListAdapter(this)
        mRemindMsgListAdapter.setOnItemLongClickListener(RemindItemChangeListener(this))
        mMsgDetailListAdapter = MsgDetailListAdapter()
        mMsgDetailListAdapter.setOnItemLongClickListener(object : MsgDetailListAdapter.OnItemChangeListener {
            override fun onItemClick(data: MsgListDTO.MsgBoxMeta) {
                mMsgBoxListViewModel.readMessage(data)
                updateUnreadCount(data)
                updateTopicUnreadCount(data.topic)
            }

            override fun onItemLongClick(data: MsgListDTO.MsgBoxMeta, position: Int) {
                showRemindDialog(data, null, position)
            }

            override fun getSubsribeStateForTopic(topic: String): Boolean {
                return mCategories.firstOrNull { it.name == topic }?.needNotice ?: true
            }
        })

        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.msg_box_tab_all))
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.message_notice))
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                loadTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        initData()
        loadTab(TAB_ALL)
    }

    private fun initData() {
        val provider = ViewModelProvider(this)
        mMsgBoxListViewModel = provider[MsgBoxListViewModel::class.java]
        mCategoryViewModel = provider[MsgBoxCategoryViewModel::class.java]

        mMsgBoxListViewModel.remindMsgLists.observe(this) { data: MsgBoxRemindDTO? ->
            mLoading = false
            if (data == null || mTabLayout.selectedTabPosition != TAB_REMIND) return@observe
            if (data.page == 0) {
                mRemindMsgListAdapter.clearDataList()
                mRemindLoaded = 0
            }
            remindTotalCount = data.total
            mRemindLoaded += data.items?.size ?: 0
            mRemindPage = data.page
            if (data.items != null) {
                mRemindMsgListAdapter.addAll(data)
            }
            showEmpty(mRemindMsgListAdapter.itemCount == 0)
        }
        mMsgBoxListViewModel.msgList.observe(this) { data: MsgListDTO? ->
            mLoading = false
            if (data == null || mTabLayout.selectedTabPosition == TAB_REMIND) return@observe
            if (mLastMsgList == null) {
                mMsgDetailListAdapter.clearDataList()
            }
            mLastMsgList = data
            if (data.messageList != null) {
                mMsgDetailListAdapter.addAll(data, currentTopic())
            }
            showEmpty(mMsgDetailListAdapter.itemCount == 0)
        }
        mMsgBoxListViewModel.isEmpty.observe(this) { empty: Boolean? ->
            mLoading = false
            if (empty == true) {
                showEmpty(mListView.adapter == null || mListView.adapter!!.itemCount == 0)
            }
        }
        mCategoryViewModel.getCategoryList().observe(this) { tabs: TabListDTO? ->
            if (tabs?.result != null) {
                setCategoryTabs(tabs.result)
            }
        }
        mCategoryViewModel.categoryUnread.observe(this) { unread ->
            mTopicUnread.clear()
            unread?.result?.forEach { if (it.topic != null) mTopicUnread[it.topic] = it.number }
            for (i in mCategories.indices) {
                updateTopicUnreadCount(mCategories[i].name)
            }
        }
        mCategoryViewModel.remindUnread.observe(this) { count: Int? ->
            mRemindUnread = count ?: 0
            refreshTabTitle(TAB_REMIND)
        }
        mCategoryViewModel.getTabListInfo()
        mCategoryViewModel.getUnreadCount()
    }

    private fun setCategoryTabs(tabs: List<TabListDTO.TabData>) {
        val selected = mTabLayout.selectedTabPosition
        while (mTabLayout.tabCount > TAB_REMIND + 1) {
            mTabLayout.removeTabAt(mTabLayout.tabCount - 1)
        }
        mCategories.clear()
        mCategories.addAll(tabs)
        for (i in mCategories.indices) {
            mTabLayout.addTab(mTabLayout.newTab(), false)
            refreshTabTitle(TAB_REMIND + 1 + i)
        }
        if (selected >= 0 && selected < mTabLayout.tabCount && selected != mTabLayout.selectedTabPosition) {
            mTabLayout.getTabAt(selected)?.select()
        }
    }

    /** The topic of the selected category tab; null for the fixed tabs. */
    private fun currentTopic(): String? {
        return mCategories.getOrNull(mTabLayout.selectedTabPosition - TAB_REMIND - 1)?.name
    }

    private fun loadTab(position: Int) {
        // A load still running for the tab left behind must not fill this one.
        mMsgBoxListViewModel.setCurrentRequestId(-1L)
        mLastMsgList = null
        mLoading = true
        showEmpty(false)
        if (position == TAB_REMIND) {
            mRemindMsgListAdapter.clearDataList()
            mListView.adapter = mRemindMsgListAdapter
            mMsgBoxListViewModel.getRemindMsg(0)
        } else {
            mMsgDetailListAdapter.clearDataList()
            mListView.adapter = mMsgDetailListAdapter
            val topic = currentTopic()
            if (topic == null) {
                mMsgBoxListViewModel.getAllMsg(0L, 0L)
            } else {
                mMsgBoxListViewModel.getTopicMsg(topic, 0L, 0L)
            }
        }
    }

    private fun loadMore() {
        if (mLoading) return
        if (mTabLayout.selectedTabPosition == TAB_REMIND) {
            if (mRemindLoaded < remindTotalCount) {
                mLoading = true
                mMsgBoxListViewModel.getRemindMsg(mRemindPage + 1)
            }
            return
        }
        val last = mLastMsgList ?: return
        val oldest = last.messageList?.lastOrNull()?.gmtModified ?: return
        if (!last.hasNext) return
        mLoading = true
        val topic = currentTopic()
        if (topic == null) {
            mMsgBoxListViewModel.getAllMsg(0L, oldest - 1)
        } else {
            mMsgBoxListViewModel.getTopicMsg(topic, 0L, oldest - 1)
        }
    }

    private fun readAll() {
        val topic = currentTopic()
        mMsgBoxListViewModel.readAllMessage(topic)
        if (topic == null) {
            mTopicUnread.clear()
            mRemindUnread = 0
        } else {
            mTopicUnread[topic] = 0
        }
        for (i in 0 until mTabLayout.tabCount) {
            refreshTabTitle(i)
        }
        loadTab(mTabLayout.selectedTabPosition)
    }

    private fun showCategorySheet() {
        val dialog = BottomSheetDialog(this)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        val adapter = CategoryListAdapter()
        val infos = ArrayList<CategoryListInfo>()
        infos.add(CategoryListInfo(getString(R.string.msg_box_tab_all), mTopicUnread.values.sum() + mRemindUnread, "", true))
        infos.add(CategoryListInfo(getString(R.string.message_notice), mRemindUnread, "", true))
        for (tab in mCategories) {
            infos.add(CategoryListInfo(tab.chineseName ?: tab.name ?: "", mTopicUnread[tab.name] ?: 0, tab.name ?: "", tab.needNotice))
        }
        adapter.setData(infos)
        adapter.setOnItemClickListener(CategorySelectListener(dialog, this))
        list.adapter = adapter
        dialog.setContentView(list)
        dialog.show()
    }

    /** Opens the delete / mark-read popup for one row: a message or a reminder. */
    fun showRemindDialog(msgData: MsgListDTO.MsgBoxMeta?, remindData: MsgBoxRemindDTO.Item?, position: Int) {
        val dialog = MsgRemindDialog(this)
        if (remindData != null) {
            dialog.setCategory("east", true)
        } else if (msgData != null) {
            dialog.setCategory(msgData.topic ?: "", mCategories.firstOrNull { it.name == msgData.topic }?.needNotice ?: true)
        }
        dialog.setOnDialogClickListener(RemindDialogListener(remindData, msgData, this, position))
        dialog.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /** Counts a reminder as read: it leaves the reminders' unread count once. */
    fun updateRemindUnreadCount(data: MsgBoxRemindDTO.Item) {
        if (!data.hasRead) {
            data.hasRead = true
            if (mRemindUnread > 0) mRemindUnread--
            refreshTabTitle(TAB_REMIND)
            refreshTabTitle(TAB_ALL)
        }
    }

    /** Counts a message as read: it leaves its topic's unread count once. */
    fun updateUnreadCount(data: MsgListDTO.MsgBoxMeta) {
        if (!data.hasRead) {
            data.hasRead = true
            val topic = data.topic ?: return
            val count = mTopicUnread[topic] ?: 0
            if (count > 0) mTopicUnread[topic] = count - 1
            refreshTabTitle(TAB_ALL)
        }
    }

    /** Shows the held unread count of a topic on its tab. */
    fun updateTopicUnreadCount(topic: String?) {
        val index = mCategories.indexOfFirst { it.name == topic }
        if (index >= 0) {
            refreshTabTitle(TAB_REMIND + 1 + index)
        }
    }

    private fun refreshTabTitle(position: Int) {
        val tab = mTabLayout.getTabAt(position) ?: return
        val name: String
        val unread: Int
        when (position) {
            TAB_ALL -> {
                name = getString(R.string.msg_box_tab_all)
                unread = mTopicUnread.values.sum() + mRemindUnread
            }
            TAB_REMIND -> {
                name = getString(R.string.message_notice)
                unread = mRemindUnread
            }
            else -> {
                val category = mCategories.getOrNull(position - TAB_REMIND - 1) ?: return
                name = category.chineseName ?: category.name ?: ""
                unread = mTopicUnread[category.name] ?: 0
            }
        }
        tab.text = if (unread > 0) "$name ($unread)" else name
    }

    private fun showEmpty(empty: Boolean) {
        mEmptyView.visibility = if (empty) View.VISIBLE else View.GONE
    }

    /** A topic's notice switch changed on the settings screen (the base class registers the bus). */
    fun onEventMainThread(event: MsgBoxSubcribeEvent) {
        mCategories.firstOrNull { it.name == event.topic }?.needNotice = event.needNotice
        mMsgDetailListAdapter.notifyDataSetChanged()
    }
}

/*
 * Shows a horizontal list of task cards followed by one trailing "view more" card, all sized from
 * the screen width and the task data. getItemViewType marks the position after the last task as
 * TYPE_MORE, and onCreateViewHolder builds a TaskHolder or MoreHolder with fixed card dimensions.
 * onBindViewHolder then fills task cards from dataList and gives the more card moreUrl. The first
 * time a holder is created, the lazy cardHeight also sets the RecyclerView's own height.
 */
package com.taobao.daldafen.desktop.mine.v4.adapter

import android.graphics.Paint
import android.taobao.windvane.util.ScreenUtil
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.data.TaskData
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.dp2px
import com.taobao.daldafen.desktop.mine.v4.tools.inflate
import com.taobao.daldafen.desktop.mine.v4.tools.layoutInflater
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump
import com.taobao.daldafen.desktop.mine.v4.tools.TrackUtil

/**
 * 桌面 - v4个人中心革新 任务活动模块 - 单张卡片 Adapter
 */
class TaskListAdapter(
    private val dataList: List<TaskData>,
    private val recyclerView: RecyclerView,
    private val moreUrl: String
) : RecyclerView.Adapter<TaskListAdapter.ItemHolder>() {
    /**
     * Open base type so onBindViewHolder can pick the bind call by checking the concrete holder
     * subtype.
     */
    open class ItemHolder(view : View) : RecyclerView.ViewHolder(view)

    /**
     * View types returned by getItemViewType and read back in onCreateViewHolder.
     */
    companion object {
        const val TYPE_TASK = 1
        const val TYPE_MORE = 2
    }

    /**
     * Computed once, on first use in onCreateViewHolder: screen width minus dp2px(56f). For
     * example, a 1080 px screen where dp2px(56f) returns 168 gives 912 px cards.
     */
    private val cardWidth by lazy {
        ScreenUtil.getScreenWidth() - this.recyclerView.context.dp2px(56f)
    }
    /**
     * Computed once and kept for later holders. A progress of 0 counts as "has progress" here, so
     * any task with progress 0 or more selects 175dp, and a null or negative progress counts as
     * none.
     */
    private val cardHeight: Int by lazy {
        // 如果列表里有一个进度大于等于0，就需要更大的高度
        val hasProgress = dataList.any { (it.progress ?: -1) >= 0 }
        val height = this.recyclerView.context.dp2px(if (hasProgress) 175f else 145f)
        // recyclerView 控制高度
        recyclerView.layoutParams.height = height

        return@lazy height
    }

    /**
     * Holder for the trailing card, which reports tracking and jumps to the adapter's moreUrl.
     */
    class MoreHolder(view: View) : ItemHolder(view) {
        private val moreRoot: View = view.findViewById(R.id.mine_v4_task_more_root) // 查看更多模块

        fun bindData(url: String) {
            // "展开更多" 模块
            moreRoot.bindTrackInfo(
                "page_mine",
                "scrollViewMore"
            )
            // Each click reports the tracked view first, then jumps to the url given at bind time.
            moreRoot.setOnClickListener() {
                moreRoot.bindViewOnClick()
                schemaStrJump(url)
            }
        }
    }

    /**
     * Child views are looked up once per holder. bindData sets every visible state each time
     * because holders are recycled between positions.
     */
    class TaskHolder(val view: View) : ItemHolder(view) {
        private val cardRoot = view.findViewById<LinearLayout>(R.id.mine_task_card_root)
        private val taskName = view.findViewById<TextView>(R.id.mine_v4_task_item_name)
        private val taskDesc = view.findViewById<TextView>(R.id.mine_v4_task_item_desc)
        private val taskAward = view.findViewById<TextView>(R.id.mine_v4_task_item_award)
        private val progressBar = view.findViewById<ProgressBar>(R.id.mine_v4_task_item_progress_bar)
        private val progressText = view.findViewById<TextView>(R.id.mine_v4_task_item_progress_text)
        private var endtimeRoot = view.findViewById<LinearLayout>(R.id.mine_v4_task_item_endtime_root)

        private val progressRoot = view.findViewById<LinearLayout>(R.id.mine_task_card_progress_root)
        private val guideText = view.findViewById<TextView>(R.id.mine_v4_task_item_guide)
        private val toFinishBtn = view.findViewById<TextView>(R.id.mine_v4_task_item_to_finish_btn)
        private val finishedBtn = view.findViewById<TextView>(R.id.mine_v4_task_item_finished_btn)
        private val taskAwardRoot = view.findViewById<LinearLayout>(R.id.mine_v4_task_award_root)
        /**
         * Read before any bind changes it, so later binds can restore the layout's own margin
         * after a holder has served position 0.
         */
        private val defaultLeftMargin = (cardRoot.layoutParams as? RecyclerView.LayoutParams)?.leftMargin ?: 0

        // 数据绑定
        fun bindData(data: TaskData, position: Int) {
            // step1. 基础文案
            this.taskName.text = data.taskName
            this.taskDesc.text = data.desc
            // A null award hides the whole award row; otherwise the row is shown with the text.
            data.taskAward?.let {
                this.taskAward.text = it
                this.taskAwardRoot.visibility = View.VISIBLE
            } ?: run {
                this.taskAwardRoot.visibility = View.GONE
            }
            this.taskAward.text = data.taskAward

            // step2. 进度
            if ((data.progress ?: 0) == 0) {
                // 无进度时不显示进度
                this.progressRoot.visibility = View.GONE
            } else {
                // Only reached when progress is non-null and non-zero, because null was mapped to
                // 0 and took the hidden branch, so the non-null assertion below holds.
                this.progressRoot.visibility = View.VISIBLE
                this.progressBar.progress = data.progress!!
                this.progressText.text = data.progressDesc
            }

            // step3. 剩余时间
            endtimeRoot.removeAllViews()
            // Time segments from a previous bind were cleared just above, so recycled holders do
            // not stack old views.
            val inflater = view.context.layoutInflater()
            // Each segment that parses as an integer gets the number layout; any other segment
            // gets the word layout. For example, a list holding "3" and then a non-numeric unit
            // produces a number view followed by a word view.
            data.endTimeSplit?.forEach { endtimeStr ->
                var  timeView: View
                // 判断是 数字还是中文(数字)
                if (endtimeStr.toIntOrNull() != null) {
                    timeView = inflater.inflate(R.layout.mine_v4_task_item_endtime_num, null)
                } else {
                    timeView = inflater.inflate(R.layout.mine_v4_task_item_endtime_word, null)
                }
                timeView.findViewById<TextView>(R.id.mine_v4_task_item_endtime_txt).text = endtimeStr
                this.endtimeRoot.addView(timeView)
            }
            this.toFinishBtn.text = data.toFinish
            // Exactly one of the two buttons is visible, chosen by whether the status is
            // C2_COMPLETED. Both buttons show the same toFinish text.
            this.toFinishBtn.visibility = if (data.status != TaskData.TaskStatus.C2_COMPLETED) {
                View.VISIBLE
            } else {
                View.GONE
            }

            this.finishedBtn.text = data.toFinish
            this.finishedBtn.visibility = if (data.status == TaskData.TaskStatus.C2_COMPLETED) {
                View.VISIBLE
            } else {
                View.GONE
            }


            // step4. 大神说明 隐藏/显示
            guideText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            // The underline flag and the click listener below are set either way; only visibility
            // depends on raidersUrl.
            if (data.raidersUrl.isEmpty()) {
                // 如果活动的 raidersUrl 为空，隐藏大神说明入口
                guideText.visibility = View.GONE
            } else {
                guideText.visibility = View.VISIBLE
            }
            // Tracking uses a 1-based index, so position 0 is reported as "1".
            guideText.bindTrackInfo(
                "page_mine",
                "starTaskRaider",
                (position + 1).toString(),
                mapOf("taskName" to data.taskName)
            )
            guideText.setOnClickListener {
                guideText.bindViewOnClick()
                schemaStrJump(data.raidersUrl)
            }

            // step5. 卡片点击跳转
            // 处理首张卡片的左边距
            (cardRoot.layoutParams as? RecyclerView.LayoutParams)?.let {
                // Only the first card gets a 16dp left margin; every other position gets back the
                // margin read when the holder was created.
                it.leftMargin = if (position == 0) this.view.context.dp2px(16f) else defaultLeftMargin
            }
            cardRoot.bindTrackInfo(
                "page_mine",
                "starTask",
                (position + 1).toString(),
                mapOf("taskName" to data.taskName)
            )
            // A click anywhere on the card jumps to toFinishUrl after reporting the click.
            cardRoot.setOnClickListener {
                cardRoot.bindViewOnClick()
                schemaStrJump(data.toFinishUrl)
            }

        }
    }

    /**
     * TaskHolder positions index dataList directly; a MoreHolder sits only at index dataList.size,
     * so it never reads the list.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        if (holder is TaskHolder) {
            holder.bindData(dataList[position], position)
        } else if (holder is MoreHolder) {
            holder.bindData(this.moreUrl)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemHolder {
        // Task cards get both the lazy height and width, so the first task holder created also
        // triggers the RecyclerView height change.
        if (viewType == TYPE_TASK) {
            val view = parent.context.inflate(R.layout.mine_v4_task_item_task, parent)
            val cardRoot = view.findViewById<LinearLayout>(R.id.mine_task_card_root)

            val layoutParams = cardRoot.layoutParams
            layoutParams.height = this.cardHeight
            layoutParams.width = this.cardWidth
            return TaskHolder(view)
        } else {
            // The more card copies only the height; its width stays as the layout defines it.
            val view = parent.context.inflate(R.layout.mine_v4_task_item_more, parent).also {
                // "查看更多"卡片与任务卡片同高
                it.layoutParams.height = this.cardHeight
            }
            return MoreHolder(view)
        }

    }

    /**
     * With 3 tasks this returns 4: positions 0 to 2 are tasks and position 3 is the more card.
     */
    override fun getItemCount() = this.dataList.size + 1 // 最后一张是“查看更多”的入口 卡片

    /**
     * Runs the more card's jump without a view, reporting through TrackUtil.trackClick instead of
     * a view's bound tracking.
     */
    fun scrollToMore() {
        TrackUtil.trackClick(
            "page_mine",
            "scrollViewMore"
        )
        schemaStrJump(this.moreUrl)
    }

    override fun getItemViewType(position: Int): Int {
        // Only the index one past the last task is TYPE_MORE; an empty list gives a single more
        // card at position 0.
        return if (position == this.dataList.size) {
            TYPE_MORE
        } else {
            TYPE_TASK
        }
    }
}

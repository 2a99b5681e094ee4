/*
 * Renders a structured chat message as a vertical stack of child views, one per run of content.
 * setMessage stores the message and passes its structured content, or a single text element built
 * from plain content, to setData. setData clears all children and sends each element to a builder
 * for text, @-mention, image or video. Text and mention builders append to the last child when it
 * is a TextView, so adjacent text-like elements share one TextView, while each image or video gets
 * its own LoadableImageView. Colours, sizes, placeholders, scale type, self id and callback are
 * read only while children are built, so their setters must run before setData or setMessage.
 */
package com.alibaba.hermes.im.view

import android.alibaba.track.base.model.TrackMap
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt

import com.alibaba.hermes.im.conversation.ChatPerformanceManager
import com.alibaba.hermes.im.util.HtmlUtil
import com.alibaba.hermes.im.util.ImTrackUtils
import com.alibaba.hermes.im.util.ImageUtil
import com.alibaba.hermes.im.util.ktext.dp
import com.alibaba.hermes.im.view.span.LinkMovementClickMethod
import com.alibaba.hermes.im.view.span.LongClickableSpan
import com.alibaba.icbu.app.seller.R
import com.alibaba.im.common.ImEngine
import com.alibaba.im.common.utils.HermesUtils
import com.alibaba.intl.android.picture.loader.IImageLoader
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams
import com.alibaba.intl.android.picture.widget.LoadableImageView
import android.alibaba.openatm.model.ImMessage
import com.alibaba.openatm.openim.model.AtmStructMessageElement
import com.alibaba.openatm.openim.model.IMsgStructElement
import com.alibaba.openatm.openim.model.MsgStructContent
import com.alibaba.openatm.openim.model.MsgStructElementAt
import com.alibaba.openatm.openim.model.MsgStructElementImage
import com.alibaba.openatm.openim.model.MsgStructElementText
import com.alibaba.openatm.openim.model.MsgStructElementType
import com.alibaba.openatm.openim.model.MsgStructElementVideo
import com.alibaba.openatm.openim.service.AtDataParserManager
import com.alibaba.openatm.util.ImLog
import com.alibaba.openatm.util.ImUtils
import android.alibaba.hermes.im.view.EmojiTextView

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that Android view
 * inflation and code construction use.
 */
class StructMessageView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {

        private const val TAG = "StructMessageView"
    }

    /**
     * Receives taps on mentions, images and videos, and long presses on mentions; while null,
     * those gestures do nothing.
     */
    private var mActionCallback: ActionCallback? = null
    /**
     * Text colour for mention spans, applied in the span's updateDrawState.
     */
    private var mActionColor = 0
    /**
     * Assigned only when the constructing context is an Activity; every child builder reads it, so
     * reading it while unassigned throws UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: Activity
    private var mBizModule = ""
    /**
     * Both highlight colours are used only for a mention of the current user.
     */
    private var mHighlightBgColor = 0
    private var mHighlightTextColor = 0
    private var mImageBrokenImage = 0
    private var mImageDefaultImage = 0
    private var mImageEmptyImage = 0
    private var mLineSpacing = 0F
    /**
     * Feeds load tracking and error monitoring; only setMessage changes it, so calling setData
     * directly keeps whatever message was set before.
     */
    private var mMessage: ImMessage? = null
    /**
     * Last content given to setData, possibly null; getSummary reads it.
     */
    private var mMsgStructContent: MsgStructContent? = null
    private var mScaleType = ImageView.ScaleType.CENTER_CROP
    /**
     * Compared with each mention's target id and used to pick the engine for contact lookup.
     */
    private var mSelfAliId: String? = null
    private var mTextColor = 0
    private var mTextSize = 0F
    private var mVideoBrokenImage = 0
    private var mVideoDefaultImage = 0
    private var mVideoEmptyImage = 0
    /**
     * Text shown in place of the content when setData gets no element list.
     */
    private var mVersionNotSupportNote: String? = null

    init {
        orientation = VERTICAL
        if (context is Activity) {
            mActivity = context
        }
    }

    /**
     * isLongClick is true only for a long press on a mention; image and video taps always report
     * false.
     */
    interface ActionCallback {

        fun onAction(
            msgStructElement: IMsgStructElement,
            isLongClick: Boolean = false
        )
    }

    private fun addAt(at: MsgStructElementAt?) {
        if (at == null) return
        val textView = getTextView()
        var sameUser = false
        val text = if (at.atAll) {
            "@" + resources.getString(R.string.im_tribe_at_all_users)
        } else {
            // False when the target id is null, and also when mSelfAliId is null, because equals
            // on a null argument returns false.
            sameUser = at.atAliId?.equals(mSelfAliId) ?: false
            // An unknown user or a null display name leaves just "@".
            val user = ImEngine.withAliId(mSelfAliId).imContactService.getUser(at.atAliId)
            "@${user?.displayName ?: ""}"
        }
        val ssb = SpannableStringBuilder(text)
        // The same element goes to the callback for both gestures; only the flag differs.
        ssb.setSpan(object : LongClickableSpan() {
            override fun onClick(widget: View) {
                mActionCallback?.onAction(at, false)
            }

            override fun onLongClick(widget: View) {
                mActionCallback?.onAction(at, true)
            }

            // Overrides the default link look: action colour instead of the theme link colour, and
            // no underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = mActionColor
                ds.isUnderlineText = false
            }
        }, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Only a mention of the current user gets the rounded highlight; mentions of everyone and
        // of others keep plain action colour.
        if (sameUser) {
            val bgSpan = RectBackgroundColorSpan(
                mHighlightBgColor,
                mHighlightTextColor,
                dp2Px(4f)
            )
            bgSpan.setPadding(dp2Px(4f), dp2Px(1f), dp2Px(4f), dp2Px(1f))
            ssb.setSpan(
                bgSpan, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The space is appended after the span ends, and the exclusive flags keep it outside the
        // clickable and highlighted range.
        ssb.append(" ")
        // A parentless view was just created by getTextView, so it takes the text and is added;
        // otherwise the existing last TextView is extended.
        if (textView.parent == null) {
            textView.text = ssb
            addView(textView)
        } else {
            textView.append(ssb)
        }
    }

    /**
     * Adds an image thumbnail as a new child, times its load for tracking, and forwards taps to
     * the callback.
     */
    private fun addImage(msgStructElement: MsgStructElementImage?) {
        if (msgStructElement == null) {
            return
        }
        // An empty URL is only reported; the view is still added and the load is still attempted.
        if (TextUtils.isEmpty(msgStructElement.url)) {
            monitorError("ImageUrl is empty")
        }
        val imageView = getImageView(msgStructElement.width, msgStructElement.height)
        imageView.setDefaultImage(mImageDefaultImage)
        imageView.setEmptyImage(mImageEmptyImage)
        imageView.setBrokenImage(mImageBrokenImage)
        // The element's size and the WebP flag are passed with the URL to build the thumbnail
        // address that is actually loaded and tracked.
        val url: String = HermesUtils.formatThumbnail(
            msgStructElement.url, msgStructElement.size,
            ChatPerformanceManager.getInstance().isEnableThumbnailWebp
        )
        // Elapsed realtime is monotonic, so the reported durations are not affected by wall-clock
        // changes.
        val start = SystemClock.elapsedRealtime()
        imageView.load(url, object : IImageLoader.FetchedListener {

            override fun onFailed(
                key: BasicImageLoaderParams?,
                error: String,
                throwable: Throwable
            ) {
                // Failure size is passed as a Double while success passes the raw size, matching
                // the two tracking signatures.
                ImTrackUtils.loadMsgResourceErrorTrack(
                    2003,
                    mMessage,
                    "thumbnail",
                    SystemClock.elapsedRealtime() - start,
                    msgStructElement.size.toDouble(),
                    url,
                    key?.locationUrl,
                    error
                )
            }

            override fun onSuccess(key: BasicImageLoaderParams?, result: Bitmap?) {
                ImTrackUtils.loadMsgResourceTrack(
                    true,
                    0,
                    mMessage,
                    "thumbnail",
                    SystemClock.elapsedRealtime() - start,
                    msgStructElement.size,
                    url,
                    key?.locationUrl
                )
            }
        })
        imageView.setOnClickListener {
            mActionCallback?.onAction(msgStructElement)
        }
        addView(imageView)
    }

    /**
     * Converts the element's text through HtmlUtil (emoji handling and HTML tag removal) and
     * appends it to the current text run, bold when requested.
     */
    private fun addText(msgStructElement: MsgStructElementText?) {
        if (msgStructElement == null) {
            return
        }
        val textView = getTextView()
        val spannable = SpannableString(
            HtmlUtil.getEmojiAndClearHtmlTag(
                mActivity,
                msgStructElement.text
            ) ?: ""
        )
        val extensions = msgStructElement.extensions
        extensions?.let {
            val isBold = it["bold"]
            // Only a real Boolean true makes the text bold; a string "true" or any other value
            // leaves it plain.
            if (isBold is Boolean && isBold) {
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        if (textView.parent == null) {
            textView.text = spannable
            addView(textView)
        } else {
            textView.append(spannable)
        }
    }

    /**
     * Loads only the video's thumbnail into an image view; the video URL is checked for emptiness
     * but never loaded here, and a null element adds nothing.
     */
    private fun addVideo(video: MsgStructElementVideo?) {
        if (video != null) {
            if (TextUtils.isEmpty(video.url)) {
                monitorError("videoUrl is empty")
            }
            if (TextUtils.isEmpty(video.thumbnail)) {
                monitorError("video thumbnail is empty")
            }
            // Videos use their own placeholder set, so they can look different from plain images
            // while loading.
            val videoView = getImageView(video.width, video.height)
            videoView.setDefaultImage(mVideoDefaultImage)
            videoView.setEmptyImage(mVideoEmptyImage)
            videoView.setBrokenImage(mVideoBrokenImage)
            val start = SystemClock.elapsedRealtime()
            videoView.load(video.thumbnail, object : IImageLoader.FetchedListener {

                override fun onFailed(
                    key: BasicImageLoaderParams?,
                    error: String,
                    throwable: Throwable
                ) {
                    ImTrackUtils.loadMsgResourceErrorTrack(
                        2003,
                        mMessage,
                        "videoThumbnail",
                        SystemClock.elapsedRealtime() - start,
                        video.size.toDouble(),
                        video.thumbnail,
                        key?.locationUrl,
                        error
                    )
                }

                override fun onSuccess(
                    key: BasicImageLoaderParams?,
                    result: Bitmap?
                ) {
                    ImTrackUtils.loadMsgResourceTrack(
                        true,
                        0,
                        mMessage,
                        "videoThumbnail",
                        SystemClock.elapsedRealtime() - start,
                        video.size,
                        video.thumbnail,
                        key?.locationUrl
                    )
                }
            })
            videoView.setOnClickListener { mActionCallback?.onAction(video, false) }
            addView(videoView)
        }
    }

    /**
     * Creates an image child sized from the element's width and height. The vertical padding is
     * 8dp each side; at density 3, dp2Px gives 24.5 and toInt truncates it to 24px.
     */
    private fun getImageView(width: Int, height: Int): LoadableImageView {
        val imageView = LoadableImageView(mActivity).apply {
            setBizModule(mBizModule)
            scaleType = mScaleType
            setPadding(0, dp2Px(8f).toInt(), 0, dp2Px(8f).toInt())
            ImageUtil.resizeImage(mActivity, this, width, height)
            // Read after resizeImage so the maximum decode size follows whatever params that call
            // set; when there are none, no maximum is set.
            val layoutParams = layoutParams
            if (null != layoutParams) {
                setMaxRequiredWidth(layoutParams.width)
                setMaxRequiredHeight(layoutParams.height)
            }
        }
        // View.setForeground exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            imageView.foreground = null
        }
        return imageView
    }

    /**
     * Returns null for an empty container, which makes getTextView create a new view.
     */
    private fun getLastView(): View? = if (childCount > 0) {
        getChildAt(childCount - 1)
    } else {
        null
    }

    /**
     * Reuses the last child when it is a TextView, so elements [text, at, image, text] produce
     * three children: one TextView holding text and mention, the image, then a second TextView.
     */
    private fun getTextView(): TextView {
        val lastView = getLastView()
        if (lastView is TextView) {
            return lastView
        }
        val textView = EmojiTextView(mActivity)
        // This reads the container's own layoutParams, not the new text view's. When unset, the
        // container gets WRAP_CONTENT params, and the text view gets its own separate
        // WRAP_CONTENT params.
        if (layoutParams == null) {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        textView.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.setPadding(
            dp(4),
            0,
            0,
            dp(4)
        )
        textView.setLineSpacing(mLineSpacing, 1f)
        // The link movement method lets the clickable spans inside the text receive touches.
        textView.movementMethod = LinkMovementClickMethod.getInstance()
        textView.setTextColor(mTextColor)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)
        // Returning true marks every long press on the text view itself as consumed.
        textView.setOnLongClickListener { true }
        return textView
    }

    /**
     * Reports a content problem, adding the message id and sender when a message is set.
     */
    private fun monitorError(event: String) {
        val track = TrackMap("event", event)
        mMessage?.let {
            track.addMap("mid", it.id)
                .addMap("senderAliId", it.senderId)
        }
        ImUtils.monitorUT("StructMessageViewErr", track)
    }

    /**
     * Empty before any setData and after setData with null content.
     */
    fun getSummary(): String {
        val content = mMsgStructContent ?: return ""
        return AtDataParserManager.getSummary(content, mSelfAliId)
    }

    fun setBizModule(bizModule: String) {
        mBizModule = bizModule
    }

    /**
     * Rebuilds all children from scratch, so calling it again replaces the previous content rather
     * than adding to it.
     */
    fun setData(msgStructContent: MsgStructContent?) {
        mMsgStructContent = msgStructContent
        removeAllViews()
        val elementList = msgStructContent?.elements
        // Both null content and null elements end up here; the note is a plain TextView styled
        // with the current text colour and size.
        if (elementList == null) {
            ImLog.w(TAG, "setData: data version not support")
            val notSupportTv = TextView(mActivity)
            notSupportTv.setTextColor(mTextColor)
            notSupportTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)
            notSupportTv.text = mVersionNotSupportNote
            addView(notSupportTv)
        } else {
            for (element in elementList) {
                // Unknown or unsupported element types fall into else and are skipped without any
                // view or report.
                when (MsgStructElementType.forValue(element.elementType)) {
                    MsgStructElementType.ELEMENT_TYPE_TEXT -> {
                        // Each cast relies on elementType matching the element's class; a mismatch
                        // throws ClassCastException.
                        val text = element as MsgStructElementText
                        addText(text)
                    }
                    MsgStructElementType.ELEMENT_TYPE_AT -> {
                        val at = element as MsgStructElementAt
                        addAt(at)
                    }
                    MsgStructElementType.ELEMENT_TYPE_IMAGE -> {
                        val image = element as MsgStructElementImage
                        addImage(image)
                    }
                    MsgStructElementType.ELEMENT_TYPE_VIDEO -> {
                        val video = element as MsgStructElementVideo
                        addVideo(video)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * A null message is ignored, leaving the previous message and children in place.
     */
    fun setMessage(message: ImMessage?) {
        if (message == null) {
            return
        }
        mMessage = message
        val messageElement = message.messageElement
        // 结构化消息
        if (messageElement is AtmStructMessageElement) {
            setData(messageElement.msgStructContent)
        } else {
            //没有结构化数据，就构造结构化数据
            setData(
                MsgStructContent(
                    "1.0.0", listOf(
                        MsgStructElementText(
                            messageElement.content(), null
                        )
                    )
                )
            )
        }
    }

    fun setScaleType(scaleType: ImageView.ScaleType) {
        mScaleType = scaleType
    }

    fun setSelfAliId(selfAliId: String) {
        mSelfAliId = selfAliId
    }

    /**
     * Adds 0.5 so a later toInt rounds to the nearest pixel: 4dp at density 2.75 gives 11.5, which
     * truncates to 11.
     */
    private fun dp2Px(value: Float): Float {
        val scale: Float = context.resources.displayMetrics.density
        return value * scale + 0.5f
    }

    fun setActionCallback(actionCallback: ActionCallback?) {
        mActionCallback = actionCallback
    }

    fun setActionColor(@ColorInt color: Int) {
        mActionColor = color
    }

    /**
     * Used only when a mention targets mSelfAliId.
     */
    fun setHighlightBgColor(highlightBgColor: Int) {
        mHighlightBgColor = highlightBgColor
    }

    fun setHighlightTextColor(highlightTextColor: Int) {
        mHighlightTextColor = highlightTextColor
    }

    /**
     * The three image placeholders apply only to image elements; videos use the video setters
     * below.
     */
    fun setImageBrokenImage(imageBrokenImage: Int) {
        mImageBrokenImage = imageBrokenImage
    }

    fun setImageDefaultImage(imageDefaultImage: Int) {
        mImageDefaultImage = imageDefaultImage
    }

    fun setImageEmptyImage(imageEmptyImage: Int) {
        mImageEmptyImage = imageEmptyImage
    }

    fun setLineSpacing(lineSpacing: Float) {
        mLineSpacing = lineSpacing
    }

    fun setTextColor(@ColorInt color: Int) {
        mTextColor = color
    }

    fun setTextSize(textSize: Float) {
        mTextSize = textSize
    }

    /**
     * Shown only when setData receives no element list.
     */
    fun setVersionNotSupportNote(versionNotSupportNote: String?) {
        mVersionNotSupportNote = versionNotSupportNote
    }

    fun setVideoBrokenImage(videoBrokenImage: Int) {
        mVideoBrokenImage = videoBrokenImage
    }

    fun setVideoDefaultImage(videoDefaultImage: Int) {
        mVideoDefaultImage = videoDefaultImage
    }

    fun setVideoEmptyImage(videoEmptyImage: Int) {
        mVideoEmptyImage = videoEmptyImage
    }

}

/*
 * Feeds a RecyclerView of messages. initData resets the category, the subscription map and the
 * caches for a new category; setData replaces the list; addNewData and addOldData merge fetched
 * pages onto the top or the bottom and fire the matching insert notifications. Pre-rendered
 * Spannable text and formatted times come from two maps keyed by message id, which are merged in
 * as pages arrive. MyHolder.bindData fills whichever views the chosen layout has. Clicks, long
 * clicks and unsubscribe taps read the Message stored as a view tag during binding and pass it to
 * AdapterCallBack.
 */
package com.daldafen.mc.bussiness.message.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.PatchedTextView;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.QnLinkMovementMethod;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.mc.domain.Message;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubScribe;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.HashMap;
import java.util.List;

/*
 *类说明 ： 适配器
 *
 */
public class MsgListAdapter extends RecyclerView.Adapter{
    /** msg列表 */
    private List<Message> 								list;
    /** msg count*/
    private int                                         itemCount;
    /** subscribe列表 */
    private HashMap<String, MsgSubScribe>               mSubScribeHashMap;

    /**  消息类目*/
    private MCCategory                                  category;
    /**   消息分类的html*/
    private HashMap<String, Spannable>                  htmlCache;

    /**   消息分类的format time*/
    private HashMap<String, String>                     timeCache;

    /** 消息列表图片loader*/
    private IImageLoader.LoadParmas                     mLoadParmas;

    /**
     * May be null; then clicks do nothing and a long click returns false.
     */
    private AdapterCallBack                             adapterCallBack;

    /**
     * One instance is shared by every holder and handed to bindData for rich-text details.
     */
    private QnLinkMovementMethod qnLinkMovementMethod   =   new QnLinkMovementMethod();

    /**
     *   消息点击的接口回调
     */
    public interface AdapterCallBack{
        /**
         *   每项的长按事件
         */
        boolean onItemLongClick(Message message);
        /**
         *   每项的点击事件
         */
        void onItemClick(Message item);
        /**
         *   取消订阅
         */
        void onItemUnSubcribeClick(Message item);
    }

    /**
     *   初始化 ， 初始化loader
     * @param adapterCallBack
     */
    public MsgListAdapter(AdapterCallBack adapterCallBack){
        this.adapterCallBack = adapterCallBack;
        mLoadParmas = new IImageLoader.LoadParmas();
        // Placeholder for image loads; initData changes these fields only for the niuba category.
        mLoadParmas.defaultId = R.drawable.jdy_widget_default_pic;
    }

    /**
     * 消息列表点击
     */
    private View.OnClickListener        onClickListener         = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Message that bindData set on the row or on the action text, so one
            // listener serves both views.
            Message message = (Message)v.getTag();
            if (message != null && adapterCallBack != null){
                adapterCallBack.onItemClick(message);
            }
        }
    };
    /**
     * 取消订阅
     */
    private View.OnClickListener onUnsubcribeClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set on the unsubscribe button only when bindData makes it visible.
            Message message = (Message)v.getTag();
            if (message != null && adapterCallBack != null){
                adapterCallBack.onItemUnSubcribeClick(message);
            }
        }
    };
    /**
     * 长按
     */
    private View.OnLongClickListener    onLongClickListener     = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Message message = (Message)(v.getTag());
            if (message != null && adapterCallBack != null){
                return adapterCallBack.onItemLongClick(message);
            }
            // Returning false marks the long press as not handled when there is no message or no
            // callback.
            return false;
        }
    };

    /*
     palamas initial
      */
    public void initData(HashMap<String, MsgSubScribe> subScribeHashMap , MCCategory mcCategory){
        // Drops the list and zeroes itemCount before notifyDataSetChanged, so an empty list shows
        // until setData or an add call supplies messages. The caches are cleared in place, so maps
        // shared with the caller are emptied too.
        list = null;
        category = mcCategory;
        mSubScribeHashMap = subScribeHashMap;
        itemCount = 0;
        // This check reads category, so it must follow the assignment above; it swaps the
        // placeholder and the error image for a flat color and turns off the resource default.
        if (isNiubaInteraction()){
            ColorDrawable drawable = new ColorDrawable(Color.parseColor("#F0F0F0"));
            mLoadParmas.defaultDrawable = drawable;
            mLoadParmas.defaultId = 0;
            mLoadParmas.errorDrawable = drawable;
        }
        clearHtmlCache();
        clearFormatTimeCache();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (isNiubaInteraction()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mc_message_list_niu_ba, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mc_message_list, parent, false);
        }
        // All holders share the adapter's three listener instances; the message each one acts on
        // comes from the view tags.
        return new MyHolder(view, onClickListener, onLongClickListener , onUnsubcribeClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Looks the message up by the holder's adapter position. A tracking event is sent on every
        // bind, so rebinding the same row sends it again.
        final int pos = holder.getAdapterPosition();
        Message item = getItem(pos);

        // 数据打点
        QnTrackUtil.ctrlClickWithParam("Page_notifycard", "a21ah.8936781", "button-read", item.genTrackParams());

        MyHolder myHolder = (MyHolder) holder;
        String messageId = item.getMsgId();
        // The cached Spannable and the formatted time are found by message id; either is null when
        // its map lacks that id.
        myHolder.bindData(mSubScribeHashMap, item, category, getHtmlCache(messageId), qnLinkMovementMethod, getFormatTime(messageId), mLoadParmas);
        // rootView is set only for the layout with an avatar view. For that layout the last row
        // (pos 9 of itemCount 10) gets a bottom margin equal to its top margin, and every other
        // row gets 0, which also resets recycled holders.
        if (myHolder.rootView != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)myHolder.rootView.getLayoutParams();
            if (pos + 1 == itemCount) {
                layoutParams.bottomMargin = layoutParams.topMargin;
            } else {
                layoutParams.bottomMargin = 0;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns the cached count, which matches the list only after setData, initData or an add
        // call has updated it.
        return itemCount;
    }

    public void setData(List<Message> list, HashMap<String, Spannable> htmlCache,HashMap<String, String> stringStringHashMap) {
        // Keeps the caller's list and maps themselves; later add calls change these same objects.
        // A null list gives a count of 0.
        this.list = list;
        this.itemCount = list == null ? 0 :list.size();
        this.htmlCache = htmlCache;
        this.timeCache = stringStringHashMap;
        notifyDataSetChanged();
    }
    /**
     *   添加新消息的数据
     * @param newList
     * @param hashMap
     * @param timeMap
     */
    public void addNewData(List<Message> newList, HashMap<String, Spannable> hashMap,HashMap<String, String> timeMap) {
        // start begins as the page size and drops by one for each message already present, which
        // leaves the number inserted at the top.
        int start = newList.size();
        if (list == null){
            list = newList;
        }else {

            // Walking the page backwards and inserting each message at index 0 keeps the page's
            // order: list [C] with page [A, B] becomes [B, C], then [A, B, C]. Duplicates are
            // matched by message id.
            for (int i = newList.size() -1 ; i >= 0 ; i--){
                Message message = newList.get(i);//新数据 插入 旧的数据的 前面
                if (isContainItem(message)){
                    start--;
                }else{
                    list.add(0, message);
                }
            }
        }
        itemCount = list == null ? 0 :list.size();
        updateHtmlCache(hashMap);
        updateFormatTimeCache(timeMap);
        // The caches are merged before notifying so the new rows find their html and time. A page
        // of 3 with 1 duplicate notifies positions 0 and 1.
        notifyItemRangeInserted(0 , start);
        LogUtil.d("MsgListAdapter", "tpn- adapter addNewData: %1$d", start);
    }

    /**
     *   是否存在这条消息
     * @param message
     * @return
     */
    private boolean isContainItem(Message message) {
        // Scans from the end and compares message ids with equals; it returns false for a null or
        // empty list. The stored messages' ids must be non-null.
        int size;
        if (list != null && (size = list.size()) > 0){
            for (int i = size -1 ; i >= 0 ; i--) {
                Message message1 = list.get(i);
                if (message1.getMsgId().equals(message.getMsgId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *   历史数据的更新
     * @param oldList
     * @param hashMap
     * @param timeMap
     */
    public void addOldData(List<Message> oldList, HashMap<String, Spannable> hashMap,HashMap<String, String> timeMap) {
        // Duplicates are found with list.contains, which relies on Message.equals rather than the
        // id comparison used for new data.
        int start = oldList.size();
        if (list == null){
            list = oldList;
        }else {
            // Appends the page in its own order after the existing rows.
            for (int i = 0; i < oldList.size(); i++) {
                Message message = oldList.get(i);//旧数据 插入 新的数据的 后面
                if (list.contains(message)) {
                    start--;
                } else {
                    list.add(message);
                }
            }
        }

        // The old count marks where the appended rows begin: 10 rows plus a page of 4 with 1
        // duplicate notifies the range (10, 3).
        int lastNum = itemCount;
        itemCount = list == null ? 0 :list.size();
        //update cache
        updateHtmlCache(hashMap);
        //update time display cache
        updateFormatTimeCache(timeMap);

        lastNum = lastNum <= 0 ? 0 : lastNum;
        notifyItemRangeInserted(lastNum, start);
        LogUtil.d("MsgListAdapter", "tpn- adapter addOldData: %1$d", start);
    }

    private Spannable getHtmlCache(String messageId){
        return htmlCache != null ? htmlCache.get(messageId) : null;
    }

    private String getFormatTime(String messageId){
         return timeCache != null ? timeCache.get(messageId) : null;
    }

    /**
     * Throws if list is null or the position is out of range, so itemCount must match list.size().
     */
    private Message getItem(int position) {
        return list.get(position);
    }

    private void clearHtmlCache(){
        if (htmlCache != null){
            htmlCache.clear();
        }
    }

    private void clearFormatTimeCache(){
        if (timeCache != null){
            timeCache.clear();
        }
    }
    /**
     *   更新html 文本的缓存
     * @param hashMap
     */
    private void updateHtmlCache(HashMap<String, Spannable> hashMap){
        // The first map received becomes the cache itself; later maps are copied in with putAll,
        // which overwrites ids already present. A null argument works only while the cache is
        // still null.
        if (htmlCache == null){
            htmlCache = hashMap;
        }else{
            htmlCache.putAll(hashMap);
        }
    }

    /**
     *   更新时间的缓存
     * @param timeMap
     */

    private void updateFormatTimeCache(HashMap<String, String> timeMap){
        // Same merge rule as the html cache, applied to the formatted time strings.
        if (timeCache == null){
            timeCache = timeMap;
        }else{
            timeCache.putAll(timeMap);
        }
    }

    /**
     *   更新订阅列表并刷新
     */
    public void clearAndAndSubScribeHashMap(HashMap<String, MsgSubScribe> hashMap) {
        // Replaces the subscription map and rebinds every row, so the unsubscribe buttons follow
        // the new map.
        this.mSubScribeHashMap = hashMap;
        notifyDataSetChanged();
    }


    /**
     * Holds the views of either item layout; fields for views a layout lacks stay null. titleTv,
     * txtTime, subMsgType, txtDetails and imgMsgPic are used without null checks, so both layouts
     * must contain them.
     */
    public static class MyHolder extends RecyclerView.ViewHolder{
        View                        colorHeader;
        TextView                    titleTv;
        TextView                    unsubscribeTv;
        ImageView                   imgMsgPic;
        TextView                    subMsgType;
        View                        divSpace;
        TextView                    txtShopName;
        TextView                    txtTime;
        PatchedTextView             txtDetails;
        ImageView                   imgAvatar;
        View                        line;
        TextView                    txtContent;
        TextView                    messageMoreTv;
        View.OnClickListener        onMessageMoreClickListener;
        View                        rootView;
        View.OnClickListener        onUnsubcribeClickListener;

        public MyHolder(View itemView , View.OnClickListener listener ,View.OnLongClickListener longClickListener, View.OnClickListener unsubcribeClickListener){
            super(itemView);
            colorHeader = itemView.findViewById(R.id.item_mc_message_color_header);
            titleTv = (TextView) itemView.findViewById(R.id.txt_msg_item_title);
            unsubscribeTv = (TextView) itemView.findViewById(R.id.item_mc_message_unsubcribe_btn);
            imgMsgPic = (ImageView) itemView.findViewById(R.id.img_msg_main_pic);
            subMsgType = (TextView) itemView.findViewById(R.id.sub_msg_type);
            divSpace = itemView.findViewById(R.id.div_space);
            txtShopName = (TextView) itemView.findViewById(R.id.txt_shop_name);
            txtTime = (TextView) itemView.findViewById(R.id.txt_msg_item_time);
            txtDetails = (PatchedTextView) itemView.findViewById(R.id.txt_msg_item_details);
            imgAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            line = itemView.findViewById(R.id.view_item_divider);
            txtContent = (TextView) itemView.findViewById(R.id.txt_msg_item_content);
            //action 跳转的 text
            messageMoreTv = (TextView) itemView.findViewById(R.id.txt_action_text);

            //只有带头像的布局才记录 rootView
            if (imgAvatar != null) {
                rootView = itemView;
            }

            // The same click listener is later attached to the action text, so onItemClick fires
            // for either view.
            itemView.setOnClickListener(listener);
            itemView.setOnLongClickListener(longClickListener);
            onMessageMoreClickListener = listener ;
            onUnsubcribeClickListener = unsubcribeClickListener;
        }

        private void bindData( HashMap<String, MsgSubScribe> subScribeHashMap, Message message, MCCategory category, Spannable spanned, QnLinkMovementMethod qnLinkMovementMethod, String formatTime, IImageLoader.LoadParmas mLoadParmas){
            itemView.setTag(message);
            if (colorHeader != null){
                // Assumes the header background is a GradientDrawable and sets its color on every
                // bind.
                GradientDrawable drawable = (GradientDrawable)colorHeader.getBackground();
                drawable.setColor(message.getHeaderColor());
            }

            if (txtShopName != null && divSpace != null){
                // A blank shop name hides the spacer; the name text is set only when a name
                // exists.
                if (StringUtils.isNotBlank(message.getShopName())){
                    Utils.setVisibilitySafe(divSpace, true);
                    txtShopName.setText(message.getShopName());
                }else{
                    Utils.setVisibilitySafe(divSpace, false);
                }
            }

            if ( messageMoreTv != null){
                // The action link shows only when both its text and its url are non-blank;
                // otherwise it is removed from the layout.
                if (StringUtils.isNotBlank(message.getActionText()) && StringUtils.isNotBlank(message.getActionUrl())){
                    messageMoreTv.setTag(message);
                    messageMoreTv.setText(message.getActionText());
                    messageMoreTv.setOnClickListener(this.onMessageMoreClickListener);
                    messageMoreTv.setVisibility(View.VISIBLE);
                }else{
                    messageMoreTv.setVisibility(View.GONE);
                }
            }

            txtTime.setText(formatTime);
            if (unsubscribeTv != null){
                // Looked up by the message's sub message type. The button shows only when an entry
                // exists and getCanCancelSub is 0. The map must be non-null for layouts that have
                // this button.
                MsgSubScribe msgSubScribe = subScribeHashMap.get(message.getSubMsgType());
                if (msgSubScribe == null || msgSubScribe.getCanCancelSub().intValue() != 0){
                    //没有这个推送 , 或者不可取消 不显示
                    unsubscribeTv.setVisibility(View.GONE);
                } else{
                    unsubscribeTv.setVisibility(View.VISIBLE);
                    unsubscribeTv.setTag(message);
                    unsubscribeTv.setOnClickListener(onUnsubcribeClickListener);
                }
            }

            // For these two category names the title moves into the subtitle view and titleTv is
            // hidden.
            if (category != null && (TextUtils.equals(category.getCategoryName(), "huodongbaoming") || TextUtils.equals(category.getCategoryName(), "mc"))){
                //副标题的位置显示标题，标题隐藏
                subMsgType.setText(message.getMsgTitle());
                Utils.setVisibilitySafe(titleTv, false);
            }else {
                subMsgType.setText(message.getSubMsgTypeName());//副标题显示
                titleTv.setText(message.getMsgTitle());//标题显示
                Utils.setVisibilitySafe(titleTv, true);
            }

            //url 点击
            txtDetails.setCallback(new PatchedTextView.Callback() {
                @Override
                public void onUrlClick(View view, String url) {
                    // Each bind installs a new callback that captures this message, so a URL tap
                    // is tracked with the current message's template id, message id and url.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("tid", message.getTemplateId());
                    params.put("messageid", message.getMsgId());
                    params.put("url", url);
                    QnTrackUtil.ctrlClickWithParam("Page_notifycard", "a21ah.8936781", "button-urlclick", params);
                }
            });

            // These params are changed in place below, to move the title and details left when the
            // picture is hidden and back when it shows.
            ViewGroup.MarginLayoutParams detailsLayoutParams = (ViewGroup.MarginLayoutParams) txtDetails.getLayoutParams();
            ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) titleTv.getLayoutParams();
            ViewGroup.MarginLayoutParams picLayoutParams = (ViewGroup.MarginLayoutParams) imgMsgPic.getLayoutParams();

            // Auto-link is reset on every bind and switched back on only for show type 2 with
            // cached rich text.
            txtDetails.setAutoLinkMask(0);
            // Show type 2 hides the picture, the avatar, the divider and the content line.
            if (message.getShowType() != null && message.getShowType().intValue() == 2){
                imgMsgPic.setVisibility(View.GONE);

                // The original details margin is saved in the tag only the first time. With a
                // details margin of 80 and a picture margin of 12, the tag holds 80 and both the
                // title and the details move to 12.
                if (detailsLayoutParams.leftMargin >= picLayoutParams.leftMargin){
                    if (txtDetails.getTag() == null) {
                        txtDetails.setTag(detailsLayoutParams.leftMargin);
                    }
                    detailsLayoutParams.leftMargin = picLayoutParams.leftMargin;
                    titleLayoutParams.leftMargin = picLayoutParams.leftMargin;
                }
                // Cached rich text gets clickable web links through the shared movement method;
                // without it the plain content string is shown.
                if (spanned != null){
                    txtDetails.setText(spanned, TextView.BufferType.SPANNABLE);
                    txtDetails.setAutoLinkMask(Linkify.WEB_URLS);
                    txtDetails.setLinksClickable(true);
                    txtDetails.setMovementMethod(qnLinkMovementMethod);
                } else{
                    txtDetails.setText(message.getContentString());
                }

                if (imgAvatar != null){
                    imgAvatar.setVisibility(View.GONE);
                }
                if (line != null && txtContent != null){
                    line.setVisibility(View.GONE);
                    txtContent.setVisibility(View.GONE);
                }
            }else {
                txtDetails.setText(message.getContentString());
                imgMsgPic.setVisibility(View.VISIBLE);

                String thumbPicPath = message.getThumbPicPath();
                // Falls back to the category picture when the message has no thumbnail.
                if (StringUtils.isBlank(thumbPicPath) && category != null){
                    thumbPicPath = category.getPicPath();
                }
                ImageLoaderUtils.displayImage(thumbPicPath, imgMsgPic , mLoadParmas);
                if (imgAvatar != null) {
                    // An empty avatar hides both the avatar and subMsgType; otherwise subMsgType
                    // shows the user nick, which overrides the text set above.
                    if (TextUtils.isEmpty(message.getUserAvatar())){
                        imgAvatar.setVisibility(View.GONE);
                        subMsgType.setVisibility(View.GONE);
                    }
                    else{
                        imgAvatar.setVisibility(View.VISIBLE);
                        subMsgType.setVisibility(View.VISIBLE);
                        subMsgType.setText(message.getUserNick());
                        ImageLoaderUtils.displayImage(message.getUserAvatar(), imgAvatar, mLoadParmas);
                    }
                }else{
                    // A details margin at or below the picture margin means an earlier show-type-2
                    // bind shifted it; the saved tag restores it (12 back to 80), and the title
                    // follows.
                    if (detailsLayoutParams.leftMargin <= picLayoutParams.leftMargin){
                        if (txtDetails.getTag() != null){
                            detailsLayoutParams.leftMargin = (Integer)txtDetails.getTag();
                        }
                        titleLayoutParams.leftMargin = detailsLayoutParams.leftMargin;
                    }
                }

                if (line != null && txtContent != null){
                    // With original content present, the texts change places: txtContent shows
                    // that content, txtDetails the title and titleTv the content, overriding what
                    // was set earlier.
                    if (TextUtils.isEmpty(message.getOriginContent())){
                        line.setVisibility(View.GONE);
                        txtContent.setVisibility(View.GONE);
                    }else{
                        line.setVisibility(View.VISIBLE);
                        txtContent.setVisibility(View.VISIBLE);
                        txtContent.setText(message.getOriginContent());
                        txtDetails.setText(message.getMsgTitle());
                        titleTv.setVisibility(View.VISIBLE);
                        titleTv.setText(message.getContent());
                    }
                }
            }
        }
    }
    /**
     * True only for the category name niuba; it selects the item layout and the placeholder
     * drawable.
     */
    private boolean isNiubaInteraction() {
        return category != null && TextUtils.equals(category.getCategoryName(), "niuba");
    }
}

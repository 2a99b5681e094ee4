/*
 * Backs an expandable list of search results in which each group holds the results of one search
 * type, kept in a SparseArray keyed by that type so groups appear in ascending key order. setData
 * and addData store lists without calling notifyDataSetChanged, while clearData does call it.
 * getGroupView draws each type header. getChildView reads the group key to pick a binder:
 * bindRecordHolder for message records, bindMoreHolder for the trailing "more" row of a capped
 * group, and bindCommonHolder for every other row. Each binder keeps its holder on the row view
 * and tags the row with its group key and, except for the "more" row, its item.
 */
package com.taobao.daldafen.module.search.old.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.search.SelectionResultHolder;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.round.RoundDrawables;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategoryFolder;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.taobao.daldafen.module.search.domain.YWMessageRecord;
import com.taobao.qui.cell.CeDivider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The constructor's type argument is a bit set of search types. With exactly one bit set the
 * adapter runs in single-type mode, where group headers shrink to a single pixel and groups are
 * never capped.
 */
public class SearchRecyclerAdapter extends BaseExpandableListAdapter {

    /**
     * View type ids returned by getChildType. The list recycles by these ids, so each id must stay
     * between 0 and ITEM_TYPE_COUNT minus 1.
     */
    private final int ITEM_CHILD_TYPE_COMMON = 1;
    private final int ITEM_CHILD_TYPE_RECORD = 2;
    private final int ITEM_CHILD_TYPE_MORE = 0;
    private final int ITEM_CHILD_TYPE_COMMON_E_CONTACT = 3;
    private final int ITEM_TYPE_COUNT = 4;

    /**
     * 是否为单个会话，单个会话时显示消息时间
     */
    private boolean isSingleConv = false;
    /**
     * 是否是单一类型
     */
    private boolean isSingleType = false;
    /**
     * 是否是选择状态，选择状态下需要显示check box
     */
    @Deprecated
    private boolean isSelectionMode = false;
    /**
     * 模式 0 一般模式,1 选人单选,2 选人多选
     */
    private int searchMode = 0;
    public static final int SEARCH_MODE_NOMAL = 0;
    public static final int SEARCH_MODE_SELECT_SINGLE = 1;
    public static final int SEARCH_MODE_SELECT_MULTI = 2;
    /**
     * 未选择
     */
    public static final int SELECT_STATE_CAN = 0;
    /**
     * 选择不可操作
     */
    public static final int SELECT_STATE_DISABLE = -1;
    /**
     * 强制选择
     */
    public static final int SELECT_STATE_MUST = 2;
    /**
     * 选择
     */
    public static final int SELECT_STATE_SELECTED = 1;
    /**
     * 选择的ww账号
     */
    private SelectionResultHolder<IWxContact> wwUserSelectionResultHolder;
    /**
     * 选择的群
     */
    private SelectionResultHolder<Object> wwTribeSelectionResultHolder;
    /**
     * 选择的联系人
     */
    private SelectionResultHolder<Object> contactSelectionResultHolder;
    /**
     * 必须选择的值
     */
    private Set mustSelectedSet;
    /**
     * 不能选择的值
     */
    private Set cantSelectedSet;
    /**
     * 关键字
     */
    private String keyWord;
    private Context context;
    /**
     * Created on first use by genDataStrFromCache; maps a message timestamp in milliseconds to its
     * formatted text.
     */
    private LruCache<Long, String> dateStrCache;
    /**
     * This one span instance is passed to setTextWithColorSpan for every highlighted row.
     */
    private ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF0894EC);
    private LayoutInflater inflater;
    /**
     * key : 搜索类型
     * value : list
     */
    private SparseArray<List<Object>> data = new SparseArray<>();
    private View.OnClickListener onClickListener;
    private String accountId;
    private long openAccountId;
    /**
     * Rounded default avatar for online rows. bindCommonHolder builds it the first time an avatar
     * view already has a size, then reuses it for later online rows.
     */
    private Drawable roundDefaultWWAvatar = null;
    /**
     * Built in the constructor around displayer, so images shown with these options are cached in
     * memory and on disk and drawn rounded.
     */
    private DisplayImageOptions options;
    /**
     * Greyscale filter created lazily by getGreyColorFilter and shared by all offline avatars.
     */
    ColorMatrixColorFilter filter;
    // for loading rounded corner image
    private IImageLoader.LoadParmas mLoadParmas;
    /**
     * Start margin of a row divider; the last row of a group gets zero instead, so its divider
     * spans the full width.
     */
    private int dividerPadding = 0;
    /**
     * Initial value read from the application context. The constructor reads the same dimension
     * again from the given context, and both displayer and mLoadParmas use that result.
     */
    private float radius = AppContext.getInstance().getContext().getResources().getDimension(R.dimen.share_round_img_angel);
    /**
     * Replaces the loaded bitmap with a rounded drawable sized to the target view, using the
     * radius current at display time.
     */
    BitmapDisplayer displayer = new BitmapDisplayer() {
        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            imageAware.setImageDrawable(RoundDrawables.generator(imageAware.getWidth(), imageAware.getHeight(), bitmap, radius));
        }
    };

    /**
     * The type argument is only passed to isSingleType, and isSingleConv decides whether message
     * rows show their time. The effect put in mLoadParmas rounds a square of the message_icon
     * dimension, with the radius truncated to whole pixels. ImageLoaderUtils applies it to every
     * avatar URL loaded by this adapter.
     */
    public SearchRecyclerAdapter(Context context, int type, boolean isSingleConv, boolean isSelectionMode) {
        super();
        this.context = context;
        this.isSingleConv = isSingleConv;
        inflater = LayoutInflater.from(context);
        dividerPadding = context.getResources().getDimensionPixelSize(R.dimen.common_divider_margin);
        radius = context.getResources().getDimension(R.dimen.share_round_img_angel);
        isSingleType = isSingleType(type);
        this.isSelectionMode = isSelectionMode;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(displayer)
                .cacheOnDisk(true)
                .build();
        int iconSize = (int) context.getResources().getDimension(R.dimen.message_icon);
        mLoadParmas = new IImageLoader.LoadParmas();
        List<IImageEffect> list = new ArrayList<>();
        list.add(new RoundedCornersImageEffect(iconSize, iconSize, (int) radius));
        mLoadParmas.effectList = list;
    }

    /**
     * While this holder is set, isSelected looks up every item as a user, and tribes are no longer
     * checked against the tribe holder.
     */
    public void setSelectionResultHolder(SelectionResultHolder<IWxContact> wwUserSelectionResultHolder) {
        this.wwUserSelectionResultHolder = wwUserSelectionResultHolder;
    }

    public void setSelectionTribeHolder(SelectionResultHolder<Object> wwTribeSelectionResultHolder) {
        this.wwTribeSelectionResultHolder = wwTribeSelectionResultHolder;
    }

    public void setSelectionContactHolder(SelectionResultHolder<Object> contactSelectionResultHolder) {
        this.contactSelectionResultHolder = contactSelectionResultHolder;
    }

    /**
     * Both checks return false while the matching set has not been given.
     */
    public boolean isMustSelect(Object value) {
        return mustSelectedSet != null && mustSelectedSet.contains(value);
    }

    public boolean isCantSelect(Object value) {
        return cantSelectedSet != null && cantSelectedSet.contains(value);
    }

    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setOpenAccountId(long openAccountId) {
        this.openAccountId = openAccountId;
    }


    /**
     * A null or empty list is ignored, so any list already held for that type stays.
     * SparseArray.append adds at the end when type is larger than every key held and otherwise
     * acts like put. As a result a repeated type replaces its list and groups stay sorted by key.
     * The list is stored by reference, not copied.
     */
    public void setData(int type, List<Object> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        this.data.append(type, data);
    }

    /**
     * 给定的数据添加到已经有的对应的 type 的数据中，如果没有对应的type则new append
     */
    @SuppressWarnings("unused")
    public void addData(int type, List<Object> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // An existing list is extended in place, which also changes the list object that was
        // passed to setData for this type.
        List<Object> data1 = this.data.get(type);
        if (data1 != null) {
            data1.addAll(data);
            return;
        }
        this.data.append(type, data);
    }

    /**
     * Empties every group and refreshes the list at once, unlike setData and addData, which leave
     * the refresh to the caller.
     */
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        isSelectionMode = selectionMode;
    }

    @SuppressWarnings("unused")
    public void setMustSelectedSet(Set mustSelectedSet) {
        this.mustSelectedSet = mustSelectedSet;
    }

    @SuppressWarnings("unused")
    public void setCantSelectedSet(Set cantSelectedSet) {
        this.cantSelectedSet = cantSelectedSet;
    }

    /**
     * The keyword is highlighted in common rows and in single-type record rows.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public int getGroupCount() {
        // Each stored type key is one group; getGroup and getGroupKey read the list and the key at
        // the same index.
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getGroup returns the list at this index; a null list gives zero rows.
        List dataItem = getGroup(groupPosition);
        if (dataItem == null) {
            return 0;
        }
        int size = dataItem.size();
        // When several types are shown, each group is capped at six rows: five data rows at
        // indices 0 to 4 and a "more" row at index 5. Example: 10 results give 6 rows.
        // getChildType and getChildView test the same cap through isCapped.
        if (isCapped(size)) {
            return 6;
        }
        return dataItem.size();
    }

    /**
     * True only when several types are shown and the group holds more than six items, so a group
     * of exactly six shows all six. Example: sizes 6 and 7 both give 6 rows, but only the group of
     * 7 gets a "more" row.
     */
    private boolean isCapped(int groupSize) {
        return !isSingleType && groupSize > 6;
    }

    @Override
    public List getGroup(int groupPosition) {
        return data.valueAt(groupPosition);
    }

    /**
     * Past the end of the list this returns null, which getChildView then binds as an empty common
     * row.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List dataItem = getGroup(groupPosition);
        if (childPosition < dataItem.size()) {
            return dataItem.get(childPosition);
        }
        return null;
    }

    /**
     * Ids are always zero and hasStableIds is false, so the list cannot track rows by id across
     * data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    /**
     * Must agree with getChildView. The sixth row of a capped group uses the "more" layout, every
     * row of the key-32 group uses the record layout, and all other rows use the common layout.
     * The binders still check the holder class on convertView, so a recycled view of the wrong
     * kind is re-inflated rather than cast.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        if (childPosition == 5 && isCapped(getGroup(groupPosition).size())) {
            return ITEM_CHILD_TYPE_MORE;
        } else if (getGroupKey(groupPosition) == 32) {
            return ITEM_CHILD_TYPE_RECORD;
        } else {
            return ITEM_CHILD_TYPE_COMMON;
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // In single-type mode each header is a fresh 1 by 1 pixel view, so nothing visible sits
        // above the rows and no header view is recycled.
        if (isSingleType) {
            View view = new View(context);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(1, 1);
            view.setLayoutParams(layoutParams);
            return view;
        }
        GroupHolder holder;
        if (convertView != null) {
            // Header views keep their holder as the plain tag, unlike child rows, which use
            // TAG_VIEW_POINTS.
            holder = (GroupHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_textview, parent, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        }
        Integer key = getGroupKey(groupPosition);
        // Key 192 groups get a header view with the name hidden; all other keys show the label
        // from genTypeName.
        if (key == 192) {
            holder.tvGroupName.setVisibility(View.GONE);
        } else {
            String typeName = genTypeName(context, key);
            holder.tvGroupName.setText(typeName);
            holder.tvGroupName.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Builds the row data from the group key and the item's class, then hands it to one of the
        // three binders. The defaults give an online row with no mask, description or permission
        // tag. Keys not handled below, and null items, therefore bind as an empty common row.
        Object object = getChild(groupPosition, childPosition);
        int groupKey = getGroupKey(groupPosition);
        String avatarUrl = "";
        String content = "";
        String desc = "";
        boolean showAvatarMask = false;
        boolean greyWhenOffline = false;
        boolean isOnline = true;
        boolean noPermission = false;
        // In a capped group the fifth row is marked last so its divider drops its inset. The sixth
        // row becomes the "more" row before any item is read.
        if (isCapped(getGroup(groupPosition).size())) {
            // 非单一类型时每组最多显示 5 项，第 6 项为“更多”
            if (childPosition == 4) {
                isLastChild = true;
            } else if (childPosition == 5) {
                return bindMoreHolder(convertView, parent, groupKey);
            }
        }
        final IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
        if (object != null) {
            switch (groupKey) {
                // Account rows show the avatar mask and turn grey when the service reports the
                // account's long nick as offline.
                case 2: {
                    Account account = (Account) object;
                    avatarUrl = account.getAvatar();
                    content = account.getNick();
                    showAvatarMask = true;
                    greyWhenOffline = true;
                    isOnline = openImService.isOnline(account.getLongNick());
                    break;
                }
                case 256: {
                    Map qnWorkGroupMap = openImService.getWorkGroupMember(object);
                    if (qnWorkGroupMap != null) {
                        avatarUrl = (String) qnWorkGroupMap.get("iconUrl");
                        content = (String) qnWorkGroupMap.get("content");
                    }
                    break;
                }
                // These keys share one branch that tells categories, folders and other session
                // items apart by class. Only MCCategory supplies a description and a
                // missing-permission tag, and it returns straight away.
                case 16:
                case 64:
                case 128:
                case 192:
                    if (object instanceof MCCategory) {
                        MCCategory category = (MCCategory) object;
                        avatarUrl = category.getPicPath();
                        content = category.getChineseName();
                        desc = category.getCategoryDesc();
                        noPermission = !category.hasPermission();
                        return bindCommonHolder(convertView, parent, avatarUrl, content, desc, groupKey, object, showAvatarMask, isLastChild, greyWhenOffline, isOnline, noPermission);
                    } else if (object instanceof MCCategoryFolder) {
                        MCCategoryFolder folder = (MCCategoryFolder) object;
                        avatarUrl = folder.getPicPath();
                        content = folder.getChineseName();
                    } else {
                        // Items that are neither categories nor folders are resolved by the
                        // service into a map read through its iconUrl and content keys. A null map
                        // leaves both values at their defaults.
                        Map map = openImService.getQNSessionMember(object);
                        if (map != null) {
                            avatarUrl = (String) map.get("iconUrl");
                            content = (String) map.get("content");
                        }
                    }
                    break;
                // Contacts turn grey unless their online status equals the online value of
                // WXOnlineState.
                case 4:
                case 512:
                    Contact contact = (Contact) object;
                    avatarUrl = contact.getAvatarPath();
                    content = contact.getShowName();
                    greyWhenOffline = true;
                    isOnline = contact.getOnlineStatus() == WXType.WXOnlineState.online.getValue();
                    return bindCommonHolder(convertView, parent, avatarUrl, content, desc, groupKey, object, showAvatarMask, isLastChild, greyWhenOffline, isOnline, noPermission);

                // Message records skip the common layout, and the item is cast to YWMessageRecord.
                case 32:
                    return bindRecordHolder(convertView, parent, (YWMessageRecord) object, isLastChild);
                // Tribe rows show the icon and name and never turn grey.
                case 8:
                    YWTribe tribe = (YWTribe) object;
                    avatarUrl = tribe.getTribeIcon();
                    content = tribe.getTribeName();
                    break;
                default:
                    break;
            }
        }
        return bindCommonHolder(convertView, parent, avatarUrl, content, desc, groupKey, object, showAvatarMask, isLastChild, greyWhenOffline, isOnline, noPermission);
    }

    public int getGroupKey(int groupPosition) {
        // Out-of-range positions yield key 0, which matches no case in getChildView or genTypeName
        // and is not the record key in getChildType.
        return groupPosition < data.size() ? data.keyAt(groupPosition) : 0;
    }

    /**
     * Fills the common layout. The holder is looked up through the TAG_VIEW_POINTS tag, and a
     * convertView carrying another holder class is dropped so a fresh row is inflated.
     */
    private View bindCommonHolder(View convertView, ViewGroup parent, String avatarUrl, String content, String desc, int groupKey,
                                  Object item, boolean showAvatarMask, boolean lastItem, boolean greyWhenOffline, boolean isOnline,
                                  boolean noPermission) {
        CommonHolder holder = null;
        if (convertView != null) {
            Object tag = convertView.getTag(R.id.TAG_VIEW_POINTS);
            if (tag instanceof CommonHolder) {
                holder = (CommonHolder) tag;
            } else {
                convertView = null;
            }
        }
        if (holder == null) {
            convertView = inflater.inflate(R.layout.item_search_common, parent, false);
            holder = new CommonHolder(convertView);
            convertView.setTag(R.id.TAG_VIEW_POINTS, holder);
        }
        // lastItem comes from the list itself or from the capping in getChildView.
        if (lastItem) {
            holder.divider.setMargin(0, 0);
        } else {
            holder.divider.setMargin(dividerPadding, 0);
        }
        // In selection mode the check image is shown, and its selected state comes from
        // isSelected.
        if (isSelectionMode) {
            holder.ivSelect.setVisibility(View.VISIBLE);
            holder.ivSelect.setSelected(isSelected(item));
        }
        int defaultRes = isOnline ? R.drawable.jdy_ww_default_avatar : R.drawable.jdy_ww_default_avatar_grey;
        // Clearing first keeps a grey filter left on a recycled offline row off an online avatar.
        holder.ivAvatar.clearColorFilter();
        // Only a null URL takes the default-avatar path; any other string goes to the image
        // loader.
        if (avatarUrl == null) {
            // The rounded online default avatar is built once a row has been laid out, and then
            // shared by online rows; the offline one is built per row.
            Drawable roundDefault = isOnline ? roundDefaultWWAvatar : null;
            // A view that has not been laid out yet reports zero size, so early rows fall back to
            // the square resource.
            if (roundDefault == null && holder.ivAvatar.getWidth() > 0 && holder.ivAvatar.getHeight() > 0) {
                roundDefault = RoundDrawables.generator(holder.ivAvatar.getWidth(), holder.ivAvatar.getHeight(), context.getResources(), defaultRes, radius);
                if (isOnline) {
                    roundDefaultWWAvatar = roundDefault;
                }
            }
            if (roundDefault != null) {
                holder.ivAvatar.setImageDrawable(roundDefault);
            } else {
                holder.ivAvatar.setImageResource(defaultRes);
            }
        } else {
            // The placeholder is set before loading so a recycled row does not show its previous
            // avatar while the new one loads. With an enterprise login, key 8 rows show the tribe
            // placeholder.
            if (Utils.isEnterpriseLogin() && groupKey == 8) {
                holder.ivAvatar.setImageResource(R.drawable.jdy_default_tribe_icon_avatar);
            } else {
                holder.ivAvatar.setImageResource(R.drawable.jdy_ww_default_avatar);
            }
            ImageLoaderUtils.displayImage(avatarUrl, holder.ivAvatar, mLoadParmas);
            // Only account and contact rows ask for this, so only their offline avatars are drawn
            // in greyscale.
            if (greyWhenOffline && !isOnline) {
                holder.ivAvatar.setColorFilter(getGreyColorFilter());
            }
        }
        // With a null or empty keyword, setTextWithColorSpan leaves the content view's text
        // untouched.
        setTextWithColorSpan(content, keyWord, holder.tvContent, colorSpan);
        if (StringUtils.isNotBlank(desc)) {
            holder.tvDesc.setText(desc);
            holder.tvDesc.setVisibility(View.VISIBLE);
        } else {
            holder.tvDesc.setVisibility(View.GONE);
        }
        // The permission tag shows only for categories that lack permission.
        Utils.setVisibilitySafe(holder.tagText, noPermission);
        holder.ivAvatarMask.setVisibility(showAvatarMask ? View.VISIBLE : View.GONE);
        // The row carries its group key under TAG_TYPE and its item under TAG_VALUE, so code that
        // later handles the row can read both back.
        convertView.setTag(R.id.TAG_TYPE, groupKey);
        convertView.setTag(R.id.TAG_VALUE, item);
        return convertView;
    }

    /**
     * Saturation 0 turns every pixel to its grey level. The filter is built once and reused.
     */
    private ColorMatrixColorFilter getGreyColorFilter() {
        if (filter == null) {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            filter = new ColorMatrixColorFilter(colorMatrix);
        }
        return filter;
    }

    /**
     * Binds a message-search row. For a contact entity the name is the message's extension nick
     * when present, otherwise the contact's show name. For a tribe entity, a blank tribe name is
     * replaced by the service's show name for that message. When the record reports isSingleType,
     * the content is the message text with the keyword highlighted, and tribe messages are
     * prefixed with the short author id. Otherwise the content is the record count formatted into
     * the result-count string.
     */
    private View bindRecordHolder(View convertView, ViewGroup parent, YWMessageRecord record, boolean lastChild) {
        RecordHolder holder = null;
        if (convertView != null) {
            Object tag = convertView.getTag(R.id.TAG_VIEW_POINTS);
            if (tag instanceof RecordHolder) {
                holder = (RecordHolder) tag;
            } else {
                convertView = null;
            }
        }
        if (holder == null) {
            convertView = inflater.inflate(R.layout.item_search_record, parent, false);
            holder = new RecordHolder(convertView);
            convertView.setTag(R.id.TAG_VIEW_POINTS, holder);
        }
        // 1 为联系人，0 为群或其他
        int type = 0;
        String name = null;
        String avatar = null;
        String text = record.ywMessage.getContent();
        IOpenImService service = ServiceManager.getInstance().getService(IOpenImService.class);
        if (record.entity instanceof Contact) {
            Contact contact = (Contact) record.entity;
            avatar = contact.getAvatarPath();
            String extNick = service.getMsgExtNick(record.ywMessage);
            name = StringUtils.isBlank(extNick) ? contact.getShowName() : extNick;
            type = 1;
        } else if (record.entity instanceof YWTribe) {
            YWTribe tribe = (YWTribe) record.entity;
            name = tribe.getTribeName();
            name = StringUtils.isBlank(name) ? service.getTribeShowName(record.ywMessage,
                    tribe.getTribeName()) : name;
            avatar = tribe.getTribeIcon();
            if (record.isSingleType() && StringUtils.isNotEmpty(record.ywMessage.getAuthorUserName())) {
                text = UserNickHelper.getShortUserId(record.ywMessage.getAuthorUserName()) + ": " + text;
            }
        }
        holder.tvName.setText(name);
        if (record.isSingleType()) {
            setTextWithColorSpan(text, keyWord, holder.tvContent, colorSpan);
        } else {
            text = context.getString(R.string.search_result_count, record.recordCount);
            holder.tvContent.setText(text);
        }
        // Any entity that is neither a contact nor a tribe keeps type 0 and so gets the tribe
        // placeholder; contacts get a placeholder that depends on the login.
        if (StringUtils.isBlank(avatar)) {
            holder.ivAvatar.setImageResource(Utils.isEnterpriseLogin() ? (type == 0 ? R.drawable.jdy_default_tribe_icon_avatar : R.drawable.aliwx_head_default) : (type == 0 ? R.drawable.jdy_default_tribe_icon_avatar : R.drawable.jdy_ww_default_avatar));
        } else {
            ImageLoaderUtils.displayImage(avatar, holder.ivAvatar, mLoadParmas);
        }
        // Times show only when the adapter was built for a single conversation, and they are read
        // through the timestamp cache.
        if (isSingleConv) {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(genDataStrFromCache(record.ywMessage.getTimeInMillisecond()));
        } else {
            holder.tvTime.setVisibility(View.GONE);
        }
        if (lastChild) {
            holder.divider.setMargin(0, 0);
        } else {
            holder.divider.setMargin(dividerPadding, 0);
        }
        // Record rows are always tagged with key 32, the only key getChildView routes to this
        // method.
        convertView.setTag(R.id.TAG_TYPE, 32);
        convertView.setTag(R.id.TAG_VALUE, record);
        return convertView;
    }

    /**
     * Binds the trailing row of a capped group, with a label formatted from the group's type name.
     * Only TAG_TYPE is set, because this row stands for the group rather than for one item.
     */
    private View bindMoreHolder(View convertView, ViewGroup parent, Integer type) {
        MoreHolder holder = null;
        if (convertView != null) {
            Object tag = convertView.getTag(R.id.TAG_VIEW_POINTS);
            if (tag instanceof MoreHolder) {
                holder = (MoreHolder) tag;
            } else {
                convertView = null;
            }
        }
        if (holder == null) {
            convertView = inflater.inflate(R.layout.search_item_more, parent, false);
            holder = new MoreHolder(convertView);
            convertView.setTag(R.id.TAG_VIEW_POINTS, holder);
        }
        String text = context.getString(R.string.search_btn_more_label_format_1,
                genTypeName(context, type));
        holder.tvSearchMore.setText(text);
        convertView.setTag(R.id.TAG_TYPE, type);
        return convertView;
    }

    /**
     * Answers only in selection mode. While a user holder is set, every item is resolved to a user
     * map and matched by its LongNick value, and the tribe holder is never consulted. Without a
     * user holder, only YWTribe items are checked, by their tribe id as a string. Every other
     * case, including a null service or a null map, counts as unselected.
     */
    private boolean isSelected(Object object) {
        if (isSelectionMode && object != null) {
            if (wwUserSelectionResultHolder != null) {
                final IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
                if (openImService != null) {
                    Map userAccountMap = openImService.getWWUserMember(object);
                    if (userAccountMap != null) {
                        String longNick = (String) userAccountMap.get("LongNick");
                        return wwUserSelectionResultHolder.isSelected(longNick);
                    }
                }
            } else if (object instanceof YWTribe) {
                if (wwTribeSelectionResultHolder != null) {
                    String tribeId = String.valueOf(((YWTribe) object).getTribeId());
                    return wwTribeSelectionResultHolder.isSelected(tribeId);
                }
            }
        }
        return false;
    }

    /**
     * Maps a group key to its label. Keys outside the switch, 192 among them, fall back to the
     * common search label, and the label for key 2 depends on whether the login is enterprise.
     */
    public String genTypeName(Context context, int type) {
        int resId = R.string.aliyw_common_search;
        switch (type) {
            case 2:
                resId = Utils.isEnterpriseLogin() ? R.string.search_shop_account
                        : R.string.search_multi_account;
                break;

            case 256:
                resId = R.string.work_group;
                break;

            case 4:
                resId = R.string.aliyw_contact_title;
                break;

            case 8:
                resId = R.string.aliwx_tribes;
                break;

            case 32:
                resId = R.string.result_message;
                break;

            case 512:
                resId = R.string.work_group_member;
                break;

            case 64:
                resId = R.string.subscrition_yes;
                break;

            case 128:
                resId = R.string.subscrition_no;
                break;
            case 16:
                resId = R.string.setting_page_name_sysmsg;
                break;
            default:
                break;
        }
        return context.getString(resId);
    }

    /**
     * Highlights the first case-insensitive match of key by upper-casing both strings. Example:
     * content "Alice" and key "li" give start 1, so characters 1 to 3 get the span. A key with no
     * match still sets the text, just without a highlight. A null or empty key leaves the view's
     * text as it was.
     */
    public static <T extends TextView> void setTextWithColorSpan(String content, String key, T textView, ForegroundColorSpan colorSpan) {
        if (StringUtils.isNotEmpty(key)) {
            SpannableString ss = new SpannableString(content);
            int start = StringUtils.indexOf(content.toUpperCase(), key.toUpperCase());
            if (start != -1) {
                ss.setSpan(colorSpan, start, start + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(ss);
        }
    }


    /**
     * Keeps up to 30 formatted timestamps. A null format result is not cached, so it is recomputed
     * on the next call.
     */
    private String genDataStrFromCache(long time) {
        if (dateStrCache == null) {
            dateStrCache = new LruCache<>(30);
        }
        String s = dateStrCache.get(time);
        if (s == null) {
            s = Utils.formatSmartTimeStr(new Date(time));
            if (s != null) {
                dateStrCache.put(time, s);
            }
        }
        return s;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @SuppressWarnings("unused")
    public boolean isSingleType() {
        return isSingleType;
    }

    /**
     * Counts the set bits across all 32 positions of type; exactly one bit means single type.
     * Example: 32 has one bit and is single, 36 (32 plus 4) has two and is not, and 0 has none and
     * is not.
     */
    private boolean isSingleType(int type) {
        int typeCount = 0;
        for (int i = 0; i < 32; i++) {
            typeCount += type >> i & 1;
        }
        return typeCount == 1;
    }

    /**
     * Views of item_search_common, found once per inflated row and kept in that row's
     * TAG_VIEW_POINTS tag.
     */
    static class CommonHolder {
        ImageView ivAvatar;
        AppCompatTextView tvContent;
        AppCompatTextView tvDesc;
        CeDivider divider;
        ImageView ivSelect;
        ImageView ivAvatarMask;
        AppCompatTextView tagText;

        public CommonHolder(View convertView) {
            ivSelect = (ImageView) convertView.findViewById(R.id.image_select);
            ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            ivAvatarMask = (ImageView) convertView.findViewById(R.id.iv_avatar_mask);
            tvContent = (AppCompatTextView) convertView.findViewById(R.id.tv_content);
            tvDesc = (AppCompatTextView) convertView.findViewById(R.id.tv_desc);
            divider = (CeDivider) convertView.findViewById(R.id.divider);
            tagText = (AppCompatTextView) convertView.findViewById(R.id.tv_permission);
        }
    }

    static class GroupHolder {
        AppCompatTextView tvGroupName;

        public GroupHolder(View convertView) {
            tvGroupName = (AppCompatTextView) convertView.findViewById(R.id.tv_group_name);
        }
    }

    /**
     * Views of item_search_record, reused the same way by bindRecordHolder.
     */
    static class RecordHolder {
        ImageView ivAvatar;
        AppCompatTextView tvName;
        AppCompatTextView tvContent;
        AppCompatTextView tvTime;
        CeDivider divider;

        public RecordHolder(View convertView) {
            ivAvatar = (ImageView) convertView.findViewById(R.id.avatar);
            tvName = (AppCompatTextView) convertView.findViewById(R.id.txt_name);
            tvContent = (AppCompatTextView) convertView.findViewById(R.id.txt_subtitle);
            tvTime = (AppCompatTextView) convertView.findViewById(R.id.txt_time);
            divider = (CeDivider) convertView.findViewById(R.id.divider);
        }
    }

    /**
     * Holds the label view of search_item_more for bindMoreHolder.
     */
    static class MoreHolder {
        TextView tvSearchMore;

        public MoreHolder(View convertView) {
            tvSearchMore = (TextView) convertView.findViewById(R.id.search_item_more);
        }

    }

}

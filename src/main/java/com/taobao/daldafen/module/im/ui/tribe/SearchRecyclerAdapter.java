/*
 * Shows search results in an expandable list, with one group per integer category key and one row
 * per result item. setData and addData fill a SparseArray of lists. Group headers, row counts and
 * row types are all read from that array by position, and each row is rendered from an account,
 * contact, tribe, message category or work-group member. A constructor bitmask decides single-type
 * mode: with exactly one bit set, group headers collapse and the six-row cap and "more" row are
 * dropped. The setters for keyword, selection holders and sets only store state, so callers must
 * refresh the list themselves; only clearData notifies.
 */
package com.taobao.daldafen.module.im.ui.tribe;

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
import com.taobao.qui.cell.CeDivider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchRecyclerAdapter extends BaseExpandableListAdapter {

    /**
     * Row types must stay within 0 to ITEM_TYPE_COUNT-1, because the list view uses them to index
     * its recycled-view pools.
     */
    private final int ITEM_CHILD_TYPE_COMMON = 1;
    private final int ITEM_CHILD_TYPE_RECORD = 2;
    private final int ITEM_CHILD_TYPE_MORE = 0;
    private final int ITEM_CHILD_TYPE_COMMON_E_CONTACT = 3;
    //4种childItem 样式
    private final int ITEM_TYPE_COUNT = 4;


    public static final int SEARCH_MODE_NOMAL = 0;
    public static final int SEARCH_MODE_SELECT_SINGLE = 1;
    public static final int SEARCH_MODE_SELECT_MULTI = 2;

    public static final int SELECT_STATE_CAN = 0;
    public static final int SELECT_STATE_DISABLE = -1;
    public static final int SELECT_STATE_MUST = 2;
    public static final int SELECT_STATE_SELECTED = 1;

    private int searchMode;

    private String accountId;
    private long openAccountId;
    private boolean isSingleConv = false;
    private boolean isSingleType = false; // 是否只有一类数据，单类型数据，更多与折叠变为不可见
    @Deprecated
    private boolean isSelectionMode = false;

    /**
     * Results keyed by category bit value (2, 4, 8, … 512, plus 192). SparseArray keeps keys
     * sorted, so group order follows the key value, not the order in which data arrived.
     */
    private SparseArray<List<Object>> data = new SparseArray<>();
    private Context context;
    private LayoutInflater inflater;
    private SelectionResultHolder<IWxContact> wwUserSelectionResultHolder;
    private SelectionResultHolder<Object> wwTribeSelectionResultHolder;
    private SelectionResultHolder<Object> contactSelectionResultHolder;
    private Set mustSelectedSet;
    private Set cantSelectedSet;
    private String keyWord;
    private ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF0894EC);
    private int dividerPadding = 0;
    /**
     * Starts from the application context, then the constructor overwrites it with the value from
     * the context it is given.
     */
    private float radius = AppContext.getInstance().getContext().getResources().getDimension(R.dimen.share_round_img_angel);
    private View.OnClickListener onClickListener;

    private IImageLoader.LoadParmas mLoadParmas;

    private DisplayImageOptions options;
    /**
     * Draws a loaded bitmap as a rounded drawable sized to the target view, using the current
     * radius.
     */
    BitmapDisplayer displayer = new BitmapDisplayer() {
        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            imageAware.setImageDrawable(RoundDrawables.generator(imageAware.getWidth(), imageAware.getHeight(), bitmap, radius));
        }
    };


    /**
     * model is a bitmask of category keys. For example, model 8 has one bit set, so the adapter
     * runs single-type; model 12 (4|8) has two bits, so headers and "more" rows are used.
     * isMultiSelected sets the initial selection mode.
     */
    public SearchRecyclerAdapter(Context context, int model, boolean isSingleConv, boolean isMultiSelected) {
        this.context = context;
        this.isSingleConv = isSingleConv;

        inflater = LayoutInflater.from(context);

        dividerPadding = context.getResources().getDimensionPixelSize(R.dimen.common_divider_margin);
        radius = context.getResources().getDimension(R.dimen.share_round_img_angel);

        isSingleType = isSingleType(model);
        isSelectionMode = isMultiSelected;

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(displayer)
                .cacheOnDisk(true)
                .build();

        // The avatar effect rounds images to a square of the message_icon size, with the corner
        // radius truncated to int.
        int headSize = (int) context.getResources().getDimension(R.dimen.message_icon);
        mLoadParmas = new IImageLoader.LoadParmas();
        List<IImageEffect> list = new ArrayList<>();
        list.add(new RoundedCornersImageEffect(headSize, headSize, (int)radius));
        mLoadParmas.effectList = list;
    }

    public void setSelectionResultHolder(SelectionResultHolder<IWxContact> holder) {
        wwUserSelectionResultHolder = holder;
    }

    public void setSelectionTribeHolder(SelectionResultHolder<Object> holder) {
        wwTribeSelectionResultHolder = holder;
    }

    public void setSelectionContactHolder(SelectionResultHolder<Object> holder) {
        contactSelectionResultHolder = holder;
    }

    /**
     * A null set means no item is forced to be selected.
     */
    public boolean isMustSelect(Object item) {
        return mustSelectedSet != null && mustSelectedSet.contains(item);
    }

    /**
     * A null set means no item is blocked from selection.
     */
    public boolean isCantSelect(Object item) {
        return cantSelectedSet != null && cantSelectedSet.contains(item);
    }

    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;
    }

    public void setAccountId(String value) {
        accountId = value;
    }

    public void setOpenAccountId(long accountId) {
        openAccountId = accountId;
    }

    /**
     * A null or empty list is ignored, so a category with no results never becomes a group. An
     * existing key has its list replaced. Nothing is redrawn until the caller notifies.
     */
    public void setData(int searchKey, List<Object> list) {
        if (list != null && !list.isEmpty()) {
            data.append(searchKey, list);
        }
    }

    /**
     * The adapter stores the caller's list object itself, so adding to an existing key grows that
     * same list in place. A missing key starts a new group with the given list.
     */
    public void addData(int searchKey, List<Object> list) {
        if (list != null && !list.isEmpty()) {
            List<Object> cacheList = data.get(searchKey);
            if (cacheList != null) {
                cacheList.addAll(list);
            } else {
                data.append(searchKey, list);
            }
        }
    }

    /**
     * The only data mutator that also refreshes the view.
     */
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean mode) {
        this.isSelectionMode = mode;
    }

    public void setMustSelectedSet(Set set) {
        mustSelectedSet = set;
    }

    public void setCantSelectedSet(Set set) {
        cantSelectedSet = set;
    }

    public void setKeyWord(String keyword) {
        this.keyWord = keyword;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    /**
     * Group positions are indexes into the sorted keys, not the keys themselves.
     */
    @Override
    public List getGroup(int groupPosition) {
        return data.valueAt(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0, which is consistent with hasStableIds returning false.
        return 0;
    }

    /**
     * In single-type mode, convertView is ignored and a fresh 1x1 view is returned each call, so
     * no header is visible. Otherwise the header shows the label for the group's key, except key
     * 192, whose name is hidden.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isChecked, View convertView, ViewGroup parent) {
        View rootView = null;
        if (isSingleType) { // single type: an empty 1x1 view instead of the group header
            rootView = new View(context);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(1, 1);
            rootView.setLayoutParams(params);
        } else {
            GroupHolder holder = null;
            rootView = convertView;
            if (rootView != null) {
                holder = (GroupHolder) rootView.getTag();
            } else {
                rootView = inflater.inflate(R.layout.im_item_textview, parent, false);
                holder = new GroupHolder(rootView);
                rootView.setTag(holder);
            }

            int key = this.getGroupKey(groupPosition);
            if (key == 192) {
                holder.tvGroupName.setVisibility(View.GONE);
            } else {
                String name = genTypeName(context, key);
                holder.tvGroupName.setText(name);
                holder.tvGroupName.setVisibility(View.VISIBLE);
            }
        }
        return rootView;
    }

    /**
     * In multi-type mode each group shows at most six rows. For example, a group of 10 contacts
     * gives rows 0 to 4 as items and row 5 as the "more" row. Single-type mode shows the whole
     * list.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<Object> list = this.getGroup(groupPosition);
        if (list == null) {
            return 0;
        }
        int size = list.size();
        if (!isSingleType && size > 6) { //单类型消息不需要更多
            size = 6;
        }
        return size;
    }

    /**
     * Returns null for a position past the list's end, and getChildView then renders a row with
     * empty text.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<Object> list = this.getGroup(groupPosition);
        if (childPosition < list.size()) {
            return list.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    /**
     * Must match getChildView's choice of layout so a recycled view is offered only to rows of the
     * same kind. Row 5 in multi-type mode is the "more" row, and key 32 is reported as a record
     * row.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        int type = 0;
        if (!isSingleType && childPosition == 5) {
            type = ITEM_CHILD_TYPE_MORE;
        } else if (this.getGroupKey(groupPosition) == 32) {
            type = ITEM_CHILD_TYPE_RECORD;
        } else {
            type = ITEM_CHILD_TYPE_COMMON;
        }
        return type;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds either the "more" row or a common row. For a common row, it pulls name, icon, tag
     * text and avatar flags from the item according to its group key. Row 4 is treated as last so
     * its divider runs full width just above the "more" row.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Object item = getChild(groupPosition, childPosition);
        int key = getGroupKey(groupPosition);
        if (!isSingleType) {
            if (childPosition == 4) {
                isLastChild = true; // last item before the "more" row
            } else if (childPosition == 5) {
                return bindMoreHolder(convertView, parent, key);
            }
        }

        String name = "";
        String iconUrl = "";
        String tag = "";
        boolean greyWhenOffline = false; // grey the avatar when not online
        boolean normalAvatar = true; // online: no grey default avatar
        boolean showAvatarMask = false; //不显示六边形
        boolean showTag = false; // permission tag

        // Looked up once per row and used for online status and for member lookups in the
        // map-based cases.
        IOpenImService imService = ServiceManager.getInstance().getService(IOpenImService.class);
        if (item != null) {
            // The key decides the cast, so each group must hold only the object type listed for
            // its key. Key 32 and unknown keys fall to default and keep an empty name and an
            // empty, non-null icon path.
            switch (key) {
                case 2:
                    Account account = (Account) item;
                    name = account.getNick();
                    iconUrl = account.getAvatar();
                    // Online status comes from the service for accounts. The avatar mask is shown
                    // only for this key.
                    normalAvatar = imService.isOnline(account.getLongNick());
                    greyWhenOffline = true;
                    showAvatarMask = true;
                    break;
                case 4:
                case 512:
                    Contact contact = (Contact) item;
                    name = contact.getShowName();
                    iconUrl = contact.getAvatarPath();
                    // A contact counts as online only when its status equals the online state
                    // value; any other status greys its avatar.
                    normalAvatar = contact.getOnlineStatus() == WXType.WXOnlineState.online.getValue();
                    greyWhenOffline = true;
                    break;
                case 8:
                    YWTribe yTribe = (YWTribe) item;
                    name = yTribe.getTribeName();
                    iconUrl = yTribe.getTribeIcon();
                    break;
                case 16:
                case 64:
                case 128:
                case 192:
                    // Category groups can hold three shapes: a category, a folder, or a session
                    // member resolved through the IM service into a map with "content" and
                    // "iconUrl" entries.
                    if (item instanceof MCCategory) {
                        MCCategory mcCategory = (MCCategory) item;
                        name = mcCategory.getChineseName();
                        iconUrl = mcCategory.getPicPath();
                        tag = mcCategory.getCategoryDesc();
                        // permission tag shown only without permission
                        showTag = !mcCategory.hasPermission();
                    } else if (item instanceof MCCategoryFolder) {
                        MCCategoryFolder mcCategoryFolder = (MCCategoryFolder) item;
                        name = mcCategoryFolder.getChineseName();
                        iconUrl = mcCategoryFolder.getPicPath();
                    } else {
                        Map temMap = imService.getQNSessionMember(item);
                        if (temMap != null) {
                            name = (String) temMap.get("content");
                            iconUrl = (String) temMap.get("iconUrl");
                        }
                    }
                    break;
                case 256:
                    // Work-group members are resolved through the service. A null map leaves the
                    // name and icon empty.
                    Map map = imService.getWorkGroupMember(item);
                    if (map != null) {
                        name = (String) map.get("content");
                        iconUrl = (String) map.get("iconUrl");
                    }
                    break;
                default:
                    break;
            }
        }
        return bindCommonHolder(convertView, parent, iconUrl, name, tag, key, item, showAvatarMask, isLastChild, greyWhenOffline, normalAvatar, showTag);
    }

    /**
     * An index past the end yields key 0, which matches no case in getChildView and gets the
     * generic label in genTypeName.
     */
    public int getGroupKey(int groupIndex) {
        int key = 0;
        if (groupIndex < data.size()) {
            key = data.keyAt(groupIndex);
        }
        return key;
    }

    /**
     * Reuses convertView only when its TAG_VIEW_POINTS tag holds a CommonHolder. A recycled "more"
     * row carries a MoreHolder, so it is replaced by a freshly inflated item layout.
     */
    private View bindCommonHolder(View convertView, ViewGroup parent, String iconPath, String name,
                                  String desc, int key, Object value, boolean showAvatarMask, boolean isLastChild,
                                  boolean greyWhenOffline, boolean normalAvatar, boolean showTag) {
        View rootView = convertView;
        CommonHolder holder = null;
        Object obj;
        if (rootView != null) {
            obj = rootView.getTag(R.id.TAG_VIEW_POINTS);
            if(obj instanceof CommonHolder) {
                holder = (CommonHolder) obj;
            }
        }

        if (holder == null) {
            rootView = inflater.inflate(R.layout.im_tribe_search_item, parent, false);
            holder = new CommonHolder(rootView);
            rootView.setTag(R.id.TAG_VIEW_POINTS,holder);
        }

        // The last row's divider has no inset, while other rows inset it by dividerPadding.
        if (isLastChild) {
            holder.divider.setMargin(0, 0);
        } else {
            holder.divider.setMargin(dividerPadding, 0);
        }

        // In selection mode, the check image's selected state mirrors isSelected for this item.
        if (isSelectionMode) {
            holder.ivSelect.setVisibility(View.VISIBLE);
            holder.ivSelect.setSelected(isSelected(value));
        }

        int defaultAvatarId = normalAvatar ? R.drawable.jdy_ww_default_avatar : R.drawable.jdy_ww_default_avatar_grey;
        // Recycled rows may still carry the grey filter from an offline entry, so it is cleared
        // before the new avatar is applied.
        holder.ivAvatar.clearColorFilter();
        if (iconPath == null) {
            // Built for each row from that row's avatar id and the current view size.
            Drawable roundDefaultWWAvatar = RoundDrawables.generator(holder.ivAvatar.getWidth(),
                    holder.ivAvatar.getHeight(), context.getResources(),
                    defaultAvatarId,
                    radius);
            // Falls back to the plain resource if no rounded drawable was produced.
            if(roundDefaultWWAvatar != null) {
                holder.ivAvatar.setImageDrawable(roundDefaultWWAvatar);
            } else {
                holder.ivAvatar.setImageResource(defaultAvatarId);
            }
        } else {
            // Sets a placeholder before the asynchronous load replaces it. Tribe rows under
            // enterprise login use the tribe icon instead of the person avatar.
            if(Utils.isEnterpriseLogin() && key == 8) {
                holder.ivAvatar.setImageResource(R.drawable.jdy_default_tribe_icon_avatar);
            } else {
                holder.ivAvatar.setImageResource(R.drawable.jdy_ww_default_avatar);
            }

            ImageLoaderUtils.displayImage(iconPath, holder.ivAvatar,mLoadParmas);
            // Greyscale is applied only to entries that can be offline and currently are, and it
            // tints whatever image the loader later shows.
            if (greyWhenOffline && !normalAvatar) {
                holder.ivAvatar.setColorFilter(getGreyColorFilter());
            }
        }

        // Highlights the first match of the current keyword in the name.
        setTextWithColorSpan(name, keyWord, holder.tvContent, colorSpan);

        if (StringUtils.isNotBlank(desc)) {
            holder.tvDesc.setText(desc);
            holder.tvDesc.setVisibility(View.VISIBLE);
        } else {
            holder.tvDesc.setVisibility(View.GONE);
        }


        Utils.setVisibilitySafe(holder.tagText, showTag);
        holder.ivAvatarMask.setVisibility(showAvatarMask ? View.VISIBLE : View.GONE);
        // The row carries its group key and item under TAG_TYPE and TAG_VALUE so click handling
        // can read them back from the view.
        rootView.setTag(R.id.TAG_TYPE, key);
        rootView.setTag(R.id.TAG_VALUE, value);
        return rootView;
    }

    /**
     * Created lazily on first use and then shared by every greyed avatar.
     */
    ColorMatrixColorFilter filter;
    private ColorMatrixColorFilter getGreyColorFilter() {
        if(filter == null) {
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 turns the matrix into a greyscale conversion.
            colorMatrix.setSaturation(0);
            filter = new ColorMatrixColorFilter(colorMatrix);
        }
        return filter;
    }

    /**
     * Reuses convertView only when it already holds a MoreHolder. The label is the "more" format
     * string filled with the group's type name. Only TAG_TYPE is set, since this row has no single
     * item.
     */
    private View bindMoreHolder(View convertView, ViewGroup parent, Integer key) {
        View rootView = convertView;
        MoreHolder holder = null;
        if (rootView != null) {
            Object obj = rootView.getTag(R.id.TAG_VIEW_POINTS);
            if(obj instanceof  MoreHolder) {
                holder = (MoreHolder) obj;
            }
        }

        if (holder == null) {
            rootView = inflater.inflate(R.layout.im_search_more_item,parent,false);
            holder = new MoreHolder(rootView);
            rootView.setTag(R.id.TAG_VIEW_POINTS,holder);
        }
        String typeName = genTypeName(context, key);
        String desc = context.getString(R.string.search_btn_more_label_format_1, typeName);
        holder.tvSearchMore.setText(desc);
        rootView.setTag(R.id.TAG_TYPE, key);
        return rootView;
    }

    /**
     * Returns false unless selection mode is on and the item is non-null. When a user holder is
     * set, every item is resolved as a WW user and checked by its "LongNick" value, and the tribe
     * holder is consulted only when no user holder is set.
     */
    private boolean isSelected(Object item) {
        if (!isSelectionMode || item == null) {
            return false;
        }

        if (wwUserSelectionResultHolder != null) {
            Map memberInfo;
            IOpenImService imService = ServiceManager.getInstance().getService(IOpenImService.class);
            if (imService == null) {
                return false;
            }
            memberInfo = imService.getWWUserMember(item);
            if (memberInfo == null) {
                return false;
            }
            // A tribe is matched by its tribe id converted to a string.
            return wwUserSelectionResultHolder.isSelected((String) memberInfo.get("LongNick"));
        } else if (item instanceof YWTribe && wwTribeSelectionResultHolder != null) {
            return wwTribeSelectionResultHolder.isSelected(String.valueOf(((YWTribe) item).getTribeId()));
        }

        return false;

    }

    /**
     * Maps a category key to its group label. Any key without a case, such as 0 or 192, gets the
     * generic search label. Key 2 depends on whether enterprise login is active.
     */
    public String genTypeName(Context context, int type) {
        int labelId = R.string.aliyw_common_search;
        switch (type) {
            case 128:
                labelId = R.string.subscrition_no;
                break;
            case 64:
                labelId = R.string.subscrition_yes;
                break;
            case 2:
                labelId = Utils.isEnterpriseLogin() ? R.string.search_shop_account : R.string.search_multi_account;
                break;
            case 4:
                labelId = R.string.aliyw_contact_title;
                break;
            case 32:
                labelId = R.string.result_message;
                break;
            case 8:
                labelId = R.string.aliwx_tribes;
                break;
            case 16:
                labelId = R.string.setting_page_name_sysmsg;
                break;
            case 256:
                labelId = R.string.work_group;
                break;
            case 512:
                labelId = R.string.work_group_member;
                break;
            default:
                break;
        }
        return context.getString(labelId);
    }

    /**
     * Only the first match is colored. For example, text "Alice" with keyword "li" gives start 1
     * and a span covering indexes 1 to 3. With a null or empty keyword the method returns without
     * touching tv.
     */
    public static <T extends TextView> void setTextWithColorSpan(String text, String keyWord,
                                                                 T tv, ForegroundColorSpan span) {
        if (StringUtils.isNotEmpty(keyWord)) {
            SpannableString rs = new SpannableString(text);
            int start = StringUtils.indexOf(text, keyWord);
            if (start != -1) {
                // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the span's start take the
                // highlight, while text inserted at its end does not.
                rs.setSpan(span, start, start + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tv.setText(rs);
        }
    }


    /**
     * Caches formatted time strings keyed by epoch milliseconds, holding at most 30 entries.
     */
    private LruCache<Long, String> dateStrCache;

    /**
     * Creates the cache on first use. A null formatting result is not stored, so the same
     * timestamp is formatted again on the next call.
     */
    private String genDataStrFromCache(long date) {
        if (dateStrCache == null) {
            dateStrCache = new LruCache<>(30);
        }
        String dateStr = dateStrCache.get(date);
        if (dateStr == null) {
            dateStr = Utils.formatSmartTimeStr(new Date(date));
            if (dateStr != null) {
                dateStrCache.put(date, dateStr);
            }
        }

        return dateStr;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Caches the group header's name view so recycled header rows skip the lookup.
     */
    static class GroupHolder {
        AppCompatTextView tvGroupName;

        public GroupHolder(View rootView) {
            this.tvGroupName = (AppCompatTextView) rootView.findViewById(R.id.tv_group_name);
        }
    }

    /**
     * Caches the item row's views. It is stored under TAG_VIEW_POINTS so it can be told apart from
     * a MoreHolder on recycled views.
     */
    static class CommonHolder {
        ImageView ivSelect;
        ImageView ivAvatar;
        ImageView ivAvatarMask;
        AppCompatTextView tvContent;
        AppCompatTextView tvDesc;
        CeDivider divider;
        AppCompatTextView tagText;

        public CommonHolder(View rootView) {
            this.ivSelect = (ImageView) rootView.findViewById(R.id.image_select);
            this.ivAvatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
            this.ivAvatarMask = (ImageView) rootView.findViewById(R.id.iv_avatar_mask);
            this.tvContent = (AppCompatTextView) rootView.findViewById(R.id.tv_content);
            this.tvDesc = (AppCompatTextView) rootView.findViewById(R.id.tv_desc);
            this.divider = (CeDivider) rootView.findViewById(R.id.divider);
            this.tagText = (AppCompatTextView) rootView.findViewById(R.id.tv_permission);
        }
    }

    /**
     * Caches the "more" row's label view.
     */
    static class MoreHolder {
        TextView tvSearchMore;

        public MoreHolder(View rootView) {
            this.tvSearchMore = (TextView) rootView.findViewById(R.id.search_item_more);
        }
    }

    public boolean isSingleType() {
        return isSingleType;
    }

    /**
     * Counts the set bits in all 32 positions of the mask. For example, 8 gives 1, so the result
     * is true; 12 gives 2 and 0 gives 0, so both return false. Masking with &1 keeps the count
     * correct even for negative values.
     */
    private boolean isSingleType(int type){
        int sum = 0;
        for(int base = 0; base < 32; base++) {
            sum+=(type >> base)&1;
        }
        return sum == 1;//如果只有一种消息类型，不需要多余的空白行
    }
}

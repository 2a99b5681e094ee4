/*
 * Exposes the tab container as a Weex component. Props such as dataSource, selected, type and the
 * color props map to container setters, and child components become pager pages through
 * addSubView. When the pager selects a page, this component records the index in the container and
 * fires a "select" event carrying it. Colors go through Color.parseColor, and 0 means
 * "unparsable", so fully transparent black can never be applied.
 */
package com.alibaba.android.intl.weex.extend.component.tablayout;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.intl.android.network.util.JsonMapper;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class WXMaterialTabLayout extends WXVContainer implements ViewPager.OnPageChangeListener {

    private TabLayoutContainer mTabContainer;

    /**
     * The default normal color is white at alpha 0xa1, and the highlight is opaque white. Both are
     * stored because setTabTextColor always needs the pair.
     */
    @ColorInt
    private int mTextColor = 0xa1ffffff;
    @ColorInt
    private int mTextHighlightColor = 0xffffffff;

    /**
     * Last applied dataSource; a repeat of the same string is ignored, which avoids rebuilding the
     * tabs.
     */
    private String mCurrentDataSource = null;

    private WXVContainer mContainer;

    public WXMaterialTabLayout(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        this.mContainer = parent;
    }

    /**
     * Registers this component first, for the event and the index, then an OnPageSelect for the
     * icons; the set does not keep that order when it notifies.
     */
    @Override
    protected View initComponentHostView(@NonNull Context context) {
        mTabContainer = new TabLayoutContainer(context);
        mTabContainer.addOnPageChangedListener(this);
        mTabContainer.addOnPageChangedListener(new TabLayoutContainer.OnPageSelect(mTabContainer));

        return mTabContainer.getRootView();
    }

    @Override
    protected void addSubView(View child, int index) {
        mTabContainer.addSubView(child, index);
    }

    @WXComponentProp(name = "dataSource")
    public void setData(String dataSource) {
        // An empty or unchanged string is skipped. A changed string is recorded before parsing, so
        // a payload that fails to parse is not retried when it is set again.
        if (!TextUtils.isEmpty(dataSource) && !TextUtils.equals(mCurrentDataSource, dataSource)) {
            mCurrentDataSource = dataSource;
            refreshList(dataSource);
        }
    }

    @WXComponentProp(name = "selected")
    public void setSelectedIndex(String selectedInfo) {
        // Signs are rejected, so negatives never reach parseInt. An empty trimmed string, or one
        // too long for an int, is ignored.
        if (null != selectedInfo && TextUtils.isDigitsOnly(selectedInfo.trim())) {

            int selectedIndex;
            try {
                selectedIndex = Integer.parseInt(selectedInfo.trim());
            } catch (NumberFormatException e) {
                return;
            }
            if (selectedIndex >= 0) {
                // No smooth scroll. Because setSelectedIndex suppresses the relay, this path fires
                // no select event and does not update the icons.
                mTabContainer.setSelectedIndex(selectedIndex, false);
            }

            WXLogUtils.d("updateAttrs", selectedIndex + "");
        }
    }

    @WXComponentProp(name = "type")
    public void setTabMode(String mode) {
        if (!TextUtils.isEmpty(mode)) {
            mTabContainer.setTabMode(mode);
            WXLogUtils.d("updateAttrs", mode + "");
        }
    }

    @Override
    @WXComponentProp(name = "backgroundColor")
    public void setBackgroundColor(String backgroundColor) {
        if (!TextUtils.isEmpty(backgroundColor)) {
            int color = parseColor(backgroundColor);
            // 0 is what parseColor returns on failure, so the tab strip keeps its previous
            // background.
            if (color != 0) {
                mTabContainer.setTabBackgroundColor(color);
            }
            WXLogUtils.d("backgroundColor", backgroundColor + "");
        }
    }

    @WXComponentProp(name = "textHighlightColor")
    public void setTextHighlightColor(String textHighlightColor) {
        if (!TextUtils.isEmpty(textHighlightColor)) {
            int color = parseColor(textHighlightColor);
            if (color != 0) {
                mTextHighlightColor = color;
                // Sends both stored colors, so changing one keeps the other; the textColor setter
                // does the same.
                mTabContainer.setTabTextColor(mTextColor, mTextHighlightColor);
            }
            WXLogUtils.d("textHighlightColor", textHighlightColor + "");
        }
    }

    @WXComponentProp(name = "textColor")
    public void setTextColor(String textColor) {
        if (!TextUtils.isEmpty(textColor)) {
            int color = parseColor(textColor);
            if (color != 0) {
                mTextColor = color;
                mTabContainer.setTabTextColor(mTextColor, mTextHighlightColor);
            }
            WXLogUtils.d("textColor", textColor + "");
        }
    }

    @WXComponentProp(name = "indicatorColor")
    public void setIndicatorColor(String indicatorColor) {
        if (!TextUtils.isEmpty(indicatorColor)) {
            int color = parseColor(indicatorColor);
            if (color != 0) {
                mTabContainer.setTabIndicatorColor(color);
            }
            WXLogUtils.d("indicatorColor", indicatorColor + "");
        }
    }


    @ColorInt
    public int parseColor(String colorStr) {
        int color = 0;
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                color = Color.parseColor(colorStr);
            } catch (Exception e) {
            }
        }
        return color;
    }


    /**
     * First reads the JSON as tab objects; if that throws, it reads it again as a plain array of
     * names. In both paths an empty array leaves the existing tabs in place.
     */
    private void refreshList(String listString) {
        if (mTabContainer != null) {
            List<WxTabPojo> list = null;


            try {
                list = JsonMapper.string2PojoList(listString, WxTabPojo.class);
                if (list.size() > 0) {
                    ArrayList<WxTabModel> arrayList = new ArrayList<>();
                    for (WxTabPojo wxTabPojo : list) {
                        arrayList.add(new WxTabModel(getContext(), wxTabPojo));
                    }
                    mTabContainer.setArrayList(arrayList);
                }
            } catch (Exception e) {
                // Fall back to a plain list of tab names
                try {
                    List<String> stringList = JsonMapper.string2PojoList(listString, String.class);
                    if (stringList.size() > 0) {
                        ArrayList<WxTabModel> arrayList = new ArrayList<>();
                        for (String s : stringList) {
                            arrayList.add(new WxTabModel(s));
                        }
                        mTabContainer.setArrayList(arrayList);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }


        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the container's index in step with user selections, so setSelectedIndex later
        // compares against the real page and addSubView restores it.
        mTabContainer.mCurrentIndex = position;

        Map<String, Object> event = new HashMap<>();
        // The payload is a map such as {"index": 2}, sent under the event name "select".
        event.put("index", position);
        fireEvent("select", event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Applies style colors after the base update. Unlike the prop setters, text colors change only
     * when both parse to non-zero, and the stored mTextColor and mTextHighlightColor are not
     * updated.
     */
    @Override
    public void updateStyle(WXComponent component) {
        super.updateStyle(component);
        WXStyle styles = component.getDomObject().getStyles();
        int backgroundColor = parseColor((String) styles.get("backgroundColor"));
        int textColor = parseColor((String) styles.get("textColor"));
        int textHighlightColor = parseColor((String) styles.get("textHighlightColor"));
        int indicatorColor = parseColor((String) styles.get("indicatorColor"));

        if (backgroundColor != 0) {
            mTabContainer.setTabBackgroundColor(backgroundColor);
        }

        if (textColor != 0 && textHighlightColor != 0) {
            mTabContainer.setTabTextColor(textColor, textHighlightColor);
        }

        if (indicatorColor != 0) {
            mTabContainer.setTabIndicatorColor(indicatorColor);
        }
    }
}

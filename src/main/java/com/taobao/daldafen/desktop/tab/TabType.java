/*
 * Describes the bottom tabs: each shared constant pairs a module code with a name, icon selector,
 * text colour selector and text size. instanceFromModuleCode maps a page code to a constant or
 * builds a plugin type for unknown codes. setFragmentByCode stores fragment classes on the shared
 * constants, so every holder of a constant sees the change. Equality and hashing use only the
 * module code, so the CLUB types equal TOOL and GROWS equals HEADLINE. TabManager compares tab ids
 * against getCode.
 */
package com.taobao.daldafen.desktop.tab;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;

public class TabType {
    /**
     * Constants pass null fragment and bubble classes, and setFragmentByCode fills fragment
     * classes in later.
     */
    public static final TabType HOMEPAGE = new TabType(ModuleCodeInfo.ROOT_HOME, R.string.sellerapp_tabname_home, R.drawable.selector_desk_tab_homepage, R.drawable.selector_desk_tab_text_color,
            R.dimen.tab_widget_text_size, null, null);
    public static final TabType TOOL = new TabType(ModuleCodeInfo.ROOT_TOOL, R.string.sellerapp_tabname_tools, R.drawable.selector_desk_tab_tool, R.drawable.selector_desk_tab_text_color,
            R.dimen.sub_msg_item_time_text_size, null, null);
    public static final TabType QN_SESSION = new TabType(ModuleCodeInfo.ROOT_QN_SESSION, R.string.sellerapp_tabname_message, R.drawable.selector_desk_tab_message, R.drawable.selector_desk_tab_text_color,
            R.dimen.tab_widget_text_size, null, null);
    public static final TabType MESSAGE = new TabType(ModuleCodeInfo.ROOT_MESSAGE, R.string.sellerapp_tabname_message, R.drawable.selector_desk_tab_message, R.drawable.selector_desk_tab_text_color,
            R.dimen.tab_widget_text_size, null, null);
    public static final TabType HEADLINE = new TabType(ModuleCodeInfo.ROOT_HEADLINE, R.string.sellerapp_educator_title, R.drawable.selector_desk_tab_headline, R.drawable.selector_desk_tab_text_color,
            R.dimen.tab_widget_text_size, null, null);
    public static final TabType OPPO = new TabType(ModuleCodeInfo.ROOT_OPPO, R.string.oppo_tab_name, R.drawable.selector_desk_tab_oppo, R.drawable.selector_desk_tab_text_color,
            R.dimen.tab_widget_text_size, null, null);
    public static final TabType CONTACTS = new TabType(ModuleCodeInfo.ROOT_CONTACTS, R.string.organization_controller_contacts, R.drawable.selector_desk_tab_contacts, R.drawable.selector_desk_tab_text_color,
            R.dimen.tab_widget_text_size, null, null);
    public static final TabType MINE = new TabType(ModuleCodeInfo.ROOT_MINE, R.string.sellerapp_tabname_mine, R.drawable.selector_desk_tab_mine, R.drawable.selector_desk_tab_text_color,
            R.dimen.tab_widget_text_size, null, null);
    public static final TabType SERVICE = new TabType(ModuleCodeInfo.ROOT_FW, R.string.tab_type_services, R.drawable.selector_desk_tab_fw, R.drawable.selector_desk_tab_text_color,
            R.dimen.sub_msg_item_time_text_size, null, null);
    public static final TabType FAQS = new TabType(ModuleCodeInfo.ROOT_QNFAQS, R.string.biz_search_qa, R.drawable.selector_desk_tab_faqs, R.drawable.selector_desk_tab_text_color,
            R.dimen.sub_msg_item_time_text_size, null, null);

    /**
     * GROWS shares ROOT_HEADLINE with HEADLINE, so the two compare equal and hash alike, and
     * instanceFromModuleCode never returns GROWS.
     */
    public static final TabType GROWS = new TabType(ModuleCodeInfo.ROOT_HEADLINE, R.string.sellerapp_tabname_growth, R.drawable.selector_desk_tab_headline, R.drawable.selector_desk_tab_text_color,
            R.dimen.tab_widget_text_size, null, null);

    //社群CGS
    public static final TabType CLUB_CGS = new TabType(ModuleCodeInfo.ROOT_TOOL, R.string.sellerapp_tabname_club, R.drawable.selector_desk_tab_club_cgs, R.drawable.selector_club_cgs_tab_text_color,
            R.dimen.tab_widget_text_size, null, null);
    //社群行会长
    public static final TabType CLUB_VERIFIED = new TabType(ModuleCodeInfo.ROOT_TOOL, R.string.sellerapp_tabname_club, R.drawable.selector_desk_tab_club_verified, R.drawable.selector_club_verified_tab_text_color,
            R.dimen.tab_widget_text_size, null, null);
    //社ska
    public static final TabType CLUB_SKA = new TabType(ModuleCodeInfo.ROOT_TOOL, R.string.sellerapp_tabname_club, R.drawable.selector_desk_tab_club_ska, R.drawable.selector_club_ska_tab_text_color,
            R.dimen.tab_widget_text_size, null, null);

    /**
     * The only value equals and hashCode look at. Constants that share a module code, such as TOOL
     * and the three CLUB types, count as equal.
     */
    private ModuleCodeInfo moduleCodeInfo;
    /**
     * Text name used when nameId is 0. The resource constructor sets it to an empty string.
     */
    private String name;
    private int drawableId;
    /**
     * String resource id that getName prefers when positive. It stays 0 unless the resource
     * constructor sets it.
     */
    private int nameId;
    private int colorRes;
    private int textSizeId;
    /**
     * extra and bundle are set by no constructor and stay null until their setters run.
     */
    private String extra;
    private Bundle bundle;
    /**
     * Null in every constant until setFragmentByCode or setFragmentClass sets it. Because
     * constants are shared, the change is seen everywhere.
     */
    private Class<? extends Fragment> fragmentClass;
    private Class tipBubbleClass;

    /**
     * nameId stays 0 here, so getName returns name.
     */
    private TabType(ModuleCodeInfo code, String name, int drawableId, int colorRes, int textSize, Class<? extends Fragment> fragmentClass, Class tipBubbleClass) {
        this.moduleCodeInfo = code;
        this.name = name;
        this.drawableId = drawableId;
        this.fragmentClass = fragmentClass;
        this.tipBubbleClass = tipBubbleClass;
        this.colorRes = colorRes;
        this.textSizeId = textSize;
    }

    /**
     * Delegates with an empty name, then stores the resource id. SERVICE, for example, gets name
     * "" and nameId tab_type_services, so getName returns that resource's text.
     */
    private TabType(ModuleCodeInfo code, int resId, int drawableId, int colorRes, int textSize, Class<? extends Fragment> fragmentClass, Class tipBubbleClass) {
        this(code, "", drawableId, colorRes, textSize, fragmentClass, tipBubbleClass);
        this.nameId = resId;
    }

    /**
     * Built-in module codes return the shared constant, and ROOT_MESSAGE returns null. Any other
     * code builds a new plugin type with an empty name and nameId 0, so its getName gives an empty
     * name.
     */
    public static TabType instanceFromModuleCode(String pageCode) {
        ModuleCodeInfo moduleInfo = ModuleCodeInfo.instanceFromModuleCode(pageCode);
        if (moduleInfo.equals(ModuleCodeInfo.ROOT_HOME)) {
            return HOMEPAGE;
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_QN_SESSION)) {
            return QN_SESSION;
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_MESSAGE)) {
            return null;
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_HEADLINE)) {
            return HEADLINE;
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_MINE)) {
            return MINE;
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_FW)) {
            return SERVICE;
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_CONTACTS)) {
            return CONTACTS;
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_QNFAQS)) {
            return FAQS;
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_TOOL)) {
            return TOOL;
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_OPPO)) {
            return OPPO;
        }
        // A fresh instance on each call. Instances for the same code still compare equal, because
        // equality looks only at moduleCodeInfo.
        return new TabType(moduleInfo, "", R.drawable.selector_desk_tab_plugin, R.drawable.selector_desk_tab_text_color,
                R.dimen.sub_msg_item_time_text_size, null, null);
    }

    /**
     * Updates the shared constant for the code. ROOT_MESSAGE and unknown codes change nothing. For
     * shared codes only TOOL and HEADLINE are updated, not the CLUB types or GROWS.
     */
    public static void setFragmentByCode(String pageCode, Class<? extends Fragment> fragmentClss) {
        ModuleCodeInfo moduleInfo = ModuleCodeInfo.instanceFromModuleCode(pageCode);
        if (moduleInfo.equals(ModuleCodeInfo.ROOT_HOME)) {
            HOMEPAGE.setFragmentClass(fragmentClss);
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_QN_SESSION)) {
            QN_SESSION.setFragmentClass(fragmentClss);
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_HEADLINE)) {
            HEADLINE.setFragmentClass(fragmentClss);
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_MINE)) {
            MINE.setFragmentClass(fragmentClss);
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_FW)) {
            SERVICE.setFragmentClass(fragmentClss);
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_CONTACTS)) {
            CONTACTS.setFragmentClass(fragmentClss);
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_QNFAQS)) {
            FAQS.setFragmentClass(fragmentClss);
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_TOOL)) {
            TOOL.setFragmentClass(fragmentClss);
        } else if (moduleInfo.equals(ModuleCodeInfo.ROOT_OPPO)) {
            OPPO.setFragmentClass(fragmentClss);
        }
    }

    public String getName() {
        // A positive nameId wins, and its string is loaded from the application context on each
        // call.
        if (nameId > 0) {
            return AppContext.getInstance().getContext().getString(this.nameId);
        }
        return this.name;
    }

    /**
     * Changes the icon on the instance itself, so for a constant it affects every user.
     */
    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // Only another TabType whose module code is equal matches. When this type's module code is
        // null the result stays false.
        if (o instanceof TabType) {
            if (this.moduleCodeInfo != null) {
                result = this.moduleCodeInfo.equals(((TabType) o).moduleCodeInfo);
            }
        }

        return result;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getCode() {
        // Returns the module code's string, the value TabManager compares tab ids against.
        return moduleCodeInfo.getCode();
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public void setFragmentClass(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public ModuleCodeInfo getModuleCodeInfo() {
        return moduleCodeInfo;
    }

    public int getTextSizeId() {
        return textSizeId;
    }

    public Class getTipBubbleClass() {
        return tipBubbleClass;
    }

    public void setTipBubbleClass(Class tipBubbleClass) {
        this.tipBubbleClass = tipBubbleClass;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: types with equal module codes hash alike, and a null module code
        // hashes to 0.
        return moduleCodeInfo == null ? 0 : moduleCodeInfo.hashCode();
    }
}

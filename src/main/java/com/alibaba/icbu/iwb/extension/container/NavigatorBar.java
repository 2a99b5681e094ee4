/*
 * Drives the title bar of a page hosted in a Fragment, turning JSON string commands from the
 * INavigatorSetter interface into changes to the title, right-side buttons, popup menu, back and
 * close buttons and background colour. User taps flow the other way, into the INavigatorHandler,
 * as back, close or reload calls or as named events fired to "QAPPageEventCenter". The views
 * arrive through the setter methods, and init, the command methods and the load callbacks use
 * them. Right-side buttons, menu items and the flags closeBeHide, menuBeHide and backgroundDark
 * are kept here so that later rebuilds of the bar can restore them.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.adapter.IQAPImgLoaderAdapter;
import com.alibaba.icbu.iwb.extension.stack.DefaultCallbackConext;
import com.taobao.qui.QUI;
import com.taobao.qui.component.CoPageContainer;
import com.taobao.qui.component.CoPopupMenu;
import com.taobao.qui.component.titlebar.Action;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.DrawableAction;
import com.taobao.qui.component.titlebar.TextAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Most commands return true whatever happens; false comes only from the search bar methods, a
 * rejected addButton, a removeButton that finds nothing, or a failed back.
 */
public class NavigatorBar implements INavigatorSetter {
    protected INavigatorHandler mNavigatorHandler;
    protected Fragment mFragment;

    /**
     * Supplied by setTitleBar; nearly every method uses it without a null check.
     */
    protected CoTitleBar mActionBar;

    protected CoPageContainer mPageContainer;

    protected ContentLoadingProgressBar mLoadingBar;

    protected View mLoadingLayout;

    protected ViewGroup mContainerView;

    /**
     * Stays null until initActionBar runs, which init only does while the bar is visible.
     */
    protected DrawableAction mCloseAction;

    /**
     * The "more" button that opens mPopupMenu; addMenuAction replaces it, reset sets it to null,
     * and menu item changes only touch the popup while it is non-null.
     */
    protected DrawableAction mMenuAction;

    /**
     * Non-null while an icon is shown in place of the text title; setTextTitle and reset use it to
     * know there is an icon to drop.
     */
    protected Action mTitleDrawableAction;

    /**
     * The single button built from a rendered jsBundle view; adding another bundle first removes
     * this one from the bar and from dynamicActionMap.
     */
    protected Action bundlerAction;

    /**
     * Cleared by progress -11 and set again by progress 100; while cleared, onProgress never shows
     * the full loading layout.
     */
    protected boolean isProcessEnable = true;

    protected CoPopupMenu mPopupMenu;
    /**
     * Right-side buttons keyed by tap event, or by "qn.JsBundle" for a bundle with no event; the
     * LinkedHashMap keeps insertion order, so addMenuAction re-adds them in the order they were
     * created.
     */
    protected Map<String, Action> dynamicActionMap = new LinkedHashMap<String,Action>();
    /**
     * Menu title to tap event; a HashMap has no fixed key order, so custom items after Refresh may
     * not appear in the order they were added.
     */
    protected Map<String, String> menuMap = new HashMap<String, String>();

    /**
     * Set by hideClose; onBack, onHiddenChanged and onViewCreated check it before showing the
     * close button.
     */
    protected boolean closeBeHide = false;
    /**
     * Set by hideMenu; stops reset and onViewCreated from building the menu button.
     */
    protected boolean menuBeHide = false;
    /**
     * True after setBackground applies a colour; buttons and menus built later then use white
     * icons and text.
     */
    protected boolean backgroundDark;

    /**
     * Compiled on first use in addButton and shared by all instances.
     */
    private static Pattern nonDigitPattern;

    public NavigatorBar(Fragment fragment, INavigatorHandler navigatorHandler) {
        mFragment = fragment;
        mNavigatorHandler = navigatorHandler;
    }

    /**
     * With the bar visible, the back and close actions are wired and the loading views hidden;
     * otherwise the spinner is shown and content hidden until onViewCreated or onViewRefreshed
     * swaps them.
     */
    public void init() {
        QUI.setStatusBarColor(mFragment.getActivity(), R.color.qui_opacity_dark02);

        if (mActionBar.getVisibility() == View.VISIBLE) {
            initActionBar();
            mLoadingBar.hide();
            mLoadingLayout.setVisibility(View.GONE);
        } else {
            mLoadingBar.show();
            mLoadingLayout.setVisibility(View.VISIBLE);
            mContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * The handler's onBack gets first chance to consume the press, then goBack tries page history;
     * the result tells the back listener whether to close the page instead.
     */
    protected boolean onBack() {
        boolean handled =  mNavigatorHandler.onBack();
        if (!handled) {
            handled =  mNavigatorHandler.goBack();
        }

        // Show the close button once there is history to go back through
        if (mNavigatorHandler.canGoBack() && mCloseAction != null && !closeBeHide) {
            // The show is posted to the bar's message queue, so it runs after this call returns,
            // while canGoBack was read now.
            mActionBar.post(new Runnable() {
                @Override
                public void run() {
                    mActionBar.showAction(mCloseAction);
                }
            });
        }

        return handled;
    }

    protected void onClose() {
        mNavigatorHandler.onClose();
    }

    /**
     * A back press nobody handles closes the page. The close action is added and then hidden at
     * once, so it keeps its titlebar_close id in the bar but appears only when history exists.
     */
    protected void initActionBar() {

        mActionBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!onBack()) {
                    onClose();
                }
            }
        });
        mCloseAction = new DrawableAction(R.drawable.home_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClose();
            }
        });

        mCloseAction.setResId(R.id.titlebar_close);
        mActionBar.addLeftAction(mCloseAction);
        mActionBar.hideAction(mCloseAction);
    }

    /**
     * The hidden flag is ignored; close visibility is recomputed from page history and
     * closeBeHide.
     */
    public void onHiddenChanged(boolean hidden) {

        if (mNavigatorHandler.canGoBack() && !closeBeHide) {
            mActionBar.showAction(mCloseAction);
        } else if (mCloseAction != null) {
            mActionBar.hideAction(mCloseAction);
        }
    }

    protected void onMenuActionClick() {
        // mPopupMenu is built in the same addMenuAction call as mMenuAction, so it exists whenever
        // this listener can fire.
        mPopupMenu.show(mMenuAction.getView());
    }

    /**
     * Refresh always comes first, followed by the custom titles; with menuMap {"Share" -> "e1"}
     * the list is [localized Refresh, "Share"].
     */
    protected List<String> getMenuItem() {
        final String refreshText = mFragment.getResources().getString(R.string.common_refresh);
        List<String> menus = new ArrayList<>();
        menus.add(refreshText);

        menus.addAll(menuMap.keySet());
        return menus;
    }

    /**
     * Needs an attached activity for the popup, so it does nothing when detached.
     */
    protected void addMenuAction() {
        if (mFragment.getActivity() == null) {
            return;
        }

        if (mMenuAction != null) {
            mActionBar.removeAction(mMenuAction);
        }

        mMenuAction = new DrawableAction(R.drawable.home_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMenuActionClick();
            }
        });

        // All dynamic buttons are taken off and put back after the new menu action, so the menu
        // action is always added to the right side before them.
        for (Action action : dynamicActionMap.values()) {
            mActionBar.removeAction(action);
        }
        mMenuAction.setResId(R.id.titlebar_plugin_more);
        mActionBar.addRightAction(mMenuAction);
        for (Action action : dynamicActionMap.values()) {
            mActionBar.addRightAction(action);
            if (backgroundDark && action instanceof TextAction) {
                ((TextAction) action).setTextColor(mFragment.getResources().getColor(R.color.white));
            }
        }

        // The popup is rebuilt from scratch with the current menuMap, so items stored while no
        // menu existed show up now.
        mPopupMenu = new CoPopupMenu(mFragment.getActivity(), 1);
        List<String> menus = getMenuItem();
        mPopupMenu.addMenus(menus.toArray(new String[menus.size()]));
        mPopupMenu.setOnSelectMenuListener(new CoPopupMenu.OnSelectMenuListener() {
            @Override
            public void onSelectMenu(int index, String menuName) {
                NavigatorBar.this.onSelectMenu(index, menuName);
            }
        });

        // Applied after building so the new menu action matches a background darkened earlier.
        if (backgroundDark) {
            mMenuAction.setDrawable(R.drawable.home_more_white);
        }
    }

    /**
     * Matching is by the localized Refresh text, so a custom item with that same title reloads the
     * page instead of firing its event. Items with an empty event fire nothing.
     */
    protected void onSelectMenu(int index, String menuName) {
        final String refreshText = mFragment.getResources().getString(R.string.common_refresh);
        if (TextUtils.equals(menuName, refreshText)) {
            mNavigatorHandler.onReload();
        } else {
            String tapEvent = menuMap.get(menuName);
            if (!TextUtils.isEmpty(tapEvent)) {
                mNavigatorHandler.fireEvent("QAPPageEventCenter", tapEvent, new JSONObject(), new DefaultCallbackConext());
            }
        }
    }

    /**
     * Expects {"title", "iconImg" or "icon", "iconName"}; a title wins, then an image, then an
     * icon font, otherwise the title is cleared. Icons load asynchronously and replace the title
     * when the callback arrives. Without an image loader adapter, an icon-only request ends in the
     * else branch and clears the title. When parsing throws JSONException, a non-empty raw string
     * is shown as the title text; always returns true.
     */
    @Override
    public boolean setNavBarTitle(String params) {
        try {
            JSONObject json = JSONObject.parseObject(params);
            String title = json.getString("title");
            String iconImg = json.getString("iconImg");
            String iconName = json.getString("iconName");
            if (TextUtils.isEmpty(iconImg)) {
                iconImg = json.getString("icon");
            }
            IQAPImgLoaderAdapter adapter = QAPSDKManager.getInstance().getImageLoaderAdapter();
            if (!TextUtils.isEmpty(title)) {
                setTextTitle(json.getString("title"));
            } else if (!TextUtils.isEmpty(iconImg) && adapter != null) {
                adapter.loadImage(iconImg, new IQAPImgLoaderAdapter.ImageListener() {
                    @Override
                    public void onImageFinish(String imgUrl, Drawable drawable) {
                        setTitleDrawableAction(drawable);
                    }
                });
            } else if (!TextUtils.isEmpty(iconName) && adapter != null) {
                adapter.loadIconFont(iconName, new IQAPImgLoaderAdapter.ImageListener() {
                    @Override
                    public void onImageFinish(String imgUrl, Drawable drawable) {
                        setTitleDrawableAction(drawable);
                    }
                });
            } else {
                setTextTitle("");
            }
        } catch (JSONException jsonException) {
            if(!TextUtils.isEmpty(params)){
                setTextTitle(params);
            }
            jsonException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return true;
    }

    /**
     * Any title icon is removed first, since it replaces the text title in the bar.
     */
    protected void setTextTitle(String title) {
        if (mTitleDrawableAction != null) {
            mActionBar.replaceTitleAction(null);
            mTitleDrawableAction = null;
        }
        setActionBarTitle(title);
    }

    protected void setActionBarTitle(String title) {
        mActionBar.setTitle(title);
    }


    /**
     * Remembers the action so a later text title or reset can remove it.
     */
    protected void setTitleDrawableAction(Drawable drawable) {
        mTitleDrawableAction = new DrawableAction(drawable);
        mActionBar.replaceTitleAction((DrawableAction)mTitleDrawableAction);
    }

    @Override
    public boolean setNavBarHide() {
        // onProgress and init check this visibility to choose between the thin page progress and
        // the full loading layout.
        mActionBar.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean setNavBarShow() {
        mActionBar.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Search bars are not supported; both methods return false.
     */
    @Override
    public boolean hideSearchBar(String params){ return false;}

    @Override
    public boolean showSearchBar(String params){
         return false;
    }


    /**
     * Builds one button, chosen in order: icon font by iconName, image by iconImg, rendered view
     * from jsBundle, else a text button from "text". Buttons are keyed by tapEvent, and a
     * duplicate key returns false. Image buttons are stored only when their drawable arrives, so
     * the duplicate check sees them only after loading ends.
     */
    @Override
    public boolean addButton(String buttonParams) {
        JSONObject js = JSONObject.parseObject(buttonParams);
        final String iconName = js.getString("iconName");
        final String iconImg = js.getString("iconImg");
        final JSONObject jsBundle = js.getJSONObject("jsBundle");
        final String event = js.getString("tapEvent");

        if (dynamicActionMap.containsKey(event)) {
            return false;
        }
        IQAPImgLoaderAdapter.ImageListener imageListener = new IQAPImgLoaderAdapter.ImageListener() {
            @Override
            public void onImageFinish(String imgUrl, Drawable drawable) {
                // A failed load adds no button.
                if (drawable == null) {
                    return;
                }
                // Icon-font glyphs are tinted grey; on a dark background
                // LightingColorFilter(BLACK, WHITE) multiplies each colour by zero and adds white,
                // so the glyph draws pure white.
                if (!TextUtils.isEmpty(iconName)) {
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTintList(drawable, ColorStateList.valueOf(0xFF5F646E));
                    if (backgroundDark) {
                        drawable.setColorFilter(new LightingColorFilter(Color.BLACK, Color.WHITE));
                    }
                }

                Action action = new DrawableAction(drawable, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps fire the tap event with null params, while text buttons pass an
                        // empty JSONObject.
                        mNavigatorHandler.fireEvent("QAPPageEventCenter", event, null, new DefaultCallbackConext());
                    }
                });
                action.setResId(R.id.titlebar_plugin_custom);
                mActionBar.addRightAction(action);
                dynamicActionMap.put(event, action);
            }
        };
        // Without an image loader adapter both icon branches are skipped, and the request becomes
        // a bundle or text button.
        if (!TextUtils.isEmpty(iconName) && QAPSDKManager.getInstance().getImageLoaderAdapter() != null) {
            QAPSDKManager.getInstance().getImageLoaderAdapter().loadIconFont(iconName, imageListener);
            return true;
        } else if (!TextUtils.isEmpty(iconImg) && QAPSDKManager.getInstance().getImageLoaderAdapter() != null) {
                QAPSDKManager.getInstance().getImageLoaderAdapter().loadImage(iconImg, imageListener);
                return true;
        } else if (jsBundle != null) {
            // Only one bundle button exists at a time; the old one is removed from the map by
            // value, whatever key it was stored under.
            if (bundlerAction != null) {
                mActionBar.removeAction(bundlerAction);
                dynamicActionMap.values().remove(bundlerAction);
            }
            String url = jsBundle.getString("url");
            JSONObject param = jsBundle.getJSONObject("param");

            if (nonDigitPattern == null) {
                nonDigitPattern = Pattern.compile("[^\\d]");

            }
            // Non-digit characters are stripped, so "88rpx" becomes "88"; a value with no digits
            // left makes the call return false.
            String originalWidth = nonDigitPattern.matcher(jsBundle.getString("width")).replaceAll("").trim();
            String originalHeight = nonDigitPattern.matcher(jsBundle.getString("height")).replaceAll("").trim();
            int screenWidth = mFragment.getResources().getDisplayMetrics().widthPixels;
            if (TextUtils.isEmpty(originalWidth) || TextUtils.isEmpty(originalHeight)
                    || !TextUtils.isDigitsOnly(originalWidth) || !TextUtils.isDigitsOnly(originalHeight)) {
                return false;
            }
            // Sizes are given against a 750-unit wide design and scaled to the screen width
            final int width = Integer.parseInt(originalWidth) * screenWidth / 750;
            // Both sizes scale by screen width; "88" on a 1080-pixel-wide screen gives 88 * 1080 /
            // 750 = 126 after integer truncation.
            final int height = Integer.parseInt(originalHeight) * screenWidth / 750;
            // Only onViewCreated acts; the button appears once the rendered view exists, and
            // render errors leave the bar unchanged.
            mNavigatorHandler.renderView(url, param, new IQAPRenderListener() {

                @Override
                public void onError(String errorCode, String errorMessage) {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onRenderSuccess() {

                }

                @Override
                public void onViewCreated(final View view, String url) {
                    // A transparent background lets the title bar show through the rendered view.
                    view.setBackgroundDrawable(new ColorDrawable(0));
                    // Wraps the rendered view as a title bar action, sized to the scaled width and
                    // height; listener, visibility and enabled calls do nothing, so input goes to
                    // the rendered view itself.
                    bundlerAction = new Action() {
                        @Override
                        protected View buildContentView(Context context) {
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
                            view.setLayoutParams(params);
                            view.setId(R.id.titlebar_plugin_custom);
                            return view;
                        }

                        @Override
                        public View getView() {
                            return view;
                        }

                        @Override
                        public void setActionListener(View.OnClickListener listener) {

                        }

                        @Override
                        protected void setVisible(boolean visible) {

                        }

                        @Override
                        public void setEnabled(boolean enabled) {

                        }

                    };
                    mActionBar.addRightAction(bundlerAction);
                    // An empty event falls back to "qn.JsBundle", the same key removeButton uses
                    // when no tapEvent is given.
                    if (TextUtils.isEmpty(event)) {
                        dynamicActionMap.put("qn.JsBundle", bundlerAction);
                    } else {
                        dynamicActionMap.put(event, bundlerAction);
                    }
                }

                @Override
                public void onViewRefreshed(String url) {

                }
            });
            return true;
        }
        // Text buttons follow the current backgroundDark so they stay readable on a dark bar.
        String title = js.getString("text");
        Action action = new TextAction(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigatorHandler.fireEvent("QAPPageEventCenter", event, new JSONObject(), new DefaultCallbackConext());
            }
        });
        action.setResId(R.id.titlebar_plugin_custom);
        mActionBar.addRightAction(action);
        if (backgroundDark) {
            ((TextAction) action).setTextColor(mFragment.getResources().getColor(R.color.white));
        }
        dynamicActionMap.put(event, action);
        return true;
    }

    /**
     * A missing or empty tapEvent targets the bundle button; returns false when no button has that
     * key.
     */
    @Override
    public boolean removeButton(String buttonParams) {
        JSONObject js = JSONObject.parseObject(buttonParams);
        String event = js.getString("tapEvent");
        if (TextUtils.isEmpty(event)) {
            event = "qn.JsBundle";
        }
        Action action = dynamicActionMap.get(event);
        if (action != null) {
            mActionBar.removeAction(action);
            dynamicActionMap.remove(event);
            return true;
        }
        return false;
    }

    /**
     * Removes every dynamic button but leaves the menu button and menu items; the parameter is
     * unused.
     */
    @Override
    public boolean clearButtons(String buttonParams) {
        for (Action action : dynamicActionMap.values()) {
            mActionBar.removeAction(action);
        }
        dynamicActionMap.clear();
        return true;
    }

    /**
     * Titles are unique: a repeated title is ignored without updating its event, yet still returns
     * true. Without a menu button the item is only stored, and the next addMenuAction adds it to
     * the popup.
     */
    @Override
    public boolean addMenuItem(String menuItemParams) {
        JSONObject js = JSONObject.parseObject(menuItemParams);
        String title = js.getString("text");
        String event = js.getString("tapEvent");

        if (!menuMap.containsKey(title)) {
            if (mMenuAction != null) {
                mPopupMenu.addMenu(R.string.text_with_bracket, title);
            }
            menuMap.put(title, event);
        }
        return true;
    }

    /**
     * Removes the first title whose event equals tapEvent; if several titles share one event,
     * HashMap order decides which goes. No match leaves everything as is and still returns true.
     */
    @Override
    public boolean removeMenuItem(String menuItemParams) {
        JSONObject js = JSONObject.parseObject(menuItemParams);
        String event = js.getString("tapEvent");
        String key = "";
        for (Map.Entry<String, String> entry : menuMap.entrySet()) {
            if (TextUtils.equals(event, entry.getValue())) {
                key = entry.getKey();
                break;
            }
        }

        if (!TextUtils.isEmpty(key)) {
            if (mMenuAction != null) {
                mPopupMenu.removeMenu(key);
            }
            menuMap.remove(key);
        }
        return true;
    }

    /**
     * Leaves only Refresh. addMenuAction does not read menuBeHide, so the menu button comes back
     * even after hideMenu.
     */
    @Override
    public boolean clearMenuItems(String menuItemParams) {
        if (mPopupMenu != null) {
            mActionBar.removeAction(mMenuAction);
        }

        menuMap.clear();
        addMenuAction();
        return true;
    }

    @Override
    public boolean hideBack(String backItemParams) {
        // Only changes visibility; no flag is stored, so nothing else here restores or hides it
        // later.
        mActionBar.setBackActionVisible(false);
        return true;
    }

    @Override
    public boolean showBack(String backItemParams) {
        mActionBar.setBackActionVisible(true);
        return true;
    }

    @Override
    public boolean hideClose(String closeParams) {
        // The flag outlasts this call, so history changes no longer bring the close button back
        // until showClose.
        if (mCloseAction != null) {
            mActionBar.hideAction(mCloseAction);
        }
        closeBeHide = true;
        return true;
    }
    @Override
    public boolean showClose(String closeParams) {
        // Shows the close button even with no history to go back through.
        if (mCloseAction != null) {
            mActionBar.showAction(mCloseAction);
        }
        closeBeHide = false;
        return true;
    }

    @Override
    public boolean hideMenu(String params) {
        // The flag is set before the null check, so hiding before the menu exists still stops
        // onViewCreated and reset from building it.
        menuBeHide = true;
        if (mMenuAction != null) {
            mActionBar.hideAction(mMenuAction);
        }
        return true;
    }

    @Override
    public boolean showMenu(String params) {
        // Builds the menu if it was never created.
        if (mMenuAction != null) {
            mActionBar.showAction(mMenuAction);
        } else {
            addMenuAction();
        }
        menuBeHide = false;
        return true;
    }

    @Override
    public boolean close(String params) {
        mNavigatorHandler.close();
        return true;
    }

    @Override
    public boolean reload(String params) {
        mNavigatorHandler.reload();
        return true;
    }

    /**
     * Returns the bar to its base state: drops buttons, menu items and any title icon, rebuilds
     * the menu unless hidden, and has the handler remove its reload, back and close events. The
     * text title and background are kept.
     */
    @Override
    public boolean reset(String params) {
        if (mMenuAction != null) {
            mActionBar.removeAction(mMenuAction);
            mMenuAction = null;
        }

        mActionBar.removeAllActions(2);
        dynamicActionMap.clear();
        menuMap.clear();

        if (!menuBeHide) {
            addMenuAction();
        }

        if (mTitleDrawableAction != null) {
            mActionBar.replaceTitleAction(null);
            mTitleDrawableAction = null;
        }
        mNavigatorHandler.removeEvent("reload");
        mNavigatorHandler.removeEvent("back");
        mNavigatorHandler.removeEvent("close");

        return true;
    }

    @Override
    public boolean back(String params) {
        // Goes straight to page history, without the handler's onBack interception that the back
        // button uses.
        return mNavigatorHandler.goBack();
    }

    /**
     * Takes {"color": value}. "default" switches to the immersive style; a value containing "amp"
     * also sets the title bar background drawable; anything else goes through Color.parseColor,
     * e.g. "#FF3300", which throws IllegalArgumentException for unknown strings. Each of these
     * whitens the icons and text buttons and sets backgroundDark.
     */
    @Override
    public boolean setBackground(String iOSColorObj) {
        if (!TextUtils.isEmpty(iOSColorObj) && mFragment.getContext() != null) {
            JSONObject js = JSONObject.parseObject(iOSColorObj);
            String color = js.getString("color");

            if (!TextUtils.isEmpty(color)) {
                int colorInt;
                if (TextUtils.equals("default", color)) {
                    mPageContainer.setStyle(R.style.Component_PageContainer_Immersive);
                } else if (color.contains("amp")) {
                    mPageContainer.setStyle(R.style.Component_PageContainer_Immersive);
                    mActionBar.setBackground(ContextCompat.getDrawable(mFragment.getContext(), R.drawable.qui_titlebar_bg));
                } else {
                    colorInt = Color.parseColor(color);
                    mPageContainer.setStyle(R.style.Component_PageContainer_Immersive);
                    mActionBar.setBackgroundColor(colorInt);
                }

                if (mCloseAction != null) {
                    mCloseAction.setDrawable(R.drawable.home_close_white);
                }

                if (mMenuAction != null) {
                    mMenuAction.setDrawable(R.drawable.home_more_white);
                }

                for (Action action : dynamicActionMap.values()) {
                    if (action instanceof TextAction) {
                        ((TextAction) action).setTextColor(mFragment.getResources().getColor(R.color.white));
                    }
                }
                backgroundDark = true;
                return true;
            }
        }

        // Reached for empty input, a detached fragment or an empty colour: icons and text return
        // to their dark variants and backgroundDark is cleared.
        if (mCloseAction != null) {
            mCloseAction.setDrawable(R.drawable.home_close);
        }
        if (mMenuAction != null) {
            mMenuAction.setDrawable(R.drawable.home_more);
        }

        for (Action action : dynamicActionMap.values()) {
            if (action instanceof TextAction) {
                ((TextAction) action).setTextColor(mFragment.getResources().getColor(R.color.actionbar_home_text_color));
            }
        }
        backgroundDark = false;
        return true;
    }



    /**
     * These view setters must run before init and the load callbacks, which use the fields without
     * null checks except mPageContainer in onProgress.
     */
    public void setTitleBar(CoTitleBar coTitleBar) {
        mActionBar = coTitleBar;
    }

    public void setLoadingProgressBar(ContentLoadingProgressBar progressBar) {
        mLoadingBar = progressBar;

    }
    public void setLoadingProgressLayout(View view) {
        mLoadingLayout = view;
    }

    public void setContainerView(ViewGroup viewGroup) {
        mContainerView = viewGroup;

    }

    public void setPageContainer(CoPageContainer pageContainer) {
        mPageContainer = pageContainer;

    }

    /**
     * Ends loading by filling the progress bar and swapping the loading layout for the content;
     * also shows the close button when history exists and builds the menu unless hidden or already
     * present.
     */
    public void onViewCreated(View v) {
        mPageContainer.setProgress(100);
        mLoadingBar.hide();
        mLoadingLayout.setVisibility(View.GONE);
        mContainerView.setVisibility(View.VISIBLE);

        if (mNavigatorHandler.canGoBack() && mCloseAction != null && !closeBeHide) {
            mActionBar.showAction(mCloseAction);
        }
        if (!menuBeHide && !mActionBar.contains(mMenuAction)) {
            addMenuAction();
        }
    }

    /**
     * Hides the loading layout and the content alike, so neither is visible after an error.
     */
    public void onError(String errorCode, String errorMessage) {
        mPageContainer.setProgress(100);
        mLoadingBar.hide();
        mLoadingLayout.setVisibility(View.GONE);
        mContainerView.setVisibility(View.GONE);
    }


    /**
     * -1 is ignored and -11 turns progress off until 100 turns it back on. With the bar visible
     * the value goes to the page container; with it hidden, a value from 11 to 99 shows the full
     * loading layout, e.g. 50 hides the content while 5 changes nothing.
     */
    public void onProgress(int progress) {
        if (progress == -1) {
            return;
        }
        if (progress == -11) {
            isProcessEnable = false;
            mPageContainer.enableProgress(false);
            return;
        }

        if (progress == 100) {
            isProcessEnable = true;
            mPageContainer.enableProgress(true);
        }

        if (mActionBar.getVisibility() == View.VISIBLE) {
            if (mPageContainer != null) {
                mPageContainer.setProgress(progress);
            }
        } else {
            if (progress > 10 && isProcessEnable && progress < 100) {
                mLoadingBar.show();
                mLoadingLayout.setVisibility(View.VISIBLE);
                mContainerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the flag only; buttons already on the bar keep their colours until rebuilt or restyled
     * by setBackground.
     */
    public void setBackgroundDarK(boolean isDark) {
        backgroundDark = isDark;
    }

    /**
     * Same view swap as onViewCreated, without touching the close button or menu.
     */
    public void onViewRefreshed() {
        mPageContainer.setProgress(100);
        mLoadingBar.hide();
        mLoadingLayout.setVisibility(View.GONE);
        mContainerView.setVisibility(View.VISIBLE);
    }
}

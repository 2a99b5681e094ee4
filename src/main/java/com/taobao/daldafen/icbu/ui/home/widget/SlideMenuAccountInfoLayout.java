/*
 * Builds a horizontal row of three remote images for one account: a badge chosen by joining years,
 * a fixed icon, and a lowercased country flag. The row is drawn first from cached account info
 * during construction, then again each time the view is attached, when the account controller
 * delivers the account and the rebuild is posted to the view's thread. Every refresh removes all
 * children before adding new ones, so repeated refreshes replace the row instead of stacking
 * icons, and a null account leaves it empty. Only the constructor that takes a userId sets it; the
 * other two leave it at 0.
 */
package com.taobao.daldafen.icbu.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountInfoIcbu;
import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.icbu.controller.accountinfo.IcbuAccountInfoController;
import com.taobao.daldafen.icbu.global.IGetIcbuAccountListener;
import com.taobao.daldafen.icbu.global.IcbuAccountManager;

public class SlideMenuAccountInfoLayout extends LinearLayout {

    /**
     * user info icon : ta
     */
    private String iconTAUrl = "https://gw.alicdn.com/tfs/TB1aifKbNrI8KJjy0FpXXb5hVXa-30-32.png";

    /**
     * Format template whose %s is filled in refresh with the account's country in lower case.
     */
    private String countryUrl = "https://u.alicdn.com/mobile/g/common/flags/1.0.0/assets/%s.png";

    /**
     * cgs apply years icon
     */
    private String[] iconsCgs = new String[]{
            "https://gw.alicdn.com/tfs/TB1LoDObTvI8KJjSspjXXcgjXXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB13xfAbJzJ8KJjSspkXXbF7VXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB16NfAbJzJ8KJjSspkXXbF7VXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB19nfLbHYI8KJjy0FaXXbAiVXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB1Ht_EbNTI8KJjSspiXXbM4FXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB1.NfAbJzJ8KJjSspkXXbF7VXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB1fNjAbJzJ8KJjSspkXXbF7VXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB1ioDBbMvD8KJjSsplXXaIEFXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB13UDObTvI8KJjSspjXXcgjXXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB1mUDBbMvD8KJjSsplXXaIEFXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB1mEDBbMvD8KJjSsplXXaIEFXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB1s.DBbMvD8KJjSsplXXaIEFXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB1TOLRbL6H8KJjSspmXXb2WXXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB1uhjAbJzJ8KJjSspkXXbF7VXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB11yLRbL6H8KJjSspmXXb2WXXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB1DhjAbJzJ8KJjSspkXXbF7VXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB135LRbL6H8KJjSspmXXb2WXXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB16iLRbL6H8KJjSspmXXb2WXXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB1IEDBbMvD8KJjSsplXXaIEFXa-120-48.png",
            "https://gw.alicdn.com/tfs/TB1zJfJbRDH8KJjSspnXXbNAVXa-120-48.png"
    };

    /**
     * Both values are in dp and are converted with DimenUtils.dp2px when the layout params are
     * built.
     */
    private int margin = 8;

    private int height = 32;

    private long userId;

    public SlideMenuAccountInfoLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideMenuAccountInfoLayout(final Context context) {
        this(context, null);
    }

    public SlideMenuAccountInfoLayout(final Context context, final long userId) {
        super(context, null);
        // Must be assigned before init runs, because init reads userId for the cache lookup.
        this.userId = userId;
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The cache is read synchronously so the row can show content before the controller's
        // answer arrives.
        AccountInfoIcbu accountInfoIcbu = IcbuAccountManager.getInstance().getIcbuAccountInfoFromCache(userId);
        refresh(accountInfoIcbu);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs on every attach. post queues refresh on the view's UI thread whatever thread the
        // listener is called on, because refresh adds and removes views.
        IcbuAccountInfoController.getInstance().getAccount(userId, new IGetIcbuAccountListener() {
            @Override
            public void getIcbuAccount(final AccountInfoIcbu accountInfoIcbu) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        refresh(accountInfoIcbu);
                    }
                });
            }
        }, false);
    }

    private void refresh(AccountInfoIcbu accountInfoIcbu) {
        // Clearing first keeps the cache refresh and the controller refresh from leaving two sets
        // of icons.
        removeAllViews();

        if (accountInfoIcbu == null) {
            return;
        }

        String country = StringUtils.isNotEmpty(accountInfoIcbu.country) ? accountInfoIcbu.country.toLowerCase() : "";
        String url = String.format(countryUrl, country);

        // Maps joining years to a 0-based badge index clamped to the 20 entries of iconsCgs: 0 or
        // fewer years gives index 0 (the same badge as 1 year), 3 gives 2, and 25 is clamped to 20
        // and gives 19.
        int index = 0;
        if (accountInfoIcbu.joiningYears > 0) {
            index = accountInfoIcbu.joiningYears > iconsCgs.length ? iconsCgs.length : accountInfoIcbu.joiningYears;
            index = index - 1;
        }
        String joiningYearResource = iconsCgs[index];

        // This one params object is shared by all three images, so each gets wrap-content width, a
        // 32dp height and an 8dp right margin; changing it changes all three.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DimenUtils.dp2px(margin);
        layoutParams.height = DimenUtils.dp2px(height);

        ImageView cgs = new ImageView(getContext());
        cgs.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cgs.setLayoutParams(layoutParams);
        // The order of addView calls sets the left-to-right order: badge, fixed icon, flag.
        addView(cgs);

        ImageLoaderUtils.displayImage(joiningYearResource, cgs);

        ImageView iconTA = new ImageView(getContext());
        iconTA.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconTA.setLayoutParams(layoutParams);
        addView(iconTA);

        ImageLoaderUtils.displayImage(iconTAUrl, iconTA);

        ImageView countryIcon = new ImageView(getContext());
        countryIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        countryIcon.setLayoutParams(layoutParams);
        addView(countryIcon);

        ImageLoaderUtils.displayImage(url, countryIcon);

    }
}

/*
 * Sets up image loading at application start. It first configures the Phenix loader with an Mtop
 * HTTP fetcher, a disk cache and a 20 MB memory cache. It then prepares Pexode decoding on
 * Phenix's byte pool. Finally it registers the UI kit image strategy, whose WebP flag is read from
 * Pexode after that setup.
 */
package com.alibaba.icbu.alisupplier.coreplugin.utils;

import android.app.Application;

import anet.channel.monitor.NetworkSpeed;

import anetwork.channel.monitor.Monitor;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.pexode.Pexode;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.phenix.compat.Alivfs4Phenix;
import com.taobao.phenix.compat.mtop.MtopHttpLoader;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.image.IImageStrategySupport;
import com.taobao.tao.image.ImageInitBusinss;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class QNImageLoader {

    public static void initialize(Application application) {
        // A failure anywhere in this block is only logged. Step 2 still runs, reading WebP support
        // from whatever state Pexode reached.
        try {
            // 1.Image Loader: initialize phenix
            Phenix.instance().with(application);

            MtopHttpLoader mtopHttpLoader = new MtopHttpLoader(application);
            Phenix.instance().httpLoaderBuilder().with(mtopHttpLoader);

            Alivfs4Phenix.setupDiskCache();
            // Limit the memory cache to 20 MB
            Phenix.instance().memCacheBuilder().maxSize(20 * 1024 * 1024);

            // Build comes after every builder call above so that their settings are in place.
            Phenix.instance().build();

            // Pexode decodes into the same byte pool that Phenix built.
            Pexode.setBytesPool(Phenix.instance().bytesPoolBuilder().build());
            Pexode.prepare(application);

        } catch (Exception e) {
            LogUtil.e("QNImageLoader", e.getMessage());
        }

        // 2.UIkit: initialize image cdn and strategy
        boolean isWebPSupported = Pexode.canSupport(DefaultMimeTypes.WEBP) && Pexode.canSupport(DefaultMimeTypes.WEBP_A) ? true : false;
        final IImageStrategySupport strategySupport = new IImageStrategySupport() {
            @Override
            public String getConfigString(String group, String name, String defValue) {
                // Every config lookup returns the caller's default.
                return defValue;
            }

            @Override
            public boolean isSupportWebP() {
                return isWebPSupported;
            }

            @Override
            public boolean isNetworkSlow() {
                // Read on each call, so it follows the live network speed.
                return Monitor.getNetSpeed() == NetworkSpeed.Slow;
            }
        };

        ImageInitBusinss.newInstance(application, strategySupport);
        ImageInitBusinss.getInstance().notifyConfigsChange();
        TUrlImageView.registerActivityCallback(application);

    }

}

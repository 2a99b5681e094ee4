package com.cyrarex.kakalib.business.resultprocesser;

import androidx.fragment.app.FragmentActivity;

import com.cyrarex.kakalib.KakaLibScanController;

/**
 * A logo scan processer whose steps go to the LogoScanCallback its user sets.
 */
public class KakaLibScanProcesser extends KakaLibAbsScanProcesser {

    public KakaLibScanProcesser(KakaLibScanController scanController, FragmentActivity fragmentActivity) {
        super(scanController, fragmentActivity);
    }
}

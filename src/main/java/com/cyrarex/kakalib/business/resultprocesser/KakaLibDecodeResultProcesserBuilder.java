/*
 * Static factories that each return a new processor bound to the given scan controller and
 * activity, so every call yields a separate instance. Five of the six declare the abstract base
 * type as their return type, letting a caller choose the handling without naming the concrete
 * class; builderScanProcesser returns KakaLibScanProcesser itself.
 */
package com.cyrarex.kakalib.business.resultprocesser;

import androidx.fragment.app.FragmentActivity;

import com.cyrarex.kakalib.KakaLibScanController;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class KakaLibDecodeResultProcesserBuilder {

    static {
        ReportUtil.by(-959673154);
    }

    /**
     * Mtop lookups for barcodes and express numbers, plus a server check for untrusted QR links.
     */
    public static KakaLibAbsDecodeResultProcesser builderAccessMtopProcesser(KakaLibScanController kakaLibScanController, FragmentActivity fragmentActivity){
        return new KakaLibDecodeResultAccessMtopProcesser(kakaLibScanController, fragmentActivity);
    }

    /**
     * Like the mtop processor, but a priced barcode opens the product result activity.
     */
    public static KakaLibAbsDecodeResultProcesser builderTaobaoProductProcesser(KakaLibScanController kakaLibScanController, FragmentActivity fragmentActivity){
        return new KakaLibDecodeResultOnlyTaobaoProductProcesser(kakaLibScanController, fragmentActivity);
    }

    /**
     * No network access: decoded text is only shown in a dialog.
     */
    public static KakaLibAbsDecodeResultProcesser builderRawProcesser(KakaLibScanController kakaLibScanController, FragmentActivity fragmentActivity){
        return new KakaLibDecodeResultDefaultProcesser(kakaLibScanController, fragmentActivity);
    }

    public static KakaLibAbsDecodeResultProcesser builderQrFromAlbumRawProcesser(KakaLibScanController kakaLibScanController, FragmentActivity fragmentActivity){
        return new KakaLibDecodeResultQrFromAlbumRawProcesser(kakaLibScanController, fragmentActivity);
    }

    public static KakaLibAbsDecodeResultProcesser builderQrFromAlbumAccessMtopProcesser(KakaLibScanController kakaLibScanController, FragmentActivity fragmentActivity){
        return new KakaLibDecodeResultQrFromAlbumAccessMtopProcesser(kakaLibScanController, fragmentActivity);
    }

    public static KakaLibScanProcesser builderScanProcesser(KakaLibScanController kakaLibScanController, FragmentActivity fragmentActivity){
        return new KakaLibScanProcesser(kakaLibScanController, fragmentActivity);
    }
}

package android.alibaba.orders;

import com.taobao.orange.OrangeConfig;

/**
 * Remote settings of the purpose-order (PI) form, read from the config service.
 */
public class POPISalerConfig {

    private static final String NAME_SPACE = "ta_pi_saler_config";
    private static final String KEY_PI_SALER_HEADER = "piSalerHeader";

    private static final POPISalerConfig INSTANCE = new POPISalerConfig();

    public static POPISalerConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Text shown at the top of the PI form for suppliers that take trade assurance; null when
     * none is configured.
     */
    public String getPiSalerHeader() {
        return OrangeConfig.getInstance().getConfig(NAME_SPACE, KEY_PI_SALER_HEADER, null);
    }
}

package android.alibaba.support;

public class AppApiConfig {

    /**
     * Public and not final, so any code can reassign the platform name at runtime.
     */
    public static String _APP_PLATFORM = "android";
    
    private static final int _APP_KEY_OCEAN_BUYER = 0;
    
	/**
	 * Each plain http constant here has an _SSL twin with the same host and path over https.
	 */
	public static final String _M_SITE__HOME_PAGE = "http://m.shop.example";
	public static final String _M_SITE__HOME_PAGE_SSL = "https://m.shop.example";
	public static final String _M_SITE_LOGIN_PREFIX = "http://m.shop.example/login.html";
    public static final String _M_SITE_LOGIN_PREFIX_SSL = "https://m.shop.example/login.html";
    public static final String QR_URL_PREFIX = "http://activities.shop.example/app/app-open-or-download.php?goto=";
    public static final String QR_URL_PREFIX_SSL = "https://activities.shop.example/app/app-open-or-download.php?goto=";
	/**
	 * Not final and starts equal to _APP_KEY. Changing it never changes _APP_KEY.
	 */
	public static int _APP_KEY_PROXY_SET = _APP_KEY_OCEAN_BUYER;
	/**
	 * A compile-time constant, so callers inline its value when they compile.
	 */
	public static final int _APP_KEY = _APP_KEY_OCEAN_BUYER;
    
	/**
	 * File storage type
	 */
	public interface DiskConfig {

		/**
		 * DIR: To store the temporary files
		 */
		String TEMP = "app_temp";

		/**
         * DIR: To store the downloaded patches
         */
        String FILE_PATCH_TYPE = "patch";

		String FILE_TYPE_FS2 = "attachment_temp";
		/**
		 * DIR: To store the files downloaded from ATM
		 */
		String FILE_ATM_TEMP = "atm_download_temp";

		/**
		 * DIR_ROOT: To store the cloud files 
		 */
		String FILE_CLOUD = "cloud_file";

		/**
		 * DIR_ROOT: To store the feeds download files
		 */
		String FEEDS_DOWNLOAD = "feeds_download";
		
		/**
		 * Directory names only, with no path. Interface fields are implicitly public static final.
		 */
		String FREEPAGE_DATA_CACHE ="freepage_data_cache";

		/**
		 * DIR: To store the downloaded attachment files
		 */
		String FILE_ATTACHMENT_DOWNLOAD_TYPE = "attachment_download_temp";
	}
}

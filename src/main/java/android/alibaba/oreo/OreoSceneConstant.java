/*
 * Holds string constants: two tracking event names that OreoManager.setUpOreo sends when rendering
 * starts and ends, six scene numbers, and show, click and close event names grouped by page.
 */
package android.alibaba.oreo;

/**
 * Oreo场景与埋点相关常量
 */
public class OreoSceneConstant {
    //loadOreo到Oreo返回Begin
    public static final String OREO_RENDER_START = "Oreo_Skye_Render_Start_Time";
    //loadOreo到Oreo返回End
    public static final String OREO_RENDER_END = "Oreo_Skye_Render_End_Time";

    /**
     * Scene numbers are kept as strings, the same type as the sceneNumber parameters of the API
     * calls.
     */
    public static final String SCENE_TOOLBAR = "2001001";
    public static final String SCENE_INQUIRE = "2001002";
    public static final String SCENE_RFQ = "2001003";
    public static final String SCENE_PRE_SEARCH = "2001004";

    public static final String SCENE_SEARCH_ONE = "2001005";

    public static final String SCENE_SEARCH_TWO = "2001006";


    /**
     * The Home, GetLatestPriceSuccessResult, PostRFQ_Success and Search groups share identical
     * values, so comparing one of these strings cannot tell those pages apart.
     */
    public static final String Page_Home_Success_SkyEye_Show1 = "SkyEye_Show1";
    public static final String Page_Home_Success_SkyEye_Click1 = "SkyEye_Click1";
    public static final String Page_Home_Success_SkyEye_Close1 = "SkyEye_Close1";


    public static final String Page_GetLatestPriceSuccessResult_SkyEye_Show1 = "SkyEye_Show1";
    public static final String Page_GetLatestPriceSuccessResult_SkyEye_Click1 = "SkyEye_Click1";
    public static final String Page_GetLatestPriceSuccessResult_SkyEye_Close1 = "SkyEye_Close1";

    public static final String Page_PostRFQ_Success_SkyEye_Show1 = "SkyEye_Show1";
    public static final String Page_PostRFQ_Success_SkyEye_Click1 = "SkyEye_Click1";
    public static final String Page_PostRFQ_Success_SkyEye_Close1 = "SkyEye_Close1";

    public static final String Page_Search_SkyEye_Show1 = "SkyEye_Show1";
    public static final String Page_Search_SkyEye_Click1 = "SkyEye_Click1";
    public static final String Page_Search_SkyEye_Close1 = "SkyEye_Close1";

    /**
     * Unlike the groups above, the search list constants differ by position, so Position1 and
     * Position2 events stay distinct.
     */
    public static final String Page_SearchList_SkyEye_Position1_Show1 = "SkyEye_Position1_Show1";
    public static final String Page_SearchList_SkyEye_Position1_Click1 = "SkyEye_Position1_Click1";
    public static final String Page_SearchList_SkyEye_Position1_Close1 = "SkyEye_Position1_Close1";

    public static final String Page_SearchList_SkyEye_Position2_Show1 = "SkyEye_Position2_Show1";
    public static final String Page_SearchList_SkyEye_Position2_Click1 = "SkyEye_Position2_Click1";
    public static final String Page_SearchList_SkyEye_Position2_Close1 = "SkyEye_Position2_Close1";

    /**
     * Stands alone, with no Show or Close counterpart and no numeric suffix.
     */
    public static final String Toobar_SkyEye_Click = "SkyEye_Click";

}

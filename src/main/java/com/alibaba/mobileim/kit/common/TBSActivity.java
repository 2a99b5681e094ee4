package com.alibaba.mobileim.kit.common;

public class TBSActivity extends androidx.appcompat.app.AppCompatActivity {
    public Object mTribeMemberListView;
    private int mResult;


    public static class BasePopupWindow extends android.widget.PopupWindow {
        public BasePopupWindow() {}
        public BasePopupWindow(android.view.View arg0, int arg1, int arg2, boolean arg3) {}
    }

    public static class MtopBusiness {
        private String mUserInfo;

        public static com.taobao.tao.remotebusiness.MtopBusiness build(mtopsdk.mtop.intf.Mtop arg0, com.alibaba.taobaotribe.mtop.MtopTaobaoChattingGroupDetailForAdminRequest arg1, Object arg2) { return null; }
        public void setUserInfo(String arg0) { mUserInfo = arg0; }
        public mtopsdk.mtop.domain.MtopResponse syncRequest() { return null; }
    }

    public static class TbEditTribeNoticeActivity extends androidx.appcompat.app.AppCompatActivity {
    }
}

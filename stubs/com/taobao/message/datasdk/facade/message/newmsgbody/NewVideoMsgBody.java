// Stand-in for the message kit SDK: NewVideoMsgBody, written from what the program's callers use.
package com.taobao.message.datasdk.facade.message.newmsgbody;

public class NewVideoMsgBody {
    public NewVideoMsgBody() {}
    public NewVideoMsgBody(java.util.Map<String,Object> arg0, java.util.Map<String,Object> arg1) {}
    public long getDuration() { return 0; }
    public int getHeight() { return 0; }
    public String getLocalPicPath() { return null; }
    public String getLocalVideoPath() { return null; }
    public String getPic() { return null; }
    public long getSize() { return 0; }
    public String getUrl() { return null; }
    public int getWidth() { return 0; }
}

/*
 * Turns an OSS XML error body into an OssError in one pass, copying the text of Code, Message,
 * RequestId, HostId and Key elements into the error created at the Error tag. Returns null for a
 * blank body or when no Error tag appears; malformed XML throws to the caller.
 */
package com.alibaba.sdk.android.media.imageloader;

import android.util.Xml;

import com.alibaba.sdk.android.media.utils.StringUtils;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

final class OssErrorXmlParse {
    private static final String XML_TAG_ERROR = "Error";
    private static final String XML_TAG_CODE = "Code";
    private static final String XML_TAG_MESSAGE = "Message";
    private static final String XML_TAG_REQUEST = "RequestId";
    private static final String XML_TAG_HOST = "HostId";
    private static final String XML_TAG_KEY = "Key";

    /**
     * 获取错误信息，
     */
    public static OssError parse(String xmlBody) throws Exception {
        OssError ossError = null;
        if (!StringUtils.isBlank(xmlBody)) {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(new StringReader(xmlBody));
            // Tags are matched by name, not by nesting, so a field tag anywhere after Error fills
            // it, and field tags before Error are ignored.
            for (int event = xmlParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlParser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = xmlParser.getName();
                    if (!StringUtils.isBlank(name)) {
                        if (XML_TAG_ERROR.equals(name)) {
                            // A second Error tag starts a fresh object and drops the fields read
                            // so far.
                            ossError = new OssError();
                        }
                        if (ossError != null) {
                            if (XML_TAG_CODE.equals(name)) {
                                // nextText consumes up to the element's end tag, so the loop's
                                // next() carries on after it; "<Error><Code>X</Code></Error>" sets
                                // code X.
                                ossError.setCode(xmlParser.nextText());
                            } else if (XML_TAG_MESSAGE.equals(name)) {
                                ossError.setMessage(xmlParser.nextText());
                            } else if (XML_TAG_REQUEST.equals(name)) {
                                ossError.setRequestId(xmlParser.nextText());
                            } else if (XML_TAG_HOST.equals(name)) {
                                ossError.setHostId(xmlParser.nextText());
                            } else if (XML_TAG_KEY.equals(name)) {
                                ossError.setKey(xmlParser.nextText());
                            }
                        }
                    }
                }
            }
        }
        return ossError;
    }
}

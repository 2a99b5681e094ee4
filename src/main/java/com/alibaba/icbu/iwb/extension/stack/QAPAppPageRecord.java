package com.alibaba.icbu.iwb.extension.stack;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPAppPage;

/**
 * One opened page in a page stack: the plugin, the page and the intent it was opened with, the
 * token that names it while it lives, and the state the stack keeps about it.
 */
public class QAPAppPageRecord implements Parcelable {

    private QAPApp qapApp;
    private QAPAppPage qapAppPage;
    private QAPAppPageIntent qapAppPageIntent;
    private String token;
    private String pageClassName;
    private boolean pagePushed = true;
    private boolean fromWidget;

    public QAPAppPageRecord(QAPApp qapApp, QAPAppPage qapAppPage, QAPAppPageIntent qapAppPageIntent, String token) {
        this.qapApp = qapApp;
        this.qapAppPage = qapAppPage;
        this.qapAppPageIntent = qapAppPageIntent;
        this.token = token;
    }

    protected QAPAppPageRecord(Parcel in) {
        String app = in.readString();
        qapApp = app != null ? JSON.parseObject(app, QAPApp.class) : null;
        String page = in.readString();
        qapAppPage = page != null ? JSON.parseObject(page, QAPAppPage.class) : null;
        qapAppPageIntent = in.readParcelable(QAPAppPageIntent.class.getClassLoader());
        token = in.readString();
        pageClassName = in.readString();
        pagePushed = in.readInt() != 0;
        fromWidget = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qapApp != null ? JSON.toJSONString(qapApp) : null);
        dest.writeString(qapAppPage != null ? JSON.toJSONString(qapAppPage) : null);
        dest.writeParcelable(qapAppPageIntent, flags);
        dest.writeString(token);
        dest.writeString(pageClassName);
        dest.writeInt(pagePushed ? 1 : 0);
        dest.writeInt(fromWidget ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QAPAppPageRecord> CREATOR = new Creator<QAPAppPageRecord>() {
        @Override
        public QAPAppPageRecord createFromParcel(Parcel in) {
            return new QAPAppPageRecord(in);
        }

        @Override
        public QAPAppPageRecord[] newArray(int size) {
            return new QAPAppPageRecord[size];
        }
    };

    public QAPApp getQAPApp() {
        return qapApp;
    }

    public QAPAppPage getQAPAppPage() {
        return qapAppPage;
    }

    public QAPAppPageIntent getQAPAppPageIntent() {
        return qapAppPageIntent;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The name of the page, by which the stack finds the pages opened from the same page.
     */
    public String getName() {
        if (qapAppPage == null) {
            return null;
        }
        return qapAppPage.getName() != null ? qapAppPage.getName() : qapAppPage.getNakedValue();
    }

    public int getCallerRequestId() {
        return qapAppPageIntent != null ? qapAppPageIntent.getCallerRequestId() : -1;
    }

    /**
     * The app key of the plugin that opened this page, or null.
     */
    public String getCallerAppKey() {
        return qapAppPageIntent != null ? qapAppPageIntent.getCallerAppKey() : null;
    }

    public String getPageClassName() {
        return pageClassName;
    }

    public void setPageClassName(String pageClassName) {
        this.pageClassName = pageClassName;
    }

    /**
     * True while the page was pushed as a page of its own rather than shown inside a widget.
     */
    public boolean isPagePushed() {
        return pagePushed;
    }

    public void setPagePushed(boolean pagePushed) {
        this.pagePushed = pagePushed;
    }

    public boolean isFromWidget() {
        return fromWidget;
    }

    public void setFromWidget(boolean fromWidget) {
        this.fromWidget = fromWidget;
    }

    @Override
    public String toString() {
        return "QAPAppPageRecord{name=" + getName() + ", token=" + token + ", app="
            + (qapApp != null ? qapApp.getId() : null) + "}";
    }
}

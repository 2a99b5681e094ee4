/*
 * Carries one widget card as parsed data: a top-level entity with an app key, a success flag and
 * nested beans for the title row, the number cards, the task row and the button. Every class is a
 * mutable bean with a no-argument constructor and a getter and setter per field, so a JSON mapper
 * can fill it by name. Nothing here validates or derives values.
 */
package com.taobao.daldafen.icbu.domain;

import java.util.List;

/**
 * One card of the home page's three-grid widget as the cards-by-module call answers it (fields
 * named as the JSON keys): the plugin it opens (appKey), a title row, three or four number cards,
 * an optional task row and an action button. success is set by the controller, not the server.
 */
public class ICBUCommonWidgetEntity {

    /**
     * An int, so a missing key leaves 0.
     */
    private int appKey;
    /**
     * Defaults to false, so an entity reads as unsuccessful until something sets it true.
     */
    private boolean success;
    private InfoBean info;
    /**
     * May be null or of any length. Nothing here enforces a count of cards, so callers must check
     * the size before indexing.
     */
    private List<CardBean> cards;
    /**
     * task and button stay null when the JSON leaves them out, so readers must check for null.
     */
    private TaskBean task;
    private ButtonBean button;

    public int getAppKey() {
        return appKey;
    }

    public void setAppKey(int appKey) {
        this.appKey = appKey;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public List<CardBean> getCards() {
        return cards;
    }

    public void setCards(List<CardBean> cards) {
        this.cards = cards;
    }

    public TaskBean getTask() {
        return task;
    }

    public void setTask(TaskBean task) {
        this.task = task;
    }

    public ButtonBean getButton() {
        return button;
    }

    public void setButton(ButtonBean button) {
        this.button = button;
    }

    /**
     * Title row: its text, an icon address and the link it opens.
     */
    public static class InfoBean {
        private String title;
        private String icon;
        private String link;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * value and text are both strings, so a number card shows its value exactly as the server
     * formatted it, with no parsing here.
     */
    public static class CardBean {
        private String value;
        private String text;
        private String link;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * Every field of the task row is a string, date and status included, so no date parsing or
     * status check happens here.
     */
    public static class TaskBean {
        private String title;
        private String avatar;
        private String countryAbbr;
        private String date;
        private String status;
        private String text;
        private String subtext;
        private String link;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCountryAbbr() {
            return countryAbbr;
        }

        public void setCountryAbbr(String countryAbbr) {
            this.countryAbbr = countryAbbr;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getSubtext() {
            return subtext;
        }

        public void setSubtext(String subtext) {
            this.subtext = subtext;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * Unlike the other beans, the target here is named url rather than link, matching its own key
     * name.
     */
    public static class ButtonBean {
        private String text;
        private String url;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

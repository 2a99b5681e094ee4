/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.bean.share): the
 * shop's tag groups as the tag service answers them.
 */
package com.taobao.taopai.business.bean.share;

import java.util.ArrayList;

public class TagResultModel {
    private ArrayList<GroupBean> groups;

    public ArrayList<GroupBean> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<GroupBean> groups) {
        this.groups = groups;
    }

    public static class GroupBean {
        private ArrayList<TagsBean> tags;

        public ArrayList<TagsBean> getTags() {
            return tags;
        }

        public void setTags(ArrayList<TagsBean> tags) {
            this.tags = tags;
        }

        public static class TagsBean {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}

/*
 * Course-recommendation card typed _TYPE_RECOMMEND_COURSE, holding a list of CourseInfo entries.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

import java.util.ArrayList;

public class HomeCardRecommendCourse extends HomeCardBase {

    public ArrayList<CourseInfo> mobileCourseDTOList;

    public HomeCardRecommendCourse() {
        setCardType(_TYPE_RECOMMEND_COURSE);
    }

}

/*
 * A left and a right CourseInfo with a last-item flag; it carries _TYPE_RECOMMEND_COURSE.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

public class HomeCardRecommendCourseItem extends HomeCardBase {

    public boolean isLastItem;
    public CourseInfo leftCourse;
    public CourseInfo rightCourse;

    public HomeCardRecommendCourseItem() {
        setCardType(_TYPE_RECOMMEND_COURSE);

    }
}

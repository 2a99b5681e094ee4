/*
 * Empty marker class with no fields or methods.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

public class Readme {

}

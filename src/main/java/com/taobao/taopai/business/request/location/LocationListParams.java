/*
 * Declares an empty type with no fields or methods.
 */
package com.taobao.taopai.business.request.location;

public class LocationListParams {
}

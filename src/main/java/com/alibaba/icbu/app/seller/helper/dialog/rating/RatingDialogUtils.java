/*
 * Empty final class with no members, state or behavior.
 */
package com.alibaba.icbu.app.seller.helper.dialog.rating;

public final class RatingDialogUtils {
}

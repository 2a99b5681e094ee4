package com.alibaba.icbu.app.seller.util;

import android.text.InputFilter;

/**
 * Keeps a text field to at most max characters.
 */
public class AliSellerInputFilter extends InputFilter.LengthFilter {

    public AliSellerInputFilter(int max) {
        super(max);
    }
}

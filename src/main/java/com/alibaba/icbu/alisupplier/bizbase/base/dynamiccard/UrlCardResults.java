/*
 * Plain data holder wrapping a public list of single card results.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard;

import java.util.List;

public class UrlCardResults {
    public List<UrlCardResult> result;
}

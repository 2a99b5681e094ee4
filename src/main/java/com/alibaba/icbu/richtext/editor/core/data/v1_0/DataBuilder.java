/*
 * Contract for objects that produce one AbstractData through build().
 */
package com.alibaba.icbu.richtext.editor.core.data.v1_0;

import com.alibaba.icbu.richtext.editor.core.data.base.AbstractData;

public interface DataBuilder {
    AbstractData build();
}

package com.alibaba.android.sourcingbase.models;

import java.io.Serializable;

/**
 * Marks a data class that is parsed from and written to JSON and may be passed between screens.
 */
public interface BaseModel extends Serializable {
}

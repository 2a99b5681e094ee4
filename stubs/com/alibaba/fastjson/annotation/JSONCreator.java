// Stand-in for fastjson's JSONCreator annotation: marks the constructor whose @JSONField parameters
// name the class's fields in JSON (GsonBinding reads those names).
package com.alibaba.fastjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface JSONCreator {
}

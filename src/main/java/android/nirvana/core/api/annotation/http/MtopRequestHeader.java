/*
 * Parameter annotation kept at runtime whose required value names the request header that carries
 * the argument.
 */
package android.nirvana.core.api.annotation.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口方法参数作为请求头发送，value 为请求头的名字
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface MtopRequestHeader {
    String value();
}

/*
 * Marks a one-argument method as the handler for its parameter's event type. value appears in
 * debug logs, and key is passed to each EventResult.
 */
package com.netease.android.cloudgame.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {
    /**
     * 监听事件的标识符
     */
    String value();

    String key() default "<undefine>";
}

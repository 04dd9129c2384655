package com.github.cm.app.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解 默认的参数类型为ApiResponse，传递参数需要自定义
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsBridgeMethod {
    /**
     * js提供的参数的name值，用此值反射出对应的方法，进行默认参数的处理
     *
     * @return js提供的方法的名称
     */
    String name();
}

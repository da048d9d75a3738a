package com.quadalio.jorm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注实体字段，表示此字段中存储一条数据库记录，通过外键引用
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JormRefer {

    /**
     * 参与构成连接表条件的字段名称
     */
    String[] foreignKeys() default {};

}

/*
 * Runtime-retained class marker naming an entity's table and, through a non-empty optimisticLock
 * value, the version column that turns on optimistic locking.
 */
package com.quadalio.jorm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注于实体类，用于标注此类为Jorm可映射数据库的实体类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JormEntity {

    String table() default "";

    /**
     * 乐观锁
     * 以版本列名为参数，实体须实现OptimisticLockSupport接口
     */
    String optimisticLock() default "";
}

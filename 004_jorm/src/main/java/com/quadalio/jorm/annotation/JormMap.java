package com.quadalio.jorm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注于实体字段上。表示字段对应数据库中列
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JormMap {

    /**
     * 实体字段对应数据库表列名
     */
    String column() default "";

    /**
     * 该字段是否是主键
     */
    boolean primaryKey() default false;

    /**
     * 该字段是否在存入数据库时自动生成
     */
    GenerateMethod autoGenerate() default GenerateMethod.None;

    /**
     * Oracle生成字段值时依赖的序列名 (仅支持Oracle数据库)
     */
    String oracleSequence() default "";
}

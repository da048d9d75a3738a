package com.quadalio.jorm.face;

/**
 * 实例查找时挑选出有效查找字段
 */
public interface ColumnSelector {

    /**
     * 判断指定实例字段是否是有效查找字段
     * @param field     实体字段名
     * @param value     实体字段值
     * @return          是否有效。true=参与构成Where子句，false=不参与构成Where子句
     */
    boolean include(String field, Object value);

}

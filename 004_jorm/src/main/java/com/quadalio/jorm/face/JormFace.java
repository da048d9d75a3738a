/*
 * Public entry point for entity persistence. Each operation first checks the class with
 * JormReflect.validEntityClass, then hands the call to a new JormImpl built on the stored
 * connection. The connection is the only state kept, so setConnection changes the target of every
 * later call, and no JormImpl outlives a single call.
 */
package com.quadalio.jorm.face;

import com.quadalio.jorm.impl.JormImpl;
import com.quadalio.jorm.impl.JormReflect;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * JORM 框架门面
 */
public class JormFace {
    /**
     * Read by every later call and replaced only through setConnection.
     */
    private Connection connection;

    public JormFace(Connection connection) {
        this.connection = connection;
    }

    /**
     * 根据数据库表列名及对应值创建实体对象, 并加载其引用字段
     *
     * @param map 数据库表列名及对应值
     */
    public <T> T createEntity(Class<T> entityClass, Map<String, Object> map) {
        JormReflect.validEntityClass(entityClass);
        // Keys of map are looked up by upper-cased column name, so a map with lower-case keys
        // leaves those fields null.
        return new JormImpl(connection).createEntity(entityClass, map);
    }

    /**
     * 加载实体对象， 加载失败返回null
     *
     * @param entityId 主键值
     */
    public <T> T loadEntity(Class<T> entityClass, Object entityId) {
        JormReflect.validEntityClass(entityClass);
        // entityId may be a single key value or an entity instance whose primary-key fields supply
        // the keys; only the first matching row is used.
        return new JormImpl(connection).loadEntity(entityClass, entityId);
    }

    /**
     * 插入实体对象
     */
    public int insertEntity(Object entity) {
        JormReflect.validEntityClass(entity.getClass());
        return new JormImpl(connection).insertEntity(entity);
    }

    /**
     * 删除实体对象
     */
    public int deleteEntity(Object entity) {
        JormReflect.validEntityClass(entity.getClass());
        // Only the entity's primary-key field values are bound as parameters.
        return new JormImpl(connection).deleteEntity(entity);
    }

    /**
     * 变更实体对象
     */
    public int updateEntity(Object entity) {
        JormReflect.validEntityClass(entity.getClass());
        // Returns the affected row count; with optimistic locking, a zero count raises a
        // RuntimeException when the stored version is newer.
        return new JormImpl(connection).updateEntity(entity);
    }

    /**
     * 返回数据库中, 该表全部实体对象
     */
    public <T> List<T> listEntities(Class<T> entityClass) {
        JormReflect.validEntityClass(entityClass);
        return new JormImpl(connection).listEntities(entityClass);
    }

    /**
     * @param columns 控制条件内置字段名称列表
     * @param values  控制条件内置字段值列表
     */
    public <T> List<T> find(Class<T> entityClass, String[] columns, Object[] values) {
        JormReflect.validEntityClass(entityClass);
        // Null or empty columns lists the whole table; otherwise columns and values must have
        // equal length and pair by index.
        return new JormImpl(connection).find(entityClass, columns, values);
    }

    /**
     * @param addClause 查询条件语句拓展(where条件...)
     * @param params    查询条件语句拓展参数
     */
    public <T> List<T> findEx(Class<T> entityClass, String addClause, Object... params) {
        JormReflect.validEntityClass(entityClass);
        // addClause is appended verbatim after the list query and one space, and params bind to
        // its placeholders in order.
        return new JormImpl(connection).findEx(entityClass, addClause, params);
    }

    /**
     * 根据实体中的有效字段, 查询符合其它有效字段值的匹配对象集合
     *
     * @param enableStringLike String字段是否启动like模式匹配查询
     * @param selector         决定哪些字段会参与查找
     */
    public <T> List<T> exampleFind(T entity, ColumnSelector selector,
                                   boolean enableStringLike, String addClause, Object... addParams) {
        JormReflect.validEntityClass(entity.getClass());
        // Selected fields become WHERE conditions first, so when any field is chosen, addClause
        // must continue that clause, for example by starting with AND.
        return new JormImpl(connection).exampleFind(entity, selector, enableStringLike, addClause, addParams);
    }

    /**
     * 不带拓展查询条件的实例查找
     */
    public <T> List<T> exampleFind(T entity, boolean enableStringLike, ColumnSelector selector) {
        JormReflect.validEntityClass(entity.getClass());
        // The argument order differs from the five-argument form, and an empty addClause is
        // passed.
        return new JormImpl(connection).exampleFind(entity, selector, enableStringLike, "");
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }
}

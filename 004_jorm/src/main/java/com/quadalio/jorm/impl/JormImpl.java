/*
 * Carries out entity operations on one JDBC connection. Each method asks SqlBuilder for SQL text,
 * gathers parameters by reflection through JormReflect, runs them through a new DBAssistant, and
 * turns result rows into entities with createEntity. createEntity fills mapped fields, then loads
 * @JormRefer and @JormReferList fields through further findEx queries, which call createEntity
 * again. Loading therefore recurses through references, with each level bracketed by ReferStack
 * forward/back calls. Optimistic locking adds the entity's version as the last update parameter
 * and re-reads the stored version when nothing was updated.
 */
package com.quadalio.jorm.impl;

import com.quadalio.jorm.face.ColumnSelector;
import com.quadalio.jorm.face.OptimisticLockSupport;
import com.quadalio.jorm.util.DBAssistant;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JormImpl {
    private Connection connection;

    public JormImpl(Connection connection) {
        this.connection = connection;
    }

    public <T> T createEntity(Class<T> entityClass, Map<String, Object> map) {
        T entity;

        try {
            // newInstance needs an accessible no-argument constructor; any failure is rethrown
            // unchecked.
            entity = entityClass.newInstance();
        } catch (Exception e) {
            System.err.println("Entity mush have *default-constructor*!");
            throw new RuntimeException(e);
        }

        try {
            // Mapped fields must be filled before reference loading, because foreign-key and
            // primary-key values are read from them.
            JormReflect.setFieldValues(entity, map);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        loadReferAndReferList(entity);

        // The version is read from the same row map, after references have been loaded.
        if (JormReflect.useOptimisticLock(entity.getClass())) {
            setLockVersion(entity, map);
        }

        return entity;
    }

    public <T> T loadEntity(Class<T> entityClass, Object entityId) {
        String sql = SqlBuilder.generateLoadSql(entityClass);
        // Keys come from an entity's primary-key fields or from a single value; for example,
        // entityId 7 binds [7].
        Object[] values = JormReflect.idValues(entityId);

        DBAssistant dba = new DBAssistant(connection, false);
        List<Map<String, Object>> maps = dba.select(sql, values);

        // No row gives null; if several rows come back, only the first is used.
        if (maps.isEmpty()) return null;

        return createEntity(entityClass, maps.get(0));
    }

    public int insertEntity(Object entity) {
        String sql = SqlBuilder.generateInsertSql(entity.getClass());
        // Column names are cut from the generated SQL between the first '(' and the first ')' and
        // split on commas; for text such as "INSERT INTO T (ID, NAME) ..." this yields "ID" and "
        // NAME". Parameters are then built in exactly that order.
        String[] columns = sql.substring(sql.indexOf('(') + 1, sql.indexOf(')')).split(",");
        Object[] values;

        try {
            values = getColumnValues(entity, columns);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        DBAssistant dba = new DBAssistant(connection, false);
        return dba.execute(sql, values);
    }

    public int deleteEntity(Object entity) {
        String sql = SqlBuilder.generateDeleteSql(entity.getClass());
        // Parameters are the primary-key field values, in the order getPkFields returns them.
        Object[] values = JormReflect.idValues(entity);

        DBAssistant dba = new DBAssistant(connection, false);
        return dba.execute(sql, values);
    }

    public int updateEntity(Object entity) {
        String sql = SqlBuilder.generateUpdateSql(entity.getClass());

        List<Field> fields = JormReflect.getMapFields(entity.getClass());
        List<Object> values;

        try {
            // Parameter order is non-key mapped fields first, in getMapFields order, then primary
            // keys, then the lock version.
            values = JormReflect.getFieldValuesExceptPk(entity, fields);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        // concat PK values
        List<Object> pkValues;

        try {
            pkValues = JormReflect.getPkFieldValues(entity, fields);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        // Key values follow the non-key values; pkValues is also kept on its own for the version
        // re-read.
        values.addAll(pkValues);

        // OptimisticLockSupport
        boolean useOptimisticLock = JormReflect.useOptimisticLock(entity.getClass());

        if (useOptimisticLock) {
            OptimisticLockSupport impl = (OptimisticLockSupport) entity;
            // The version that was set when the entity was built is appended as the last
            // parameter, after the key values.
            values.add(impl.getVersion());
        }

        DBAssistant dba = new DBAssistant(connection, false);
        int rows = dba.execute(sql, values.toArray());

        // With locking, zero rows triggers a version re-check; without locking, zero is returned
        // as is.
        if (useOptimisticLock && rows < 1) {
            checkLockException(entity, pkValues);
        }
        return rows;
    }

    public <T> List<T> listEntities(Class<T> entityClass) {
        String sql = SqlBuilder.generateListSql(entityClass);

        DBAssistant dba = new DBAssistant(connection, false);
        // Every row becomes an entity with its references loaded, so one list call may issue
        // further queries per row.
        List<Map<String, Object>> maps = dba.select(sql);

        List<T> list = new ArrayList<>();
        for (Map<String, Object> map : maps) {
            list.add(createEntity(entityClass, map));
        }

        return list;
    }

    public <T> List<T> find(Class<T> entityClass, String[] columns, Object[] values) {
        // Null or empty columns means no filter, so the whole table is listed.
        if (columns == null || columns.length == 0) {
            return listEntities(entityClass);
        }

        // values must be non-null and pair with columns by index.
        if (columns.length != values.length) {
            throw new RuntimeException("Argument column count not same value count.");
        }
        StringBuilder sql = new StringBuilder();
        // Column conditions come from SqlBuilder.generateWhereClause, and values bind to its
        // placeholders in array order.
        sql.append(SqlBuilder.generateListSql(entityClass))
                .append(' ')
                .append(SqlBuilder.generateWhereClause(columns));

        DBAssistant dba = new DBAssistant(connection, false);
        List<Map<String, Object>> maps = dba.select(sql.toString(), values);

        List<T> list = new ArrayList<>();
        for (Map<String, Object> map : maps) {
            list.add(createEntity(entityClass, map));
        }

        return list;
    }

    public <T> List<T> findEx(Class<T> entityClass, String addClause, Object... params) {
        StringBuilder sql = new StringBuilder();
        // addClause is inserted verbatim, so it must carry its own keywords such as WHERE; params
        // bind to its placeholders in order.
        sql.append(SqlBuilder.generateListSql(entityClass))
                .append(' ')
                .append(addClause);

        DBAssistant dba = new DBAssistant(connection, false);
        List<Map<String, Object>> maps = dba.select(sql.toString(), params);

        List<T> list = new ArrayList<>();
        for (Map<String, Object> map : maps) {
            list.add(createEntity(entityClass, map));
        }

        return list;
    }

    public <T> List<T> exampleFind(T exampleEntity, ColumnSelector selector, boolean enableStringLike,
                                   String addClause, Object... params) {
        List<Object> values = new ArrayList<>();
        String findSql;
        try {
            findSql = composeColumns(exampleEntity, selector, enableStringLike, values);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // Example-derived conditions come first. When a WHERE was produced, addClause continues it
        // (for example " AND age > ?"), and params are bound after the example values.
        String sql = findSql + ' ' + addClause;
        values.addAll(Arrays.asList(params));

        DBAssistant dba = new DBAssistant(connection, false);
        List<Map<String, Object>> maps = dba.select(sql, values.toArray());

        // The runtime class of the example is used, so an example of a subclass yields subclass
        // entities.
        Class<T> entityClass = (Class<T>) exampleEntity.getClass();
        List<T> entities = new ArrayList<>();
        for (Map<String, Object> map : maps) {
            entities.add(createEntity(entityClass, map));
        }

        return entities;
    }


    // ==========private methods==========
    private static <T> void setLockVersion(T entity, Map<String, Object> map) {
        // The version column name is upper-cased to match row-map keys, then the value is
        // converted with SqlTypeAdapter.toJavaLong before being stored.
        String versionColumn = JormReflect.optimisticLock(entity.getClass());
        Object versionObject = map.get(versionColumn.toUpperCase());
        Long version = SqlTypeAdapter.toJavaLong(versionObject);
        ((OptimisticLockSupport) entity).setVersion(version);
    }

    private Object[] getColumnValues(Object entity, String[] columns) throws IllegalAccessException {
        Object[] values = new Object[columns.length];

        for (int i = 0; i < columns.length; i++) {
            // Trim removes the spaces left by splitting on commas; each column must resolve to a
            // mapped field.
            Field field = JormReflect.findField(entity.getClass(), columns[i].trim());
            field.setAccessible(true);
            values[i] = field.get(entity);
            // NumberAutoGenerate.need decides per column, from the current value and the field,
            // whether to generate; the generated value replaces the parameter.
            if (NumberAutoGenerate.need(values[i], field)) {
                values[i] = new NumberAutoGenerate(connection).generateValue(entity, field);
            }
        }

        return values;
    }

    private String composeColumns(Object entity, ColumnSelector selector, boolean enableLikeString,
                                  List<Object> values) throws IllegalAccessException {
        // Fields are visited in getMapFields order, and each field the selector accepts adds one
        // condition and one value, so the conditions and values stay aligned.
        List<Field> fields = JormReflect.getMapFields(entity.getClass());
        StringBuilder whereClause = new StringBuilder();

        for (Field field : fields) {
            field.setAccessible(true);
            Object value = field.get(entity);

            if (selector.include(field.getName(), value)) {
                String column = JormReflect.getOrmMapColumn(field);

                whereClause.append(column);

                // LIKE is used only for String-typed fields when enabled, and the value is wrapped
                // for a substring match; for example, "li" binds "%li%". Other fields use
                // equality.
                if (enableLikeString && String.class.equals(field.getType())) {
                    whereClause.append(" LIKE ? AND ");
                    values.add("%" + value + "%");
                } else {
                    whereClause.append("=? AND ");
                    values.add(value);
                }
            }
        }

        if (whereClause.length() > 0) {
            // Cuts the trailing " AND "; for example, "NAME LIKE ? AND AGE=? AND " becomes "NAME
            // LIKE ? AND AGE=?".
            whereClause.delete(whereClause.lastIndexOf(" AND "), whereClause.length());
        }

        String sql = SqlBuilder.generateListSql(entity.getClass());
        // If no field was accepted, the plain list query is returned without WHERE.
        if (whereClause.length() > 0) {
            sql += " WHERE " + whereClause;
        }
        return sql;
    }

    /*
    load `@JormRefer` and `@JormReferList` fields
     */
    private <T> void loadReferAndReferList(T entity) {
        // ENTER
        if (!ReferStack.get().forward()) return;

        // DO
        try {
            // Reached only when ReferStack.get().forward() succeeded. Nested createEntity calls
            // from findEx re-enter this method, so recursion stops only where forward returns
            // false. Plain references load before lists.
            doLoadRefer(entity);
            doLoadReferList(entity);
        } catch (IllegalAccessException e) {
            // A reflection failure is printed and swallowed, leaving any references not yet set.
            // The finally block still calls back(), so levels stay balanced, including after
            // runtime exceptions.
            e.printStackTrace();
        } finally {
            // BACK
            ReferStack.get().back();
        }
    }

    /*
    process class field annotated with `@JormRefer`
     */
    private void doLoadRefer(Object entity) throws IllegalAccessException {
        List<Field> referFields = JormReflect.getReferFields(entity.getClass());
        for (Field referField : referFields) {
            // foreignKeys name this entity's own mapped columns; their values are matched by
            // position to the referenced class's primary-key columns.
            String[] foreignKeys = JormReflect.getOrmReferForeignKeys(referField);
            if (foreignKeys.length == 0) {
                throw new RuntimeException("Not set 'foreignKeys' argument for @JormRefer");
            }

            // gathering WHERE conditions
            List<Field> primaryKeyFields = JormReflect.getPkFields(referField.getType());
            // For example, a referenced class with key columns ID and CODE yields " WHERE ID=? AND
            // CODE=?".
            StringBuilder addClause = new StringBuilder(" WHERE ");
            for (Field field : primaryKeyFields) {
                String column = JormReflect.getOrmMapColumn(field);
                addClause.append(column)
                        .append("=? AND ");
            }
            addClause.delete(addClause.lastIndexOf(" AND "), addClause.length());

            List<?> entities = findEx(referField.getType(), addClause.toString(),
                    JormReflect.getColumnValues(entity, foreignKeys));

            referField.setAccessible(true);
            // The first matching row is kept; if none matches, the field is set to null.
            referField.set(entity, entities.isEmpty() ? null : entities.get(0));
        }
    }

    /*
    process class field annotated with `@JormReferList`
     */
    private void doLoadReferList(Object entity) throws IllegalAccessException {
        List<Field> referListFields = JormReflect.getReferListFields(entity.getClass());
        for (Field referListField : referListFields) {
            Class referEntityClass = JormReflect.getOrmReferListEntityClass(referListField);
            if (referEntityClass == null) {
                throw new RuntimeException("No 'entityClass' argument for @JormReferList");
            }

            String[] foreignKeys = JormReflect.getOrmReferListForeignKeys(referListField);
            // Here the roles reverse: foreignKeys are columns of the referenced table, bound to
            // this entity's own primary-key values.
            List<Field> primaryKeyFields = JormReflect.getPkFields(entity.getClass());
            // Counts must match so each foreign-key column gets one key value; for example, a
            // two-field key needs exactly two foreignKeys. Otherwise it throws.
            if (foreignKeys.length != 0 && foreignKeys.length == primaryKeyFields.size()) {
                List<?> entities = findEx(referEntityClass, SqlBuilder.generateWhereClause(foreignKeys),
                        JormReflect.getFieldValues(entity, primaryKeyFields));
                referListField.setAccessible(true);
                // The field receives the result list, which is empty when nothing matches.
                referListField.set(entity, entities);
            } else {
                throw new RuntimeException("Error 'foreignKeys' argument for @JormReferList");
            }
        }
    }

    private void checkLockException(Object entity, List<Object> pkValues) {
        OptimisticLockSupport impl = (OptimisticLockSupport) entity;

        Long version = impl.getVersion();

        String sql = SqlBuilder.generateReadLockVersionSql(entity.getClass());
        DBAssistant dba = new DBAssistant(connection, false);
        // Re-reads the stored version by primary key after a zero-row update.
        Long dbVersion = dba.selectLong(sql, pkValues.toArray());

        // Only a newer stored version is reported. For example, with entity version 3, a stored 4
        // throws, while a stored 3 or lower returns normally and the caller gets 0 rows.
        if (dbVersion > version) {
            throw new RuntimeException("Update Fail, Possible Lock Object is Changed!");
        }
    }
}

/*
 * Builds the SQL text for list, load, insert, update, delete and version-read statements from an
 * entity class's mapped fields, and caches each statement per class. Placeholders follow the field
 * order of getMapFields and getPkFields, so callers must bind values in that same order. Load,
 * delete, update and version read all append the shared key WHERE clause. Update leaves key fields
 * out of SET and, under optimistic locking, raises the version in the database and adds a version
 * check. The cache maps declared at the end are static and never cleared.
 */
package com.quadalio.jorm.impl;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQL build
 */
public class SqlBuilder {

    /**
     * 返回列表查询基础SQL
     * @param entityClass Entity类型
     * @return 列表查询基础SQL（Eg.SELECT A, B, ...D FROM ENTITY）
     */
    public static String generateListSql(Class entityClass) {
        //1. 从缓存中获取
        String sql = listSqls.get(entityClass);
        //2. 如果列表查询SQL为空，生成SQL
        if (sql == null) {
            // Read only on a cache miss; two threads missing at once both build the same text.
            String table = JormReflect.getEntityTable(entityClass);
            List<Field> fields = JormReflect.getMapFields(entityClass);
            StringBuilder sb = new StringBuilder("SELECT ");
            //2.1 如果Entity使用乐观锁，添加乐观锁Version字段
            if (JormReflect.useOptimisticLock(entityClass)) {
                String versionColumn = JormReflect.optimisticLock(entityClass);
                // The version column comes first in the select list, so with optimistic locking
                // every mapped column is shifted one position to the right.
                sb.append(versionColumn).append(", ");
            }
            //2.2 映射字段
            for (Field field : fields) {
                sb.append(JormReflect.getOrmMapColumn(field));
                sb.append(", ");
            }
            // Strips the trailing comma and space, e.g. SELECT VERSION, ID, NAME,  becomes SELECT
            // VERSION, ID, NAME; this assumes at least one column was appended.
            sb.delete(sb.lastIndexOf(", "), sb.length());
            sb.append(" FROM ").append(table);
            sql = sb.toString();
            //2.3 写入缓存
            listSqls.put(entityClass, sql);
        }
        //3. 返回列表查询SQL
        return sql;
    }

    /**
     * 返回单实体查询SQL
     * @param entityClass Entity类型
     * @return 单实体查询SQL（Eg.SELECT A, B, ...D FROM ENTITY WHERE PKEY=X）
     */
    public static String generateLoadSql(Class entityClass) {
        //1. 从缓存中获取
        String sql = loadSqls.get(entityClass);
        //2. 没有生成SQL
        if (sql == null) {
            // Reuses the cached list SQL, e.g. SELECT ID, NAME FROM ORDER plus WHERE ID=? for a
            // single-key entity.
            sql = generateListSql(entityClass) + generateWhereClause(entityClass);
            loadSqls.put(entityClass, sql);
        }
        return sql;
    }

    /**
     * 返回插入SQL
     * @param entityClass Entity类型
     * @return 插入SQL
     */
    public static String generateInsertSql(Class entityClass) {
        //1. 从缓存中获取
        String sql = insertSqls.get(entityClass);
        //2. 如果为空，生成SQL
        if (sql == null) {
            String table = JormReflect.getEntityTable(entityClass);
            List<Field> fields = JormReflect.getMapFields(entityClass);
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO ").append(table).append('(');
            for (Field field : fields) {
                String column = JormReflect.getOrmMapColumn(field);
                sb.append(column).append(',');
            }
            // Drops the last comma before closing the column list. Every mapped field, keys
            // included, gets a placeholder, e.g. INSERT INTO ORDER(ID,NAME) VALUES(?,?).
            sb.deleteCharAt(sb.length() - 1).append(") VALUES(");
            int count = fields.size();
            for (int i = 0; i < count; i++) {
                sb.append("?,");
            }
            sb.deleteCharAt(sb.length() - 1).append(')');
            sql = sb.toString();
            insertSqls.put(entityClass, sql);
        }
        return sql;
    }

    /**
     * 返回删除SQL
     * @param entityClass Entity类型
     * @return 删除SQL
     */
    public static String generateDeleteSql(Class entityClass) {
        //1. 从缓存中获取
        String sql = deleteSqls.get(entityClass);
        //2. 如果为空，生成SQL
        if (sql == null) {
            String table = JormReflect.getEntityTable(entityClass);
            StringBuilder sb = new StringBuilder();
            sb.append("DELETE FROM ").append(table);
            // When the entity has no key fields the WHERE part is empty, so the statement has no
            // WHERE clause.
            sb.append(generateWhereClause(entityClass));
            sql = sb.toString();
            deleteSqls.put(entityClass, sql);
        }
        return sql;
    }

    /**
     * 返回更新SQL
     * @param entityClass Entity类型
     * @return 更新SQL
     */
    public static String generateUpdateSql(Class entityClass) {
        //1. 从缓存中获取
        String sql = updateSqls.get(entityClass);
        //2. 如果为空，生成SQL
        if (sql == null) {
            String table = JormReflect.getEntityTable(entityClass);
            List<Field> fields = JormReflect.getMapFields(entityClass);
            //乐观锁
            boolean useOptimisticLock = JormReflect.useOptimisticLock(entityClass);
            String versionColumn = useOptimisticLock ? JormReflect.optimisticLock(entityClass) : null;
            //SQL生成
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE ").append(table).append(" SET ");
            //1. 添加乐观锁更新
            if (useOptimisticLock) {
                // The version is raised by the database, e.g. VERSION=VERSION+1, so it takes no
                // placeholder in SET.
                sb.append(versionColumn).append('=');
                sb.append(versionColumn).append("+1, ");
            }
            //2. 添加其它字段更新
            for (Field field : fields) {
                // Key fields are left out of SET and appear only in the WHERE clause, so binding
                // order is non-key fields, then keys, then the old version.
                if(!JormReflect.isPrimaryKey(field)) {
                    String column = JormReflect.getOrmMapColumn(field);
                    sb.append(column).append("=?, ");
                }
            }
            // Removes the trailing comma and space; e.g. with locking on: UPDATE ORDER SET
            // VERSION=VERSION+1, NAME=? WHERE ID=? AND VERSION=?.
            sb.delete(sb.lastIndexOf(", "), sb.length());
            //3. 添加查询条件
            sb.append(generateWhereClause(entityClass));
            //4. 添加乐观锁验证
            if (useOptimisticLock) {
                sb.append(" AND ");
                // The row changes only when its stored version equals the bound value, so an
                // update based on a stale version affects no rows.
                sb.append(versionColumn).append("=?");
            }
            //5. SQL
            sql = sb.toString();
            //6. 缓存
            updateSqls.put(entityClass, sql);
        }
        return sql;
    }

    /**
     * 返回乐观锁读取SQL
     * @param entityClass Entity类型
     * @return 乐观锁读取SQL
     */
    public static String generateReadLockVersionSql(Class entityClass) {
        //1. 从缓存中获取
        String sql = readLockVersionSqls.get(entityClass);
        //2. 如果为空，生成SQL
        if (sql == null) {
            String table = JormReflect.getEntityTable(entityClass);
            String versionColumn = JormReflect.optimisticLock(entityClass);
            StringBuilder sb = new StringBuilder();
            // Reads only the version column of the row matched by the key placeholders.
            sb.append("SELECT ").append(versionColumn);
            sb.append(" FROM ").append(table);
            sb.append(generateWhereClause(entityClass));
            sql = sb.toString();
            readLockVersionSqls.put(entityClass, sql);
        }
        return sql;
    }

    /**
     * 返回查询where条件
     * @param entityClass Entity类型
     * @return where条件
     */
    public static String generateWhereClause(Class entityClass) {
        // Caches are static synchronized HashMaps keyed by class and never cleared, so each statement is built
        // once per entity class.
        String whereClause = whereClauses.get(entityClass);
        if (whereClause == null) {
            List<Field> fields = JormReflect.getPkFields(entityClass);
            // An entity with no key fields gets an empty string, which is not cached, so the
            // lookup runs again on each call.
            if (fields.isEmpty()) {
                return "";
            }
            StringBuilder sb = new StringBuilder(" WHERE ");
            for (Field field : fields) {
                String column = JormReflect.getOrmMapColumn(field);
                sb.append(column).append("=? AND ");
            }
            // Removes the final AND, e.g. keys ID and LINE give WHERE ID=? AND LINE=?.
            sb.delete(sb.lastIndexOf(" AND "), sb.length());
            whereClause = sb.toString();
            whereClauses.put(entityClass, whereClause);
        }
        return whereClause;
    }

    /**
     * 返回查询where条件
     * @param columns 查询条件字段列表
     * @return where查询条件
     */
    public static String generateWhereClause(String[] columns) {
        // A null or empty array gives an empty string, so the caller's query has no condition.
        if (columns == null || columns.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(" WHERE ");
        for (String column : columns) {
            // Names are used exactly as given, with no upper-casing, unlike the class-based
            // overload, and this result is not cached.
            sb.append(column).append("=? AND ");
        }
        sb.delete(sb.lastIndexOf(" AND "), sb.length());
        return sb.toString();
    }

    // ========== Private ==========

    /** list语句缓存 */
    private static Map<Class, String> listSqls = Collections.synchronizedMap(new HashMap<Class, String>());
    /** load语句缓存 */
    private static Map<Class, String> loadSqls = Collections.synchronizedMap(new HashMap<Class, String>());
    /** insert语句缓存 */
    private static Map<Class, String> insertSqls = Collections.synchronizedMap(new HashMap<Class, String>());
    /** delete语句缓存 */
    private static Map<Class, String> deleteSqls = Collections.synchronizedMap(new HashMap<Class, String>());
    /** update语句缓存 */
    private static Map<Class, String> updateSqls = Collections.synchronizedMap(new HashMap<Class, String>());
    /** queryLockVersion语句缓存 */
    private static Map<Class, String> readLockVersionSqls = Collections.synchronizedMap(new HashMap<Class, String>());
    /** where语句缓存 */
    private static Map<Class, String> whereClauses = Collections.synchronizedMap(new HashMap<Class, String>());

}

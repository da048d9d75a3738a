/*
 * Fills an entity's numeric key field with a generated value, taken either from a counter row in a
 * shared database table or from an Oracle sequence. generateValue chooses between the two paths
 * using the field's mapping. The counter path first makes sure the counter table exists, and that
 * a row exists for the table/column pair, seeding a new row from the column's current maximum plus
 * one. It then reads the stored next value, writes back that value plus one, and assigns the value
 * it read to the field. Two static members record which checks are done, so every instance shares
 * them, and ensureExists guards them with a lock on the class.
 */
package com.quadalio.jorm.impl;

import com.quadalio.jorm.annotation.GenerateMethod;
import com.quadalio.jorm.util.DBAssistant;
import com.quadalio.jorm.util.StringUtil;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

/**
 *
 * 整型主键字段自增长，分定义表字段内容方式/Oracle Sequence方式
 */
public class NumberAutoGenerate {

    /**
     * 整数值计数器表
     */
    public static final String CounterTable = "ENTITY_COLUMN_VALUES";

    /**
     * 条件拼接
     */
    private static final String ReadCondition = "WHERE TABLE_NAME=? AND COLUMN_NAME=?";

    /**
     * 创建计数器表SQL
     */
    private static final String SQL_CREATE_TABLE = String.format(
            "CREATE TABLE %s(" +
                    "TABLE_NAME VARCHAR(64)," +
                    "COLUMN_NAME VARCHAR(64)," +
                    "NEXT_VALUE NUMERIC(32) NOT NULL," +
                    "PRIMARY KEY (TABLE_NAME,COLUMN_NAME)" +
                    ")",
            CounterTable);

    /**
     * 读取计数器值SQL
     */
    private static final String SQL_READ_COUNTER = String.format(
            "SELECT NEXT_VALUE FROM %s %s", CounterTable, ReadCondition);

    /**
     * 写计数器值SQL
     */
    private static final String SQL_INSERT_COUNTER = String.format(
            "INSERT INTO %s(TABLE_NAME,COLUMN_NAME,NEXT_VALUE) VALUES (?, ?, ?)",
            CounterTable);

    /**
     * 更新计数器值SQL
     */
    private static final String SQL_UPDATE_COUNTER = String.format(
            "UPDATE %s SET NEXT_VALUE=? %s", CounterTable, ReadCondition);

    /**
     * Oracle获取Sequence值
     */
    private static final String SQL_SEQ_NEXTVAL_PATTERN = "SELECT %s.NEXTVAL FROM DUAL";

    /**
     * 读取表字典列最大值SQL
     */
    private static final String SQL_SELECT_MAX_PATTERN = "SELECT MAX(%s) FROM %s";

    /**
     * 是否存在表
     */
    private static boolean counterTableExists = false;

    /**
     * 是否存在行
     */
    private static Set<String> counterColumns = new HashSet<String>();

    /**
     * The one connection every helper method below builds a fresh DBAssistant over, each time
     * passing false as the second argument.
     */
    private Connection connection;

    public NumberAutoGenerate(Connection connection) {
        this.connection = connection;
    }

    /**
     * 是否需要自动生成值
     * @param value 当前值
     * @param field 字段
     * @return 是否需要自动生成
     */
    public static boolean need(Object value, Field field) {
        // Unset means null or a value equal to Integer 0 or Long 0, and only fields marked for auto
        // generation qualify.
        return (value == null || value.equals(0) || value.equals(0L)) && JormReflect.isAutoGenerateColumn(field);
    }

    /**
     * 自动生成值，并赋值
     * @param entity Entity对象
     * @param field 字段
     */
    @SuppressWarnings("deprecation")
    public Long generateValue(Object entity, Field field) throws IllegalAccessException {
        //1. 获取生产方式
        GenerateMethod method = JormReflect.getAutoGenerateMethod(field);
        //2. 如果是递增
        if (method.equals(GenerateMethod.Increase)) {
            // Counter-table path: it needs the entity's table name and the field's column name,
            // which become the key of the counter row.
            return generateIncrease(entity, field);
        }
        //3. 如果是Oracle sequence
        else if (method.equals(GenerateMethod.Sequence)) {
            // The sequence path can return null without touching the field when no sequence name
            // is configured.
            return generateUseSequence(entity, field);
        }
        //4. 未指定生成方式
        else {
            // Reached for any method other than Increase or Sequence, so such a field cannot be
            // generated and the save stops here.
            throw new RuntimeException("Missing 'autoGenerate' argument of @JormMap");
        }
    }

    /**
     * 采用表字典列计数方式
     * @param entity Entity对象
     * @param field 字段
     * @return 新生成的值
     */
    @SuppressWarnings("deprecation")
    private Long generateIncrease(Object entity, Field field) throws IllegalAccessException {
        String table = JormReflect.getEntityTable(entity.getClass());
        String column = JormReflect.getOrmMapColumn(field);

        if(StringUtil.isEmpty(table) || StringUtil.isEmpty(column)) {
            // Fails before any database work, so no counter table or row is created for an
            // unresolvable pair.
            throw new RuntimeException("Can't get table/column Name by JormReflect");
        }

        //1. 检查表/行是否存在
        ensureExists(table, column);

        //2. 读取下一个值
        Long value = nextValue(table, column);
        //3. 更新下一个值
        updateNextValue(table, column, value+1);
        //4. 赋值
        field.setAccessible(true);
        // The value read before the increment is the one assigned. For example, a stored
        // NEXT_VALUE of 41 gives the entity 41 and leaves 42 in the counter row.
        JormReflect.setTypedFieldValue(entity, field, value);

        return value;
    }

    /**
     * 采用Oracle Sequence方式
     * @param entity Entity对象
     * @param field 字段
     * @return 新生成的值
     */
    @SuppressWarnings("deprecation")
    private Long generateUseSequence(Object entity, Field field) throws IllegalAccessException {
        //1. 获取Sequence名称
        String sequence = JormReflect.getOracleSequence(field);
        // With an empty sequence name no query runs and null is returned, leaving the caller's
        // field value as it was.
        if(StringUtil.isEmpty(sequence)) {
            return null;
        }
        //2. 获取下一个值
        Long value = sequenceNextValue(sequence);
        //3. 赋值
        field.setAccessible(true);
        // Assigns through JormReflect, the same as the counter path, with the value exactly as the
        // sequence query returned it.
        JormReflect.setTypedFieldValue(entity, field, value);
        return value;
    }

    /**
     * 判断是否存在行字典条目（表ENTITY_COLUMN_VALUES指定table/column行）
     * @param table Entity对应表名
     * @param column 映射字段
     */
    private void ensureExists(String table, String column) {
        // Locks on the class object because counterTableExists and counterColumns are static and
        // shared by every instance, whatever connection each one holds.
        synchronized (NumberAutoGenerate.class) {
        //1. 判断是否存在表
        if (!counterTableExists) {
            DBAssistant dba = new DBAssistant(connection, false);
            if(!dba.existsTable(CounterTable)) {
                dba.execute(NumberAutoGenerate.SQL_CREATE_TABLE);
            }
            // Set after the first successful check or create, so later calls skip the database
            // lookup for the rest of the run, even on other connections.
            counterTableExists = true;
        }
        //2. 判断是否存在行
        if (!counterColumns.contains(table + column)) {
            DBAssistant dba = new DBAssistant(connection, false);

            // Uses the same TABLE_NAME/COLUMN_NAME condition as the read and update statements,
            // binding table first, then column.
            if(!dba.exists(CounterTable, NumberAutoGenerate.ReadCondition, table, column)) {
                //3. 生成列的自增起始值：当前表的指定列最大值+1
                Long maxValue = currentMaxColumnValue(table, column);
                // Seeds the counter just past existing data. If the entity table's column
                // currently holds a maximum of 17, the row starts at 18.
                dba.execute(NumberAutoGenerate.SQL_INSERT_COUNTER, table, column, maxValue+1);
            }
            // The cache key is the plain concatenation of the table and column names; it is added
            // even when the row already existed in the database.
            counterColumns.add(table + column);
        }
        }
    }

    /**
     * 读取下一个值
     * @param table Entity对应表名
     * @param column 映射字段
     * @return 下一个值
     */
    private Long nextValue(String table, String column) {
        DBAssistant dba = new DBAssistant(connection, false);
        // Returns NEXT_VALUE for the pair, which ensureExists must already have created.
        return dba.selectLong(NumberAutoGenerate.SQL_READ_COUNTER, table, column);
    }

    /**
     * 更新下一个值，表字典计数器
     * @param table Entity对应表名
     * @param column 映射字段
     * @param value 当前值
     */
    private void updateNextValue(String table, String column, Long value) {
        DBAssistant dba = new DBAssistant(connection, false);
        // Binds in the order of the statement's placeholders: the new value first, then table and
        // column for the WHERE condition.
        dba.execute(NumberAutoGenerate.SQL_UPDATE_COUNTER, value, table, column);
    }

    /**
     * 获取当前表中列的最大值
     * @param table Entity对应表名
     * @param column 映射字段
     * @return 当前表中列的最大值
     */
    private Long currentMaxColumnValue(String table, String column) {
        // The pattern takes the column first, then the table, e.g. column ID and table ORDERS give
        // SELECT MAX(ID) FROM ORDERS; both names go into the SQL text rather than being bound.
        String sql = String.format(NumberAutoGenerate.SQL_SELECT_MAX_PATTERN, column, table);
        DBAssistant dba = new DBAssistant(connection, false);
        return dba.selectLong(sql);
    }

    /**
     * 获取Oracle Sequence下一个值
     * @param sequence Sequence名称
     * @return 下一个值
     */
    private Long sequenceNextValue(String sequence) {
        // A sequence named ORDER_SEQ gives SELECT ORDER_SEQ.NEXTVAL FROM DUAL; the name is
        // formatted into the text as given.
        String sql = String.format(NumberAutoGenerate.SQL_SEQ_NEXTVAL_PATTERN, sequence);
        DBAssistant dba = new DBAssistant(connection, false);
        return dba.selectLong(sql);
    }

}

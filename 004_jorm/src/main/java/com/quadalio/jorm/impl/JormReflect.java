/*
 * Reflection helpers built on ReflectBase that read entity annotations and move values between
 * entity fields and SQL parameter or row-map form. Several methods return lists whose order
 * callers pair by position with SQL placeholders, so the order of getPkFields and getMapFields
 * results matters. Column matching ignores case: findField compares case-insensitively, and
 * setFieldValues reads upper-cased row-map keys.
 */
package com.quadalio.jorm.impl;

import com.quadalio.jorm.annotation.GenerateMethod;
import com.quadalio.jorm.annotation.JormEntity;
import com.quadalio.jorm.annotation.JormMap;
import com.quadalio.jorm.util.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JORM框架反射工具类。获取各种Class/Field信息
 */
public class JormReflect extends ReflectBase {

    /**
     * 当前实体类是否定义乐观锁
     */
    public static boolean useOptimisticLock(Class entityClass) {
        // Locking is on when optimisticLock returns a non-empty column name for the class.
        return StringUtil.notEmpty(optimisticLock(entityClass));
    }

    /**
     * 当前实体字段是否映射主键
     */
    public static boolean isPrimaryKey(Field field) {
        JormMap jormMap = field.getAnnotation(JormMap.class);
        // A field without @JormMap is never a key.
        return jormMap != null && jormMap.primaryKey();
    }

    /**
     * 当前实体字段是否自动生成
     */
    public static boolean isAutoGenerateColumn(Field field) {
        GenerateMethod method = getAutoGenerateMethod(field);
        // Any method other than None counts as generated.
        return !method.equals(GenerateMethod.None);
    }

    /**
     * 根据映射表列名获取映射实体字段的值
     *
     * @param columns 映射表列名（参与构成连接表条件的字段）
     * @return 映射实体字段的值
     */
    public static Object[] getColumnValues(Object entity, String[] columns) throws IllegalAccessException {
        List<Object> values = new ArrayList<>();

        for (String column : columns) {
            // Each name is resolved by findField, so it must be a mapped column (matched
            // case-insensitively); values come back in the given column order.
            Field field = findField(entity.getClass(), column);
            field.setAccessible(true);
            values.add(field.get(entity));
        }

        return values.toArray();
    }

    /**
     * 获取类成员属性所标注的主键字段。
     *
     * @return 主键字段
     */
    public static List<Field> getPkFields(Class entityClass) {
        List<Field> primaryKeys = new ArrayList<>();
        // getDeclaredFields covers only fields declared by this class, not inherited ones; keys
        // are returned in that array's order.
        Field[] fields = entityClass.getDeclaredFields();
        for (Field field : fields) {
            JormMap jormMap = field.getAnnotation(JormMap.class);
            if (jormMap != null && jormMap.primaryKey()) {
                primaryKeys.add(field);
            }
        }
        return primaryKeys;
    }

    /**
     * 获取指定实例，指定字段的值
     *
     * @param object Object
     * @param fields fields
     * @return values
     */
    public static Object[] getFieldValues(Object object, List<Field> fields) throws IllegalAccessException {
        List<Object> values = new ArrayList<>();
        for (Field field : fields) {
            field.setAccessible(true);
            values.add(field.get(object));
        }
        return values.toArray();
    }

    /**
     * 获取指定实体对象中非主键字段的值
     */
    public static List<Object> getFieldValuesExceptPk(Object entity, List<Field> fields) throws IllegalAccessException {
        List<Object> values = new ArrayList<>();
        for (Field field : fields) {
            // Together with getPkFieldValues, this splits one field list into non-key and key
            // values, each keeping the list's order.
            if (isPrimaryKey(field)) continue;

            field.setAccessible(true);
            values.add(field.get(entity));
        }
        return values;
    }

    /**
     * 获取指定实体对象之实体字段映射表的主键值。
     */
    public static List<Object> getPkFieldValues(Object entity, List<Field> fields) throws IllegalAccessException {
        List<Object> pkValues = new ArrayList<>();
        for (Field field : fields) {
            if (!isPrimaryKey(field)) continue;

            field.setAccessible(true);
            pkValues.add(field.get(entity));
        }
        return pkValues;
    }

    protected static <T> void setFieldValues(T entity, Map<String, Object> map) throws IllegalAccessException {
        List<Field> fields = getMapFields(entity.getClass());
        for (Field field : fields) {
            String columnName = getOrmMapColumn(field);
            // Row maps are read by upper-case column name; a missing key sets the field to null.
            Object value = map.get(columnName.toUpperCase());

            setTypedFieldValue(entity, field, value);
        }
    }

    public static void setTypedFieldValue(Object object, Field field, Object value) throws IllegalAccessException {
        field.setAccessible(true);
        // Null is stored directly; other values are converted to the field's type by
        // SqlTypeAdapter.toJavaType.
        if (value == null) {
            field.set(object, null);
        } else {
            Object typedValue = SqlTypeAdapter.toJavaType(field.getType(), value);
            field.set(object, typedValue);
        }
    }

    /**
     * 根据映射列名获取参与映射的字段
     */
    public static Field findField(Class entityClass, String columnName) {
        List<Field> fields = getMapFields(entityClass);
        for (Field field : fields) {
            JormMap jormMap = field.getAnnotation(JormMap.class);

            // Every field from getMapFields is expected to carry @JormMap, because its column
            // attribute is read without a null check.
            boolean columnPresent = jormMap.column().length() > 0;

            // An empty column attribute falls back to the field name; for example, a field
            // userName with no column matches "USERNAME".
            String bindColumn = columnPresent ? jormMap.column() : field.getName();

            if (columnName.equalsIgnoreCase(bindColumn)) {
                return field;
            }
        }
        // If no mapped field matches, null is returned.
        return null;
    }

    /**
     * @return 对象或主键值数组
     */
    public static Object[] idValues(Object entityId) {
        Object[] params;

        // An argument whose class has @JormEntity is treated as an entity, and its key fields
        // supply the parameters; anything else is one key value.
        if (entityId.getClass().isAnnotationPresent(JormEntity.class)) {//entityId is an Entity
            List<Field> primaryKeys = getPkFields(entityId.getClass());
            params = new Object[primaryKeys.size()];
            try {
                for (int i = 0; i < params.length; i++) {
                    Field field = primaryKeys.get(i);
                    field.setAccessible(true);
                    params[i] = field.get(entityId);
                }
            } catch (Exception e) {
                // Read failures are printed, leaving the unread slots null.
                e.printStackTrace();
            }
        } else {
            params = new Object[]{entityId};
        }

        return params;
    }

}

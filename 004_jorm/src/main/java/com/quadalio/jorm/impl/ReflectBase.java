/*
 * Reads the jorm annotations on entity classes and fields to get table names, column names,
 * generation settings, reference foreign keys and lists of annotated fields. When an annotation
 * leaves a name blank, the upper-cased simple class name or field name is used instead.
 * getOrmFields walks the class and then each superclass, so a subclass's fields come before
 * inherited ones. validEntityClass checks that a class carries JormEntity and has at least one
 * JormMap field. When the class uses optimistic locking, it also checks that the class implements
 * OptimisticLockSupport and names a version column.
 */
package com.quadalio.jorm.impl;

import com.quadalio.jorm.annotation.GenerateMethod;
import com.quadalio.jorm.annotation.JormEntity;
import com.quadalio.jorm.annotation.JormMap;
import com.quadalio.jorm.annotation.JormRefer;
import com.quadalio.jorm.annotation.JormReferList;
import com.quadalio.jorm.face.OptimisticLockSupport;
import com.quadalio.jorm.util.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ReflectBase {

    public static String getEntityTable(Class entityClass) {
        JormEntity entity = (JormEntity)entityClass.getAnnotation(JormEntity.class);
        // Requires JormEntity on the class, since otherwise entity is null and the call throws
        // NullPointerException. A class Order with an empty table value maps to ORDER.
        return entity.table().length() > 0 ? entity.table().toUpperCase() : entityClass.getSimpleName().toUpperCase();
    }

    /**
     * 获取Entity是否乐观锁，string返回不为空
     * @param entityClass Entity Type
     * @return 乐观锁字段
     */
    public static String optimisticLock(Class entityClass) {
        JormEntity jormEntity = (JormEntity) entityClass.getAnnotation(JormEntity.class);
        // Returns the annotation value as written, not upper-cased as table and column names are.
        return jormEntity.optimisticLock();
    }

    /**
     * 返回映射字段
     * @param field 字段
     * @return 字段名称
     */
    public static String getOrmMapColumn(Field field) {
        JormMap jormMap = field.getAnnotation(JormMap.class);
        // A column value of order_id gives ORDER_ID; a field orderId with no column value gives
        // ORDERID.
        if (jormMap != null && jormMap.column().length() > 0) {
            return jormMap.column().toUpperCase();
        }
        else {
            return field.getName().toUpperCase();
        }
    }

    /**
     * 字段值的生成方式
     * @param field 字段
     * @return 字段值的生成方式
     */
    public static GenerateMethod getAutoGenerateMethod(Field field) {
        JormMap jormMap = field.getAnnotation(JormMap.class);
        if (jormMap != null) {
            return jormMap.autoGenerate();
        }
        else {
            // Fields without JormMap report None, which generateValue in NumberAutoGenerate
            // rejects.
            return GenerateMethod.None;
        }
    }

    /**
     * 返回Oracle Sequence名称
     * @param field 字段
     * @return sequence名称
     */
    public static String getOracleSequence(Field field) {
        JormMap jormMap = field.getAnnotation(JormMap.class);
        // Yields an empty string when the field has no JormMap, which the sequence path treats as
        // no sequence.
        return jormMap != null ? jormMap.oracleSequence() : "";
    }

    /**
     * 获取绑定Orm注解的Field
     * @param entityClass Entity类型
     * @param ormClass 注解类型（JormMap/JormRefer/JormReferList）
     * @return 带有注解的Field列表
     */
    public static List<Field> getOrmFields(Class entityClass, Class ormClass) {
        //1. 取所有的字段
        List<Field> list = new ArrayList<Field>();
        // getDeclaredFields includes private fields but only those of this class; inherited ones
        // are added by the recursive call below.
        Field[] fields = entityClass.getDeclaredFields();
        //2. 循环判断字段的注解状态 add to Field list
        for (Field field : fields) {
            if (field.isAnnotationPresent(ormClass)) {
                list.add(field);
            }
        }
        //3. 递归获取父类带同一注解的字段
        Class superClass = entityClass.getSuperclass();
        // The recursion ends after Object, whose superclass is null.
        if (superClass != null) {
            list.addAll(getOrmFields(superClass, ormClass));
        }
        return list;
    }

    /**
     * 返回映射字段列表
     * @param entityClass Entity Type
     * @return 映射Field列表
     */
    public static List<Field> getMapFields(Class entityClass) {
        return getOrmFields(entityClass, JormMap.class);
    }

    /**
     * 返回Refer字段列表
     * @param entityClass Entity class
     * @return Entity带有JormRefer注释的字段
     */
    public static List<Field> getReferFields(Class entityClass) {
        return getOrmFields(entityClass, JormRefer.class);
    }

    /**
     * 返回ReferList字段列表
     * @param entityClass Entity class
     * @return Entity带有JormReferList注释的字段
     */
    public static List<Field> getReferListFields(Class entityClass) {
        return getOrmFields(entityClass, JormReferList.class);
    }

    /**
     * 获取Refer字段映射外键
     * @param field refer字段
     * @return JormRefer foreign key列表
     */
    public static String[] getOrmReferForeignKeys(Field field) {
        // The field must carry JormRefer, or getAnnotation returns null and this throws
        // NullPointerException.
        return field.getAnnotation(JormRefer.class).foreignKeys();
    }

    /**
     * 获取ReferList字段关联的Entity
     * @param field referlist字段
     * @return JormReferList-Entity类型
     */
    public static Class getOrmReferListEntityClass(Field field) {
        // The field must carry JormReferList; the entity class it names is the type whose rows
        // fill the list.
        return field.getAnnotation(JormReferList.class).entityClass();
    }

    /**
     * 获取ReferList字段关联外键
     * @param field referlist字段
     * @return JormReferList foreign key列表
     */
    public static String[] getOrmReferListForeignKeys(Field field) {
        // Like the entity class lookup, this needs JormReferList on the field.
        return field.getAnnotation(JormReferList.class).foreignKeys();
    }

    /**
     * 检查Entity配置
     * @param aClass Entity类型
     */
    public static void validEntityClass(Class aClass) {
        //0. Entity类是否存在@JormEntity注解
        if (!aClass.isAnnotationPresent(JormEntity.class)) {
            // Checked first because the later steps read the JormEntity annotation and would fail
            // without it.
            throw new RuntimeException(String.format("*%s* is not a @JormEntity Marked Class.", aClass.getSimpleName()));
        }
        //1. Entity类是否存在@JormMap注解
        if (ReflectBase.getOrmFields(aClass, JormMap.class).isEmpty()) {
            throw new RuntimeException(String.format("*%s* NOT has any @JormMap Field.", aClass.getSimpleName()));
        }
        //2. 如果Entity使用乐观锁
        if (JormReflect.useOptimisticLock(aClass)) {
            //2.1 是否实现接口OptimisticLockSupport
            boolean implementsInterface = false;
            // getInterfaces lists only interfaces this class declares directly, so
            // OptimisticLockSupport implemented by a superclass or reached through another
            // interface does not count here.
            Class[] interfaces = aClass.getInterfaces();
            for (Class anInterface : interfaces) {
                if (anInterface.equals(OptimisticLockSupport.class)) {
                    implementsInterface = true;
                    break;
                }
            }
            if (!implementsInterface) {
                throw new RuntimeException(String.format("*%s* use optimisticLock, But not implements interface OptimisticLockSupport.", aClass.getSimpleName()));
            }
            //2.2 是否指定乐观锁版本字段
            String versionColumn = ReflectBase.optimisticLock(aClass);
            // An empty version column would leave the generated update and version-read SQL with
            // no column name, so it is rejected here.
            if (StringUtil.isEmpty(versionColumn)) {
                throw new RuntimeException(String.format("*%s* use optimisticLock, But 'versionColumn' not setted.", aClass.getSimpleName()));
            }
        }
    }
}

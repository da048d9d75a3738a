/*
 * Static converters from JDBC values to entity field types. toJavaType boxes a primitive field
 * type and returns the value unchanged if it already fits. Otherwise it tries number conversions,
 * string conversion (reading a Clob whole) and Date to java.time conversion, and falls back to the
 * original value when none applies.
 */
package com.quadalio.jorm.impl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Converts values read through JDBC to the types of the entity fields.
 */
public class SqlTypeAdapter {

    /**
     * The version column; null reads as 0.
     */
    public static Long toJavaLong(Object value) {
        // A non-Number value throws ClassCastException; for example, BigDecimal 3 gives 3L.
        return value == null ? 0L : ((Number) value).longValue();
    }

    /**
     * @param type  field type
     * @param value non-null JDBC value
     */
    public static Object toJavaType(Class<?> type, Object value) {
        Class<?> boxed = box(type);
        // For example, an Integer read for an int field passes unchanged, because int boxes to
        // Integer.
        if (boxed.isInstance(value)) {
            return value;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            // The primitive accessors truncate or wrap without error: Double 3.9 to int gives 3,
            // and Long 300 to byte gives 44.
            if (boxed == Integer.class) return n.intValue();
            if (boxed == Long.class) return n.longValue();
            if (boxed == Short.class) return n.shortValue();
            if (boxed == Byte.class) return n.byteValue();
            if (boxed == Double.class) return n.doubleValue();
            if (boxed == Float.class) return n.floatValue();
            // Only intValue is tested, so 0.5 gives false because it truncates to 0.
            if (boxed == Boolean.class) return n.intValue() != 0;
            // Going through toString keeps the decimal text: Double 0.1 becomes BigDecimal 0.1,
            // not its binary expansion.
            if (boxed == BigDecimal.class) return new BigDecimal(n.toString());
            // The fraction is dropped toward zero, so 2.7 gives 2.
            if (boxed == BigInteger.class) return new BigDecimal(n.toString()).toBigInteger();
        }
        if (boxed == String.class) {
            if (value instanceof Clob) {
                try {
                    Clob clob = (Clob) value;
                    // Clob positions start at 1, so this reads the whole text; the length is cast
                    // to int.
                    return clob.getSubString(1, (int) clob.length());
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
            // Any other value uses its toString; for example, Long 7 for a String field becomes
            // "7".
            return value.toString();
        }
        if (value instanceof java.util.Date) {
            // Wrapping in Timestamp gives one path for any java.util.Date subclass;
            // toLocalDateTime reads it in the default time zone.
            Timestamp ts = new Timestamp(((java.util.Date) value).getTime());
            if (boxed == LocalDateTime.class) return ts.toLocalDateTime();
            if (boxed == LocalDate.class) return ts.toLocalDateTime().toLocalDate();
        }
        // Unmatched pairs, such as a String for an int field, come back as the raw JDBC object.
        return value;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        // Fields cannot be void, so the only primitive left here is char.
        return Character.class;
    }
}

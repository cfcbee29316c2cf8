/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): a
 * primitive value. Values are held in one canonical Java form per ValueType: String (string, guid),
 * Boolean, Long (integers; milliseconds since the epoch for date-times; milliseconds for times),
 * BigDecimal, Double and byte[]. The same class converts values to and from OData V2 JSON and URL
 * literals.
 */
package com.sap.smp.client.odata.offline.lodata;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Value {
    private static final Pattern DATE_JSON = Pattern.compile("/Date\\((-?\\d+)([+-]\\d+)?\\)/");

    private final ValueType type;
    private final Object value;

    Value(ValueType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public ValueType getType() {
        return type;
    }

    /** The value as text: the string itself, or the literal body for the other types. */
    public String getString() {
        return text(type, value);
    }

    public boolean getBoolean() {
        return (Boolean) value;
    }

    public long getLong() {
        return ((Number) value).longValue();
    }

    public BigDecimal getDecimal() {
        return (BigDecimal) value;
    }

    public double getDouble() {
        return ((Number) value).doubleValue();
    }

    /** Date-time as milliseconds since the epoch (UTC). */
    public long getDateTime() {
        return (Long) value;
    }

    /** Time of day / duration in milliseconds. */
    public long getTime() {
        return (Long) value;
    }

    public byte[] getBinary() {
        return (byte[]) value;
    }

    Object canonical() {
        return value;
    }

    /** The URL literal of the value, e.g. datetime'2024-01-31T00:00:00' or X'0A1B'. */
    public static String toEdmLiteralForm(Value value, EdmType type) {
        if (value == null) {
            return "null";
        }
        return literal(type, value.value);
    }

    static String literal(EdmType type, Object v) {
        if (v == null) {
            return "null";
        }
        switch (type) {
            case STRING:
                return "'" + v.toString().replace("'", "''") + "'";
            case GUID:
                return "guid'" + v + "'";
            case DATETIME:
                return "datetime'" + text(ValueType.DATETIME_TYPE, v) + "'";
            case DATETIMEOFFSET:
                return "datetimeoffset'" + text(ValueType.DATETIME_TYPE, v) + "Z'";
            case TIME:
                return "time'" + text(ValueType.TIME_TYPE, v) + "'";
            case BINARY:
                return "X'" + text(ValueType.BINARY_TYPE, v) + "'";
            case INT64:
                return v + "L";
            case DECIMAL:
                return ((BigDecimal) v).toPlainString() + "M";
            default:
                return text(type.valueType(), v);
        }
    }

    private static String text(ValueType type, Object v) {
        if (v == null) {
            return null;
        }
        switch (type) {
            case DECIMAL_TYPE:
                return ((BigDecimal) v).toPlainString();
            case DATETIME_TYPE:
                return LocalDateTime.ofInstant(Instant.ofEpochMilli((Long) v), ZoneOffset.UTC).toString();
            case TIME_TYPE:
                long ms = (Long) v;
                return String.format("PT%02dH%02dM%02dS", ms / 3600000, (ms / 60000) % 60, (ms / 1000) % 60);
            case BINARY_TYPE:
                StringBuilder sb = new StringBuilder();
                for (byte b : (byte[]) v) {
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            default:
                return v.toString();
        }
    }

    /** Brings a Java value into the canonical form of the given EDM type. */
    static Object coerce(EdmType type, Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Value) {
            v = ((Value) v).value;
        }
        switch (type.valueType()) {
            case STRING_TYPE:
            case GUID_TYPE:
                return v.toString();
            case BOOLEAN_TYPE:
                return v instanceof Boolean ? v : Boolean.valueOf(v.toString().trim());
            case INTEGER_TYPE:
                return v instanceof Number ? ((Number) v).longValue() : new BigDecimal(v.toString().trim()).longValue();
            case DECIMAL_TYPE:
                return v instanceof BigDecimal ? v : new BigDecimal(v.toString().trim());
            case DOUBLE_TYPE:
                return v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(v.toString().trim());
            case DATETIME_TYPE:
                if (v instanceof Calendar) {
                    return ((Calendar) v).getTimeInMillis();
                }
                if (v instanceof Date) {
                    return ((Date) v).getTime();
                }
                return v instanceof Number ? ((Number) v).longValue() : parseDateTime(v.toString());
            case TIME_TYPE:
                return v instanceof Number ? ((Number) v).longValue() : Duration.parse(v.toString().trim()).toMillis();
            case BINARY_TYPE:
                return v instanceof byte[] ? v : Base64.getDecoder().decode(v.toString().trim());
            default:
                return v;
        }
    }

    static long parseDateTime(String s) {
        s = s.trim();
        Matcher m = DATE_JSON.matcher(s);
        if (m.matches()) {
            return Long.parseLong(m.group(1));
        }
        if (s.endsWith("Z") || s.matches(".*[+-]\\d\\d:\\d\\d$")) {
            return OffsetDateTime.parse(s).toInstant().toEpochMilli();
        }
        return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    /** Reads a value of an OData V2 JSON payload. */
    static Object fromJson(EdmType type, JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (type.valueType() == ValueType.BOOLEAN_TYPE || type.valueType() == ValueType.INTEGER_TYPE
                || type.valueType() == ValueType.DOUBLE_TYPE) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            return coerce(type, p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString());
        }
        return coerce(type, json.getAsString());
    }

    /** Writes a value the way OData V2 JSON carries it. */
    static JsonElement toJson(EdmType type, Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        switch (type) {
            case BOOLEAN:
                return new JsonPrimitive((Boolean) v);
            case BYTE:
            case SBYTE:
            case INT16:
            case INT32:
                return new JsonPrimitive((Long) v);
            case DOUBLE:
            case SINGLE:
                return new JsonPrimitive((Double) v);
            case DATETIME:
            case DATETIMEOFFSET:
                return new JsonPrimitive("/Date(" + v + ")/");
            case BINARY:
                return new JsonPrimitive(Base64.getEncoder().encodeToString((byte[]) v));
            default:
                return new JsonPrimitive(text(type.valueType(), v));
        }
    }
}

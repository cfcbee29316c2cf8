/*
 * Sets a named bean property from a string through reflection. The setter name is built from "set"
 * plus the property name with its first letter raised. The string is converted to the setter's
 * parameter type and the setter is invoked, with String and the eight primitive types as the only
 * accepted types.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;

@SuppressWarnings({"WeakerAccess"})
public abstract class JavaBean {

    public static void setProperty(@NonNull Object bean, @NonNull String name,
            @Nullable String value) {
        try {
            String methodName = "set" + StringFunction.upperFirst(name);
            Method setter = null;
            // getMethods lists public methods, inherited ones included, and the search stops at
            // the first whose name matches.
            for (Method method : bean.getClass().getMethods()) {
                if (method.getName().equals(methodName)) {
                    setter = method;
                    break;
                }
            }
            if (setter == null)
                throw new NoSuchMethodException(
                        bean.getClass().getName() + "." + methodName + "(...)");
            Class<?> type = setter.getParameterTypes()[0];
            if (type.isPrimitive()) {
                if (value == null) throw new NullPointerException(name);
                // Only the exact text "true" yields true, so "TRUE" yields false. An empty string
                // sets a char to '\0', and any other string gives its first character. A parse
                // failure such as "abc" for an int throws NumberFormatException, which passes
                // through unwrapped.
                if (type == boolean.class)
                    setter.invoke(bean, value.equals("true"));
                else if (type == char.class)
                    setter.invoke(bean, value.length() == 0 ? '\0' : value.charAt(0));
                else if (type == byte.class)
                    setter.invoke(bean, Byte.parseByte(value));
                else if (type == short.class)
                    setter.invoke(bean, Short.parseShort(value));
                else if (type == int.class)
                    setter.invoke(bean, Integer.parseInt(value));
                else if (type == long.class)
                    setter.invoke(bean, Long.parseLong(value));
                else if (type == float.class)
                    setter.invoke(bean, Float.parseFloat(value));
                else if (type == double.class)
                    setter.invoke(bean, Double.parseDouble(value));
                else
                    throw new IllegalStateException();
            } else if (type == String.class)
                setter.invoke(bean, value);
            else
                throw new IllegalArgumentException("type = " + bean.getClass());
        } catch (RuntimeException cause) {
            // Runtime exceptions propagate unchanged. Checked ones, such as NoSuchMethodException
            // or an InvocationTargetException from the setter, are wrapped in RuntimeException.
            throw cause;
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

}

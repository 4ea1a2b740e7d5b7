// Stand-in helper for Cloud Firestore's stored values: copies, bean mapping and ordering like Firestore's.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Values {

    private Values() {
    }

    // A fresh copy of a document's fields from a Map or from a bean's readable properties (getX / isX).
    static Map<String, Object> fields(Object data) {
        Map<String, Object> fields = new HashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                fields.put(String.valueOf(entry.getKey()), store(entry.getValue()));
            }
            return fields;
        }
        // Only public no-argument getters are read here, while Firestore's mapper also reads
        // public fields and honors annotations such as @Exclude and @PropertyName, which this stub
        // ignores.
        for (Method method : data.getClass().getMethods()) {
            String name = method.getName();
            Class<?> type = method.getReturnType();
            if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers()) || name.equals("getClass")) {
                continue;
            }
            String property = name.startsWith("get") && name.length() > 3 && type != void.class ? name.substring(3)
                    : name.startsWith("is") && name.length() > 2 && (type == boolean.class || type == Boolean.class) ? name.substring(2)
                    : null;
            if (property != null) {
                try {
                    fields.put(decapitalize(property), store(method.invoke(data)));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot read " + name + " of " + data.getClass().getName(), e);
                }
            }
        }
        return fields;
    }

    // The stored form of a value: whole numbers as Long, fractions as Double, dates as Timestamp, maps, lists and beans copied.
    static Object store(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long || value instanceof Double
                || value instanceof Timestamp || value instanceof DocumentReference) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                list.add(store(element));
            }
            return list;
        }
        // Arrays and Characters fall through to here and are read as beans, whereas Firestore's
        // mapper rejects both with an exception.
        return fields(value);
    }

    // A new bean with each stored field passed to the setter of the same property; fields without a setter are ignored.
    static <T> T toObject(Map<String, Object> fields, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Method method : type.getMethods()) {
                String name = method.getName();
                if (!name.startsWith("set") || name.length() == 3 || method.getParameterTypes().length != 1
                        || Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                String property = decapitalize(name.substring(3));
                // A stored field with no matching setter is dropped silently in this stub, while
                // Firestore's mapper logs a warning for it unless the class carries
                // @IgnoreExtraProperties.
                if (!fields.containsKey(property)) {
                    continue;
                }
                Object value = convert(fields.get(property), method.getGenericParameterTypes()[0], property);
                if (value != null || !method.getParameterTypes()[0].isPrimitive()) {
                    method.invoke(bean, value);
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot map a document to " + type.getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Type type, String property) {
        Type[] arguments = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : new Type[0];
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (raw == int.class || raw == Integer.class) {
                return number.intValue();
            } else if (raw == long.class || raw == Long.class) {
                return number.longValue();
            } else if (raw == double.class || raw == Double.class) {
                return number.doubleValue();
            } else if (raw == float.class || raw == Float.class) {
                return number.floatValue();
            }
        }
        if (value instanceof Boolean && raw == boolean.class) {
            return value;
        }
        if (value instanceof List && raw.isAssignableFrom(ArrayList.class)) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(convert(element, arguments.length == 1 ? arguments[0] : Object.class, property));
            }
            return list;
        }
        if (value instanceof Map && raw.isAssignableFrom(HashMap.class)) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), convert(entry.getValue(), arguments.length == 2 ? arguments[1] : Object.class, property));
            }
            return map;
        }
        if (value instanceof Timestamp && raw == Date.class) {
            return ((Timestamp) value).toDate();
        }
        if (value instanceof String && raw.isEnum()) {
            return Enum.valueOf((Class) raw, (String) value);
        }
        if (raw.isInstance(value)) {
            return value;
        }
        if (value instanceof Map) {
            return toObject((Map<String, Object>) value, raw);
        }
        throw new IllegalArgumentException("Cannot convert field " + property + " from " + value.getClass().getSimpleName()
                + " to " + raw.getSimpleName());
    }

    // "Occupied" -> "occupied", "CanBlockUsers" -> "canBlockUsers", "URL" -> "URL" (JavaBeans naming).
    private static String decapitalize(String name) {
        // This stub keeps the JavaBeans rule, but Firestore's own mapper lowercases every leading
        // capital, so its "URL" becomes "url".
        if (name.isEmpty() || (name.length() > 1 && Character.isUpperCase(name.charAt(1)) && Character.isUpperCase(name.charAt(0)))) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    // Firestore's order of types: null, booleans, numbers, timestamps, strings, references, arrays, maps.
    static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof Timestamp ? 3
                : value instanceof String ? 4 : value instanceof DocumentReference ? 5 : value instanceof List ? 6 : 7;
    }

    // Orders values like Firestore: by type, then numbers by value, strings in order, timestamps by time.
    static int compare(Object a, Object b) {
        int rank = rank(a);
        if (rank != rank(b)) {
            return Integer.compare(rank, rank(b));
        }
        switch (rank) {
            case 1:
                return ((Boolean) a).compareTo((Boolean) b);
            case 2:
                return a instanceof Long && b instanceof Long ? Long.compare((Long) a, (Long) b)
                        : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((Timestamp) a).compareTo((Timestamp) b);
            case 4:
                // This compares UTF-16 code units, but Firestore orders strings by their UTF-8
                // bytes, so the two can differ for characters outside the Basic Multilingual
                // Plane.
                return ((String) a).compareTo((String) b);
            case 5:
                return ((DocumentReference) a).path.compareTo(((DocumentReference) b).path);
            case 6:
                List<?> x = (List<?>) a, y = (List<?>) b;
                for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
                    int c = compare(x.get(i), y.get(i));
                    if (c != 0) {
                        return c;
                    }
                }
                return Integer.compare(x.size(), y.size());
            default:
                // Any two maps compare equal here, while Firestore orders maps by their keys and
                // then their values.
                return 0;
        }
    }

    static boolean same(Object a, Object b) {
        return rank(a) == rank(b) && (rank(a) == 7 ? a.equals(b) : compare(a, b) == 0);
    }
}

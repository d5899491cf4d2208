/*
 * Turns an object graph into a flat HashMap by reflection, building '$'-separated keys from class
 * names and list positions. flattenObject walks an object's fields and recurses into com.* types,
 * and flattenList gives each list item an indexed prefix and flattens it through flattenObject.
 */
package app.common;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ObjectFlattener {

    // List items get keys of the form parentName$index$...
    public static void flattenList(HashMap<String, Object> result, String parentName, List<?> items) {
        // A null list adds nothing. For parentName "Items", item 0 gets prefix "Items$0$" and item
        // 1 gets "Items$1$".
        if (items == null) {
            return;
        }
        if (!items.isEmpty()) {
            int index = 0;
            for (Object item : items) {
                String prefix = parentName + "$" + index + "$";
                ObjectFlattener.flattenObject(result, item.getClass(), item, prefix);
                index++;
            }
        }
    }

    // Walks public or @JSONField fields, descending into com.* types and lists of them
    public static boolean flattenObject(HashMap<String, Object> result, Class<?> clazz, Object obj, String prefix) {
        if (obj instanceof List || obj instanceof ArrayList) {
            ObjectFlattener.flattenList(result, prefix, (List) obj);
        } else {
            // getDeclaredFields covers only fields declared on clazz itself, not inherited ones.
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                try {
                    // A modifier value of exactly 1 means public and nothing else, so public
                    // static or public final fields pass only when they carry @JSONField.
                    if (field.getModifiers() == 1 || field.getAnnotation(JSONField.class) != null) {
                        field.setAccessible(true);
                        Object fieldValue = field.get(obj);
                        if (fieldValue != null) {
                            String type = field.getGenericType().toString();
                            System.out.println("type:" + type);
                            // The check matches the reflected type text, so only types in packages
                            // beginning "com." are descended into, each nesting level adding the
                            // enclosing class's simple name and a '$'.
                            if (type.startsWith("class com.") || type.startsWith("interface com.")) {
                                String newPrefix = prefix + clazz.getSimpleName() + "$";
                                ObjectFlattener.flattenObject(result, fieldValue.getClass(), fieldValue, newPrefix);
                            } else if (type.startsWith("java.util.List<com.")) {
                                String listPrefix = prefix + clazz.getSimpleName();
                                ObjectFlattener.flattenList(result, listPrefix, (List) fieldValue);
                            } else {
                                // A leaf key is the prefix plus the enclosing class's simple name,
                                // not the field name, so with an empty prefix every leaf field of
                                // a Foo maps to the key "Foo".
                                String key = prefix + clazz.getSimpleName();
                                if (!result.containsKey(obj)) {
                                    result.put(key, obj);
                                }
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    // A reflective access error stops the walk over the remaining fields of this
                    // object and returns false.
                    return false;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }
}

/*
 * Converts between Java values and the C byte layouts that the device SDK uses: zero-ended
 * strings in fixed byte arrays, and structs whose fields are named st_<n>_<name> (laid out in the
 * order of n, little-endian, nested structs and arrays in place).
 */
package convert;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ByteConverter {
    private static final Pattern STRUCT_FIELD = Pattern.compile("st_(\\d+)_.*");

    private ByteConverter() {
    }

    /** The text in a byte array up to its first zero byte (UTF-8); null gives "". */
    public static String bytesToString(byte[] data) {
        return bytesToString(data, "UTF-8");
    }

    public static String bytesToString(byte[] data, String charset) {
        if (data == null) {
            return "";
        }
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end, Charset.forName(charset));
    }

    /** An account name or phone number as the SDK's string arguments take it: Java text as is. */
    public static String encode(String text) {
        return text;
    }

    /** Writes the text into the fixed array, cut to leave room for the ending zero, zeros after it. */
    public static void setString(byte[] target, String text) {
        if (target == null) {
            return;
        }
        byte[] src = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(src.length, target.length - 1);
        java.util.Arrays.fill(target, (byte) 0);
        if (n > 0) {
            System.arraycopy(src, 0, target, 0, n);
        }
    }

    /** Copies as many bytes of the source as fit into the target. */
    public static void copyBytes(byte[] target, byte[] source) {
        if (target == null || source == null) {
            return;
        }
        System.arraycopy(source, 0, target, 0, Math.min(target.length, source.length));
    }

    /** The struct's bytes in its C layout. */
    public static byte[] structToBytes(Object struct) {
        ByteBuffer buf = ByteBuffer.allocate(sizeOf(struct)).order(ByteOrder.LITTLE_ENDIAN);
        write(buf, struct);
        return buf.array();
    }

    /** Fills the struct from its C layout in the data; returns the struct. */
    public static <T> T bytesToObject(T struct, byte[] data) {
        if (struct != null && data != null) {
            ByteBuffer buf = ByteBuffer.allocate(Math.max(sizeOf(struct), data.length)).order(ByteOrder.LITTLE_ENDIAN);
            buf.put(data).rewind();
            read(buf, struct);
        }
        return struct;
    }

    /** Fills each struct of an array or a list, one after another, from the data. */
    public static void bytesToStructs(Object structs, byte[] data) {
        if (structs == null || data == null) {
            return;
        }
        List<Object> items = new ArrayList<>();
        if (structs instanceof List) {
            items.addAll((List<?>) structs);
        } else {
            for (int i = 0; i < Array.getLength(structs); i++) {
                items.add(Array.get(structs, i));
            }
        }
        int size = 0;
        for (Object item : items) {
            size += sizeOf(item);
        }
        ByteBuffer buf = ByteBuffer.allocate(Math.max(size, data.length)).order(ByteOrder.LITTLE_ENDIAN);
        buf.put(data).rewind();
        for (Object item : items) {
            read(buf, item);
        }
    }

    /** A hex text such as "0x0000001F" (the "0x" may be left out) as a number; 0 when it is not hex. */
    public static int hexToInt(String hex) {
        if (hex == null) {
            return 0;
        }
        String digits = hex.trim().toLowerCase().startsWith("0x") ? hex.trim().substring(2) : hex.trim();
        try {
            return (int) Long.parseLong(digits, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A hex text as a long (masks of more than 32 bits); 0 when it is not hex. */
    public static long toLong(String hex) {
        if (hex == null) {
            return 0L;
        }
        String digits = hex.trim().toLowerCase().startsWith("0x") ? hex.trim().substring(2) : hex.trim();
        try {
            return Long.parseUnsignedLong(digits, 16);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** A name decoded from the SDK without its zero characters and outer blanks. */
    public static String cleanString(String text) {
        return text == null ? "" : text.replace("\u0000", "").trim();
    }

    /** The bytes as hex digits, for logs. */
    public static String byte2hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** A number as the devices write masks: "0x" and eight hex digits. */
    public static String intToHex(int value) {
        return String.format("0x%08X", value);
    }

    /** How many bits a hex mask has set. */
    public static int countSetBits(String hexMask) {
        return Integer.bitCount(hexToInt(hexMask));
    }

    /**
     * The zero-ended text that starts at offset in data (UTF-8); next[0] gets the offset just
     * after its ending zero.
     */
    public static String readString(byte[] data, int offset, int[] next) {
        int end = offset;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        if (next != null && next.length > 0) {
            next[0] = Math.min(end + 1, data.length);
        }
        return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }

    /** The size in bytes of the struct's C layout. */
    public static int sizeOf(Object value) {
        if (value == null) {
            return 0;
        }
        Class<?> c = value.getClass();
        if (c == Integer.class || c == Float.class) {
            return 4;
        }
        if (c == Long.class || c == Double.class) {
            return 8;
        }
        if (c == Short.class || c == Character.class) {
            return 2;
        }
        if (c == Byte.class || c == Boolean.class) {
            return 1;
        }
        if (c.isArray()) {
            int size = 0;
            for (int i = 0; i < Array.getLength(value); i++) {
                size += sizeOf(Array.get(value, i));
            }
            return size;
        }
        int size = 0;
        for (Field f : fields(c)) {
            size += sizeOf(get(f, value));
        }
        return size;
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && STRUCT_FIELD.matcher(f.getName()).matches()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        Collections.sort(list, (a, b) -> Integer.compare(index(a), index(b)));
        return list;
    }

    private static int index(Field f) {
        Matcher m = STRUCT_FIELD.matcher(f.getName());
        return m.matches() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static Object get(Field f, Object owner) {
        try {
            return f.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(ByteBuffer buf, Object value) {
        if (value instanceof Integer) {
            buf.putInt((Integer) value);
        } else if (value instanceof Long) {
            buf.putLong((Long) value);
        } else if (value instanceof Short) {
            buf.putShort((Short) value);
        } else if (value instanceof Character) {
            buf.putChar((Character) value);
        } else if (value instanceof Byte) {
            buf.put((Byte) value);
        } else if (value instanceof Boolean) {
            buf.put((byte) ((Boolean) value ? 1 : 0));
        } else if (value instanceof Float) {
            buf.putFloat((Float) value);
        } else if (value instanceof Double) {
            buf.putDouble((Double) value);
        } else if (value instanceof byte[]) {
            buf.put((byte[]) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                write(buf, Array.get(value, i));
            }
        } else if (value != null) {
            for (Field f : fields(value.getClass())) {
                write(buf, get(f, value));
            }
        }
    }

    private static void read(ByteBuffer buf, Object struct) {
        for (Field f : fields(struct.getClass())) {
            Object value = get(f, struct);
            try {
                Class<?> t = f.getType();
                if (t == int.class) {
                    f.setInt(struct, buf.getInt());
                } else if (t == long.class) {
                    f.setLong(struct, buf.getLong());
                } else if (t == short.class) {
                    f.setShort(struct, buf.getShort());
                } else if (t == char.class) {
                    f.setChar(struct, buf.getChar());
                } else if (t == byte.class) {
                    f.setByte(struct, buf.get());
                } else if (t == boolean.class) {
                    f.setBoolean(struct, buf.get() != 0);
                } else if (t == float.class) {
                    f.setFloat(struct, buf.getFloat());
                } else if (t == double.class) {
                    f.setDouble(struct, buf.getDouble());
                } else if (value != null) {
                    readInto(buf, value, f, struct);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void readInto(ByteBuffer buf, Object value, Field f, Object owner) throws IllegalAccessException {
        if (value instanceof byte[]) {
            buf.get((byte[]) value);
        } else if (value.getClass().isArray()) {
            Class<?> e = value.getClass().getComponentType();
            for (int i = 0; i < Array.getLength(value); i++) {
                if (e == int.class) {
                    Array.setInt(value, i, buf.getInt());
                } else if (e == long.class) {
                    Array.setLong(value, i, buf.getLong());
                } else if (e == short.class) {
                    Array.setShort(value, i, buf.getShort());
                } else if (e == char.class) {
                    Array.setChar(value, i, buf.getChar());
                } else if (e == boolean.class) {
                    Array.setBoolean(value, i, buf.get() != 0);
                } else if (e == float.class) {
                    Array.setFloat(value, i, buf.getFloat());
                } else if (e == double.class) {
                    Array.setDouble(value, i, buf.getDouble());
                } else if (Array.get(value, i) != null) {
                    Object item = Array.get(value, i);
                    if (item.getClass().isArray()) {
                        readInto(buf, item, f, owner);
                    } else {
                        read(buf, item);
                    }
                }
            }
        } else {
            read(buf, value);
        }
    }
}

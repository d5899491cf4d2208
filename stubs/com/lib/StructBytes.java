// Stand-in for the vendor's device/cloud SDK: packs the SDK's structs (public fields named
// st_<n>_<name>, laid out in the order of n) into the bytes that the SDK exchanges, and back:
// int 4 bytes little-endian, short 2, long 8, byte 1, arrays element by element, nested structs
// in place, the same rule as the app's ByteConverter.
package com.lib;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StructBytes {
    private StructBytes() {
    }

    static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && f.getName().matches("st_\\d+_.*")) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        Collections.sort(list, (a, b) -> Integer.compare(index(a), index(b)));
        return list;
    }

    private static int index(Field f) {
        String name = f.getName();
        return Integer.parseInt(name.substring(3, name.indexOf('_', 3)));
    }

    public static byte[] toBytes(Object struct) {
        ByteBuffer buf = ByteBuffer.allocate(1 << 20).order(ByteOrder.LITTLE_ENDIAN);
        write(buf, struct);
        byte[] out = new byte[buf.position()];
        buf.flip();
        buf.get(out);
        return out;
    }

    /** Fills struct from data starting at offset; returns the offset after it. */
    public static int fromBytes(Object struct, byte[] data, int offset) {
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        buf.position(offset);
        read(buf, struct);
        return buf.position();
    }

    private static void write(ByteBuffer buf, Object struct) {
        try {
            for (Field f : fields(struct.getClass())) {
                writeValue(buf, f.get(struct));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeValue(ByteBuffer buf, Object v) {
        if (v instanceof Integer) {
            buf.putInt((Integer) v);
        } else if (v instanceof Short) {
            buf.putShort((Short) v);
        } else if (v instanceof Long) {
            buf.putLong((Long) v);
        } else if (v instanceof Byte) {
            buf.put((Byte) v);
        } else if (v instanceof Boolean) {
            buf.put((byte) ((Boolean) v ? 1 : 0));
        } else if (v instanceof Character) {
            buf.putChar((Character) v);
        } else if (v instanceof Float) {
            buf.putFloat((Float) v);
        } else if (v instanceof Double) {
            buf.putDouble((Double) v);
        } else if (v instanceof byte[]) {
            buf.put((byte[]) v);
        } else if (v != null && v.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(v); i++) {
                writeValue(buf, Array.get(v, i));
            }
        } else if (v != null) {
            write(buf, v);
        }
    }

    private static void read(ByteBuffer buf, Object struct) {
        try {
            for (Field f : fields(struct.getClass())) {
                Class<?> t = f.getType();
                if (t == int.class) {
                    f.setInt(struct, buf.getInt());
                } else if (t == short.class) {
                    f.setShort(struct, buf.getShort());
                } else if (t == long.class) {
                    f.setLong(struct, buf.getLong());
                } else if (t == byte.class) {
                    f.setByte(struct, buf.get());
                } else if (t == boolean.class) {
                    f.setBoolean(struct, buf.get() != 0);
                } else if (t == char.class) {
                    f.setChar(struct, buf.getChar());
                } else if (t == float.class) {
                    f.setFloat(struct, buf.getFloat());
                } else if (t == double.class) {
                    f.setDouble(struct, buf.getDouble());
                } else {
                    Object v = f.get(struct);
                    if (v != null) {
                        readValue(buf, v);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readValue(ByteBuffer buf, Object v) {
        if (v instanceof byte[]) {
            buf.get((byte[]) v);
        } else if (v instanceof int[]) {
            int[] a = (int[]) v;
            for (int i = 0; i < a.length; i++) {
                a[i] = buf.getInt();
            }
        } else if (v instanceof short[]) {
            short[] a = (short[]) v;
            for (int i = 0; i < a.length; i++) {
                a[i] = buf.getShort();
            }
        } else if (v instanceof long[]) {
            long[] a = (long[]) v;
            for (int i = 0; i < a.length; i++) {
                a[i] = buf.getLong();
            }
        } else if (v.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(v); i++) {
                Object e = Array.get(v, i);
                if (e != null) {
                    readValue(buf, e);
                }
            }
        } else {
            read(buf, v);
        }
    }

    /** Zero-terminated UTF-8 text of a byte field. */
    static String text(byte[] b) {
        if (b == null) {
            return "";
        }
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }

    /** Writes text zero-terminated into a byte field, cut to fit. */
    static void setText(byte[] field, String s) {
        java.util.Arrays.fill(field, (byte) 0);
        byte[] src = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, field, 0, Math.min(src.length, field.length - 1));
    }
}

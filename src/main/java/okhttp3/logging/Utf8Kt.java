/*
 * Guesses whether a buffer holds readable UTF-8 text by decoding up to 16 code points from its
 * first 64 bytes, leaving the buffer itself unread.
 */
package okhttp3.logging;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.io.EOFException;

import okio.Buffer;

public final class Utf8Kt {
    public static final boolean isProbablyUtf8(Buffer $this$isProbablyUtf8) {
        Intrinsics.checkNotNullParameter($this$isProbablyUtf8, "$this$isProbablyUtf8");
        try {
            Buffer prefix = new Buffer();
            // copyTo works on a separate buffer, so the source keeps its bytes; from a 200-byte
            // body only bytes 0 to 63 are checked.
            $this$isProbablyUtf8.copyTo(prefix, 0L, RangesKt.coerceAtMost($this$isProbablyUtf8.size(), 64L));
            for (int i = 0; i < 16 && !prefix.exhausted(); i++) {
                int codePoint = prefix.readUtf8CodePoint();
                // Tab and newline pass because they count as whitespace; a NUL byte makes the
                // result false.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }
}

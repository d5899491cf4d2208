/*
 * Pulls a numeric index out of bracketed or parenthesised text in a name, returning 0 for an empty
 * name, missing delimiters or non-numeric content.
 */
package app.common;

import app.util.AppUtils;

import com.lib.sdk.bean.StringUtils;

public class BracketIndexParser {

    // Mode 0 reads the number in the second [..] pair, mode 1 the number in the last one
    public static int parseBracketIndex(String name, int mode) {
        if (StringUtils.isStringNULL(name)) {
            return 0;
        }
        String indexStr = "";
        switch (mode) {
            case 0:
                int start1 = name.indexOf(Character.valueOf((char) 91), name.indexOf(Character.valueOf((char) 91)) + 1);
                int end1 = name.indexOf("]", start1);
                // The two positions are equal only when both searches failed and returned -1.
                if (start1 == end1 || end1 < 0) {
                    return 0;
                }
                indexStr = name.substring(start1 + 1, end1);
                break;
            case 1:
                // For "a[1][23]" the last ']' is at 7 and the last '[' at 4, so "23" is read and
                // 23 returned.
                int end2 = name.lastIndexOf("]");
                int start2 = name.lastIndexOf("[");
                if (end2 <= start2) {
                    return 0;
                }
                indexStr = name.substring(start2 + 1, end2);
                break;
        }
        if (AppUtils.isNumeric(indexStr)) {
            return Integer.parseInt(indexStr);
        }
        return 0;
    }

    public static int parseParenIndex(String name) {
        if (StringUtils.isStringNULL(name)) {
            return 0;
        }
        // For "cam(12)" the '(' is at 3 and the ')' at 6, so "12" is read and 12 returned.
        int start = name.indexOf("(", 0);
        int end = name.indexOf(")", start);
        if (start == end || end < 0) {
            return 0;
        }
        String indexStr = name.substring(start + 1, end);
        if (AppUtils.isNumeric(indexStr)) {
            return Integer.parseInt(indexStr);
        }
        return 0;
    }
}

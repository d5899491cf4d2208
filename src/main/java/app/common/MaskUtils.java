/*
 * Masks strings for display. maskMiddle keeps the first three and last four characters and stars
 * out the rest, and maskPhone removes a colon-separated prefix before masking.
 */
package app.common;

import android.text.TextUtils;

public class MaskUtils {

    public static String maskMiddle(String content) {
        if(TextUtils.isEmpty(content)){
            return "";
        }
        if(content.length() <= 7) {
            return content;
        }

        int len = content.length();
        String prefix = content.substring(0, 3);
        String suffix = content.substring(len-4, len);
        StringBuffer maskBuffer = new StringBuffer();
        // There are len - 7 stars, e.g. "abcdefghijk" (11 characters) becomes "abc****hijk".
        for(int i=0; i<len - 7; i++) {
            maskBuffer.append("*");
        }

        return prefix + maskBuffer + suffix;
    }

    public static String maskPhone(String phone) {
        try {
            // Values containing @ are returned unchanged. Otherwise only the text between the
            // first and second colon is masked, so "86:12345678901" gives "123****8901". Null
            // input, or input with no colon, throws, is caught and is returned as given.
            if(phone.contains("@")) {
                return phone;
            } else {
                String middle = phone.split(":")[1];
                return maskMiddle(middle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return phone;
        }
    }
}

/*
 * Maps file-picker filter entries, given as wildcard MIME types or dot-prefixed extensions, to a
 * MIME type array. A null result stands for "no usable types", both for null input and when
 * nothing matched.
 */
package app.common;

import java.util.ArrayList;
import java.util.List;

public class FileChooserMimes {

    public static String[] getMimeTypes(String[] type) {
        if (type == null) {
            return null;
        }

        List<String> mMimeTypes = new ArrayList<>();

        for (int i = 0; i < type.length; i++) {
            String t = type[i];
            // Only the two wildcard types are de-duplicated. A repeated extension such as ".pdf"
            // twice adds its MIME type twice.
            if ("image/*".equals(t) && !mMimeTypes.contains("image/*")) {
                mMimeTypes.add("image/*");
            } else if ("video/*".equals(t) &&!mMimeTypes.contains("video/*")) {
                mMimeTypes.add("video/*");
            } else if (".xls".equals(t)) {
                mMimeTypes.add("application/vnd.ms-excel");
            } else if (".xlsx".equals(t)) {
                mMimeTypes.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            } else if (".pdf".equals(t)) {
                mMimeTypes.add("application/pdf");
            } else if (".txt".equals(t)) {
                mMimeTypes.add("text/plain");
            } else if (".ppt".equals(t)) {
                mMimeTypes.add("application/vnd.ms-powerpoint");
            } else if (".pptx".equals(t)) {
                mMimeTypes.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
            } else if (".zip".equals(t)) {
                mMimeTypes.add("application/zip");
            } else if (".doc".equals(t)) {
                mMimeTypes.add("application/msword");
            } else if (".docx".equals(t)) {
                mMimeTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            } else if (".rar".equals(t)) {
                mMimeTypes.add("application/x-rar-compressed");
            } else if (".eps".equals(t)) {
                mMimeTypes.add("application/postscript");
            } else if (".bin".equals(t)) {
                mMimeTypes.add("application/octet-stream");
            } else if (".dmg".equals(t)) {
                mMimeTypes.add("application/x-apple-diskimage");
            }
        }

        // An empty input array or one with only unknown entries returns null rather than an empty
        // array, so callers must null-check.
        if (mMimeTypes.size() > 0) {
            String[] mMimeTypesInt = new String[mMimeTypes.size()];
            for (int i = 0; i < mMimeTypes.size(); i++) {
                mMimeTypesInt[i] = mMimeTypes.get(i);
            }
            return mMimeTypesInt;
        } else {
            return null;
        }
    }
}

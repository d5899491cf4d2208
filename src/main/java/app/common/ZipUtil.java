/*
 * Writes a file or a folder tree into a ZIP stream, recursing through folders. zipDirectory opens
 * the output, adds the source under its parent path, then finishes and closes the stream.
 */
package app.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /****
     *  压缩文件压缩
     *
     * @param rootPath 要压缩的根路径
     * @param fileName 要压缩的文件名或文件夹名
     * @param zos 压缩后的zip文件流
     * @throws Exception
     */
    public static void addToZip(String rootPath, String fileName, ZipOutputStream zos) throws Exception {

        if (null == zos) {
            return;
        }
        // rootPath must already end with a separator, since it is joined to fileName directly.
        File file = new File(rootPath + fileName);
        if (file.isFile()) {
            // 如果是文件，直接压缩
            ZipEntry zipEntry = new ZipEntry(fileName);
            FileInputStream fis = new FileInputStream(file);
            try {
                zos.putNextEntry(zipEntry);
                int len;
                byte[] buffer = new byte[1024 * 4];
                while ((len = fis.read(buffer)) != -1) {
                    zos.write(buffer, 0, len);
                }
            } finally {
                fis.close();
            }
            zos.closeEntry();
        } else {
            String fileList[] = file.list();
            // 若文件夹为空，则只需在目的地zip文件中写入一个目录进入点
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(fileName + File.separator);
                zos.putNextEntry(zipEntry);
                zos.closeEntry();
            }
            // 如果文件夹不为空，则递归调用直到所有文件都被添加
            for (int i = 0; i < fileList.length; i++) {
                // The child call gets only the child's own name as fileName, so its entry is named
                // from that alone: zipping "/sdcard/logs" holding a.txt writes entry "a.txt".
                addToZip(rootPath + fileName + "/", fileList[i], zos);
            }
        }
    }

    public static void zipDirectory(String path,String zipFilePath) throws Exception {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
        try {
            File srcFile = new File(path);
            // Splitting the source into parent plus separator and last segment lets addToZip rebuild
            // the full path, e.g. "/sdcard/logs" becomes root "/sdcard/" and name "logs".
            ZipUtil.addToZip(srcFile.getParent() + File.separator, srcFile.getName(), zos);
            // finish writes the archive's closing directory data before close releases the output
            // file.
            zos.finish();
        } finally {
            zos.close();
        }
    }
}

/*
 * Joins a list of text files into one UTF-8 file on an AsyncTask and reports through
 * MergeListener. merge starts a MergeTask, and onPreExecute calls onStart. doInBackground checks
 * free space and writes each existing file under a header line. onPostExecute then chooses
 * onSuccess or onError from the returned File and from the error field, which the background step
 * writes.
 */
package app.common;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

public class FileMerger {

    public interface MergeListener {
        void onStart();
        void onProgress(int progress);
        void onSuccess(File mergedFile);
        void onError(String error);
    }

    public static void merge(List<File> files,
                             File outputDir,
                             String outputFileName,
                             MergeListener listener) {
        new MergeTask(files, outputDir, outputFileName, listener).execute();
    }

    public static class MergeTask extends AsyncTask<Void, Integer, File> {
        public final List<File> files;
        public final File outputDir;
        public final String outputFileName;
        public final MergeListener listener;
        public Exception error;

        public MergeTask(List<File> files, File outputDir,
                  String outputFileName, MergeListener listener) {
            this.files = files;
            this.outputDir = outputDir;
            this.outputFileName = outputFileName;
            this.listener = listener;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (listener != null) listener.onStart();
        }

        @Override
        public File doInBackground(Void... voids) {
            // If the directory is missing and cannot be created, the task returns null without
            // setting error, and onPostExecute reports that as the generic unknown-error message.
            if (!outputDir.exists() && !outputDir.mkdirs()) {
                return null;
            }

            File outputFile = new File(outputDir, outputFileName);

            try {

                // The task requires a 20% margin over the size of the existing inputs, and the
                // free space must be strictly larger: 10,000,000 bytes of input needs more than
                // 12,000,000 usable bytes.
                long neededSpace = (long)(totalSize() * 1.2);
                if (!hasEnoughSpace(outputDir, neededSpace)) {
                    throw new IOException("存储空间不足，需要 " + formatSize(neededSpace));
                }


                try (BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8"))) {

                    for (int i = 0; i < files.size(); i++) {
                        File file = files.get(i);
                        // Missing inputs are skipped silently here and in totalSize. A list where
                        // every file is missing still produces an empty output file.
                        if (!file.exists()) continue;


                        writer.write("--- " + file.getName() + " ---");
                        writer.newLine();


                        try (BufferedReader reader = new BufferedReader(
                                new InputStreamReader(new FileInputStream(file), "UTF-8"))) {

                            String line;
                            // Lines are copied one by one and each is ended with newLine(), so
                            // original line endings become the platform separator and a last line
                            // without a newline gains one.
                            while ((line = reader.readLine()) != null) {
                                writer.write(line);
                                writer.newLine();
                            }
                        }


                        writer.newLine();
                        writer.newLine();
                    }

                    return outputFile;
                }
            } catch (Exception e) {
                // A partly written file is removed and null is returned, and onPostExecute turns
                // that into onError carrying the exception message.
                error = e;
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                return null;
            }
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            if (listener != null) listener.onProgress(progress[0]);
        }

        @Override
        public void onPostExecute(File result) {
            if (error != null) {
                if (listener != null) {
                    listener.onError("合并失败: " + error.getMessage());
                }
            } else if (result != null) {
                if (listener != null) listener.onSuccess(result);
            } else {
                if (listener != null) listener.onError("未知错误");
            }
        }

        public final long totalSize() {
            long size = 0;
            for (File f : files) {
                if (f.exists()) size += f.length();
            }
            return size;
        }

        public final boolean hasEnoughSpace(File dir, long needed) {
            return dir != null && dir.getUsableSpace() > needed;
        }

        public final String formatSize(long size) {

            if (size < 1024) return size + " B";
            // The unit is the integer part of the base-1024 logarithm. For 1,500,000 that is about
            // 2.05, so unit 2 picks 'M' and the result is "1.4 MB". Sizes under 1024 return
            // earlier, so unit - 1 is never negative.
            double logVal = Math.log(size) / Math.log(1024);
            int unit = (int)logVal;
            final String units = "KMGTPE";
            char unitChar = units.charAt(unit - 1);
            return String.format("%.1f %sB", size / Math.pow(1024, unit), unitChar);
        }
    }
}

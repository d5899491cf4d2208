/*
 * The file part of an upload: sends the file from the record's offset (the bytes the server
 * already holds) to its end, and hands the percentage of the whole file to
 * UploadManager.updateProgress as it goes.
 */
package callback;

import com.sydevia.data.LocalUploadRecord;
import com.sydevia.upload.UploadManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    private final File file;
    private final LocalUploadRecord record;

    public ProgressRequestBody(File file, LocalUploadRecord record) {
        this.file = file;
        this.record = record;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        return Math.max(0, file.length() - record.getOffset());
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long sent = Math.max(0, record.getOffset());
        byte[] buffer = new byte[8192];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(sent);
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                sent += read;
                record.setProgress((int) (sent * 100 / Math.max(1, total)));
                UploadManager.INSTANCE.updateProgress(record);
            }
        }
    }
}

/* A file stored on the cloud drive, as the upload-record and download lookups return it. */
package com.sydevia.data;

public class UploadedCloudRecord {
    private String file_code;
    private String file_name;
    private String download_url;

    public String getFile_code() {
        return file_code;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getDownload_url() {
        return download_url;
    }
}

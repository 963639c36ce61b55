package com.lannelor.c5hand.util;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart/form-data entity that tells its listener how many bytes of the request body have
 * been written so far, for an upload progress display.
 */
public class CustomMultipartEntity extends MultipartEntity {

    /**
     * Told the running total of bytes written, after each write of the body.
     */
    public interface ProgressListener {
        void transferred(long num);
    }

    private final ProgressListener listener;

    public CustomMultipartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    /**
     * Passes every byte on unchanged and reports the total after each write.
     */
    private static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long transferred = 0;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            transferred += len;
            report();
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            report();
        }

        private void report() {
            if (listener != null) {
                listener.transferred(transferred);
            }
        }
    }
}

/*
 * Reads an HTTP entity's whole body into memory and decodes it as a string in the given charset,
 * reporting progress to an optional listener as it reads. Bytes are copied in 1 KB chunks into a
 * growing buffer; each chunk triggers a non-final progress call, and the end of the stream
 * triggers one final call before decoding. On any failure the input stream is closed and the
 * original throwable is rethrown unchanged, even when it is a checked exception.
 */
package com.symetor.downloadlib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

final class EntityReader {
    /**
     * Returns null for a null entity; otherwise the result is a String typed as Object, decoded
     * from every byte read.
     */
    public static Object readEntityAsString(HttpEntity entity, ProgressListener listener, String charset) {
        if(entity == null) {
            return null;
        } else {
            Object result;
            InputStream content = null;
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // HttpEntity reports a negative length when the size is unknown, and that value is
                // passed to the listener as is, so listeners must handle it.
                long contentLength = entity.getContentLength();
                content = entity.getContent();
                long totalRead = 0L;

                while(true) {
                    int read = content.read(buffer);
                    // read returns -1 only at end of stream; the final progress call passes true,
                    // so a listener can tell completion apart from the last chunk, which carries
                    // the same totalRead.
                    if(read == -1) {
                        if(listener != null) {
                            listener.onProgress(contentLength, totalRead, true);
                        }

                        buffer = output.toByteArray();
                        output.close();
                        content.close();
                        result = new String(buffer, charset);
                        break;
                    }

                    output.write(buffer, 0, read);
                    totalRead += (long)read;
                    if(listener != null) {
                        listener.onProgress(contentLength, totalRead, false);
                    }
                }
            } catch (Throwable thrown) {
                // Closing here covers failures both before and during reading; content is still
                // null if getContent itself threw, and closeQuietly skips null.
                closeQuietly(content);
                throw rethrow(thrown);
            }

            return result;
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable propagates as is; the
        // RuntimeException return type lets callers write throw rethrow(...) so the compiler sees
        // that path end.
        throw (T) thrown;
    }

    private static void closeQuietly(InputStream in) {
        if(in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}

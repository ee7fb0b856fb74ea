/*
 * Reads a whole input stream into a UTF-8 string in 4096-byte chunks.
 */
package cn.com.syretix.anyscope.other;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Mytools {

    public static class TxtReader {
        /** Reads the stream to its end as UTF-8 and closes it; "" when it can't be read. */
        public static String getString(InputStream inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try {
                // The bytes are collected first and decoded once at the end, so a multi-byte
                // character split across two chunks still decodes correctly.
                for (int n; (n = inputStream.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                inputStream.close();
                return out.toString("UTF-8");
            } catch (IOException e) {
                Log.e("TxtReader", "getString", e);
                // A read failure is logged and returned as an empty string, the same result as an
                // empty stream.
                return "";
            }
        }
    }
}

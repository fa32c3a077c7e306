// Stand-in for the game's engine (oms.GameEngine), which can't be had: see README.md.
// The save file: one of the app's own files, read and written through Context.
package oms.GameEngine;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class q {
    private InputStream in;
    private OutputStream out;

    /** Opens the file for reading; false when there is none. */
    public boolean a(Context context, String name) {
        try {
            in = context.openFileInput(name);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Reads as much of the file as fits into data. */
    public void a(byte[] data) {
        try {
            int read = 0;
            for (int n; read < data.length && (n = in.read(data, read, data.length - read)) != -1; ) {
                read += n;
            }
        } catch (IOException e) {
            // what was read stays; the rest of data keeps its values
        }
    }

    public void a() {
        close(in);
    }

    /** Opens the file for writing; false when it can't be made. */
    public boolean b(Context context, String name) {
        try {
            out = context.openFileOutput(name, Context.MODE_PRIVATE);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void b(byte[] data) {
        try {
            out.write(data);
        } catch (IOException e) {
            // the file keeps what was written before
        }
    }

    public void b() {
        close(out);
    }

    private static void close(java.io.Closeable stream) {
        try {
            stream.close();
        } catch (IOException e) {
            // nothing is left to do with a stream that won't close
        }
    }
}

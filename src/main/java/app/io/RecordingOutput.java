/*
 * Collects DataOutput writes in an in-memory byte buffer and, on close, can save them to a file
 * under the record cache directory. Every write method forwards to a DataOutputStream over that
 * buffer. Built without a file name, close just releases the streams. With a name, close copies
 * the bytes out, creates the directory if needed and writes the file, and when
 * GameSettings.soundEnabled is set it also passes the bytes to the application's cached-file
 * writer. After close both streams are null, so writes throw NullPointerException and toByteArray
 * returns null.
 */
package app.io;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.graphics.RecordCache;
import app.settings.GameSettings;
import app.text.GameContext;

public class RecordingOutput implements DataOutput {
    private ByteArrayOutputStream buffer;
    private DataOutputStream dataOut;

    private String fileName;

    public RecordingOutput() {
        fileName = null;

        buffer = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(buffer);
    }

    public void close() throws IOException {
        if (fileName == null) {
            dataOut.close();
            buffer.close();

            dataOut = null;
            buffer = null;
            return;
        }
        // The bytes are copied out before closing because the buffer reference is cleared just
        // below.
        byte[] data = buffer.toByteArray();

        dataOut.close();
        buffer.close();

        dataOut = null;
        buffer = null;

        boolean success = true;
        String path = RecordCache.getDirectory();

        File f = new File(path);
        if (!f.exists()) {
            // If mkdirs fails, the file write is skipped, but the cached-file copy further down
            // still runs.
            success = f.mkdirs();
        }
        if (success) {
            // The directory and the name are joined as plain strings, so the file lands inside the
            // directory only if the directory string ends with a separator.
            f = new File(path + fileName);
            FileOutputStream out = null;

            try {
                out = new FileOutputStream(f);
                out.write(data);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
        if (GameSettings.soundEnabled) {
            GameContext.getInstance()
                    .getApplication()
                    .writeCachedFile("/record/", fileName, data);
        }

        fileName = null;
    }

    public byte[] toByteArray() {
        return buffer != null ?
                buffer.toByteArray() : null;
    }

    @Override
    public void write(int i) throws IOException {
        dataOut.write(i);
    }

    @Override
    public void writeBoolean(boolean i) throws IOException {
        dataOut.writeBoolean(i);
    }

    @Override
    public void writeByte(int i) throws IOException {
        dataOut.writeByte(i);
    }

    @Override
    public void writeBytes(String i) throws IOException {
        dataOut.writeBytes(i);
    }

    @Override
    public void writeChar(int i) throws IOException {
        dataOut.writeChar(i);
    }

    @Override
    public void writeChars(String i) throws IOException {
        dataOut.writeChars(i);
    }

    @Override
    public void writeDouble(double i) throws IOException {
        dataOut.writeDouble(i);
    }

    @Override
    public void writeFloat(float i) throws IOException {
        dataOut.writeFloat(i);
    }

    @Override
    public void writeInt(int i) throws IOException {
        dataOut.writeInt(i);
    }

    @Override
    public void writeLong(long i) throws IOException {
        dataOut.writeLong(i);
    }

    @Override
    public void writeShort(int i) throws IOException {
        dataOut.writeShort(i);
    }

    @Override
    public void writeUTF(String i) throws IOException {
        dataOut.writeUTF(i);
    }

    @Override
    public void write(byte[] i) throws IOException {
        dataOut.write(i);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        dataOut.write(b, off, len);
    }

    /**
     * Supplies the name close uses to save the buffered bytes; the no-arg constructor leaves it
     * null, so nothing is saved.
     */
    public RecordingOutput(String fileName) {
        this();
        this.fileName = fileName;
    }
}

/*
 * Stores numbered byte records as separate files under the app's files path, in a record
 * subfolder. setDirectory must run before getInstance, because the constructor creates the
 * directory from the static path. reset clears all static state, and setDirectory must then run
 * again before new use.
 */
package app.graphics;

import com.zendetix.glue.gear.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class RecordCache {

    private static RecordCache instance;
    private static String suffix;
    private static String directory;

    private RecordCache() {
        ensureDirectory();
    }

    public static String getDirectory() {
        return directory;
    }

    private String filePath(int index) {
        // Example: with directory "base/record/", index 3 and suffix ".dat", the result is
        // "base/record/3.dat".
        return directory + index + suffix;
    }

    public static RecordCache getInstance(String nuSuffix) {
        if (instance == null) {
            instance = new RecordCache();
        }
        // Set even when the instance already exists, so every path built afterwards uses the most
        // recent suffix.
        suffix = nuSuffix;
        return instance;
    }

    private static void ensureDirectory() {
        File fPath = new File(directory);
        if (!fPath.exists()) {
            fPath.mkdirs();
        }

    }

    public static void reset() {
        instance = null;
        suffix = null;
        directory = null;
    }

    public static void setDirectory(Application holder) {

        directory = holder.getFilesPath() + "/record/";
        ensureDirectory();
    }

    public boolean exists2(int index) {
        File file = new File(filePath(index));
        return file.exists();
    }

    /**
     * Returns null when no file exists for the index; otherwise reads into a buffer sized by the
     * stream's available() count.
     */
    public byte[] read(int index) throws Exception {
        byte[] newData = null;
        File file = new File(filePath(index));
        if (file.exists()) {
            FileInputStream in = new FileInputStream(file);
            newData = new byte[in.available()];
            in.read(newData);
            in.close();
        }
        return newData;
    }

    public void delete(int index) throws Exception {
        File file = new File(filePath(index));
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Any existing file is deleted first, so only data[offset, offset+length) remains afterwards.
     */
    public void write(int key, byte[] data, int offset, int length)
            throws Exception {
        File file = new File(filePath(key));
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data, offset, length);

        out.close();
    }

    public void release() {
    }
}

/*
 * Contract for objects that restore their state from a DataInputStream.
 */
package app.io;

import java.io.DataInputStream;

public interface StreamReadable {
    void readFrom(DataInputStream s) throws Exception;
}

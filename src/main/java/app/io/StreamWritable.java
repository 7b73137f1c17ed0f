/*
 * Contract for objects that write their state to a DataOutputStream.
 */
package app.io;

import java.io.DataOutputStream;

public interface StreamWritable {
    void writeTo(DataOutputStream o) throws Exception;
}

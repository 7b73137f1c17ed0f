/*
 * Declares one operation computing vertices for an index into a caller-supplied array.
 */
package com.zendetix.glue.attachment;

public interface VertexComputer
{
    void computeVertices (int index, float[] vertices);
}

/*
 * Fills a destination float array with the matrix at a given index.
 */
package app.graphics;

public interface FloatSink {
	void fillMatrix(int index, float[] destination);
}

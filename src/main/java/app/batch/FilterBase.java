/*
 * Empty abstract base type that the filters in this package extend.
 */
package app.batch;

public abstract class FilterBase {
  
}

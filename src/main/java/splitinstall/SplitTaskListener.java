/*
 * StateListener specialised to Entity session updates, adding no methods.
 */
package splitinstall;

import broadcast.StateListener;

public interface SplitTaskListener extends StateListener<Entity> {
}

/*
 * Interface for releasable holders of a replaceable array of child nodes.
 */
package app.scene;

import util.Releasable;

/**
 * @package scene
 */
public interface Container extends Releasable {

    public Node[] getChildren();

    public void setChildren(Node[] childs);

}

package game.save;

import app.sprite.TileMap;
import app.view.ActorBase;
import app.view.BaseActor;

public class Emitter {

    private boolean enabled;
    private float scale;
    private byte layer;
    private byte type;
    private short range;

    /**
     * scalePercent is stored as a fraction, so 150 becomes 1.5f.
     */
    public void configure(boolean enabled,short scalePercent,byte layer,byte type,short range) {
        this.enabled=enabled;
        this.scale=(float)scalePercent/100;
        this.layer = layer;
        this.type=type;
        this.range=range;
    }

    /**
     * When disabled, the kind falls back to 1 for an open tile and 0 for a blocked one.
     */
    protected byte resolveKind(TileMap map,int col,int row,boolean blockFlag,boolean kindFlag) {
        return this.enabled ? map.classifyTile(col, row, blockFlag, this.type, kindFlag) : !map.isBlocked(col, row, blockFlag) ? (byte) 1 : (byte) 0;
    }

    public void updateActor(BaseActor actor, boolean flag) {
        // Only enabled emitters act, and only on actors that are not ActorBase, lack flag 2 and
        // belong to a world.
        if (this.enabled && !(actor instanceof ActorBase) && !actor.checkFlag(2) && actor.getBattle()!=null  ) {
            short interval=this.range;
            short radiusTiles=actor.attributes[31];
            // a positive actor value is capped by the map's tile height
            if (radiusTiles > 0) {
                interval= actor.getMap().getTileHeight();
                // With tile height 16, a value of 10 gives 10 and a value of 40 gives 16.
                if (radiusTiles <= interval) {
                    interval = radiusTiles;
                }
            }
            actor.update( this.scale, this.layer, this.type, interval, flag);
        }
    }
}

/*
 * Loads a group of layers and a per-group scale from a stream, then draws every layer against one
 * shared array of sprite sets. readFrom has to run before drawGroup or dispose, because members
 * stays null until it does. drawGroup multiplies the caller's scale by the group's own scale once
 * and passes the product to each non-null layer, so a stored 50 with a caller scale of 2.0 draws
 * at 1.0.
 */
package app.sprite;

import java.io.DataInputStream;

import app.graphics.Canvas;
import app.io.StreamReadable;
import util.Releasable;

public class TileLayerGroup implements StreamReadable, Releasable
{
    private float scaleX;
    private float scaleY;
    private Layer[] members;
    private Sprite[] tileSets;
    private short version;
    
    public TileLayerGroup( final Sprite[] tileSets ) {
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.tileSets = tileSets;
    }
    
    public void drawGroup( final Canvas canvas, int n, final int n2, final boolean b, final float n3, final float n4 ) {
        // Runs once per draw call with this group's tile sets, before any member is drawn.
        Layer.prepare(  this.tileSets  );
        final float n5 = n3 * this.scaleX;
        final float n6 = n4 * this.scaleY;
        for ( int i = 0; i < this.members.length; ++i ) {
            if ( this.members[i] != null ) {
                this.members[i].draw( canvas, n, n2, b, n5, n6, (byte)( -1 ) );
            }
        }
    }
    
    public Layer[] getMembers() {
        return this.members;
    }
    
    @Override
    public void dispose() {
         this.tileSets = null;
        for ( int i = 0; i < this.members.length; ++i ) {
            this.members[i] = null;
        }
        this.members = null;
    }
    
    @Override
    public void readFrom( final DataInputStream dataInputStream ) throws Exception {
        this.version = dataInputStream.readShort();
        // Scales are stored as percentages.
        this.scaleX = dataInputStream.readShort() / 100.0f;
        this.scaleY = dataInputStream.readShort() / 100.0f;
        // Layer count; a negative value makes the array allocation throw, and zero leaves an empty
        // group that draws nothing.
        final short short1 = dataInputStream.readShort();
        this.members = new Layer[short1];
        for ( int i = 0; i < short1; ++i ) {
            this.members[i] = Layer.read( dataInputStream );
        }
    }
    
    public short getVersion() {
        return this.version;
    }
}

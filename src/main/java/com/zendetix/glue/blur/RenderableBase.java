/*
 * Base for chainable render steps over the program object. Setters return this cast to T; the
 * first set call in a batch calls HWY on the program and records it in begun until endIfBegun
 * calls the static IE. Draw methods instead wrap each single d64 call in their own HWY and IE.
 * render wraps flushAll in the optional shader's HWY and IE, and flushAll runs the subclass's
 * prepare before binding the program to one static Node.
 */
package com.zendetix.glue.blur;

import com.badlogic.gdx.graphics.rp13h8Kpu;
import com.zendetix.glue.gfx.core.Node;

public abstract class RenderableBase<T>
{
    /**
     * One Node is created in the static initializer and shared by every instance of every
     * subclass.
     */
    protected static final Node sharedNode;

    /**
     * getName supplies the key passed to the program, and getType selects which array call
     * setArray makes.
     */
    public static interface Descriptor
    {
        public int    getType();
        public String getName();
    }

    protected rp13h8Kpu texture;
    protected com.badlogic.gdx.graphics.glutils.yjfB shader;

    protected com.badlogic.gdx.graphics.glutils.rp13h8Kpu program;

    static
    {
        sharedNode = new Node();
    }

    /**
     * True between the first set call and endIfBegun, so that HWY is called once per batch.
     */
    private boolean begun;

    public RenderableBase(com.badlogic.gdx.graphics.glutils.rp13h8Kpu program)
    {
        this.texture   = null;
        this.shader    = null;

        this.program   = program;
        this.begun     = false;
    }

    /**
     * Setters return this as T so calls can chain; the unchecked cast holds only when T is the
     * subclass itself.
     */
    public final T setTexture(rp13h8Kpu texture)
    {
        this.texture = texture;
        return (T)this;
    }
    public final T setTextureRegion(com.badlogic.gdx.graphics.glutils.yjfB region)
    {
        // Stores the result of region.O9(), cast to the texture type; the region itself is not
        // kept.
        this.texture = (rp13h8Kpu) region.O9();
        return (T)this;
    }
    public final T setShader(com.badlogic.gdx.graphics.glutils.yjfB shader)
    {
        this.shader = shader;
        return (T)this;
    }
    public void flush()
    {
        this.program.W();
    }
    /**
     * Unlike the set methods, each draw call brackets its single write with HWY and IE and ignores
     * begun.
     */
    protected final void drawFloat(Descriptor name, float x)
    {
        this.program.HWY();
        this.program.d64(name.getName(), x);
        com.badlogic.gdx.graphics.glutils.rp13h8Kpu.IE();
    }
    protected final void drawVec2(Descriptor name, com.badlogic.gdx.math.STlWiOXXmE value)
    {
        this.program.HWY();
        this.program.d64(name.getName(), value);
        com.badlogic.gdx.graphics.glutils.rp13h8Kpu.IE();
    }

    protected final void drawMatrix(Descriptor name, com.badlogic.gdx.math.IshsdGP4Xo value)
    {
        this.program.HWY();
        this.program.d64(name.getName(), value);
        com.badlogic.gdx.graphics.glutils.rp13h8Kpu.IE();
    }
    /**
     * Calls HWY only when no batch is open, so several set calls share one HWY; endIfBegun must
     * follow to call IE and allow the next batch.
     */
    protected final T setFloat(Descriptor name, float x)
    {
        if(this.begun == false)
        {
            this.program.HWY();
            this.begun = true;
        }

        this.program.d64(name.getName(), x);
        return (T)this;
    }
    protected final T setInt(Descriptor name, int value)
    {
        if(this.begun == false)
        {
            this.program.HWY();
            this.begun = true;
        }

        this.program.d64(name.getName(), value);
        return (T)this;
    }
    protected final T setVec2(Descriptor name, com.badlogic.gdx.math.STlWiOXXmE value)
    {
        if(this.begun == false)
        {
            this.program.HWY();
            this.begun = true;
        }

        this.program.d64(name.getName(), value);

        return (T)this;
    }
    protected final T setMatrix(Descriptor name, com.badlogic.gdx.math.IshsdGP4Xo value)
    {
        if(this.begun == false)
        {
            this.program.HWY();
            this.begun = true;
        }

        this.program.d64(name.getName(), value);
        return (T)this;
    }
    protected final T setArray(Descriptor name, float[] buffer, int count)
    {
        if(this.begun == false)
        {
            this.program.HWY();
            this.begun = true;
        }
        // Types 2, 3 and 4 go to W, BMhL and HWY with the buffer and count; any other type goes to
        // d64.
        switch(name.getType())
        {
        case 2: this.program.W(name.getName(), buffer, count);
                break;
        case 3: this.program.BMhL(name.getName(), buffer, count);
                break;
        case 4: this.program.HWY(name.getName(), buffer, count);
                break;
        default:
            this.program.d64(name.getName(), buffer, count);
            break;
        }
        return (T)this;
    }
    /**
     * Does nothing when no set call opened a batch, so calling it twice has no further effect.
     */
    protected final void endIfBegun()
    {
        if(this.begun)
        {
            com.badlogic.gdx.graphics.glutils.rp13h8Kpu.IE();
            this.begun = false;
        }
    }

    public final void render()
    {
        // With no shader set, flushAll runs directly; otherwise it runs between the shader's HWY
        // and the static IE.
        if(this.shader == null)
        {
            this.flushAll();
        }
        else
        {
            this.shader.HWY();
            this.flushAll();
            com.badlogic.gdx.graphics.glutils.yjfB.IE();
        }
    }

    private void flushAll()
    {
        // prepare runs before HWY is called on the program, so subclass setup happens first.
        this.prepare();

        this.program.HWY();
        // The static Node is bound to this program between HWY and IE.
        sharedNode.bind(this.program);

        com.badlogic.gdx.graphics.glutils.rp13h8Kpu.IE();

    }

    /**
     * Subclass hook run at the start of every render, before the program is bound to the shared
     * Node.
     */
    protected abstract void prepare();
}

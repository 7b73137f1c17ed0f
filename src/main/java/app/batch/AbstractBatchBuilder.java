/*
 * Accumulates named attribute values into a mesh object, then flushes them through a shared
 * MeshBinder. The put methods return the builder as T so calls chain. The first put of a batch
 * calls mesh.l126 once and sets began; endBatch calls mesh.J8134 only while began is set, then
 * clears it. The write methods wrap each single value in their own l126/J8134 pair and leave began
 * untouched. flush runs prepare, then binds the mesh through SCRATCH, bracketed by the shader's
 * eCv127 and M7j132 when a shader is set.
 */
package app.batch;

import graphics.Texture;

import com.badlogic.gdx.graphics.glutils.CP9Hn417;

abstract public class AbstractBatchBuilder<T> {
    public static interface AttributeSpec {
        int getSize ();
        String getName ();
    }

    /**
     * Static, so one binder is shared by every builder instance and subclass.
     */
    protected final static render.MeshBinder SCRATCH = new render.MeshBinder();
    protected Texture texture = null;
    protected com.badlogic.gdx.graphics.glutils.wUGq405 shader = null;
    protected CP9Hn417 mesh = null;
    /**
     * Set by the first put call after construction or after endBatch, so l126 runs once per batch
     * rather than once per value.
     */
    private boolean began = false;

    protected abstract void prepare ();

    protected void endBatch() {
        if (began) {
            mesh.J8134();
            began = false;
        }
    }

    protected void writeValue(AttributeSpec attribute, uniforms.ValueAttribute value) {
        mesh.l126();
        mesh.i(attribute.getName(), value);
        mesh.J8134();
    }

    protected void writeFloat(AttributeSpec attribute, float value) {
        mesh.l126();
        mesh.e(attribute.getName(), value);
        mesh.J8134();
    }

    protected void writeObject(AttributeSpec attribute, uniforms.ObjectAttribute value) {
        mesh.l126();
        mesh.h(attribute.getName(), value);
        mesh.J8134();
    }

    /**
     * The (T) this cast is unchecked; chaining yields the right type only when a subclass passes
     * itself as T.
     */
    protected T putFloat(AttributeSpec attribute, float value) {
        if (!began) {
            began = true;
            mesh.l126();
        }
        mesh.e(attribute.getName(), value);
        return (T) this;
    }

    protected T putFloats(AttributeSpec attribute, float[] values, int offset, int length) {
        if (!began) {
            began = true;
            mesh.l126();
        }
        // the attribute size selects how many components each element has
        switch (attribute.getSize()) {
            case 4:
                mesh.a(attribute.getName(), values, offset, length);
                break;
            case 3:
                mesh.XM149(attribute.getName(), values, offset, length);
                break;
            case 2:
                mesh.SOuG148(attribute.getName(), values, offset, length);
                break;
            // Sizes other than 2, 3 or 4, such as 1, all go to j147.
            default:
                mesh.j147(attribute.getName(), values, offset, length);
        }
        return (T) this;
    }

    protected T putValue(AttributeSpec attribute, uniforms.ValueAttribute value) {
        if (!began) {
            began = true;
            mesh.l126();
        }
        mesh.i(attribute.getName(), value);
        return (T) this;
    }

    protected T putObject(AttributeSpec attribute, uniforms.ObjectAttribute value) {
        if (!began) {
            began = true;
            mesh.l126();
        }
        mesh.h(attribute.getName(), value);
        return (T) this;
    }
    
    protected T putInt(AttributeSpec attribute, int value) {
        if (!began) {
            began = true;
            mesh.l126();
        }
        mesh.j(attribute.getName(), value);
        return (T) this;
    }

    /**
     * Every other method dereferences mesh, so a null here fails on first use with a
     * NullPointerException.
     */
    public AbstractBatchBuilder(CP9Hn417 _mesh) {
        mesh = _mesh;
    }

    private void flushBatch() {
        // prepare runs before the mesh's l126 call and the SCRATCH binding; flushBatch neither
        // reads nor resets began.
        prepare();
        mesh.l126();
        SCRATCH.shader(mesh);
        mesh.J8134();
    }

    public final void flush() {
        if (shader != null) {
            shader.eCv127();
            flushBatch();
            shader.M7j132();
        }
        else {
            flushBatch();
        }
    }

    public T setShader (com.badlogic.gdx.graphics.glutils.wUGq405 _shader) {
        shader = _shader;
        return (T) this;
    }

    public T setTextureFrom(com.badlogic.gdx.graphics.glutils.wUGq405 _shader) {
        // The texture is whatever J8134 returns on the given shader; that shader is not stored in
        // the shader field.
        return setTexture(_shader.J8134());
    }

    public T setTexture(Texture tex) {
        texture = tex;
        return (T) this;
    }

    public void dispose() {
        // Only the mesh is disposed; the texture, shader and shared SCRATCH are left alone.
        mesh.dispose();
    }
}

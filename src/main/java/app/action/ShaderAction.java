/*
 * Changes the shader state of the second actor given to apply according to shaderMode.
 * Non-negative modes pass shaderParam and the mode to setHitShader with false. Mode -2 sets shader
 * 0, mode -1 sets shader -1, and any other negative mode does nothing.
 */
package app.action;

import app.io.StreamReadable;
import script.TargetAction;
import app.view.BaseActor;
import java.io.DataInputStream;

public class ShaderAction extends TargetAction implements StreamReadable {

    private int shaderParam;
    private byte shaderMode;

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void apply(BaseActor baseActor, BaseActor baseActor2) {
        if (this.shaderMode >= 0) {
            baseActor2.setHitShader(this.shaderParam, this.shaderMode, false);
        } else {
            switch (this.shaderMode) {
                case -2:
                    baseActor2.setShader(0);
                    break;
                case -1:
                    baseActor2.setShader(-1);
                    break;
            }
        }
    }

    @Override
    public void readFrom(DataInputStream input) throws Exception {
        // The stream layout is short key, int parameter, byte mode.
        this.targetKey = input.readShort();
        this.shaderParam = input.readInt();
        this.shaderMode = input.readByte();
    }

}

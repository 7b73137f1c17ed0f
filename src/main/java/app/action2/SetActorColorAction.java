/*
 * Pushes a colour adjustment to the executor's renderer, and does nothing when there is no
 * renderer. The inherited active flag always enables or disables the renderer. Brightness, RGB
 * tint, opacity, contrast, saturation and offset are applied only when it is active.
 */
package app.action2;

import app.render.Renderer;
import game.script.ActionBase;
import game.script.Event;
import java.io.DataInputStream;

public class SetActorColorAction extends ActionBase
{
    private byte red;

    private byte green;

    private byte blue;

    private float opacity;

    private float brightness;

    private float contrast;

    private float saturation;

    private float offsetX;

    private float offsetY;

    @Override
    public byte execute(Event event)
    {
        Renderer gfx = executor.renderer;
        if (gfx != null)
        {
            gfx.setEnabled(active);
            if (active)
            {
                gfx.setBrightness(brightness);
                // Masking turns the signed bytes into 0 to 255, e.g. a stored -1 becomes 255.
                gfx.setColor(red & 0xff,
                        green & 0xff, blue & 0xff);
                gfx.setOpacity(opacity);
                 gfx.setContrast(contrast);
                 gfx.setSaturation(saturation);
                gfx.setOffset(offsetX, offsetY);
            }
            
        }
        return 0;
    }

    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
        active = stream.readBoolean();
        // An inactive record is a single boolean. The colour fields are read only when it is true,
        // with brightness read before the RGB bytes.
        if (active)
        {
            brightness = stream.readFloat();
            red = stream.readByte();
            green = stream.readByte();
            blue = stream.readByte();
            opacity = stream.readFloat();
            contrast = stream.readFloat();
            saturation = stream.readFloat();        
            offsetX = stream.readFloat();        
            offsetY = stream.readFloat();  
        }
    }
    
    public String toString()
    {
        return super.toString();
    }
}

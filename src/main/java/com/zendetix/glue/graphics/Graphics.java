/*
 * Declares the drawing surface the engine renders through, and is itself a scene Node. Callers set
 * state such as color, alpha, font, scale and line width, then issue primitive, text and sprite
 * draws. Position changes go through translate and clipRect. The remaining getters report surface
 * size, line height, padding, tile size and layer count to layout code. begin, end and flush
 * bracket or push out batched drawing, but their exact effect rests with the implementation.
 */
package com.zendetix.glue.graphics;

import com.zendetix.core.scene.Node;

public interface Graphics extends Node {
    Font getFont();   
    
    void setColor(int color);
    void drawRect(int x, int y, int width, int height);
    void drawRoundRect(int x, int y, int width, int height, int radius);
    void drawRectOutline(int x, int y, int width, int height, int radius, boolean filled);   
    public void setFont(Font font);
    /**
     * The source rectangle picks part of the texture, and it is drawn at the destination size. It
     * is then rotated about originX and originY and scaled, with flags passed through.
     */
    public void drawSprite(Image texture, float x, float y,
            int srcX, int srcY, int srcWidth, int srcHeight, int destWidth,
            int destHeight, float rotation, float originX, float originY,
            float scaleX, float scaleY, byte flags);   
    /**
     * Text methods position by an anchor or alignment code, and the width and box variants give
     * the area the text is laid out in.
     */
    void drawText(String text, int x, int y, int anchor);
    void drawTextWidth(String text, int x, int y, int width, int anchor);
    void drawTextBox(String text, int x, int y, int w, int h, int anchor);   
    public void flush();
    public int getWidth() ;
    public int getHeight() ;
    public void fillRect(int x, int y, int width, int height) ;
    public void drawStringAligned(String text, int x, int y, int width, int height, int alignment) ;
    public void setAlpha(int alpha); 
    public void  translate(int x, int y);
    public void clipRect(int x, int y, int width, int height);
    public int getX();
    public int getY();
    public void begin();    
    public int getRotation();
    public void setScale(int scale);
    public void strokeRect(int x, int y, int width, int height);
    public int getLineHeight();
    public int getTileWidth();
    public int getTileHeight();
    public int getLayerCount();
    public void end();
    public void setLineWidth(int width);
    public void drawLine(int x1, int y1, int x2, int y2);
    public int getPadding();
    public int getCount();
    public int getMode(); 
}

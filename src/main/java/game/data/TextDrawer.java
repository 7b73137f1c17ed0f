/*
 * Draws a number or a short string with a bitmap font from the animator's sprites, one draw call
 * per displayed frame. setNumber, setNumberAt or setText choose the content and font, and
 * setEffect, setShift, setOffset and setAlignMode adjust placement. Layer 0 of the font sets frame
 * timing for every glyph. A font with more than 11 layers has its last layer drawn as a
 * background. Integer.MAX_VALUE marks no number or no effect start point, and -32768 marks no
 * origin.
 */
package game.data;

import app.anim.Animation;
import app.anim.Frame;
import app.anim.ResourceBank;
import app.anim.TileMap;
import util.Releasable;
import app.input.Effect;
import app.input.InputHandler;
import app.graphics.Canvas;
import app.sprite.Layer;
import app.sprite.Sprite;
import app.text.GameContext;

public class TextDrawer implements Releasable {

    /**
     * Step index into the current effect's offset arrays; draw increments it before use, so index
     * 0 is never applied.
     */
    private int charPos;
    private Effect effect;
    private short originX;
    private short originY;
    private short offsetX; //偏移值
    private short offsetY;
    /**
     * Stays 0 until the first draw latches it to 3 or 4. Values 2 and 3 draw digits right to left,
     * 4 draws left to right, and other values follow the draw call's effect flag.
     */
    private byte alignMode;
    private TileMap currentFont;
    private Sprite[] sprites;
    /**
     * [0] is the background frame index; [1] counts the draws shown on that frame.
     */
    private short[] pageCursor;
    /**
     * [0] is the frame index used in every glyph layer; [1] counts the draws on it, timed by layer
     * 0.
     */
    private short[] lineCursor;
    private int numericValue;   //需要绘制数字时，使用此值
    private String text;        //需要绘制字符串时，使用此值作为文本
    private boolean finished;
    private boolean stepDone; //一步（效果）完成
    private boolean useOffset; //启用偏移，如果此字段为true，所有文字共用一个偏移值(始终从一开始绘制)
    /**
     * Running effect position. Integer.MAX_VALUE in both savedX and savedY marks an effect that
     * has not yet taken its start point.
     */
    private int savedX;
    private int savedY;
    private short[] shift;//偏移值

    /**
     * Shared by every instance and refilled in each draw, so its contents never carry between
     * calls. Its 128 slots bound setText to 127 characters plus a background.
     */
    private static Frame[] glyphBuffer = new Frame[128];
    private static int glyphCount;

    private TileMap[] fonts;

    public TextDrawer() {
        // reset touches neither cursor array, so it can run before they are allocated.
        reset();
        pageCursor = new short[2];
        lineCursor = new short[2];
        alignMode = 0;
        charPos = 0;
        ResourceBank kit = GameContext.getInstance().getGameDataAddin().getAnimator();
        sprites = kit.getSpriteSets();
        fonts = kit.getSprites();
    }

    private TileMap getFont(short fontId) {
        // -1 means no font, and draw then returns at once.
        return (fontId == -1) ? null : this.fonts[fontId];
    }

    /**
     * In number mode only digits map, so '7' gives 7. In text mode printable ASCII maps from
     * space, so 'A' (65) gives 33. Anything else gives -1 and is skipped, such as a minus sign in
     * number mode.
     */
    private int charToGlyphIndex(char ch) {
        int code;
        if (this.numericValue != 0x7FFFFFFF) {
            code = ch - 48;
            if (code > -1 && code < 10) return code;
        } else {
            code = ch - 32;
            if (code > -1 && code < 96) return code;
        }
        return -1;
    }

    public void resetIfFont(short fontId) {
        if (this.fonts[fontId] == this.currentFont) {
            this.reset();
        }
    }

    public void setEffect(short index, short id) {  //初始化并设置效果
        // A negative index or id clears the effect; in either case the effect restarts from step
        // 0.
        if (index > -1 && id > -1) {
            this.effect = ((InputHandler) GameContext.getInstance().getAddin(8)).getEffects(index)[id];
        } else {
            this.effect = null;  //可以为null
        }
        this.charPos = 0;
        this.stepDone = false;
    }

    public void setNumber(int number, short fontId) {
        // Ignored while a number is already pending, until reset. A number equal to
        // Integer.MAX_VALUE would look like no number at all.
        if (this.numericValue == Integer.MAX_VALUE) {  //没有其它数字要绘制
            this.numericValue = number;
            this.text = String.valueOf(this.numericValue);
            this.currentFont = this.getFont(fontId); //设置要绘制的字体
        }
    }

    public void setText(String text, short fontId) {
        // The limit keeps the text below the 128-slot glyph buffer; longer text leaves the
        // previous text and font in place.
        if ((text == null) || (text.length() < glyphBuffer.length)) {
            this.text = text;
            this.currentFont = this.getFont(fontId);
        } else {
            System.out.println("error:text is too long");
        }
    }

    public void draw(Canvas c, int x, int y, int anchor, boolean effect, float scaleX, float scaleY) {
        // Both completion flags are cleared on each call, so isFinished reflects only the latest
        // draw.
        this.finished = this.stepDone = false;
        if ((this.currentFont == null) || ((this.numericValue == 0x7FFFFFFF) && (this.text == null))) {
            return;
        }
        // Only compared with Integer.MAX_VALUE below, to tell whether a number is pending.
        int numericValue = Math.abs(this.numericValue);
        if (this.shift != null) {
            // The horizontal shift is mirrored when the effect flag is false.
            x += effect ? this.shift[0] : -(this.shift[0]);
            y += this.shift[1];
        }
        // The first draw fixes the origin unless setNumberAt already did.
        if ((this.originX == -32768) && (this.originY == -32768)) {  //基点未初始化，设置基点坐标
            this.originX = (short) x;
            this.originY = (short) y;
        }
        if (this.useOffset) {
            x = this.originX; //当前坐标的X值用基点坐标的X值代替(绝对位置坐标)
            y = this.originY; //当前坐标的Y值用基点坐标的Y值代替(绝对位置坐标)
        }
        int length = this.text.length();
        Animation[] layers = this.currentFont.getLayers();
        if (layers.length == 0) {
            return;
        }
        Frame[] frms = layers[0].getFrames();  //frms为原始帧
        Frame digitFrm = null;
        Frame[] bgFrms = null;  //bgFrms为数字(背景)帧
        // More than 11 layers means the last layer is a background animation. If pageCursor[0]
        // falls outside that layer's frames, draw returns without drawing.
        if (layers.length > 11) {
            bgFrms = layers[(layers.length - 1)].getFrames();
            if (this.pageCursor[0] >= bgFrms.length) {
                return;
            }
            digitFrm = bgFrms[this.pageCursor[0]];
        }
        short cursor0 = this.lineCursor[0];
        if (cursor0 >= frms.length) {
            return;
        }
        Frame frm = frms[cursor0];  //frm为当前帧
        Layer.prepare(this.sprites);  //刷新图片索引,重要
        boolean reverse;
        // Example: alignMode 0 with effect true stores 3, so later calls draw reversed even when
        // effect is false.
        if (this.alignMode != 0) {
            if ((this.alignMode == 2) || (this.alignMode == 3)) {
                reverse = true;
            } else {
                reverse = this.alignMode == 4 ? false : effect;
            }
        } else {
            this.alignMode = (effect ? (byte) 3 : 4);
            reverse = effect;
        }
        if (this.effect != null) {
            if ((this.savedX == Integer.MAX_VALUE) && (savedY == Integer.MAX_VALUE)) { //效果首次进入时保存的坐标值
                this.savedX = x;
                this.savedY = y;
            }
            short[] horiz = this.effect.getOffsetsX();
            short[] vert = this.effect.getOffsetsY();
            // With 5 offsets, steps 1 to 4 move and draw; the fifth call sets stepDone and draws
            // nothing.
            if (++this.charPos >= horiz.length) {  //索引超出效果帧数时退出
                this.stepDone = true;
                return;
            }
            // Reversed runs move X the opposite way; Y always follows the effect.
            if (reverse) {  //反转显示
                this.savedX -= horiz[this.charPos];
                this.savedY += vert[this.charPos];
            } else {
                this.savedX += horiz[this.charPos];
                this.savedY += vert[this.charPos];
            }
            x = this.savedX;
            y = this.savedY;
        }
        int textWidth = 0;
        short maxHeight = 0;
        if (this.useOffset) {
            // Because x and y were replaced by the origin above, the shift is added again after
            // the offset is taken off.
            x -= this.offsetX;
            y -= this.offsetY;
            if (this.shift != null) {
                x += effect ? this.shift[0] : -(this.shift[0]);
                y += this.shift[1];
            }
        }

        glyphCount = 0;
        // The reversed path measures with charToGlyphIndex but draws only digits, from the last
        // character leftwards, and it ignores anchor.
        if (reverse) {
            for (int k = 0; k < length; k++) {
                char ch = this.text.charAt(k);
                int idx;
                if ((idx = charToGlyphIndex(ch)) > -1) {
                    if (idx >= layers.length) {//层索引,用得到的下标决定层
                        return;
                    }
                    Frame[] idxFrms = layers[idx].getFrames();
                    if (cursor0 >= idxFrms.length) {
                        return;
                    }
                    Frame chFrm = idxFrms[cursor0];
                    textWidth += chFrm.getScaledWidth();
                    short hi = chFrm.getScaledHeight();
                    if (maxHeight < hi) {
                        maxHeight = hi;
                    }
                }
            }
            if (layers.length > 11) { //存在背景
                digitFrm.drawWithLayer(c, x, y, false, scaleX, scaleY);  //绘制背景帧
                // Example: a width of 30 over 3 characters moves x by 15 - 5 = 10 to the right of
                // where the background was drawn.
                x += (textWidth >> 1) - ((textWidth / length) >> 1);
            }
            for (int i = length - 1; i >= 0; i--) {
                char ch = this.text.charAt(i);
                int idx = ch - '0';
                if ((idx > -1) && (idx < 10)) { //数字
                    if (idx >= layers.length) {//判断是否超过层范围
                        return;
                    }
                    Frame[] idxFrms = layers[idx].getFrames();
                    if (cursor0 >= idxFrms.length) {
                        return;
                    }
                    Frame chFrm = idxFrms[cursor0];
                    chFrm.drawWithLayer(c, x, y, true, scaleX, scaleY);  //绘制字符帧,y不变，向前移一个字符宽度
                    x -= chFrm.getScaledWidth();
                }
            }
        } else {
            // The background takes slot 0 only when a number is pending.
            if ((numericValue != Integer.MAX_VALUE) && (layers.length > 11)) { //存在背景，与非数字部分共用一个背景,因为背景图是最后一个图,最后一个图也是算在层里面
                glyphBuffer[(glyphCount++)] = digitFrm;
            }
            for (int k = 0; k < length; k++) {
                char ch = this.text.charAt(k);
                int idx;
                if ((idx = charToGlyphIndex(ch)) <= -1) {
                    continue;
                }
                if (idx >= layers.length) {
                    return;
                }
                Frame[] idxFrms = layers[idx].getFrames();
                if (cursor0 >= idxFrms.length) {
                    return;
                }
                Frame chFrm = idxFrms[cursor0];
                textWidth += chFrm.getScaledWidth();
                short hi = chFrm.getScaledHeight();
                if (maxHeight < hi) {
                    maxHeight = hi;
                }
                glyphBuffer[(glyphCount++)] = chFrm;
            }
            // Anchor bit 0x2 lifts y by half the tallest glyph and 0x20 by all of it. Bit 0x1
            // moves x left by half the width and 0x8 by all of it. drawDefault passes 17, which
            // centres horizontally only.
            if ((anchor & 0x2) != 0) {
                y -= (maxHeight >> 1);
            } else if ((anchor & 0x20) != 0) {
                y -= maxHeight;
            }

            if ((anchor & 0x1) != 0) {
                x -= (textWidth >> 1);
            } else if ((anchor & 0x8) != 0) {
                x -= textWidth;
            }
            for (int idx = 0; idx < glyphCount; idx++) {
                Frame chFrm = glyphBuffer[idx];
                chFrm.drawWithLayer(c, x, y, false, scaleX, scaleY);  //绘制字符帧,y不变，向后移一个字符宽度
                // With 12 to 25 layers, slot 0 does not advance x. Instead x moves back by half
                // the width less half the mean glyph width; for example, 30 over 3 gives 10.
                if ((layers.length <= 11) || (idx > 0) || (layers.length >= 26)) { //不移动背景帧,背景是最后1个层,第一个元素是背景,所以第一个要跳过不移动
                    x += chFrm.getScaledWidth();
                }
                if ((layers.length > 11) && (layers.length < 26) && (idx == 0)) {
                    x -= (textWidth >> 1) - ((textWidth / length) >> 1);
                }
            }
        }
        if (digitFrm != null) {
            // The background moves on after duration+1 draws per frame and stays on its last
            // frame.
            if (this.pageCursor[1] < digitFrm.getDuration()) {
                this.pageCursor[1] += 1;
            } else {
                this.pageCursor[1] = 0;
                if (this.pageCursor[0] < bgFrms.length - 1) {
                    this.pageCursor[0] += 1;
                }
            }
        }
        // Example: a duration of 2 shows the frame for three draws (the counter goes 0, 1, 2, then
        // resets). Wrapping past layer 0's last frame restarts at 0 and sets finished.
        if (this.lineCursor[1] < frm.getDuration()) {
            this.lineCursor[1] += 1;
        } else {
            this.lineCursor[1] = 0;
            this.lineCursor[0] = (short) (this.lineCursor[0] + 1);
            if (this.lineCursor[0] >= frms.length) {
                this.lineCursor[0] = 0;
                this.finished = true;
            }
        }
    }

    /**
     * Restarts both timers; reset does not touch them.
     */
    public void resetCursor() {
        this.pageCursor[0] = 0;
        this.pageCursor[1] = 0;
        this.lineCursor[0] = 0;
        this.lineCursor[1] = 0;
    }

    /**
     * Clears the content, effect, shift, origin, offset and latched alignMode. useOffset, savedX,
     * savedY and the cursors keep their values.
     */
    public void reset() {
        this.effect = null;
        this.charPos = 0;
        this.shift = null;
        this.originX = -32768;
        this.originY = -32768;
        this.text = null;
        this.numericValue = 0x7FFFFFFF;
        this.alignMode = 0;
        this.currentFont = null;
        this.offsetY = 0;
        this.offsetX = 0;
    }

    public void drawDefault(Canvas c, int x, int y, boolean reverse) {
        this.draw(c, x, y, 17, reverse, 1.0f, 1.0f);
    }

    public void setOffset(short offX, short offY) {
        this.offsetX = offX;
        this.offsetY = offY;
    }

    public boolean isFinished() {
        // finished is set only on the draw that wraps layer 0; stepDone is set when an effect runs
        // out.
        return this.effect == null ? this.finished : this.stepDone;
    }

    public boolean isFontCurrent(short fontId) {
        return this.currentFont == this.fonts[fontId];
    }

    @Override
    public void dispose() {
        TextDrawer textDrawer = this;
        textDrawer.text = null;
        // After dispose, draw must not be called because the cursor arrays are gone.
        textDrawer.pageCursor = null;
        textDrawer.lineCursor = null;
        textDrawer.sprites = null;
        textDrawer.fonts = null;
    }

    public void setAlignMode(byte mode) {
        this.alignMode = mode;
    }

    public void setNumberAt(int number, short fontId, short x, short y) {
        this.setNumber(number, fontId);
        // If both coordinates are -32768, draw keeps the caller's x and y; any other pair makes it
        // draw at the origin.
        if ((x == -32768) && (y == -32768)) {
            this.useOffset = false;
        } else {
            this.useOffset = true;
        }
        // The origin latches the first value; later calls do not move it until reset.
        if ((this.originX == -32768) && (this.originY == -32768)) {  //基点未初始化，设置基点坐标
            this.originX = x;
            this.originY = y;
        }
        // Resetting these makes the next effect draw take a fresh start point.
        this.savedY = Integer.MAX_VALUE;
        this.savedX = Integer.MAX_VALUE;
    }

    public void setShift(short[] shift) {
        this.shift = shift;
    }

    public boolean hasNumber() {
        return this.numericValue != Integer.MAX_VALUE;
    }

}

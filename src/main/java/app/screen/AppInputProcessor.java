package app.screen;

import com.zendetix.glue.gear.Application;

import input.InputAdapter;

/**
 * Routes raw keys and pointers to the application after letting the base adapter process touches
 * for gesture detection.
 */
public class AppInputProcessor extends InputAdapter
{
    private Application app;
    
    public AppInputProcessor(Application app, MainScreen screen)
    {
        super(screen);
        
        this.app = app;
    }
    
    @Override
    public boolean onKeyUp(int keycode)
    {
        // 4 is the back key
        if (keycode == 4)
        {
            app.back();
        }
        else
        {
            app.keyPressed(keycode);
        }
        
        return true;
    }
    
    /**
     * Key down is forwarded as keyReleased and key up as keyPressed, so the names are swapped
     * relative to the events.
     */
    @Override
    public boolean onKeyDown(int keycode)
    {
        app.keyReleased(keycode);
        
        return true;
    }
    
    @Override
    public boolean onTouchDown(int x, int y, int pointer, int button)
    {
        // The base class runs first so gesture callbacks on the screen fire before the raw pointer
        // event.
        super.onTouchDown(x, y, pointer, button);
        
        app.pointerDown(x, y, pointer);
        
        return true;
    }
    
    @Override
    public boolean onTouchDragged(int x, int y, int pointer)
    {
        super.onTouchDragged(x, y, pointer);
        
        app.pointerDragged(x, y, pointer);
        
        return true;
    }
    
    @Override
    public boolean onTouchUp(int x, int y, int pointer, int button)
    {
        super.onTouchUp(x, y, pointer, button);
        
        app.pointerUp(x, y, pointer);
        
        return true;
    }

    @Override
    public boolean onKeyTyped(int character)
    {
        // Returning false leaves typed characters and scrolling unconsumed.
        return false;
    }

    @Override
    public boolean onScrolled(int amountX, int amountY)
    {
        return false;
    }
}

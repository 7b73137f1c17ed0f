/*
 * Routes raw key and touch input from libGDX to the Application, while still feeding each touch to
 * the GestureDetector base so it can recognise gestures and call back into the MainScreen given as
 * its listener. Touch overrides call super first, then notify the app. Every handled event returns
 * true, which consumes it. keyTyped and scrolled return false, leaving those events unhandled.
 */
package app.screen;

import com.zendetix.glue.gear.Application;

import com.badlogic.gdx.input.GestureDetector;

public class AppInputProcessor extends GestureDetector
{
    private Application app;
    
    public AppInputProcessor(Application app, MainScreen screen)
    {
        super(screen);
        
        this.app = app;
    }
    
    @Override
    public boolean keyUp(int keycode)
    {
        // 4 is the back key
        if (keycode == 4)
        {
            // The back key triggers the app's pause path instead of being passed on as a key
            // release.
            app.onPause2();
        }
        else
        {
            app.keyReleased(keycode);
        }
        
        return true;
    }
    
    @Override
    public boolean keyDown(int keycode)
    {
        app.keyPressed(keycode);
        
        return true;
    }
    
    @Override
    public boolean touchDown(int x, int y, int pointer, int button)
    {
        // Calling super first lets the detector track this pointer before the app reacts to the
        // raw event.
        super.touchDown(x, y, pointer, button);
        
        app.onTouchPressed(x, y, pointer);
        
        return true;
    }
    
    @Override
    public boolean touchDragged(int x, int y, int pointer)
    {
        super.touchDragged(x, y, pointer);
        
        app.onScrolled(x, y, pointer);
        
        return true;
    }
    
    @Override
    public boolean touchUp(int x, int y, int pointer, int button)
    {
        super.touchUp(x, y, pointer, button);
        
        app.onFling(x, y, pointer);
        
        return true;
    }

    @Override
    public boolean keyTyped(char character)
    {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY)
    {
        return false;
    }
}

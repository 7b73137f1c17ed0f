/*
 * Acts as the libGDX application listener and gesture listener that drives the app. create builds
 * the canvas, GL state, camera and input processor, then calls loadContent. If the internal file
 * at a StringTables path exists, it becomes a splash texture and loading is deferred. render then
 * runs updateTransition each frame until about 500 ms have passed, after which the real load
 * happens on the next frame. Otherwise loading happens at once. After loading, each frame passes
 * the elapsed seconds to the controller and lets the app draw between the canvas batch calls.
 * Gesture callbacks forward to the app; pause, resume and dispose manage sound and shared
 * resources.
 */
package app.screen;

import com.badlogic.gdx.math.Vector2;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.Display;

import javax.microedition.khronos.opengles.GL10;

import app.graphics.BitmapFont;
import app.graphics.KeyCache;
import app.graphics.RecordCache;
import app.graphics.ScaledCanvas;
import app.graphics.SoundManager;
import app.graphics.StringTables;

import app.skeleton.CachedSkeleton;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.zendetix.glue.gear.Application;
import com.zendetix.glue.gear.Pillow;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;

import game.core.Sizable;
import game.overlay.Loadable;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.files.FileHandle;

import app.render.AppConfig;
import app.render.Resources2;

import com.badlogic.gdx.input.GestureDetector;

import util.Releasable;

public class MainScreen implements ApplicationListener, GestureDetector.GestureListener, Releasable
{
    /**
     * Records the thread running create and resume, which is the GL thread, so other code can
     * check which thread it is on.
     */
    public static Thread renderThread;
    
    private ShapeRenderer shapeRenderer;
    
    private Texture texture;
    
    private OrthographicCamera viewport;
    
    private SpriteBatch spriteBatch;
    
    private SpriteBatch fontBatch;
    
    private Sizable controller;
    
    private int width;
    
    private int height;
    
    private byte quality;
    
    private boolean loaded;
    
    /**
     * Set by updateTransition once the splash has shown long enough; the deferred load runs on the
     * frame after it becomes true.
     */
    private boolean reloadPending;
    
    /**
     * Zero means no start time has been taken yet; it is set once and then reused as the origin
     * for the controller scale.
     */
    private long loadStartTime = 0;
    
    /**
     * Only controls whether the splash texture is drawn; the 500 ms wait before loading runs
     * either way.
     */
    private boolean overlayEnabled = false;
    
    private boolean running = true;
    
    private ScaledCanvas canvas;
    
    private Application app;
        
    private Loadable loader;
    
    /**
     * Reports screen on, off and user-present broadcasts; resume asks it whether the screen is on
     * before resuming sound.
     */
    private Pillow screenReceiver;
    
    public MainScreen(Application application, int width, int height, byte quality)
    {
        app = application;
        
        this.width = width;
        this.height = height;
        this.quality = quality;
        
        // Seeds the app with the physical display size; resize later replaces it with the surface
        // size.
        Display display = application.getWindowManager().getDefaultDisplay();
        app.setViewSize(display.getWidth(), display.getHeight());

        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        
        screenReceiver = new Pillow(this);
        app.registerReceiver(screenReceiver, filter);
    }
    
    /**
     * Either starts the splash phase (loaded stays false) or performs the full load at once
     * (loaded becomes true). The deferred branch in updateTransition repeats the same steps in the
     * same order.
     */
    private void loadContent()
    {
        reloadPending = false;
        
        String path = StringTables.appendBrace(new StringBuilder()).toString();
        
        FileHandle file = Gdx.files.internal(path);
        
        // The splash texture exists only in this branch, which is why updateTransition can dispose
        // it later.
        if (file.exists())
        {
            texture = new Texture(file);
            
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            
            loaded = false;
        }
        else
        {
            if (loader != null)
            {
                loader.load();
            }
            
            canvas.loadFont(app.getLanguage());

            prepareDisplay();
            
            app.onViewportChanged(app.getWidth(), app.getHeight(), width, height);

            loaded = true;
        }
    }
    
    /**
     * Runs inside an open sprite batch. First call: records the start time. Later calls: once at
     * least 500 ms have elapsed, sets reloadPending. Next call: performs the load and frees the
     * splash. For example, frames at 0, 300, 520 and 540 ms give start, wait, flag, then load.
     */
    private void updateTransition(SpriteBatch spriteBatch)
    {
        if (overlayEnabled)
        {
            spriteBatch.draw(texture, 0, 0, width, height);
        }
        
        if (reloadPending)
        {
            if (loader != null)
            {
                loader.load();
            }
            
            canvas.loadFont(app.getLanguage());
            
            prepareDisplay();
            
            app.onViewportChanged(app.getWidth(), app.getHeight(), width, height);

            // Setting loaded stops render from calling this method again, so reloadPending is
            // never cleared.
            loaded = true;
            
            texture.dispose();
            
            texture = null;
        }
        else 
        {
            if (loadStartTime == 0)
            {
                loadStartTime = System.currentTimeMillis();
            }
            else if (loadStartTime != 0 && System.currentTimeMillis() - loadStartTime >= 500)
            {
                reloadPending = true;
            }
        }
    }
    
    private void prepareDisplay()
    {
        // Falls back to an empty string so later readers of basePath never see null.
        AppConfig.basePath = StringTables.keyTable[2];
        
        if (AppConfig.basePath == null)
        {
            AppConfig.basePath = "";
        }
                
        canvas.initShaders();
    }
    
    private void configureRenderer()
    {        
        // Any failure here is printed and swallowed, so create still goes on to loadContent.
        try
        {
            ScaledCanvas.setFilterMode(quality);
            
        	canvas.setVirtualSize(width, height);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The camera always covers the fixed virtual size from the constructor, centred at its
     * midpoint. Only the scale tracks the real surface. For example, a 480×800 virtual size on a
     * 960×1600 surface gives a scale of 2.0 on both axes.
     */
    @Override
    public void resize(int width, int height)
    {
        float matWidth = this.width;
        float matHeight = this.height;
                
        viewport.position.set(matWidth / 2, matHeight / 2, 0);
        
        viewport.viewportWidth = matWidth;
        viewport.viewportHeight = matHeight;
        
        app.setViewSize(width, height);
                
        ScaledCanvas.setScale(width / (double)this.width, height / (double)this.height);
    }

    @Override
    public void create()
    {
        // Must be the first step, because the canvas and its batches created next need the GL
        // context that is live on this thread.
        renderThread = Thread.currentThread();
                
        canvas = new ScaledCanvas();
                
        this.spriteBatch = canvas.getSpriteBatch();
        this.shapeRenderer = canvas.getShapeRenderer();
        this.fontBatch = canvas.getFontBatch();
                
        // Standard alpha blending for translucent sprites. Scissor testing is switched on so later
        // clipping through the scissor box takes effect.
        Gdx.gl.glEnable(GL10.GL_BLEND);
        Gdx.gl.glEnable(GL10.GL_SCISSOR_TEST);

        Gdx.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        viewport = new OrthographicCamera();
        
        // Installing the processor here routes touches through the detector to this object's
        // gesture methods, and key events to the app.
        AppInputProcessor inputProcessor = new AppInputProcessor(app, this);
        
        Gdx.input.setInputProcessor(inputProcessor);

        configureRenderer();
        
        // Must come after configureRenderer and the viewport, since loading uses the canvas and
        // view size.
        loadContent();
    }
    
    @Override
    public void render()
    {
        viewport.update();
        
        Matrix4 matrix = viewport.combined;
        
        spriteBatch.setProjectionMatrix(matrix);
        shapeRenderer.setProjectionMatrix(matrix);
        fontBatch.setProjectionMatrix(matrix);
        
        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        
        // While loading, only the splash transition is drawn and the app never gets onMessage.
        if (!loaded)
        {
            spriteBatch.begin();
            
            updateTransition(spriteBatch);
            
            spriteBatch.end();
            
            return;
        }
        else
        {
            // After a deferred load, loadStartTime already holds the splash start, so the scale
            // begins near 0.5 instead of 0. setController must be called before content finishes
            // loading.
            long current = System.currentTimeMillis();
            
            if (loadStartTime == 0)
            {
                loadStartTime = current;
            }
            
            // Elapsed milliseconds as seconds, so 2500 ms gives a scale of 2.5.
            float scale = (current - loadStartTime) / 1000.0f;
            
            controller.setScale(scale);
        }
        
        canvas.beginBatch();
        
        app.onMessage(canvas);
                
        SoundManager.clearStarted();
        
        canvas.endBatch();
    }
    
    @Override
    public void resume()
    {
        running = true;
        
        if (controller != null)
        {
            controller.resetScale();
        }
        
        // Sound resumes only if the screen is on, so a resume while the screen is off leaves sound
        // paused.
        if (screenReceiver.isScreenOn())
        {
            SoundManager.resumeAll();
        }
        
        renderThread = Thread.currentThread();
    }
    
    public void setLoader(Loadable loader)
    {
        this.loader = loader;
    }
    
    public void enableOverlay()
    {
        overlayEnabled = true;
    }
    
    public void setController(Sizable controller)
    {
        this.controller = controller;
    }
    
    @Override
    public void pause()
    {
        running = false;
        
        SoundManager.pauseAll();
    }
    
    /**
     * Gesture callbacks map onto app events: long press to onTouchDown, pan to onTouchDragged,
     * fling to onTouchUp, pan stop to onTouchMoved. touchDown and tap return false, so the
     * detector treats them as unhandled.
     */
    @Override
    public boolean longPress(float x, float y)
    {
        if (app != null)
        {
            app.onTouchDown(x, y);
        }
        
        return true;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button)
    {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button)
    {
        return false;
    }

    @Override
    public void pinchStop()
    {
    }

    @Override
    public boolean pan(float x, float y, float velX, float velY)
    {
        if (app != null)
        {
            app.onTouchDragged(x, y, velX, velY);
        }
            
        return true;
    }

    @Override
    public boolean fling(float x, float y, int pointer)
    {
        if (app != null)
        {
            app.onTouchUp(x, y, pointer);
        }
        
        return true;
    }

    /**
     * In GestureDetector the two floats are the initial and current distances between the
     * pointers, not a position.
     */
    @Override
    public boolean zoom(float x, float y)
    {
        if (app != null)
        {
            app.onAccelerate(x, y);
        }

        return true;
    }
    
    public boolean isRunning()
    {
        return running;
    }
    
    /**
     * GestureDetector passes the two initial pointer positions, then the two current ones, so
     * onQuad gets them in that order as eight coordinates.
     */
    @Override
    public boolean pinch(Vector2 x1, Vector2 y1, Vector2 x2, Vector2 y2)
    {
        if (app != null)
        {
            app.onQuad(x1.x, x1.y, y1.x, y1.y, x2.x, x2.y, y2.x, y2.y);
        }
        
        return true;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button)
    {
        if (app != null)
        {
            app.onTouchMoved(x, y, pointer, button);
        }
        
        return true;
    }

    /**
     * Drops the loader and canvas first, then the broadcast receiver and the app, then the static
     * caches and shared renderers held across the program.
     */
    @Override
    public void dispose()
    {
        loader = null;
        
        canvas.dispose();
        
        canvas = null;
        
        // Unregistering must happen while the reference is still held; it is nulled only
        // afterwards.
        app.unregisterReceiver(screenReceiver);
        
        screenReceiver = null;
        
        app.dispose();

        SoundManager.releaseAll();
                
        StringTables.release();

        RecordCache.reset();
        
        BitmapFont.disposeAll();
        
        KeyCache keyData = KeyCache.getInstance();
        
        keyData.dispose();
        
        Resources2.disposeAll();
        
        CachedSkeleton.releaseSharedRenderer();
    }
}

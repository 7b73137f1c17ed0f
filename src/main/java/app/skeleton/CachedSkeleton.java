/*
 * Loads a Spine texture atlas and binary skeleton data once for each combination of pack, file and
 * canvas path, and shares that instance through a static, reference-counted cache. Callers get an
 * instance from acquire, which counts them, and return it with dispose; when the count reaches
 * zero the entry leaves the cache and its atlas is freed on the application thread. Loading needs
 * the render thread, so a load requested from elsewhere is posted and isLoaded stays false until
 * it has run. drawSprite places a caller's pose from canvas coordinates, tints it for the draw and
 * then restores its colour.
 */
package app.skeleton;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.SkeletonData;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import util.Releasable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Files;
import app.graphics.AssetFileHandle;
import app.graphics.Canvas;
import app.graphics.ScaledCanvas;
import app.graphics.StringTables;
import java.io.File;
import java.util.Hashtable;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.screen.MainScreen;

public class CachedSkeleton implements Releasable
{

   /**
    * Created on the first acquire and keyed by the three paths joined in order.
    */
   private static Hashtable<String, CachedSkeleton> instanceCache;
   /**
    * Created by the first constructor that finds it null; releaseSharedRenderer clears it, and the
    * next constructed instance then makes a new one.
    */
   private static SkeletonRenderer sharedRenderer = null;

   private TextureAtlas atlas;
   private SkeletonData skeleton;
   /**
    * Counts acquire calls not yet matched by dispose; a constructor call alone leaves it at zero.
    */
   private int refCount = 0;
   private String cacheKey = null;

   public static void releaseSharedRenderer()
   {
      sharedRenderer = null;
   }

   /**
    * Two calls with the same three paths return the same instance with refCount 2, so two dispose
    * calls are needed before the atlas is freed.
    */
   public static CachedSkeleton acquire(final String packPath, final String filePath, final String canvasPath)
   {
      if (instanceCache == null) instanceCache = new Hashtable<>();

      final String key = packPath + filePath + canvasPath;
      CachedSkeleton entry = instanceCache.get(key);
      if (entry == null)
      {
         entry = new CachedSkeleton(packPath, filePath, canvasPath);
         entry.cacheKey = key;
         instanceCache.put(key, entry);
      }
      entry.refCount++;
      return entry;
   }

   public CachedSkeleton(final String packPath, final String filePath, final String canvasPath)
   {
      if (sharedRenderer == null)
      {
         sharedRenderer = new SkeletonRenderer();
      }

      // TextureAtlas creates GL textures, so loading runs at once only on the render thread;
      // elsewhere it is posted, and atlas and skeleton stay null until the posted load has run.
      if (MainScreen.renderThread == Thread.currentThread())
      {
         load(packPath, filePath, canvasPath);
      }
      else
         Gdx.app.postRunnable(new Runnable()
         {
            @Override
            public void run()
            {
               load(packPath, filePath, canvasPath);
            }
         });
   }

   /**
    * The atlas path is the bin directory, then packPath, keyTable[15] and filePath; the skeleton
    * path uses the same prefix with canvasPath added by appendTag. The atlas must be loaded first
    * because SkeletonBinary resolves attachments through it.
    */
   private void load(String packPath, String filePath, String canvasPath)
   {
      StringBuilder buf = new StringBuilder(packPath);
      buf.append(StringTables.keyTable[15]);
      StringBuilder path = StringTables.appendString(buf, filePath).insert(0, StringTables.getBinDir());
      AssetFileHandle handle = new AssetFileHandle(new File(path.toString()), Files.FileType.Absolute);
      // fall back to the internal copy when the absolute file is missing
      if (!handle.exists())
      {
         // Removing exactly the bin directory's length strips only the prefix inserted above, and
         // keyTable[0] is put in its place for the internal lookup.
         path.delete(0, StringTables.getBinDir().length());
         path.insert(0, StringTables.keyTable[0]);
         handle.setFile(new File(path.toString()), Files.FileType.Internal);
      }
      atlas = new TextureAtlas(handle);
      SkeletonBinary tempLoader = new SkeletonBinary(atlas);

      // load animations
      buf.delete(0, buf.length());
      // buf is emptied first, then rebuilt with the same pack prefix for the skeleton file.
      buf.append(packPath);
      buf.append(StringTables.keyTable[15]);
      path = StringTables.appendTag(buf, canvasPath).insert(0, StringTables.getBinDir());

      handle = new AssetFileHandle(new File(path.toString()), Files.FileType.Absolute);
      if (!handle.exists())
      {
         path.delete(0, StringTables.getBinDir().length());
         path.insert(0, StringTables.keyTable[0]);
         handle.setFile(new File(path.toString()), Files.FileType.Internal);
      }
      // skeleton is set last, so isLoaded turns true only once both files have been read.
      skeleton = tempLoader.readSkeletonData(handle);
      buf.delete(0, buf.length());
   }

   /**
    * Does nothing until loaded. Applies the animation at index track at time ticks with full alpha
    * and setup blending; looping is on, so ticks past the animation's duration wrap around. The
    * skeleton's clock then advances by the last frame's delta time.
    */
   public void renderTrack(SkeletonPose output, int track, float ticks, boolean loop)
   {
      if (skeleton == null) return;

      Animation anim = (Animation) skeleton.getAnimations().get(track);
      Skeleton target = output.getPose();
      anim.apply(target, ticks, ticks, true, null, 1.0f, Animation.MixBlend.setup, Animation.MixDirection.in);
      target.update(Gdx.graphics.getDeltaTime());
   }

   public boolean isLoaded()
   {
      return skeleton != null;
   }

   public SkeletonData getSkeleton()
   {
      return skeleton;
   }

   @Override
   public void dispose()
   {
      // Once the count reaches zero the entry is removed, so a later acquire with the same paths
      // loads again; further calls push the count below zero and do not run this block a second
      // time.
      if (--refCount == 0)
      {
         instanceCache.remove(cacheKey);
         cacheKey = null;
         skeleton = null;

         Gdx.app.postRunnable(new Runnable()
         {
            @Override
            public void run()
            {
               if (atlas != null)
               {
                  atlas.dispose();
                  atlas = null;
               }
            }
         });
      }
   }

   /**
    * The canvas must be a ScaledCanvas. Y is flipped from top-down canvas space: with
    * virtualHeight 480, y 100 and translate 0, the pose sits at 380. anchored mirrors the pose
    * with scale X of -1.
    */
   public void drawSprite(Canvas canvas, SkeletonPose source, int x, int y, boolean anchored, float tx, float ty, float scale, byte alpha)
   {
      Skeleton pose = source.getPose();
      source.translate(tx, ty);
      source.scale(scale);

      ScaledCanvas skCanvas = (ScaledCanvas) canvas;
      pose.setX(x + skCanvas.getTranslateX());
      pose.setY(ScaledCanvas.virtualHeight - y - skCanvas.getTranslateY());
      pose.setScaleX(anchored ? -1f : 1f);
      pose.updateWorldTransform();

      SpriteBatch renderer = skCanvas.getSpriteBatch();
      Color bone = pose.getColor();
      // The skeleton colour is saved here so the tints below can be undone once drawing is done.
      float alphaValue = bone.a, redValue = bone.r, greenValue = bone.g, blueValue = bone.b;

      // The byte is read unsigned, with -1 meaning unchanged: alpha -128 gives 128/255, about half
      // of the saved alpha.
      boolean colorsChanged = alpha != -1;
      if (colorsChanged)
      {
         bone.a = alphaValue * (1f * (alpha & 0xFF) / 255f);
         pose.setColor(bone);
      }

      // tint with the canvas color unless it is plain white
      int drawColor = canvas.getDrawColor();
      // The top byte multiplies alpha, while red, green and blue are replaced: 0x80FF0000 halves
      // alpha and makes the colour pure red.
      if (drawColor != Color.WHITE.toIntBits())
      {
         colorsChanged = true;

         bone.a *= ((drawColor >> 24) & 0xFF) / 255f;
         bone.r = ((drawColor >> 16) & 0xFF) / 255f;
         bone.g = ((drawColor >> 8) & 0xFF) / 255f;
         bone.b = (drawColor & 0xFF) / 255f;
         pose.setColor(bone);
      }

      //flush renderer if using mesh slots
      if (source.hasMeshSlot())
      {
         SpriteBatch fontBatch = skCanvas.getFontBatch();
         // Mesh slots go through the font batch, so the sprite batch is ended first to keep draw
         // order, then begun again afterwards.
         skCanvas.endBatch();
         fontBatch.begin();
         sharedRenderer.draw(fontBatch, pose);
         fontBatch.end();
         skCanvas.beginBatch();
      }
      else
      {
         sharedRenderer.draw(renderer, pose);
      }

      // The pose keeps this colour across frames, so restoring it stops tints from compounding on
      // the next draw.
      if (colorsChanged)
      {
         bone.a = alphaValue;
         bone.r = redValue;
         bone.g = greenValue;
         bone.b = blueValue;
         pose.setColor(bone);
      }
   }

   /**
    * Returns the entry at index in the skeleton data's animation list.
    */
   public Object getSlot(final int index)
   {
      return skeleton.getAnimations().get(index);
   }
}

/*
 * Holds one reference to a shared CachedSkeleton, acquired for its three paths in the constructor,
 * plus a scale and height fixed for this actor. Calls are forwarded while the reference is held;
 * dispose releases it once and clears it, after which renderTrack and draw do nothing and isLoaded
 * is false.
 */
package app.skeleton;

import com.esotericsoftware.spine.SkeletonData;
import util.Releasable;
import app.graphics.Canvas;

public class SkeletonActor implements Releasable
{

   private CachedSkeleton cached;
   private float scale;
   private float height;

   public SkeletonActor(String packPath, String filePath, String canvasPath, float scale, float height)
   {
      this.scale = scale;
      this.height = height;
      cached = CachedSkeleton.acquire(packPath, filePath, canvasPath);
   }

   public SkeletonData getSkeleton()
   {
      return cached.getSkeleton();
   }

   public float getHeight()
   {
      return height;
   }

   public void renderTrack(SkeletonPose output, int track, float ticks, boolean loop)
   {
      if (cached == null) return;
      cached.renderTrack(output, track, ticks, loop);
   }

   public boolean isLoaded()
   {
      return cached != null && cached.isLoaded();
   }

   @Override
   public void dispose()
   {
      if (cached != null)
      {
         cached.dispose();
         cached = null;
      }
   }

   public void draw(Canvas canvas, SkeletonPose source, int x, int y, boolean anchored, float tx, float ty, float scale, byte alpha)
   {
      // Only the offsets get the actor's scale field; the scale argument passes on unchanged, so
      // tx 10 with field 2 reaches drawSprite as 20.
      if (cached != null) cached.drawSprite(canvas, source, x, y, anchored, this.scale * tx, this.scale * ty, scale, alpha);
   }

   public Object getSlot(int index)
   {
      return cached.getSlot(index);
   }
}

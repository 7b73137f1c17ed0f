/*
 * Gives each user its own Skeleton built from the actor's shared data, picks a skin, records
 * whether any slot shows a mesh, and exposes the root bone for positioning and scaling. Skin
 * indices are offset by one when the data has a default skin.
 */
package app.skeleton;

import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.attachments.MeshAttachment;

public class SkeletonPose
{

   private boolean meshSlotFound = false;
   private boolean flipped = false;
   private int animationIndex;
   private SkeletonData skeleton;
   private Skeleton pose;
   private Bone transform;

   public SkeletonPose(SkeletonActor skeletonActor)
   {
      //here we are cloning skeleton instance from root player actor
      skeleton = skeletonActor.getSkeleton();

      pose = new Skeleton(skeleton);
      animationIndex = indexOfAnimation(skeleton);

      if (skeleton.getSkins().size > animationIndex)
      {
         pose.setSkin((Skin) skeleton.getSkins().get(animationIndex));
      }

      // Checked only for the attachments shown by the skin set here; selectTrack does not check
      // again.
      meshSlotFound = false;
      for (Slot slot : pose.getSlots())
      {
         if (slot.getAttachment() instanceof MeshAttachment)
         {
            meshSlotFound = true;
            break;
         }
      }

      transform = pose.getRootBone();
      // flipped is captured once; a later scale call sets a positive scale on the root, but
      // flipped stays as read here.
      if (transform.getScaleX() < 0f) flipped = true;
   }

   private int indexOfAnimation(SkeletonData skeleton)
   {
      int animationIndex = 0;
      if (skeleton.getDefaultSkin() != null)
      {
         animationIndex = 1;
      }
      return animationIndex;
   }

   /**
    * With a default skin, animationIndex is 1, so with three skins trackIndex 1 selects skin 2,
    * while trackIndex 2 would reach index 3 and leaves the current skin in place.
    */
   public void selectTrack(final int trackIndex)
   {
      //make sure it exists
      if (skeleton.getSkins().size > animationIndex && animationIndex + trackIndex < skeleton.getSkins().size)
         pose.setSkin((Skin) skeleton.getSkins().get(trackIndex + animationIndex));
   }

   public void translate(float x, float y)
   {
      //hack to fix mirror
      transform.setPosition(flipped ? -x : x, y);
   }

   public void scale(float amount)
   {
      transform.setScale(amount);
   }

   public Skeleton getPose()
   {
      return pose;
   }

   public void resetPose()
   {
      pose.updateWorldTransform();
   }

   public void release()
   {
      pose = null;
      transform = null;
      skeleton = null;
   }

   public boolean hasMeshSlot()
   {
      return meshSlotFound;
   }

   public void setTime(float time)
   {
      pose.setTime(time);
   }
}

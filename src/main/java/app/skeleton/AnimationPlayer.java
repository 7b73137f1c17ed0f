package app.skeleton;

import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateListener;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

/**
 * Drives track 0 of an animation state for one skeleton and tracks whether an animation is
 * running, using listener start and end events.
 */
public class AnimationPlayer
{

   private int currentTrack = -1;
   private boolean running = false;
   private SkeletonData skeleton;
   private AnimationState state;
   private AnimationStateListener listener = new AnimationStateListener()
   {
      @Override
      public void start(TrackEntry entry)
      {
         running = true;
      }

      @Override
      public void interrupt(TrackEntry entry)
      {

      }

      @Override
      public void end(TrackEntry entry)
      {
         running = false;
      }

      @Override
      public void dispose(TrackEntry entry)
      {

      }

      @Override
      public void complete(TrackEntry entry)
      {

      }

      @Override
      public void event(TrackEntry entry, Event event)
      {

      }
   };

   public AnimationPlayer(SkeletonActor skeletonActor)
   {
      skeleton = skeletonActor.getSkeleton();
      AnimationStateData stateData = new AnimationStateData(skeleton);
      state = new AnimationState(stateData);
      state.addListener(listener);
   }

   public void setSpeed(final float speed)
   {
      if (state != null) state.setTimeScale(speed);
   }

   /**
    * Swapping to a different track keeps the playback time of the current entry, so the new
    * animation carries on from the same point.
    */
   public void setTrack(int trackIndex, boolean overwrite)
   {
      //if overwrite = false and track index is same don't overwrite it
      if (overwrite && currentTrack != -1 && skeleton != null && currentTrack != trackIndex)
      {
         Array animations = skeleton.getAnimations();
         if (currentTrack < animations.size && state.getCurrent(0) != null)
         {
            Animation anim = (Animation) animations.get(currentTrack);
            // This needs a current entry on track 0, which exists only once applyTrack or an
            // earlier switch has set one.
            float time = state.getCurrent(0).getTrackTime();

            anim = (Animation) animations.get(trackIndex);
            state.setAnimation(0, anim, false);
            state.getCurrent(0).setTrackTime(time);
         }
      }
      currentTrack = trackIndex;
   }

   public void applyTrack()
   {
      if (currentTrack != -1 && skeleton != null)
      {
         Array animations = skeleton.getAnimations();
         if (currentTrack < animations.size)
         {
            Animation anim = (Animation) animations.get(currentTrack);
            state.setAnimation(0, anim, false);
         }
      }
   }

   public boolean isRunning(boolean checkFinished)
   {
      // With checkFinished, a completed non-looping entry on track 0 also counts as finished.
      if (checkFinished && state != null)
      {
         TrackEntry current = state.getCurrent(0);
         if (current != null && !current.getLoop() && current.isComplete()) return false;
      }
      return running;
   }

   public void release()
   {
      state = null;
      listener = null;
   }

   public void update(SkeletonPose output, float ticks, boolean loop)
   {
      final Skeleton pose = output.getPose();
      // Calling setTrack with overwrite false only re-records the index; applyTrack then sets the
      // animation again while running, until the replaced entry's end event clears running.
      if (running && state.getTimeScale() != 0f)
      {
         setTrack(currentTrack, false);
         applyTrack();
      }
      //now apply animations if set
      state.apply(pose);
      // Time advances by the last frame's delta time, not by the ticks argument, and only after the
      // pose has been applied.
      state.update(Gdx.graphics.getDeltaTime());
   }
}

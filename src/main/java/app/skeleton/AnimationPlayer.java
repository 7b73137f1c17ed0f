package app.skeleton;

import animation.AnimationData;
import animation.AnimationState;
import animation.AnimationState.Listener;
import animation.AnimationState.TrackEntry;
import animation.Entity;
import animation.Event;
import animation.Loadable;
import animation.SkeletonData;
import engine.AudioSource;
import util.Sequence;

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
   private Listener listener = new Listener()
   {
      @Override
      public void onStart(TrackEntry entry)
      {
         running = true;
      }

      @Override
      public void onInterrupt(TrackEntry entry)
      {

      }

      @Override
      public void onEnd(TrackEntry entry)
      {
         running = false;
      }

      @Override
      public void onDispose(TrackEntry entry)
      {

      }

      @Override
      public void onComplete(TrackEntry entry)
      {

      }

      @Override
      public void onEvent(TrackEntry entry, Event event)
      {

      }
   };

   public AnimationPlayer(SkeletonActor skeletonActor)
   {
      skeleton = skeletonActor.getSkeleton();
      AnimationData stateData = new AnimationData(skeleton);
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
         Sequence animations = skeleton.getAnimations();
         if (currentTrack < animations.size)
         {
            Entity anim = (Entity) animations.get(currentTrack);
            // This needs a current entry on track 0, which exists only once applyTrack or an
            // earlier switch has set one.
            float time = state.getCurrent(0).getTime();

            anim = (Entity) animations.get(trackIndex);
            state.setAnimation(0, anim, false);
            state.getCurrent(0).setTime(time);
         }
      }
      currentTrack = trackIndex;
   }

   public void applyTrack()
   {
      if (currentTrack != -1 && skeleton != null)
      {
         Sequence animations = skeleton.getAnimations();
         if (currentTrack < animations.size)
         {
            Entity anim = (Entity) animations.get(currentTrack);
            state.setAnimation(0, anim, false);
         }
      }
   }

   public boolean isRunning(boolean checkFinished)
   {
      // The argument is ignored; the result reflects only the last start or end event.
      return running;
   }

   public void release()
   {
      state = null;
      listener = null;
   }

   public void update(SkeletonPose output, float ticks, boolean loop)
   {
      final Loadable pose = output.getPose();
      // Calling setTrack with overwrite false only re-records the index; applyTrack then sets the
      // animation again each frame while it is running.
      if (running && state.getTimeScale() != 0f)
      {
         setTrack(currentTrack, false);
         applyTrack();
      }
      //now apply animations if set
      state.apply(pose);
      // Time advances by a fixed default step, not by the ticks argument, and only after the pose
      // has been applied.
      state.updateTime(AudioSource.defaults.getDefaultValue());
   }
}

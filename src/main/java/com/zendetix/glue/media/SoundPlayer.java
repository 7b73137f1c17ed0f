/*
 * Plays short sounds and streamed music, with each player holding either sound (from createSound)
 * or music (from createMusic), so most methods branch on which one is non-null. Every created
 * player is recorded in the static players table, which lets setGlobalVolume, pauseAll, resumeAll
 * and disposeAll reach each open player; close removes one. globalVolume is shared by all players
 * and applied at creation and on setVolume. Pause and resume act only on music, tracked through
 * the paused flag.
 */
package com.zendetix.glue.media;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public final class SoundPlayer implements AudioPlayer {

  /**
   * Keyed by player, with the requested file name as value; only the keys are iterated here.
   */
  private static Hashtable<AudioPlayer, String> players = new Hashtable<AudioPlayer, String>();
  private static float globalVolume = 1;
  /**
   * Sound players already started; membership makes further start calls do nothing until
   * clearPending empties the list.
   */
  private static List<AudioPlayer> pendingPlays = new ArrayList<AudioPlayer>();
  private com.badlogic.gdx.xRct.smKGJd music;
  private boolean paused;
  private com.badlogic.gdx.xRct.Pl6EWnUs8 sound;
  /**
   * Stream id from the last start of a sound, used by setVolume and stop.
   */
  private long streamId;
  private boolean looping;

  public static void setGlobalVolume(int percent) {
    // Maps an integer percent to a factor: 50 gives 0.5 and 100 gives 1.0, with no clamping.
    globalVolume = percent / 100F;
    Enumeration<AudioPlayer> keys = players.keys();
    while (keys.hasMoreElements()) {
      keys.nextElement().setVolume(globalVolume);
    }
  }

  public static void pauseAll() {
    Enumeration<AudioPlayer> keys = players.keys();
    while (keys.hasMoreElements()) {
      keys.nextElement().pause();
    }
  }

  public static void clearPending() {
    pendingPlays.clear();
  }

  public static void resumeAll() {
    Enumeration<AudioPlayer> keys = players.keys();
    while (keys.hasMoreElements()) {
      keys.nextElement().resume();
    }
  }

  public static AudioPlayer createSound(StringBuilder fName) {
    SoundPlayer sPlayer = new SoundPlayer();
    String key = fName.toString();

    // look under the data path first
    com.badlogic.gdx.mMlh.smKGJd handle = com.badlogic.gdx.uMiz8E.IE.BMhL(AssetLoader.getDataPath() + key);
    // then fall back to the prefixed path
    if (!handle.HWY()) {
      // This mutates the caller's StringBuilder, which afterwards holds the prefixed path, while
      // the table key stays the name as passed.
      fName.insert(0, AssetLoader.pathPrefixes[0]);
      handle = com.badlogic.gdx.uMiz8E.IE.W(fName.toString());
    }

    sPlayer.sound = com.badlogic.gdx.uMiz8E.BMhL.d64(handle);
    sPlayer.setVolume(globalVolume);
    players.put(sPlayer, key);
    return sPlayer;
  }

  public static AudioPlayer createMusic(StringBuilder fName) {
    SoundPlayer sPlayer = new SoundPlayer();
    String key = fName.toString();

    // look under the data path first
    com.badlogic.gdx.mMlh.smKGJd handle = com.badlogic.gdx.uMiz8E.IE.BMhL(AssetLoader.getDataPath() + key);
    // then fall back to the prefixed path
    if (!handle.HWY()) {
      fName.insert(0, AssetLoader.pathPrefixes[0]);
      handle = com.badlogic.gdx.uMiz8E.IE.W(fName.toString());
    }

    sPlayer.music = com.badlogic.gdx.uMiz8E.BMhL.W(handle);
    sPlayer.setVolume(globalVolume);
    players.put(sPlayer, key);
    return sPlayer;
  }

  @Override
  public final void setVolume(float vol) {
    if (this.music != null) {
      this.music.d64(globalVolume);
    } else {
      this.sound.d64(this.streamId, globalVolume);
    }
  }

  @Override
  public final void setLoopCount(int i) {
    // Only -1 sets looping; every other count, such as 0 or 3, clears it, and start picks its call
    // from this flag.
    this.looping = i == -1;
    if (this.music != null) {
      this.music.d64(this.looping);
    }
  }

  @Override
  public final boolean isPlaying() {
    // Sound players always report false; only music is queried.
    return this.sound != null ? false : this.music.IE();
  }

  @Override
  public final void start() {
    if (this.sound != null) {
      if (!pendingPlays.contains(this)) {
        pendingPlays.add(this);
        if (this.looping) {
          this.streamId = this.sound.W(globalVolume);
        } else {
          this.streamId = this.sound.d64(globalVolume);
        }
      }
    } else {
      this.music.d64();
    }
  }

  @Override
  public final void pause() {
    // Only music that reports playing is marked paused, so resumeAll restarts just those players.
    if (this.music != null && this.music.IE()) {
      this.music.BMhL();
      this.paused = true;
    }
  }

  @Override
  public final void resume() {
    if ((this.music != null) && this.paused) {
      this.music.d64();
      this.paused = false;
    }
  }

  @Override
  public final void stop() {
    if (this.sound != null) {
      this.sound.d64(this.streamId);
    } else {
      this.music.HWY();
      // Clearing paused keeps a later resume or resumeAll from restarting stopped music.
      this.paused = false;
    }
  }

  @Override
  public final void close() {
    if (this.sound != null) {
      this.sound.W();
      this.sound = null;
    } else {
      this.music.W();
      this.music = null;
    }
    players.remove(this);
  }

  public static void disposeAll() {
    Enumeration<AudioPlayer> keys = players.keys();
    while (keys.hasMoreElements()) {
      // The cast holds because createSound and createMusic are the only methods that add keys, and
      // both add SoundPlayer instances.
      SoundPlayer player = (SoundPlayer) keys.nextElement();
      if (player.sound != null) {
        player.sound.W();
        player.sound = null;
      } else {
        player.music.W();
        player.music = null;
      }
    }
    players.clear();
  }
}

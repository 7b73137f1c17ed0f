/*
 * Owns the timers keyed by id and drives them. execute is polled from outside; it ticks each
 * running timer at most once per 200 milliseconds and notifies the timer's listener whenever it
 * reaches zero. The most recently constructed instance becomes a static singleton, through which
 * CountdownTimer and TimerStateSerializer reach listeners and the timer map. load must run before
 * any timer is created, because it builds the maps and the serializer. update supplies the
 * ScriptRunner that later listeners are built with, and dispose saves state before clearing
 * everything.
 */
package app.timer;

import util.ActivityEvent;
import app.scene.Node;
import app.script.ScriptRunner;
import app.text.GameEngine;
import bindings.ScriptTimerListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimerManager extends Node {
    private Map<Integer, CountdownTimer> timers;
    private long lastExecuteTime;
    private ScriptRunner config;
    private Hashtable<String, ScriptTimerListener> namedResources;
    private TimerStateSerializer stateStore;
    private static TimerManager instance;

    public TimerManager() {
        instance = this;
    }

    public static TimerManager getInstance() {
        return instance;
    }

    /**
     * Listeners are cached per tag, so timers that share a tag also share one listener instance.
     */
    public ScriptTimerListener getResource(String tag) {
        ScriptTimerListener timerListener = this.namedResources.get(tag);
        if (timerListener == null) {
            // Uses the ScriptRunner last received by update, which may still be null.
            timerListener = new ScriptTimerListener(this.config, tag);
            this.namedResources.put(tag, timerListener);
        }

        return timerListener;
    }

    public void clearTimers() {
        if (this.timers != null) {
            Map.Entry<Integer, CountdownTimer> entry;
            for (Iterator<Map.Entry<Integer, CountdownTimer>> it = this.timers.entrySet().iterator(); it.hasNext();) {
                entry = it.next();
                // Each timer is disposed before the map is emptied, so any reference held
                // elsewhere reads as stopped.
                entry.getValue().dispose();
            }

            this.timers.clear();
        }

    }

    @Override
    public void update(ActivityEvent source, Object parameter) {
        if (parameter instanceof ScriptRunner) {
            this.config = (ScriptRunner) parameter;
        }

    }

    @Override
    public void load(GameEngine context) {
        this.lastExecuteTime = System.currentTimeMillis();
        // A ConcurrentHashMap lets timers be added or removed while execute iterates, without
        // throwing a ConcurrentModificationException.
        this.timers = new ConcurrentHashMap();
        this.namedResources = new Hashtable();
        this.stateStore = new TimerStateSerializer();
    }

    public CountdownTimer create(int id, int seconds, boolean isLoop, String tag) {
        return this.getOrCreateTimer(id, seconds, isLoop, 0, System.currentTimeMillis(), tag);
    }

    @Override
    public void dispose() {
        // Saving first lets the serializer write out the timers that are about to be cleared.
        this.stateStore.save();
        this.clearTimers();
        this.timers = null;
        this.config = null;
        this.namedResources.clear();
        this.namedResources = null;
        if (this.stateStore != null) {
            this.stateStore.dispose();
            this.stateStore = null;
        }

    }

    public void execute() {
        // Throttle: calls that arrive within 200 milliseconds of the last run do nothing.
        if (this.timers != null && System.currentTimeMillis() - this.lastExecuteTime >= 200L) {
            if (this.timers.size() > 0) {
                Map.Entry<Integer, CountdownTimer> entry;
                CountdownTimer timer;
                byte callbackType;
                for (Iterator<Map.Entry<Integer, CountdownTimer>> it = this.timers.entrySet().iterator(); it.hasNext();) {
                    entry = it.next();
                    timer = entry.getValue();
                    if (!timer.isStopped()) {
                        callbackType = timer.tick();
                        // The one-shot result 1 and the repeating result 2 both lead to the same
                        // notification.
                        if (callbackType == 1) {
                            timer.notifyListener();
                        } else if (callbackType == 2) {
                            timer.notifyListener();
                        }
                    }
                }
            }

            this.lastExecuteTime = System.currentTimeMillis();
        }

    }

    public CountdownTimer getTimer(int id) {
        return this.timers.get(id);
    }

    /**
     * When the id already exists, only its duration is replaced; the repeat, value, startTime and
     * tag arguments are ignored.
     */
    public CountdownTimer getOrCreateTimer(int id, int seconds, boolean repeat, int value, long startTime, String tag) {
        CountdownTimer timer = this.timers.get(id);
        if (timer == null) {
            timer = new CountdownTimer(this, id, seconds, repeat, value, startTime, tag);
            this.timers.put(id, timer);
        } else {
            timer.setSeconds(seconds);
        }

        return timer;
    }

    public void remove(int id) {
        if (this.timers != null) {
            CountdownTimer timer = this.timers.remove(id);
            if (timer != null) {
                timer.dispose();
            }
        }

    }

    public Map<Integer, CountdownTimer> getTimers() {
        return this.timers;
    }

    public void save() {
        this.stateStore.save();
    }
}

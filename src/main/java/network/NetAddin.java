package network;

import app.event.EventSource;
import app.scene.Node;
import app.text.GameEngine;

import com.zendetix.glue.gear.Application;

import util.ActivityEvent;

/**
 * The network add-in (slot 11): the player's name and id, and the JSON the script fetches, over the
 * program's HTTP code (app.event.EventSource).
 */
public class NetAddin extends Node {

    private String playerName;
    private String playerUUID;
    private Application application;

    @Override
    public void load(GameEngine engine) {
        application = engine.getApplication();
        playerUUID = application.newUuid();
        notifyObservers(this);
    }

    @Override
    public void update(ActivityEvent event, Object data) {
    }

    /**
     * Fetches url on a thread of its own; the listener gets 1 and the answer's body (the JSON
     * array's text), or 0 and null.
     */
    public void getJSONArray(final String url, final app.signals.EventSource.EventListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventSource.request(url, null, new EventSource.EventListener() {
                    @Override
                    public void onEvent(int stat, String str) {
                        listener.onTrackEvent(stat, str);
                    }
                }, false);
            }
        }).start();
    }

    /**
     * An event for the statistics: the host reports it (Entry hands it to its analytics); the
     * listener, when given, hears 1 once it is handed on.
     */
    public void statisticalData(String event, String value, app.signals.EventSource.EventListener listener) {
        application.notifyNative(event, value);
        if (listener != null) {
            listener.onTrackEvent(1, event);
        }
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String name) {
        playerName = name;
    }

    public String getPlayerUUID() {
        return playerUUID;
    }

    @Override
    public void dispose() {
    }
}

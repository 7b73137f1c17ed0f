/*
 * Network node that the script calls. load takes the Application from the engine, creates the
 * player UUID and notifies observers. Requests run on new threads through EventSource.request, and
 * each listener hears back on that background thread with a status of 1 or 0 and a text. Form
 * posts go to EventSource.server and fail at once when it is unset. updateResource checks the
 * whole asset list before downloading, so the progress total is known before the first file.
 */
package network;

import app.event.EventSource;
import app.graphics.StringTables;
import app.scene.Node;
import app.text.GameEngine;

import com.zendetix.glue.gear.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jscallback.JsUpdateResourceListener;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ActivityEvent;
import util.Md5Util;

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
        // A new UUID on each load; it is sent with ranking uploads and stays null until load runs.
        playerUUID = application.newUuid();
        // Observers hear of this node only once it holds its application.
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
                // The listener runs on this worker thread, not on the caller's thread.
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
            // This happens synchronously: the listener hears 1 and the event name right after the
            // host call returns.
            listener.onTrackEvent(1, event);
        }
    }

    /**
     * The script's data: a form POSTed to the server's /upload (EventSource.server: the program
     * names no server of its own); the listener gets 1 and the answer, or 0 and null (at once when
     * no server is set). silent has nothing to quiet: the program shows no upload progress.
     */
    public void uploadData(HashMap<String, String> data, app.signals.EventSource.EventListener listener, boolean silent) {
        post("/upload", data, listener);
    }

    /** A score for a ranking, POSTed to the server's /ranking with the player's name and UUID. */
    public void uploadRankingData(String rankId, String score, app.signals.EventSource.EventListener listener) {
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("rank", rankId);
        form.put("score", score);
        // When no name is set, the name field is left out rather than sent empty.
        if (playerName != null) {
            form.put("name", playerName);
        }
        // playerUUID is null if load has not run.
        form.put("uuid", playerUUID);
        post("/ranking", form, listener);
    }

    /** Opens the server's page of a ranking in the host's browser (nothing without a server). */
    public void viewRankingData(String rankId) {
        if (EventSource.server != null) {
            // rankId is appended as given, with no URL encoding.
            application.openUrl(EventSource.server + "/ranking?rank=" + rankId);
        }
    }

    private void post(final String path, final HashMap<String, String> form, final app.signals.EventSource.EventListener listener) {
        if (EventSource.server == null) {
            // With no server, the listener is called at once on the caller's thread with 0 and
            // null, before any thread starts; a null listener would throw here.
            listener.onTrackEvent(0, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The full URL is built on the worker thread from the server value at that moment.
                EventSource.request(EventSource.server + path, form, new EventSource.EventListener() {
                    @Override
                    public void onEvent(int stat, String str) {
                        listener.onTrackEvent(stat, str);
                    }
                }, true);
            }
        }).start();
    }

    /**
     * Brings the assets up to date on a thread, in the list format of the program's updater
     * (app.savedata.ResourceUpdater): the list's answer is "baseUrl#json", the json's "Array"
     * holds {"file", "md5"} entries; each file whose asset is missing or has another MD5 is
     * fetched from baseUrl + file into its bin file, which the asset reader takes before the
     * shipped asset. The listener hears the progress after each file and 1 at the end, or 0 when
     * the list or a file fails.
     */
    public void updateResource(final JsUpdateResourceListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A one-slot array lets the callback pass its answer out of the anonymous class;
                // it is read right after request returns.
                final String[] answer = new String[1];
                EventSource.request(listener.getUrl(), null, new EventSource.EventListener() {
                    @Override
                    public void onEvent(int stat, String str) {
                        answer[0] = str;
                    }
                }, false);
                try {
                    // split with a limit of 2 keeps any later '#' inside the JSON, so base#{...}
                    // gives the base and the JSON text. A null answer or one with no '#' throws
                    // and ends in onComplete(0).
                    String[] s = answer[0].split("#", 2);
                    JSONArray records = new JSONObject(s[1]).getJSONArray("Array");
                    List<String> pending = new ArrayList<String>();
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        String file = record.getString("file");
                        byte[] data = StringTables.readAssetBytes(file);
                        // A missing asset reads as null and is always fetched; otherwise its hex
                        // MD5 must equal the listed one exactly.
                        if (data == null || !Md5Util.md5Hex(data).equals(record.getString("md5"))) {
                            pending.add(file);
                        }
                    }
                    // All checks finish before any download, so pending.size() is a fixed total.
                    // With no pending files, no progress is reported and onComplete(1) follows at
                    // once.
                    for (int i = 0; i < pending.size(); i++) {
                        File target = StringTables.getBinFile(pending.get(i));
                        // Parent folders are created first, since the bin file may sit in a folder
                        // that does not exist yet.
                        target.getParentFile().mkdirs();
                        // Files download one at a time. A thrown error stops the loop, keeps the
                        // files already fetched and reports 0.
                        EventSource.download(target, s[0] + pending.get(i));
                        listener.onProgress(i + 1, pending.size());
                    }
                    listener.onComplete(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(0);
                }
            }
        }).start();
    }

    public String getPlayerName() {
        return playerName;
    }

    /**
     * Later ranking uploads send the name set here.
     */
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

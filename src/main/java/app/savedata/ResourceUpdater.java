/*
 * Checks bundled assets against a remote manifest and downloads the ones that differ, and also
 * exposes the archive id and name stored in GameSave. load reads the manifest URL from an asset
 * and passes it to setUpdateURL, which runs downloadPending on a new thread. That method collects
 * every listed file whose local bytes are missing or whose MD5 differs, then downloads them one
 * after another. progressListener forwards each download's progress to callback along with the
 * shared currentIndex, pendingCount and currentFile.
 */
package app.savedata;

import callbacks.Room;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import game.overlay.ValueListener;

import org.json.JSONArray;
import org.json.JSONObject;

import app.graphics.StringTables;
import util.ActivityEvent;

public final class ResourceUpdater extends app.scene.Node {

	private GameSave saveData;

	/**
	 * Zero-based position in the pending list of the file being downloaded; downloadPending writes
	 * it, together with pendingCount and currentFile, and progressListener reads all three.
	 */
	private int currentIndex;
	private int pendingCount;
	private String currentFile;

	private String updateUrl;

	private StringBuffer logBuffer;

	private Room callback;
	/** Runs the update check and downloads; setUpdateURL starts it on a thread. */
	private Runnable updateTask = new Runnable() {
		@Override
		public void run() {
			downloadPending();
		}
	};
	private transfer.EventSource.ProgressListener progressListener = new transfer.EventSource.ProgressListener() {
		@Override
		public void onMessage(String message) {
			if (callback != null) {
				callback.onMessage(message);
			}
		}

		@Override
		public void onFileDownloaded(java.io.File file) {

		}

		@Override
		public void onProgress(int current, int total) {
			if (callback != null) {
				callback.onProgress(current, total, currentIndex, pendingCount, currentFile);
			}
		}
	};

	public void setCallback(Room listener) {

	}

	public void handleEvent(String name, ValueListener listener) {

	}

	private void downloadPending() {
		try {
			String path = updateUrl;
			// The URL is fetched, and the text that comes back is fetched again; that second
			// response is read as a base URL and JSON joined by '#'.
			String value = transfer.EventSource.fetch(transfer.EventSource.fetch(path).toString()).toString();
			String[] s = value.split("#");
			// A response without '#' makes s[1] throw, and the catch below absorbs it, so nothing
			// is downloaded. For a response "B#J", file x.bin is later fetched from "Bx.bin",
			// because the name is appended with no separator.
			String baseUrl = s[0];
			String jsonDataString = s[1];
			JSONObject jsonData = new JSONObject(jsonDataString);
			JSONArray recordArray = (JSONArray) jsonData.get("Array");
			List<String> pendingList = new ArrayList<String>();
			for (int i = 0; i < recordArray.length(); i++) {
				JSONObject jo = (JSONObject) recordArray.get(i);
				String md5 = (String) jo.get("md5");
				String fileName = jo.getString("file");
				byte[] data = StringTables.readAssetBytes(fileName);
				// Missing or changed files are queued for download
				if (data == null || !util.Md5Util.md5Hex(data).equals(md5)) {
					pendingList.add(fileName);
				}
			}
			pendingCount = pendingList.size();
			for (int i = 0; i < pendingCount; i++) {
				currentIndex = i;
				currentFile = pendingList.get(i);
				File file = StringTables.getBinFile(currentFile);
				transfer.EventSource.download(baseUrl + currentFile, file, progressListener);
			}
			// onFinished is reached only when every download call returns without throwing.
			if (callback != null) {
				callback.onFinished();
			}
			pendingList.clear();
			currentFile = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void downloadWithCallback(String url, String suffix, transfer.EventSource.EventListener listener) {

	}

	public void removeFile(String relativePath) {

	}

	public void syncFiles(HashMap<String, String> map, transfer.EventSource.EventListener listener, boolean isDownload) {

	}

	public void setArchiveName(String archiveName) {
		saveData.setArchiveName(archiveName);
	}

	public void setUpdateURL(String url) {
		updateUrl = url;
		// Each call starts another thread that runs the whole check again.
		new Thread(updateTask).start();
	}

	public void setUploadDownloadURL(String uploadUrl, String downloadUrl) {

	}

	public void downloadFile(String url, String suffix, transfer.EventSource.EventListener callback) {
		
	}

	@Override
	public void load(app.text.GameEngine app) {
		logBuffer = new StringBuffer();
		try {
			saveData = new GameSave();
			InputStream input = StringTables.openAsset(StringTables.tokenTable[1]);
			DataInputStream dis = new DataInputStream(input);
			// The first two UTF strings in the asset are skipped; the third is the manifest URL.
			dis.readUTF();
			dis.readUTF();
			String url = dis.readUTF();
			setUpdateURL(url);
			dis.close();
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dispose() {
		saveData.dispose();
		saveData = null;
		updateUrl = null;
		logBuffer.delete(0, logBuffer.length());
		logBuffer = null;
	}

	public String getArchiveName() {
		return saveData.getArchiveName();
	}

	public String getArchiveId() {
		return saveData.getArchiveId();
	}

	@Override
	public void onResult(ActivityEvent event, Object source) {
		
	}

}

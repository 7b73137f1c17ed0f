/*
 * Cross-promotes other apps. `load` splits a spec into parallel pipe-separated lists (titles,
 * image file names, URLs, package names, descriptions, tags, flags), picks a storage folder, and
 * starts a `FileDownloadTask` thread. `startNextDownload` and `findNextIndex` share a `position`
 * cursor. Starting at that cursor, each moves cyclically to the next entry whose three fields are
 * filled and whose package is not installed. `showDialog` and `onItemClick` record that entry in
 * `currentIndex`, which `openStore` and the dialog listeners then read. `downloadMissingFiles`
 * saves each missing entry image into `folder`.
 */
package com.zendetix.painter.packing.formula;

import static com.zendetix.painter.Strings.table;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.zendetix.common.lifecycle.Releasable;
import com.zendetix.common.net.FileDownloader;
import com.zendetix.glue.io.Storage;
import com.zendetix.painter.gear.Entry;
import com.zendetix.painter.gear.EventArgs;
import com.zendetix.painter.gear.UiText;
import com.zendetix.painter.util.Packages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.GrU.W10;

public final class PackDownloader implements Releasable {
	/**
	 * Static and synchronized, so it is shared by all instances and download threads. It lists
	 * image URLs being fetched right now, and `downloadMissingFiles` skips a URL already in it.
	 */
	static List<String> activeDownloads = Collections.synchronizedList(new ArrayList<String>());
	W10 archive;
	String[] fileNames;
	String[] packageNames;
	String[] urls;
	Entry activity;
	private String[] titles;
	private String[] descriptions;
	private String[] tags;
	private PackCallback callback;
	/**
	 * Becomes false only when this app's own package appears in the list with a flag that doesn't
	 * equal `table[17]`, ignoring case. When false, `startNextDownload` refuses and both entry
	 * points show the website path.
	 */
	private boolean installed = true;
	String folder;
	/**
	 * Cursor into the parallel arrays that wraps to 0 at the end, so successive calls to
	 * `startNextDownload` or `findNextIndex` continue round-robin.
	 */
	private int position;
	/**
	 * Set by `showDialog` and `onItemClick`, and -1 when no entry qualifies; `openStore` relies on
	 * it having been set first.
	 */
	private int currentIndex;

	private DialogInterface.OnClickListener positiveListener = new PositiveListener(this);
	private DialogInterface.OnClickListener negativeListener = new NegativeListener(this);
	private DialogInterface.OnClickListener neutralListener = new NeutralListener(this);
	private DialogInterface.OnClickListener storeListener = new StoreDialogListener(this);
	private View.OnClickListener imageClickListener = new ImageClickListener(this);

    public PackDownloader(PackCallback callback, Entry activity, String spec) {
        this.activity = activity;
        this.callback = callback;
        load(spec);
    }
	
	@TargetApi(23)
	private void load(String spec) {
		if (spec != null) {
			// Without storage write permission on API 23+, the internal path is used even when
			// external storage is mounted. In every branch the same `table[8]` suffix is appended.
			if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				folder = activity.getInternalPath() + table[8];
			} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				folder = Storage.getExternalPath() + table[8];
			} else {
				folder = activity.getInternalPath() + table[8];
			}

			// Any exception while reading or splitting the fields leaves `archive` null and the
			// download thread unstarted. `archive` null is what `startNextDownload` and
			// `findNextIndex` test to bail out.
			try {
				archive = new W10(spec);
				titles = readFields(archive, table[9]);
				fileNames = readFields(archive, table[10]);
				urls = readFields(archive, table[11]);
				packageNames = readFields(archive, table[12]);
				descriptions = readFields(archive, table[13]);
				tags = readFields(archive, table[14]);
				String[] flags = readFields(archive, table[16]);
				String packageName = activity.getPackageName();
				
				// Finds this app's own entry; `flags` is read at the same index, so the lists must
				// line up by position.
				for (int i = 0; i < packageNames.length; i++) {
					if (packageName.equals(packageNames[i])) {
						installed = flags[i].equalsIgnoreCase(table[17]);
						if (!installed)
							callback.put(table[7], Boolean.FALSE);
						break;
					}
				}


				new Thread(new FileDownloadTask(this)).start();
			} catch (Exception e) {
				e.printStackTrace();
				archive = null;
			}
		}
	}

	
	public final String[] getDescriptions() {
		return descriptions;
	}

	
	public final String[] getTags() {
		return tags;
	}

	/**
	 * The bar is escaped because `split` takes a regex. "a|b||c" gives four items with an empty
	 * third, while trailing empties are dropped, so "a|b|" gives two.
	 */
	private static String[] readFields(W10 archive, String key) throws Exception {
		String param = archive.W0R(key);
		return param.split("\\|");
	}

	
	public final boolean isInstalled() {
		return installed;
	}

	
	/**
	 * Scans at most one full cycle from `position`. On the first entry with all fields different
	 * from `table[18]` and an uninstalled package, it launches `Quilt` with the URL and image
	 * path, but only if the image is already saved. It then moves `position` past that entry and
	 * returns true. For example, with 3 entries, `position` 1 and entry 1 installed, it takes
	 * entry 2 and leaves `position` 0.
	 */
	public final boolean startNextDownload() {
		String type = table[19];
		if (archive != null && installed) {
			try {
				String empty = table[18];
				int count = 0;
				while (count < packageNames.length) {
					count++;
					String packageName = packageNames[position];
					if (!packageName.equals(empty) && !fileNames[position].equals(empty) && !urls[position].equals(empty)) {
						if (!Packages.isInstalled(activity, packageName)) {
							String fileName = FileDownloader.fileNameOf(fileNames[position]);
							File file = new File(folder, fileName);
							if (file.exists()) {
								Intent intent = new Intent();
								String url = urls[position];
								intent.putExtra(table[21], url);
								intent.putExtra(table[22], file.getAbsolutePath());
								intent.setClass(activity, Quilt.class);
								activity.startActivity(intent);
								activity.logEvent(type, new Object[]{url});
							}
							
							position++;
							if (position == packageNames.length)
								position = 0; 
							return true;
						}
					}
					position++;
					if (position == packageNames.length)
						position = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after a full cycle with no eligible entry, or after an exception inside the
			// loop.
			activity.logEvent(type, new Object[]{table[23]});
			return false;
		}
		activity.logEvent(type, new Object[]{table[20]});
		return false;
	}

	
	/**
	 * Calling `findNextIndex` advances `position` even when the website is opened instead.
	 */
	public final void onItemClick() {
		currentIndex = findNextIndex();
		if (currentIndex == -1 || !installed) {
			openWebsite();
		} else {
			openStore();
			activity.logEvent(table[24], EventArgs.NONE);
		}
	}

	final void openWebsite() {
		activity.openUrl("http://portal.example");
		activity.logEvent(table[25], new Object[]{"http://portal.example"});
	}

	
	/**
	 * Builds one of three dialogs. With no entry or not installed, it shows a title and the
	 * default buttons. With the entry's image not yet saved, it shows a message naming the title
	 * and a store button. Otherwise it shows the image filling the dialog.
	 */
	public final void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false);
		builder.setNegativeButton(UiText.PackDialog.negativeButton, negativeListener);
		
		currentIndex = findNextIndex();
		if (currentIndex == -1 || !installed) {
			builder.setNeutralButton(UiText.PackDialog.neutralButton, neutralListener);
			builder.setPositiveButton(UiText.PackDialog.defaultPositiveButton, positiveListener);
			builder.setTitle(UiText.PackDialog.title);
			builder.show();
			activity.logEvent(table[29], EventArgs.NONE);
		} else {
			builder.setPositiveButton(UiText.PackDialog.appPositiveButton, positiveListener);
			String fileName = FileDownloader.fileNameOf(fileNames[currentIndex]);
			File file = new File(folder, fileName);
			if (!file.exists()) {
				builder.setNeutralButton(UiText.PackDialog.storeButton, storeListener);
				builder.setTitle(UiText.PackDialog.title);
				builder.setMessage(table[26] + titles[currentIndex]);
				builder.show();
				activity.logEvent(table[27], EventArgs.NONE);
			} else {
				builder.setNeutralButton(UiText.PackDialog.neutralButton, neutralListener);
				ImageView imageView = new ImageView(activity);
				try {
					imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setOnClickListener(imageClickListener);
					AlertDialog dialog = builder.create();
					dialog.setView(imageView, 0, 0, 0, 0);
					dialog.setOnShowListener(new DialogShowListener(this));
					dialog.show();
					// The image view only has layout params once `dialog.show()` has attached it,
					// so this must follow `show`. For example, a 1920 px screen gives a 1344 px
					// image.
					LayoutParams params = imageView.getLayoutParams();
					params.height = (int) (activity.getScreenHeight() * 0.7f);
					imageView.setLayoutParams(params);
					dialog.getWindow().setGravity(Gravity.CENTER);
				} catch (Exception e) {
					e.printStackTrace();
					builder.setTitle(UiText.PackDialog.title);
					builder.setMessage(table[26] + titles[currentIndex]);
					builder.show();
				}
				activity.logEvent(table[28], EventArgs.NONE);
			}
		}
	}

	/**
	 * Same scan as `startNextDownload` without launching anything. It returns the found index with
	 * `position` one past it, or -1. After a full cycle with no match, `position` is back where it
	 * started.
	 */
	private int findNextIndex() {
		int skipped = -1;
		if (archive != null) {
			String empty = table[18];
			int count = 0;
			while (count < packageNames.length) {
				count++;
				String packageName = packageNames[position];
				if (!packageName.equals(empty) && !fileNames[position].equals(empty) && !urls[position].equals(empty)) {
					if (!Packages.isInstalled(activity, packageName)) {
						skipped = position;
						position++;
						if (position == packageNames.length)
							position = 0; 
						return skipped;
					}
				}

				position++;
				if (position == packageNames.length)
					position = 0; 
			}
		}
		return skipped;
	}

	/**
	 * Only when the `com.android.vending` package is installed does it try an explicit VIEW intent
	 * built from the URL, `table[34]` and this app's package name. If that package is missing or
	 * the attempt throws, it opens the plain URL instead.
	 */
	final void openStore() {
		String url = urls[currentIndex];
		if (Packages.isInstalled(activity, "com.android.vending")) {
			try {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url + table[34] + activity.getPackageName()));
				intent.setClassName(table[35], table[36]);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    activity.startActivity(intent);
			    activity.logEvent(table[37], new Object[]{url});
			    return;
			} catch (Exception ignored) {}
		}
		
		activity.openUrl(url);
	}

	
	@Override
	public final void release() {
		archive = null;
		fileNames = null;
		titles = null;
		urls = null;
		folder = null;
		packageNames = null;
		descriptions = null;
		tags = null;
		positiveListener = null;
		negativeListener = null;
		neutralListener = null;
		imageClickListener = null;
		storeListener = null;
	}

	/** Downloads the missing image of every listed app that is not installed yet. */
	static void downloadMissingFiles(PackDownloader downloader, W10 params) {
		if (params != null) {
			try {
				String empty = table[18];
				for (int i = 0; i < downloader.packageNames.length; i++) {
					String packageName = downloader.packageNames[i];
					if (!packageName.equals(empty) && !downloader.fileNames[i].equals(empty) && !downloader.urls[i].equals(empty)
							&& !Packages.isInstalled(downloader.activity, packageName)) {
						String fileName = FileDownloader.fileNameOf(downloader.fileNames[i]);
						File file = new File(downloader.folder, fileName);
						if (!file.exists()) {
							File parent = file.getParentFile();
							if (!parent.exists())
								parent.mkdirs();
							// The file-name entry is itself the download URL; the saved name is
							// `FileDownloader.fileNameOf` of it, matching the path `showDialog`
							// checks.
							String url = downloader.fileNames[i];
							try {
								if (!activeDownloads.contains(url)) {
									activeDownloads.add(url);
									FileDownloader.download(file, url);
									activeDownloads.remove(url);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

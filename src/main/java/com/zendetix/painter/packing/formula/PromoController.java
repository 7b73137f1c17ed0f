/*
 * Drives cross-promotion from a JSON config whose fields are pipe-separated lists read in parallel
 * by index, so position i of the title, url, link, id, enabled, chance and icon lists describes
 * one entry. The constructor parses the config and takes this app's enabled flag and chance map
 * from the entry whose id equals the host package. It also builds banner items for the other
 * entries and starts a background thread that downloads each entry's image into cacheDir.
 * showDialog, openNext, maybeOpen and tryShowCached then pick entries through the shared
 * rotationIndex cursor, and selectedIndex carries the pick to the click listeners.
 */
package com.zendetix.painter.packing.formula;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import ads.AdManager;
import ads.BannerItem;
import app.graphics.StringTables;
import com.zendetix.painter.gear.Entry;
import com.zendetix.painter.gear.R;

import services.Analytics;
import util.AppUtil;
import app.event.EventSource;
import util.Releasable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PromoController implements Releasable {

  /**
   * Static, so every instance and each background download thread sees it; a URL stays here only
   * while EventSource.download runs for it.
   */
  private static List<String> downloadingFiles = Collections
  .synchronizedList(new ArrayList<String>());
  /**
   * Stays true unless this app's own entry is found with an enabled value that differs from
   * values[17] when case is ignored.
   */
  private boolean enabled = true;

  private Entry host;
  private List<BannerItem> items;
  private String[] titles;
  private String[] urls;
  private String[] ids;
  private String[] links;
  private String cacheDir;
  private JSONObject config;
  /**
   * Cursor into the parallel lists, shared by nextIndex and tryShowCached; it points at the next
   * entry to try and wraps to 0 at ids.length.
   */
  private int rotationIndex;
  /**
   * Set by showDialog, openNext and maybeOpen, and read by openSelected, including from the click
   * listeners after the dialog is shown.
   */
  private int selectedIndex;
  /**
   * Maps a key to a percent chance for maybeOpen and comes from this app's own entry; it is null
   * when that entry is absent or its chance string fails to parse.
   */
  private HashMap<String, Integer> chanceMap;
  private AdManager callback;

  public PromoController(AdManager callback, Entry host, String content) {
    this.host = host;
    this.callback = callback;
    this.loadConfig(content);
  }

  /**
   * Splits on a literal '|', escaped because split takes a regex. String.split drops trailing
   * empty fields, so "a|b||" gives two elements. A missing key makes getString throw, and
   * loadConfig catches that.
   */
  private String[] parseList(JSONObject obj, String key) throws Exception {
    String value = obj.getString(key);
    return value.split("\\|");
  }

  // round-robin over the entries, skipping incomplete or blocked ones
  private int nextIndex() {
    if (config == null) {
      return -1;
    }

    int result = -1;
    String emptyStr = StringTables.values[18];
    // Tries at most ids.length positions, starting at rotationIndex. Example with three ids and
    // rotationIndex 2: if entry 2 is complete it is returned and the cursor wraps to 0; if all
    // three are skipped, the cursor goes round once back to 2 and -1 is returned.
    for (int i = 0; i < ids.length; i++) {
      String title = ids[rotationIndex];
      if (title.equals(emptyStr) || urls[rotationIndex].equals(emptyStr) || links[rotationIndex].equals(emptyStr)
        || AppUtil.isBlocked(host, title)) {
        rotationIndex++;
        if (rotationIndex == ids.length) {
          rotationIndex = 0;
        }
        continue;
      }

      result = rotationIndex++;
      if (rotationIndex == ids.length) {
        rotationIndex = 0;
      }
      break;
    }
    return result;
  }

  /**
   * Fallback whenever no entry can be chosen or promotion is off; the same address is also
   * reported through notifyNative.
   */
  private void openHomepage() {
    host.openUrl("http://portal.example");
    host.notifyNative(StringTables.values[26], "http://portal.example");
  }

  /**
   * Expects "key:number,key:number". The values[5] sentinel, or any malformed pair, yields null
   * for the whole map, which turns maybeOpen into a no-op.
   */
  private HashMap<String, Integer> parseChances(String s) {
    try {
      if (!s.equals(StringTables.values[5])) {
        // Example: "share:30,exit:5" gives {share=30, exit=5}. A pair without ':' throws
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException, and the
        // catch below handles both.
        String[] chances = s.split(",");
        HashMap<String, Integer> list = new HashMap<String, Integer>(chances.length);
        for (int i = 0; i < chances.length; i++) {
          String[] values = chances[i].split(":");
          list.put(values[0], Integer.parseInt(values[1]));
        }
        return list;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  @TargetApi(Build.VERSION_CODES.M)
  private void loadConfig(String content) {
    // Leaves config null, which nextIndex, showDialog and tryShowCached treat as nothing to
    // promote.
    if (content == null) {
      return;
    }
    // Images go to the files path on Android 6 and later without external write permission,
    // otherwise to external storage when it is available, else to the files path. The download
    // thread and the cached-image checks both read this cacheDir, so it is set first.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && host.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      cacheDir = host.getFilesPath() + StringTables.values[9];
    } else if (AppUtil.isStorageAvailable()) {
      cacheDir = StringTables.getStorageDir() + StringTables.values[9];
    } else {
      cacheDir = host.getFilesPath() + StringTables.values[9];
    }

    try {
      config = new JSONObject(content);
      titles = parseList(config, StringTables.values[10]);
      urls = parseList(config, StringTables.values[11]);
      links = parseList(config, StringTables.values[12]);
      ids = parseList(config, StringTables.values[13]);
      String[] enableds = parseList(config, StringTables.values[14]);
      String[] chances = parseList(config, StringTables.values[15]);
      String[] icons = parseList(config, StringTables.values[16]);
      String currAppPackage = host.getAppPackage();
      // Only the first entry matching this app's package is used. With no match, enabled stays
      // true and chanceMap stays null.
      for (int i = 0; i < ids.length; i++) {
        if (currAppPackage.equals(ids[i])) {
          enabled = enableds[i].equalsIgnoreCase(StringTables.values[17]);
          chanceMap = parseChances(chances[i]);
          if (!enabled) {
            // Reports the disabled state to the AdManager callback with false.
            callback.dispatch(StringTables.values[7], false);
          }
          break;
        }
      }
      items = new ArrayList<BannerItem>();
      String emptyStr = StringTables.values[18];
      // Banner items cover each complete, unblocked entry except this app's own; the entry's icon
      // becomes the item image and its link becomes the target.
      for (int i = 0; i < ids.length; i++) {
        if (!currAppPackage.equals(ids[i]) && !ids[i].equals(emptyStr) && !urls[i].equals(emptyStr)
          && !links[i].equals(emptyStr) && !AppUtil.isBlocked(host, ids[i])) {
          BannerItem item = new BannerItem();
          item.setImageUrl(icons[i]);
          item.setLink(links[i]);
          items.add(item);
        }
      }
      // Downloads run off the calling thread, so showDialog may find an image missing and use the
      // text dialog until the file arrives.
      new Thread(new Runnable() {

        @Override
        public void run() {
          cacheFiles(config);
        }
      }).start();
    } catch (Exception e) {
      e.printStackTrace();
      // Any parse failure, including a list shorter than ids, resets config so later calls see no
      // entries; arrays already assigned keep their values.
      config = null;
    }
  }

  /**
   * Walks the entries with the same skip rules as nextIndex and fetches each image not yet on
   * disk. The file is named by EventSource.fileNameFor(url), which is the name that showDialog and
   * tryShowCached look up. A failure on one entry is printed and the loop moves on.
   */
  private void cacheFiles(JSONObject obj) {
    if (obj == null) {
      return;
    }

    try {
      String emptyStr = StringTables.values[18];
      for (int i = 0; i < ids.length; i++) {
        String title = ids[i];
        if (title.equals(emptyStr) || urls[i].equals(emptyStr) || links[i].equals(emptyStr)
          || AppUtil.isBlocked(host, title)) {
          continue;
        }
        String fileName = EventSource.fileNameFor(urls[i]);
        File target = new File(cacheDir, fileName);
        if (!target.exists()) {
          File parent = target.getParentFile();
          if (!parent.exists()) {
            parent.mkdirs();
          }
          String url = urls[i];
          try {
            // skip urls that another thread is already downloading
            if (!downloadingFiles.contains(url)) {
              downloadingFiles.add(url);
              try {
                EventSource.download(target, url);
              } finally {
                // a failed download may be tried again later
                downloadingFiles.remove(url);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void openSelected() {
    // Callers reach this only after nextIndex returned a non-negative index.
    openUrl(links[selectedIndex]);
  }

  public void openUrl(String url) {
    // Tries the store app first with an explicit component, so any failure to start it drops to
    // host.openUrl; the values[38] report is sent only after a successful store launch.
    if (AppUtil.isStoreInstalled(host)) {
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + StringTables.values[35] + host.getPackageName()));
        intent.setClassName(StringTables.values[36], StringTables.values[37])
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.startActivity(intent);
        host.notifyNative(StringTables.values[38], url);
      } catch (Exception e) {
        host.openUrl(url);
      }
    } else {
      host.openUrl(url);
    }
  }

  /**
   * After reporting, the positive button asks the host to release its resources.
   */
  private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      host.notifyNative(StringTables.values[31], Analytics.EMPTY_ARGS);
      host.releaseResources();
    }
  };

  /**
   * The negative button only dismisses the dialog and reports.
   */
  private DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      host.notifyNative(StringTables.values[32], Analytics.EMPTY_ARGS);
      System.gc();
    }
  };

  /**
   * Neutral button of the plain and image dialogs; it leads to the homepage.
   */
  private DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {

    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      openHomepage();
      host.notifyNative(StringTables.values[33], Analytics.EMPTY_ARGS);
      System.gc();
    }
  };

  /**
   * Neutral button of the text dialog, used while the selected image is not cached yet; it opens
   * the selected entry.
   */
  private DialogInterface.OnClickListener openListener = new DialogInterface.OnClickListener() {

    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      openSelected();
      host.notifyNative(StringTables.values[34], Analytics.EMPTY_ARGS);
    }
  };

  /**
   * Tapping the banner image in the image dialog acts like openListener.
   */
  private View.OnClickListener imageClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      openSelected();
      host.notifyNative(StringTables.values[34], Analytics.EMPTY_ARGS);
    }
  };

  /**
   * Builds one of three non-cancelable dialogs. The plain one appears when no entry is available
   * or promotion is off. The text one names the selected entry while its image is missing, and the
   * image one shows the cached file. Each path sends its own notifyNative event.
   */
  public void showDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(host);
    builder.setCancelable(false);
    builder.setNegativeButton(R.string.promo_cancel, negativeListener);
    // Selecting here advances the shared cursor, so each call promotes the next entry.
    selectedIndex = nextIndex();
    if (selectedIndex == -1 || !enabled) {
      // nothing to promote: show the plain dialog
      builder.setNeutralButton(R.string.promo_more, neutralListener);
      builder.setPositiveButton(R.string.promo_positive_plain, positiveListener);
      builder.setTitle(R.string.promo_title);
      builder.show();
      host.notifyNative(StringTables.values[30], Analytics.EMPTY_ARGS);
    } else {
      builder.setPositiveButton(R.string.promo_positive, positiveListener);
      String fileName = EventSource.fileNameFor(urls[selectedIndex]);
      File target = new File(cacheDir, fileName);
      if (!target.exists()) {
        builder.setNeutralButton(R.string.promo_open, openListener);
        builder.setTitle(R.string.promo_title);
        builder.setMessage(StringTables.values[27] + titles[selectedIndex]);
        builder.show();
        host.notifyNative(StringTables.values[28], Analytics.EMPTY_ARGS);
      } else {
        builder.setNeutralButton(R.string.promo_more, neutralListener);
        ImageView imgView = new ImageView(host);
        try {
          Bitmap bitmap = BitmapFactory.decodeFile(target.getAbsolutePath());
          imgView.setImageBitmap(bitmap);

          if (host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imgView.setScaleType(ScaleType.FIT_XY);
          } else {
            imgView.setScaleType(ScaleType.FIT_CENTER);
          }
          imgView.setOnClickListener(imageClickListener);
          AlertDialog dialog = builder.create();
          // Zero spacing lets the image fill the dialog's content area.
          dialog.setView(imgView, 0, 0, 0, 0);
          dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
              AlertDialog alert = ((AlertDialog) dialog);
              alert.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.RED);
            }
          });
          dialog.show();
          // Layout params are read after show because the view has none until the dialog attaches
          // it. Height is 70% of the host height, so 1280 gives 896.
          ViewGroup.LayoutParams params = imgView.getLayoutParams();
          params.height = (int) (host.getHeight() * 0.7f);
          imgView.setLayoutParams(params);
          dialog.getWindow().setGravity(Gravity.CENTER);
        } catch (Exception e) {
          // A decode or layout failure falls back to a text dialog, which still carries the "more"
          // neutral button set above rather than the open button.
          e.printStackTrace();
          builder.setTitle(R.string.promo_title);
          builder.setMessage(StringTables.values[27] + titles[selectedIndex]);
          builder.show();
        }
        // Reported for both the image dialog and its text fallback.
        host.notifyNative(StringTables.values[29], Analytics.EMPTY_ARGS);
      }
    }
  }

  /**
   * Uses the same selection as showDialog, but opens the entry at once, or the homepage when there
   * is none.
   */
  public void openNext() {
    selectedIndex = nextIndex();
    if (selectedIndex == -1 || !enabled) {
      openHomepage();
    } else {
      openSelected();
      host.notifyNative(StringTables.values[24], Analytics.EMPTY_ARGS);
    }
  }

  /**
   * Starts at rotationIndex, skips incomplete or blocked entries and acts on the first remaining
   * one. If that entry's image is cached, Quilt is launched with the link and the image path as
   * extras, and the cursor then moves past the entry. A false result, reported with values[20] or
   * values[23], means no config, promotion disabled or no usable entry.
   */
  public boolean tryShowCached() {
    String tag = StringTables.values[19];
    if (config == null || !enabled) {
      host.notifyNative(tag, StringTables.values[20]);
      return false;
    }
    try {
      String emptyStr = StringTables.values[18];
      for (int i = 0; i < ids.length; i++) {
        String title = ids[rotationIndex];
        if (title.equals(emptyStr) || urls[rotationIndex].equals(emptyStr) || links[rotationIndex].equals(emptyStr)
          || AppUtil.isBlocked(host, title)) {
          rotationIndex++;
          if (rotationIndex == ids.length) {
            rotationIndex = 0;
          }
          continue;
        }

        String fileName = EventSource.fileNameFor(urls[rotationIndex]);
        File target = new File(cacheDir, fileName);
        if (target.exists()) {
          Intent intent = new Intent();
          String linkUrl = links[rotationIndex];
          intent.putExtra(StringTables.values[21], linkUrl);
          intent.putExtra(StringTables.values[22], target.getAbsolutePath());
          intent.setClass(host, Quilt.class);
          host.startActivity(intent);
          host.notifyNative(tag, linkUrl);
        }

        rotationIndex++;
        if (rotationIndex == ids.length) {
          rotationIndex = 0;
        }
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    host.notifyNative(tag, StringTables.values[23]);
    return false;
  }

  public void maybeOpen(String key) {
    // rand is an integer from 1 to 99 and the open fires when rand < chance. A chance of 30 fires
    // for rand 1 to 29, which is 29 times in 99; a chance of 0 or 1 never fires and 100 always
    // does.
    int rand = (int) (Math.random() * 99 + 1);
    // Nothing happens without a chance map, that is, when this app's entry is missing or its
    // chance string failed to parse.
    if (chanceMap != null) {
      Integer chance = chanceMap.get(key);
      if (chance != null && rand < chance) {
        selectedIndex = nextIndex();
        if (selectedIndex == -1 || !enabled) {
          openHomepage();
        } else {
          openSelected();
          host.notifyNative(StringTables.values[25], Analytics.EMPTY_ARGS);
        }
      }
    }
  }

  @Override
  public void dispose() {
    // chanceMap, enabled and host are kept, so after this maybeOpen and openNext still reach the
    // homepage, because nextIndex sees a null config.
    config = null;
    urls = null;
    titles = null;
    links = null;
    cacheDir = null;
    ids = null;
    positiveListener = null;
    negativeListener = null;
    neutralListener = null;
    imageClickListener = null;
    openListener = null;
    if (items != null) {
      items.clear();
      items = null;
    }
  }

  /**
   * Null when content was null or parsing failed before the items were built, and after dispose.
   */
  public List<BannerItem> getItems() {
    return items;
  }

  public boolean isEnabled() {
    return enabled;
  }

}

/*
 * Counts down from a duration measured against a wall-clock start time, and can show the remaining
 * time on a bound label in one of seven formats. TimerManager polls tick, which reports whether
 * the timer reached zero and whether it restarts. The manager then calls notifyListener, which
 * passes the elapsed seconds to the listener fetched by tag at construction. A startTime of 0
 * marks the timer as stopped, and writeTo emits its fields in the order that
 * TimerStateSerializer.readFrom reads them back.
 */
package app.timer;

import app.io.StreamWritable;
import util.Releasable;
import app.ui.widget.Display2;
import java.io.DataOutputStream;

public class CountdownTimer implements Releasable, StreamWritable {

  private String tag;
  private Display2 label;
  private TimerListener listener;
  private long startTime;
  private long remainingMillis;
  private int elapsedSeconds;
  private int timerId;
  private int value;
  private byte labelFormat;
  private boolean repeat;

  public CountdownTimer(TimerManager timerManager, int timerId, int seconds, boolean repeat, int value, long startTime, String tag) {
    this.timerId = timerId;
    this.value = value;
    this.repeat = repeat;
    // Multiplying by a long avoids int overflow for large second counts.
    remainingMillis = seconds * 1000L;
    this.tag = tag;
    listener = timerManager.getResource(tag);
    this.startTime = startTime;
  }

  /**
   * 1. 计算执行到此处的实际剩余时间（毫秒）
   * 2. 通过设定的样式展示到标签上
   * 3. 根据剩余时间确定返回值：1：归零通知 2：循环通知 0：空通知
   */
  public byte tick() {
    // The remaining time is recomputed from the clock on each call rather than decremented, so
    // irregular polling does not make it drift.
    long millis = remainingMillis - (System.currentTimeMillis() - startTime);
    if (millis < 0L) {
      millis = 0L;
    }
    /* 2.更新界面秒数 */
    if (isBinding()) {
      int seconds = (int) (millis / 1000L);
      String text = null;
      switch (labelFormat) {
        case 0:
          text = String.valueOf(seconds);
          break;
        case 1:
          text = seconds < 10 ? ("0" + String.valueOf(seconds)) : String.valueOf(seconds);
          break;
        case 2:
          // For example, 7 becomes "007" and 42 becomes "042"; values of 1000 or more print in
          // full.
          text = seconds < 10 ? ("00" + String.valueOf(seconds)) : (seconds < 100 ? ("0" + String.valueOf(seconds)) : String.valueOf(seconds));
          break;
        case 3:
          text = String.valueOf(seconds / 60 + ":" + seconds % 60);
          break;
        case 4:
          int _minutes = seconds / 60;
          int s = seconds % 60;
          String m = _minutes < 10 ? ("0" + String.valueOf(_minutes) + ":") : String.valueOf(_minutes) + ":";
          text = s < 10 ? (m + "0" + String.valueOf(s)) : (m + String.valueOf(s));
          break;
        case 5:
          int h = seconds / 3600;
          // Here _minutes holds the seconds left after whole hours are removed, so 3725 seconds
          // shows as "1:2:5".
          _minutes = seconds - h * 3600;
          text = String.valueOf(h + ":" + _minutes / 60 + ":" + _minutes % 60);
          break;
        case 6:
          int hour = seconds / 3600;
          // With 3725 seconds, hour is 1 and 125 seconds remain, which gives minutes 2 and s 5,
          // shown as "01:02:05".
          seconds -= hour * 3600;
          int minutes = seconds / 60;
          s = seconds % 60;
          String hs = hour < 10 ? ("0" + String.valueOf(hour) + ":") : String.valueOf(hour) + ":";
          String ms = (minutes < 10) ? (hs + "0" + String.valueOf(minutes) + ":") : (hs + String.valueOf(minutes) + ":");
          text = s < 10 ? (ms + "0" + String.valueOf(s)) : (ms + String.valueOf(s));
          break;
      }
      label.setText(text);
    }
    /* 3.计时归零处理 */
    if (millis == 0L) {
      elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000L);
      // remainingMillis is left unchanged, so a repeating timer restarts with its full duration.
      if (repeat) {
        // 循环计时
        startTime = System.currentTimeMillis();
        return 2;
      }
      // Zeroing startTime makes isStopped true, so the manager stops ticking this timer.
      startTime = 0;
      return 1;
    }
    return 0;
  }

  public void notifyListener() {
    if (listener != null) {
      listener.onTimerElapsed(this, elapsedSeconds);
    }
  }

  public void addSeconds(int seconds) {
    // Extends the current countdown without touching startTime, so time already elapsed still
    // counts.
    remainingMillis += seconds * 1000L;
  }

  public void bindingControl(Display2 label, String format) {
    this.label = label;
    // An unrecognized format leaves labelFormat at its previous value, which is initially 0 for
    // plain seconds.
    if (format.equalsIgnoreCase("s")) {
      labelFormat = 0;
    } else if (format.equalsIgnoreCase("ss")) {
      labelFormat = 1;
    } else if (format.equalsIgnoreCase("sss")) {
      labelFormat = 2;
    } else if (format.equalsIgnoreCase("m:s")) {
      labelFormat = 3;
    } else if (format.equalsIgnoreCase("mm:ss")) {
      labelFormat = 4;
    } else if (format.equalsIgnoreCase("h:m:s")) {
      labelFormat = 5;
    } else if (format.equalsIgnoreCase("hh:mm:ss")) {
      labelFormat = 6;
    }
  }

  @Override
  public void dispose() {
    this.timerId = -1;
    this.value = 0;
    remainingMillis = 0;
    // Clearing startTime makes the timer read as stopped.
    startTime = 0;
    listener = null;
  }

  public int getId() {
    return timerId;
  }

  public long getSeconds() {
    // The result is in milliseconds, clamped at zero.
    long millis = remainingMillis - (System.currentTimeMillis() - startTime);
    if (millis < 0L) {
      millis = 0L;
    }
    return millis;
  }

  public int getValue() {
    return value;
  }

  public boolean isBinding() {
    return label != null && label.isCreated();
  }

  public boolean isStopped() {
    return startTime == 0;
  }

  public void restart() {
    // Counting starts again from now, using the current remainingMillis as the full duration.
    startTime = System.currentTimeMillis();
  }

  public void setSeconds(int seconds) {
    remainingMillis = seconds * 1000L;
  }

  public void setValue(int value) {
    this.value = value;
  }

  @Override
  public void writeTo(DataOutputStream out) throws Exception {
    out.writeInt(timerId);
    out.writeInt(value);
    out.writeBoolean(repeat);
    // Only whole seconds are stored, so any partial second of the duration is dropped on save.
    out.writeInt((int) (remainingMillis / 1000L));
    out.writeLong(startTime);
    out.writeUTF(this.tag);
  }
}

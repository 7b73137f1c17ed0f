/*
 * Persists the manager's timers as a count followed by one record per timer, in the field order
 * written by CountdownTimer.writeTo.
 */
package app.timer;

import archive.ArchiveRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Map;

public class TimerStateSerializer extends ArchiveRecord {
  @Override
  public void load() {
    // Existing timers are cleared before the base load runs.
    TimerManager.getInstance().clearTimers();
    super.load();
  }

  @Override
  public void readFrom(DataInputStream in) throws Exception {
    int count = in.readInt();
    TimerManager tm = TimerManager.getInstance();
    boolean enable;
    for (int i = 0; i < count; ++i) {
      int timerId = in.readInt();
      int value = in.readInt();
      enable = in.readBoolean();
      int seconds = in.readInt();
      // The saved wall-clock start is restored, so time that passed between saving and loading
      // counts against the timer.
      long startTime = in.readLong();
      String tag = in.readUTF();
      tm.getOrCreateTimer(timerId, seconds, enable, value, startTime, tag);
    }
  }

  @Override
  public void writeTo(DataOutputStream out) throws Exception {
    Map<Integer, CountdownTimer> timers = TimerManager.getInstance().getTimers();
    // With no timer map, nothing is written, not even the count.
    if (timers != null) {
      out.writeInt(timers.size());
      CountdownTimer timer;
      for (Map.Entry<Integer, CountdownTimer> entry : timers.entrySet()) {
        timer = entry.getValue();
        timer.writeTo(out);
      }
    }
  }

  @Override
  protected String getRecordKey() {
    return ".leaf";
  }
}

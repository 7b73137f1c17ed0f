/*
 * Value object for one metric request: its slots, elapsed time, timeout flag, call start and end
 * times and request group id. Only slots must be non-null; elapsed, end time and group id may be
 * null. equals, hashCode and toString all cover the same six fields.
 */
package criteo.metrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

abstract class MetricRequestFeedback extends MetricRequest.Entity {

  private final List<MetricRequest.CdbSlot> slots;

  private final Long elapsed;

  private final boolean timeout;

  private final long cdbCallStartElapsed;

  private final Long cdbCallEndElapsed;

  private final String requestGroupId;

  MetricRequestFeedback(List<MetricRequest.CdbSlot> slots, @Nullable Long elapsed, boolean timeout, long cdbCallStartElapsed,  @Nullable Long cdbCallEndElapsed, @Nullable String requestGroupId) {
    // Rejecting a null list here lets equals, hashCode and getSlots use slots without null checks.
    if (slots == null) {
      throw new NullPointerException("Null slots");
    }

    this.slots = slots;
    this.elapsed = elapsed;
    this.timeout = timeout;
    this.cdbCallStartElapsed = cdbCallStartElapsed;
    this.cdbCallEndElapsed = cdbCallEndElapsed;
    this.requestGroupId = requestGroupId;
  }

  @Nullable
  @Override
  String getRequestGroupId() {
    return requestGroupId;
  }

  @Nullable
  @Override
  Long getElapsed() {
    return elapsed;
  }

  @Override
  long getCdbCallStartElapsed() {
    return cdbCallStartElapsed;
  }

  @m5.JsonName("isTimeout")
  @Override
  boolean isTimeout() {
    return timeout;
  }

  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the getters of any MetricRequest.Entity, so it can equal another subclass
    // with the same values; nullable fields match when both are null or equal.
    if (o instanceof MetricRequest.Entity) {
      MetricRequest.Entity that = (MetricRequest.Entity) o;
      return (this.slots.equals(that.getSlots()))
          && (this.elapsed == null ? that.getElapsed() == null : this.elapsed.equals(that.getElapsed()))
          && (this.timeout == that.isTimeout())
          && (this.cdbCallStartElapsed == that.getCdbCallStartElapsed())
          && (this.cdbCallEndElapsed == null ? that.getCdbCallEndElapsed() == null : this.cdbCallEndElapsed.equals(that.getCdbCallEndElapsed()))
          && (this.requestGroupId == null ? that.getRequestGroupId() == null : this.requestGroupId.equals(that.getRequestGroupId()));
    }
    return false;
  }

  /**
   * Multiply-by-1000003-then-XOR mix over the six fields; null adds 0, booleans 1231 or 1237, and
   * the long folds like Long.hashCode, e.g. 2^32+5 gives 1 XOR (2^32+5), cast to int 4.
   */
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= slots.hashCode();
    h *= 1000003;
    h ^= (elapsed == null) ? 0 : elapsed.hashCode();
    h *= 1000003;
    h ^= timeout ? 1231 : 1237;
    h *= 1000003;
    h ^= (int) ((cdbCallStartElapsed >>> 32) ^ cdbCallStartElapsed);
    h *= 1000003;
    h ^= (cdbCallEndElapsed == null) ? 0 : cdbCallEndElapsed.hashCode();
    h *= 1000003;
    h ^= (requestGroupId == null) ? 0 : requestGroupId.hashCode();
    return h;
  }

  @Nullable
  @Override
  Long getCdbCallEndElapsed() {
    return cdbCallEndElapsed;
  }

  public String toString() {
    return "MetricRequestFeedback{"
        + "slots=" + slots
        + ", elapsed=" + elapsed
        + ", timeout=" + timeout
        + ", cdbCallStartElapsed=" + cdbCallStartElapsed
        + ", cdbCallEndElapsed=" + cdbCallEndElapsed
        + ", requestGroupId=" + requestGroupId
        + "}";
  }

  @NonNull
  @Override
  List<MetricRequest.CdbSlot> getSlots() {
    return slots;
  }

}

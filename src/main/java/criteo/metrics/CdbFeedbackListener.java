/*
 * Records per-slot metrics for bid requests in a SlotStore, keyed by impression id, and notifies a
 * SlotListener about finished slots. Each callback returns at once unless both the config holder
 * and the policy holder are enabled; otherwise it schedules a Task on the executor, and all store
 * updates and listener calls run inside those tasks. Callbacks cover request start, bids received,
 * single slot responses and timeouts, request failure, and completion, which hands the whole store
 * to the listener.
 */
package criteo.metrics;

import androidx.annotation.NonNull;

import com.criteo.publisher.Task;

import java.io.InterruptedIOException;
import java.util.concurrent.Executor;

public class CdbFeedbackListener implements n.Entity {

  @NonNull
  private final SlotStore slotStore;
  @NonNull
  private final SlotListener listener;
  /**
   * Source of every timestamp here; it is read inside tasks, so times mark when a task runs, not
   * when its callback was called.
   */
  @NonNull
  private final com.criteo.publisher.Loadable clock;
  @NonNull
  private final com.criteo.publisher.model.ConfigHolder configHolder;
  @NonNull
  private final w.Entity policyHolder;
  @NonNull
  private final Executor executor;

  public CdbFeedbackListener(
      @NonNull SlotStore slotStore,
      @NonNull SlotListener listener,
      @NonNull com.criteo.publisher.Loadable clock,
      @NonNull com.criteo.publisher.model.ConfigHolder configHolder,
      @NonNull w.Entity policyHolder,
      @NonNull Executor executor) {
    this.slotStore = slotStore;
    this.listener = listener;
    this.clock = clock;
    this.configHolder = configHolder;
    this.policyHolder = policyHolder;
    this.executor = executor;
  }

  /**
   * Ends a slot without setting failed; used for request failures other than
   * InterruptedIOException.
   */
  private static void markSlotsSent(Metric.Entity details) {
    details.setDone(true);
  }

  /**
   * Sets failed and done together, so a failed slot also counts as finished.
   */
  private static void markSlotsFailed(Metric.Entity details) {
    details.setFailed(true);
    details.setDone(true);
  }

  private void markSlotsDone(com.criteo.publisher.model.Loadable loadable) {
    forEachSlot(loadable, CdbFeedbackListener::markSlotsSent);
  }

  /**
   * Loop once on each slots of the given bid request and execute the given function.
   */
  private void forEachSlot(@NonNull com.criteo.publisher.model.Loadable loadable, @NonNull SlotStore.Entity slotUpdateFunction) {
    for (com.criteo.publisher.model.CdbSlot slot : loadable.getSlots()) {
      String impressionId = slot.getImpressionId();
      // Slots are addressed only by impression id; two slots sharing an id make the store update
      // that id twice.
      slotStore.update(impressionId, slotUpdateFunction);
    }
  }

  private boolean isDisabled() {
    // Recording needs both holders enabled; if either reports disabled, no task is scheduled.
    return !configHolder.isEnabled() || !policyHolder.isEnabled();
  }

  private void markSlotsTimedOut(@NonNull com.criteo.publisher.model.Loadable loadable) {
    forEachSlot(loadable, CdbFeedbackListener::markSlotsFailed);
  }

  @Override
  public void onRequestStarted(@NonNull final com.criteo.publisher.model.Loadable loadable) {
    if (isDisabled()) {
      return;
    }

    executor.execute(new Task() {
      @Override
      public void runTask() {
        long cdbCallStartTime = clock.now();

        forEachSlot(loadable, details -> update(loadable, cdbCallStartTime, details));
      }

      private static void update(com.criteo.publisher.model.Loadable loadable, long cdbCallStartTime, Metric.Entity details) {
        details.setRequestGroupId(loadable.getRequestGroupId());
        details.setCdbCallStartElapsed(cdbCallStartTime);
        details.setElapsed(loadable.getElapsed());
      }
    });
  }

  @Override
  public void onRequestFailed(@NonNull final com.criteo.publisher.model.Loadable loadable, @NonNull final Exception exception) {
    if (isDisabled()) {
      return;
    }

    executor.execute(new Task() {
      @Override
      public void runTask() {
        // An InterruptedIOException marks every slot failed and done; any other exception marks
        // them done only.
        if (exception instanceof InterruptedIOException) {
          markSlotsTimedOut(loadable);
        } else {
          markSlotsDone(loadable);
        }

        // The listener is called once per slot, after all slots of the request were updated.
        for (com.criteo.publisher.model.CdbSlot slot : loadable.getSlots()) {
          String impressionId = slot.getImpressionId();
          listener.onSlotUpdated(slotStore, impressionId);
        }
      }
    });
  }

  @Override
  public void onComplete() {
    if (isDisabled()) {
      return;
    }

    executor.execute(new Task() {
      @Override
      public void runTask() {
        listener.onSlotsComplete(slotStore);
      }
    });
  }

  @Override
  public void onSlotResponse(@NonNull final a0.FeedbackRequest feedbackRequest, @NonNull final a0.Glyph glyph) {
    if (isDisabled()) {
      return;
    }

    executor.execute(new Task() {
      @Override
      public void runTask() {
        String impressionId = glyph.getSlotId();
        // A glyph without a slot id is ignored: no store update, no notification.
        if (impressionId == null) {
          return;
        }

        // timeoutElapsed is recorded only when the glyph is not expired by the clock; done is set
        // either way and the listener is then notified.
        boolean isTimeout = !glyph.isExpired(clock);
        long now = clock.now();

        slotStore.update(impressionId, details -> update(isTimeout, now, details));

        listener.onSlotUpdated(slotStore, impressionId);
      }

      private void update(boolean isTimeout, long now, Metric.Entity details) {
        if (isTimeout) {
          details.setTimeoutElapsed(now);
        }
        details.setDone(true);
      }
    });
  }

  @Override
  public void onSlotTimedOut(@NonNull final a0.Glyph glyph) {
    if (isDisabled()) {
      return;
    }

    executor.execute(new Task() {
      @Override
      public void runTask() {
        String impressionId = glyph.getSlotId();
        if (impressionId == null) {
          return;
        }

        // Invalid glyphs are skipped; valid ones only get the timedOut flag, with no listener
        // call.
        if (!glyph.isValid()) {
          return;
        }

        slotStore.update(impressionId, details -> markTimedOut(details));
      }

      private static void markTimedOut(Metric.Entity details) {
        details.setTimedOut(true);
      }
    });
  }

  @Override
  public void onBidsReceived(
      @NonNull final com.criteo.publisher.model.Loadable loadable,
      @NonNull final a0.GameContext context) {
    if (isDisabled()) {
      return;
    }

    executor.execute(new Task() {
      @Override
      public void runTask() {
        long cdbCallEndTime = clock.now();

        for (com.criteo.publisher.model.CdbSlot slot : loadable.getSlots()) {
          String impressionId = slot.getImpressionId();
          a0.Glyph am = context.getGlyph(impressionId);

          // Per slot: no glyph for the id means no bid, a glyph failing isValid counts as timed
          // out, otherwise it is a bid.
          boolean noBid = am == null;
          boolean timedOut = am != null && !am.isValid();

          slotStore.update(impressionId, details -> update(noBid, cdbCallEndTime, timedOut, am, details));

          // Only finished slots notify the listener; a valid bid is left with done unset here.
          if (noBid || timedOut) {
            listener.onSlotUpdated(slotStore, impressionId);
          }
        }
      }

      private void update(boolean noBid, long cdbCallEndTime, boolean timedOut, a0.Glyph am, Metric.Entity details) {
        // Example: slot A has no glyph, B an invalid one, C a valid one; A gets end time and done,
        // B done only, C end time and price.
        if (noBid) {
          details.setCdbCallEndElapsed(cdbCallEndTime);
          details.setDone(true);
        } else if (timedOut) {
          details.setDone(true);
        } else {
          details.setCdbCallEndElapsed(cdbCallEndTime);
          details.setPrice(am.getPrice());
        }
      }
    });
  }
}

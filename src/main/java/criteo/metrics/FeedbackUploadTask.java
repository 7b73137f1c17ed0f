/*
 * Starts an upload of stored feedback: run checks the config holder and, when it is enabled,
 * schedules on the executor a new FeedbackUpload built from the feedback store, request logger and
 * publisher holder.
 */
package criteo.metrics;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public class FeedbackUploadTask {

  @NonNull
  private final FeedbackStore feedbackStore;
  @NonNull
  private final v.RequestLogger requestLogger;
  @NonNull
  private final com.criteo.publisher.sizing.BaseTable publisherHolder;
  @NonNull
  private final com.criteo.publisher.model.ConfigHolder configHolder;
  @NonNull
  private final Executor executor;

  public FeedbackUploadTask(
      @NonNull FeedbackStore feedbackStore,
      @NonNull v.RequestLogger requestLogger,
      @NonNull com.criteo.publisher.sizing.BaseTable publisherHolder,
      @NonNull com.criteo.publisher.model.ConfigHolder configHolder,
      @NonNull Executor executor) {
    this.feedbackStore = feedbackStore;
    this.requestLogger = requestLogger;
    this.publisherHolder = publisherHolder;
    this.configHolder = configHolder;
    this.executor = executor;
  }

  public void run() {
    // When disabled nothing is scheduled; each enabled call creates a fresh FeedbackUpload, so
    // repeated calls can queue several uploads.
    if (!configHolder.isEnabled()) {
      return;
    }

    executor.execute(new FeedbackUpload(feedbackStore, requestLogger, publisherHolder));
  }
}

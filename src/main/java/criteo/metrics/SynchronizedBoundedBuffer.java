/*
 * Wraps a Buffer so that offer and poll run under one lock, and polls one element before offering
 * once the size reaches the capacity from a BufferPolicy.
 */
package criteo.metrics;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import java.util.List;

class SynchronizedBoundedBuffer<T> implements Buffer<T> {

  @NonNull
  private final Object lock = new Object();

  @GuardedBy("delegateLock")
  @NonNull
  private final Buffer<T> delegate;
  @NonNull
  private final BufferPolicy<T> policy;

  SynchronizedBoundedBuffer(@NonNull Buffer<T> delegate, @NonNull BufferPolicy<T> policy) {
    this.delegate = delegate;
    this.policy = policy;
  }

  @Override
  public boolean offer(@NonNull T t) {
    synchronized (lock) {
      // At capacity, delegate.poll(1) runs first: with capacity 3 and size 3, one element is
      // polled, then the new one is offered.
      if (size() >= policy.capacity()) {
        delegate.poll(1);
      }

      return delegate.offer(t);
    }
  }

  @NonNull
  @Override
  public List<T> poll(int max) {
    synchronized (lock) {
      return delegate.poll(max);
    }
  }

  @Override
  public int size() {
    return delegate.size();
  }


}

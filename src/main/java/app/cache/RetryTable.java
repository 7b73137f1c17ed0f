/*
 * Gives a GameContext subclass the retry table's name from the Database settings, a retry limit of
 * 3 and kind 2.
 */
package app.cache;

import listener.Callback;
import store.Database;

import android.content.Context;

public class RetryTable extends GameContext {
  public RetryTable(Context context, Callback delegate) {
    super(context, delegate);
  }

  @Override
  public String getTableName() {
    return Database.getInstance().getSettings().getRetryTable();
  }

  @Override
  public byte getMaxRetry() {
    return 3;
  }

  @Override
  public byte getKind() {
    return 2;
  }
}

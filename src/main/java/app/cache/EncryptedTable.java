/*
 * Gives a GameContext subclass the encrypted table's name from the Database settings, a retry
 * limit of 3 and kind 1.
 */
package app.cache;

import listener.Callback;
import store.Database;

import android.content.Context;

public class EncryptedTable extends GameContext {
  public EncryptedTable(Context context, Callback delegate) {
    super(context, delegate);
  }

  /**
   * IF NOT EXISTS leaves an existing table unchanged on repeated calls; retry and encrypt default
   * to 0, and id values must be unique.
   */
  public static String createTableSql() {
    return "CREATE TABLE IF NOT EXISTS " + Database.getInstance().getSettings().getEncryptedTable() +
      " (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT UNIQUE,value TEXT ,gen_time TEXT , retry INTEGER default 0 , encrypt INTEGER default 0)";
  }

  @Override
  public String getTableName() {
    return Database.getInstance().getSettings().getEncryptedTable();
  }

  @Override
  public byte getMaxRetry() {
    return 3;
  }

  @Override
  public byte getKind() {
    return 1;
  }
}

/*
 * Gives an Entity subclass the page table's name from the Database settings, level 1 and order 0,
 * plus the SQL that creates it.
 */
package app.cache;

import listener.Callback;
import store.Database;

import android.content.Context;

public class PageTable extends Entity {
  public PageTable(Context context, Callback delegate) {
    super(context, delegate);
  }

  /**
   * Reads the same setting as getTableName, so the created table is the one later used; the schema
   * matches EncryptedTable's.
   */
  public static String createTableSql() {
    return "CREATE TABLE IF NOT EXISTS " + Database.getInstance().getSettings().getPageTable() +
      " (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT UNIQUE,value TEXT ,gen_time TEXT , retry INTEGER default 0 , encrypt INTEGER default 0)";
  }

  @Override
  public String getTableName() {
    return Database.getInstance().getSettings().getPageTable();
  }

  @Override
  public byte getLevel() {
    return 1;
  }

  @Override
  public byte getOrder() {
    return 0;
  }
}

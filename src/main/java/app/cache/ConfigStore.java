/*
 * Binds an Entity subclass to the configuration table named in the Database settings, and reports
 * level 2 and order 3.
 */
package app.cache;

import listener.Callback;
import store.Database;

import android.content.Context;

public class ConfigStore extends Entity {
  public ConfigStore(Context context, Callback delegate) {
    super(context, delegate);
  }

  @Override
  public String getTableName() {
    return Database.getInstance().getSettings().getConfigTable();
  }

  @Override
  public byte getLevel() {
    return 2;
  }

  @Override
  public byte getOrder() {
    return 3;
  }
}

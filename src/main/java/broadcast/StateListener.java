/*
 * Callback receiving a non-null state value when a change is reported.
 */
package broadcast;

import androidx.annotation.NonNull;

public interface StateListener<StateT>
{

public abstract void onStateChanged(@NonNull StateT state);

}

package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards each broadcast to the owning dispatcher.
 */
final class ReceiverAdapter extends BroadcastReceiver
{

    /**
     * Broadcast dispatcher owning this receiver
     */
    final BroadcastDispatcher dispatcher;

    /**
    * Creates a new receiver adapter
    * @param dispatcher owning this receiver
    * @param marker unused marker
    */
    ReceiverAdapter(BroadcastDispatcher dispatcher, ReceiverHelper marker)
    {
        // The marker argument is ignored; only the dispatcher is kept.
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Runs on whatever thread Android delivers the broadcast on, outside the dispatcher's
        // lock.
        this.dispatcher.onBroadcast(context, intent);
    }

}

package broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;

import app.util.BroadcastCallback;
import app.util.ContextUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Shares one Android receiver among all listeners and registers it only while wanted.
 */
public abstract class BroadcastDispatcher
{

    /**
     * Raw set, so each listener is held once; iterated as StateListener when notifying.
     */
    protected final Set listeners;

    @Nullable
    private ReceiverAdapter receiver;

    private volatile boolean active;

    private final Context context;
    private final IntentFilter filter;

    public final BroadcastCallback callback;

    protected BroadcastDispatcher(BroadcastCallback callback, IntentFilter filter, Context context)
    {
        this.listeners = new HashSet();
        this.receiver = null;
        this.active = false;

        this.callback = callback;
        this.filter = filter;
        // Keeps the application context so the dispatcher does not hold an activity or service
        // alive.
        this.context = ContextUtil.applicationContext(context);
    }

    /**
     * Updates the wrapped receiver's registration with the Android system
     */
    private final void updateRegistration()
    {
        /*
         * Don't tie up Android system resources if this class is not being used. Specifically, don't
         * register for broadcasts if - the application doesn't want them - no one is listening
         *
         * Otherwise, initialize and/or register the wrapped receiver object
         */
        if(this.active || !this.listeners.isEmpty())
        {
            // A non-null receiver means it is already registered, so a second registration is
            // skipped.
            if(this.receiver == null)
            {
                this.receiver = new ReceiverAdapter(this, null);

                this.context.registerReceiver(this.receiver, this.filter);
            }
        }

        /*
         * Don't reserve system resources if the application doesn't want the messages or no
         * one needs to know about them. Remove and unregister the wrapped
         * receiver object.
         */
        if(!this.active && this.listeners.isEmpty() && this.receiver != null)
        {
            // Unregister before clearing the field, so isRegistered stays true until the system no
            // longer holds the receiver.
            this.context.unregisterReceiver(this.receiver);

            this.receiver = null;
        }
    }

    /**
     * Synchronized so the flag change and the register or unregister step happen together with no
     * other call in between.
     */
    public final synchronized void setActive(boolean active)
    {
        this.active = active;

        this.updateRegistration();
    }

    /**
     * Sends notification describing a state change
     *
     * @param dummy with information about the change.
     */
    public final synchronized void notifyListeners(Object dummy)
    {
        // Iterates a copy so a listener may add or remove listeners during its callback without
        // breaking the loop.
        for(StateListener l : new HashSet<StateListener>(this.listeners))
        {
            l.onStateChanged(dummy);
        }
    }

    /**
     * Indicates whether the wrapped receiver is currently registered with Android
     *
     * @return true if the wrapped receiver is registered; false otherwise
     */
    public final synchronized boolean isRegistered()
    {
        return this.receiver != null;
    }

    /**
     * Handles an Android system broadcast message received by the wrapped receiver.
     *
     * @param context The context in which the receiver is running.
     * @param intent  The intent being received.
     */
    protected abstract void onBroadcast(final Context context, final Intent intent);

}

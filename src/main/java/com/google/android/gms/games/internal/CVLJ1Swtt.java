/*
 * Declares a Binder interface, since it extends IInterface, whose every method may throw
 * RemoteException. This exception is raised when the remote side fails. Most methods are ImXb
 * overloads that differ only in their parameters: some take a key with an int or long, several add
 * an IBinder with a Bundle of extras, and one takes a kOPIzQFqyL callbacks object with a long. Two
 * methods return an Intent and one returns a Bundle; the rest are void.
 */
package com.google.android.gms.games.internal;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface CVLJ1Swtt extends IInterface {
    public abstract void Dv() throws RemoteException;

    public abstract Intent ImXb(String id) throws RemoteException;

    public abstract Bundle ImXb() throws RemoteException;

    public abstract void ImXb(long value) throws RemoteException;

    public abstract void ImXb(IBinder binder, Bundle extras) throws RemoteException;

    public abstract void ImXb(kOPIzQFqyL callbacks, long value) throws RemoteException;

    public abstract void ImXb(String key, int value) throws RemoteException;

    public abstract void ImXb(String key, int value, IBinder binder, Bundle extras) throws RemoteException;

    public abstract void ImXb(String key, long value) throws RemoteException;

    public abstract void ImXb(String key, IBinder binder, Bundle extras) throws RemoteException;

    public abstract Intent Y3Jz() throws RemoteException;
}

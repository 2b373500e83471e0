/* Binder interface with one one-way call that tells a client the service's new state as JSON. */
package com.mivario.clashx.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Clients implement Stub, and RemoteService holds them and calls onStateChanged across processes
 * through Proxy.
 */
public interface IStateCallback extends IInterface {
	String DESCRIPTOR = "com.mivario.clashx.service.IStateCallback";
	void onStateChanged(String state) throws RemoteException;
	public static abstract class Stub extends Binder implements IStateCallback {
		/**
		 * The only call this interface defines, so it takes the first user code, 1.
		 */
		static final int TRANSACTION_onStateChanged = IBinder.FIRST_CALL_TRANSACTION;
		public Stub() {this.attachInterface(this, DESCRIPTOR);}
		/**
		 * Gives back the local Stub when caller and receiver share a process, otherwise a Proxy; a
		 * null binder gives null.
		 */
		public static IStateCallback asInterface(IBinder obj) {
			if((obj==null)) return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(((iin!=null)&&(iin instanceof IStateCallback))) return (IStateCallback)iin;
			return new Stub.Proxy(obj);
		}
		@Override public IBinder asBinder() {return this;}
		@Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Rejects a parcel whose interface token differs from DESCRIPTOR by throwing
			// SecurityException.
			if(code>=IBinder.FIRST_CALL_TRANSACTION && code<=IBinder.LAST_CALL_TRANSACTION) data.enforceInterface(DESCRIPTOR);
			// Reports DESCRIPTOR to callers asking which interface this binder implements.
			if(code==IBinder.INTERFACE_TRANSACTION) {reply.writeString(DESCRIPTOR); return true;}
			switch(code) {
				// readString may return null, which reaches onStateChanged unchanged.
				case TRANSACTION_onStateChanged: {this.onStateChanged(data.readString()); return true;}
			}
			return super.onTransact(code, data, reply, flags);
		}
		public static class Proxy implements IStateCallback {
			private IBinder mRemote;
			public Proxy(IBinder remote) {this.mRemote = remote;}
			@Override public IBinder asBinder() {return this.mRemote;}
			@Override public void onStateChanged(String state) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					data.writeString(state);
					// One-way, so RemoteService does not block on a slow client; a dead client's
					// binder can still throw here, and notifyState drops that callback.
					this.mRemote.transact(Stub.TRANSACTION_onStateChanged, data, null, IBinder.FLAG_ONEWAY);
				}finally {data.recycle();}
			}
		}
	}
}

/* Binder interface with one one-way call that answers a long result, such as the run time. */
package com.mivario.clashx.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stub receives calls and Proxy sends them; both sides must share DESCRIPTOR and the transaction
 * code or calls are rejected.
 */
public interface IResultInterface extends IInterface {
	String DESCRIPTOR = "com.mivario.clashx.service.IResultInterface";
	void onResult(long result) throws RemoteException;
	public static abstract class Stub extends Binder implements IResultInterface {
		/**
		 * FIRST_CALL_TRANSACTION is 1, the first code available to user-defined calls.
		 */
		static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;
		public Stub() {this.attachInterface(this, DESCRIPTOR);}
		/**
		 * In the same process, queryLocalInterface returns the Stub itself, so calls skip
		 * parceling; otherwise a Proxy wraps the remote binder, and null yields null.
		 */
		public static IResultInterface asInterface(IBinder obj) {
			if((obj==null)) return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(((iin!=null)&&(iin instanceof IResultInterface))) return (IResultInterface)iin;
			return new Stub.Proxy(obj);
		}
		@Override public IBinder asBinder() {return this;}
		@Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// enforceInterface checks the token written at 624 and throws SecurityException if it
			// does not match.
			if(code>=IBinder.FIRST_CALL_TRANSACTION && code<=IBinder.LAST_CALL_TRANSACTION) data.enforceInterface(DESCRIPTOR);
			// Answers the standard query for the interface name.
			if(code==IBinder.INTERFACE_TRANSACTION) {reply.writeString(DESCRIPTOR); return true;}
			switch(code) {
				// Reads the long written at 625; no reply is written because the call is one-way.
				case TRANSACTION_onResult: {this.onResult(data.readLong()); return true;}
			}
			return super.onTransact(code, data, reply, flags);
		}
		public static class Proxy implements IResultInterface {
			private IBinder mRemote;
			public Proxy(IBinder remote) {this.mRemote = remote;}
			@Override public IBinder asBinder() {return this.mRemote;}
			@Override public void onResult(long result) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					data.writeLong(result);
					// FLAG_ONEWAY returns without waiting for the receiver, so exceptions thrown
					// in onResult never reach the sender.
					this.mRemote.transact(Stub.TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
				}finally {data.recycle();}
			}
		}
	}
}

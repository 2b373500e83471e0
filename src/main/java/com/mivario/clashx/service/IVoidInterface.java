/* Binder interface with one one-way call that says a resource may be released. */
package com.mivario.clashx.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Signals a release with no data; RemoteService calls it after Core.quickStart returns.
 */
public interface IVoidInterface extends IInterface {
	String DESCRIPTOR = "com.mivario.clashx.service.IVoidInterface";
	void onRelease() throws RemoteException;
	public static abstract class Stub extends Binder implements IVoidInterface {
		/**
		 * Code 1, the first user transaction, since there is only one call.
		 */
		static final int TRANSACTION_onRelease = IBinder.FIRST_CALL_TRANSACTION;
		public Stub() {this.attachInterface(this, DESCRIPTOR);}
		/**
		 * The same-process binder is used directly; a cross-process binder is wrapped in a Proxy;
		 * null stays null.
		 */
		public static IVoidInterface asInterface(IBinder obj) {
			if((obj==null)) return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(((iin!=null)&&(iin instanceof IVoidInterface))) return (IVoidInterface)iin;
			return new Stub.Proxy(obj);
		}
		@Override public IBinder asBinder() {return this;}
		@Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// The token check applies to user codes only, so system codes such as the interface
			// query pass.
			if(code>=IBinder.FIRST_CALL_TRANSACTION && code<=IBinder.LAST_CALL_TRANSACTION) data.enforceInterface(DESCRIPTOR);
			if(code==IBinder.INTERFACE_TRANSACTION) {reply.writeString(DESCRIPTOR); return true;}
			switch(code) {
				// No arguments are read beyond the token, matching the Proxy, which writes only
				// the token.
				case TRANSACTION_onRelease: {this.onRelease(); return true;}
			}
			return super.onTransact(code, data, reply, flags);
		}
		public static class Proxy implements IVoidInterface {
			private IBinder mRemote;
			public Proxy(IBinder remote) {this.mRemote = remote;}
			@Override public IBinder asBinder() {return this.mRemote;}
			@Override public void onRelease() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					// No reply parcel is passed because the call is one-way and returns at once.
					this.mRemote.transact(Stub.TRANSACTION_onRelease, data, null, IBinder.FLAG_ONEWAY);
				}finally {data.recycle();}
			}
		}
	}
}

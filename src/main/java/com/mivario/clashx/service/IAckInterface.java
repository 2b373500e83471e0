/*
 * Binder interface with a single fire-and-forget acknowledgement call. Stub is the receiving side:
 * it registers itself under DESCRIPTOR, and onTransact checks the interface token before
 * dispatching to onAck. asInterface returns the local object when caller and implementation share
 * a process. Otherwise it wraps the binder in Proxy, which writes the token and sends a one-way
 * transaction.
 */
package com.mivario.clashx.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * ACK 回调接口
 * 客户端处理完事件后调用此接口回复确认
 */
public interface IAckInterface extends android.os.IInterface {
	String DESCRIPTOR = "com.mivario.clashx.service.IAckInterface";
	void onAck() throws RemoteException;
	public static abstract class Stub extends Binder implements IAckInterface {
		static final int TRANSACTION_onAck = IBinder.FIRST_CALL_TRANSACTION;
		public Stub() {this.attachInterface(this, DESCRIPTOR);}
		public static IAckInterface asInterface(IBinder obj) {
			if((obj==null)) return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(((iin!=null)&&(iin instanceof IAckInterface))) return (IAckInterface)iin;
			return new Stub.Proxy(obj);
		}
		@Override public IBinder asBinder() {return this;}
		@Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Rejects parcels whose interface token differs from DESCRIPTOR, for every
			// user-defined call code.
			if(code>=IBinder.FIRST_CALL_TRANSACTION && code<=IBinder.LAST_CALL_TRANSACTION) data.enforceInterface(DESCRIPTOR);
			if(code==IBinder.INTERFACE_TRANSACTION) {reply.writeString(DESCRIPTOR); return true;}
			switch(code) {
				case TRANSACTION_onAck: {this.onAck(); return true;}
			}
			return super.onTransact(code, data, reply, flags);
		}
		public static class Proxy implements IAckInterface {
			private IBinder mRemote;
			public Proxy(IBinder remote) {this.mRemote = remote;}
			@Override public IBinder asBinder() {return this.mRemote;}
			public String getInterfaceDescriptor() {return DESCRIPTOR;}
			@Override public void onAck() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					// FLAG_ONEWAY with a null reply means the call returns without waiting for the
					// remote onAck to run.
					this.mRemote.transact(Stub.TRANSACTION_onAck, data, null, android.os.IBinder.FLAG_ONEWAY);
				}finally {data.recycle();}
			}
		}
	}
	/**
	 * No-op implementation with no binder.
	 */
	class Default implements IAckInterface {
		@Override public IBinder asBinder() {return null;}
		@Override public void onAck() {}
	}
}

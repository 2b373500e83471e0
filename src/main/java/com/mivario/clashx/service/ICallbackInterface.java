/*
 * Binder interface for delivering one asynchronous result as raw bytes, with a flag telling whether
 * more parts follow and an IAckInterface asking for the next. Proxy flattens the arguments into a
 * parcel and sends a one-way transaction. Stub reads them back in the same order and calls
 * onResult on the implementation. asInterface skips the binder and returns the local object when
 * both sides share a process.
 */
package com.mivario.clashx.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 异步调用的结果回调接口
 */
public interface ICallbackInterface extends android.os.IInterface {
	String DESCRIPTOR = "com.mivario.clashx.service.ICallbackInterface";
	void onResult(byte[] data, boolean more, IAckInterface callback) throws RemoteException;
	public static abstract class Stub extends Binder implements ICallbackInterface {
		static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;
		public Stub() {this.attachInterface(this, DESCRIPTOR);}
		public static ICallbackInterface asInterface(IBinder obj) {
			if((obj==null)) return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(((iin!=null)&&(iin instanceof ICallbackInterface))) return (ICallbackInterface)iin;
			return new Stub.Proxy(obj);
		}
		@Override public IBinder asBinder() {return this;}
		@Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if(code>=IBinder.FIRST_CALL_TRANSACTION && code<=IBinder.LAST_CALL_TRANSACTION) data.enforceInterface(DESCRIPTOR);
			if(code==IBinder.INTERFACE_TRANSACTION) {reply.writeString(DESCRIPTOR); return true;}
			switch(code) {
				case TRANSACTION_onResult: {
					byte[] _arg0;
					// Fields must be read in the exact order Proxy writes them: byte array, then
					// int flag, then binder. Any change on one side needs the same change on the
					// other.
					_arg0 = data.createByteArray();
					boolean _arg1;
					// Any nonzero int counts as true, while Proxy only ever sends 1 or 0.
					_arg1 = (data.readInt()!=0);
					IAckInterface _arg2;
					// A null binder yields a null callback, because asInterface returns null for
					// null input.
					_arg2 = IAckInterface.Stub.asInterface(data.readStrongBinder());
					this.onResult(_arg0, _arg1, _arg2);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}
		public static class Proxy implements ICallbackInterface {
			private IBinder mRemote;
			public Proxy(IBinder remote) {this.mRemote = remote;}
			@Override public IBinder asBinder() {return this.mRemote;}
			public String getInterfaceDescriptor() {return DESCRIPTOR;}
			@Override public void onResult(byte[] data, boolean more, IAckInterface callback) throws RemoteException {
				Parcel data_ = Parcel.obtain();
				try {
					data_.writeInterfaceToken(Stub.DESCRIPTOR);
					data_.writeByteArray(data);
					data_.writeInt(((more)?(1):(0)));
					data_.writeStrongInterface(callback);
					this.mRemote.transact(Stub.TRANSACTION_onResult, data_, null, android.os.IBinder.FLAG_ONEWAY);
				}finally {data_.recycle();}
			}
		}
	}
	class Default implements ICallbackInterface {
		@Override public IBinder asBinder() {return null;}
		@Override public void onResult(byte[] data, boolean more, IAckInterface callback) {}
	}
}

/*
 * Binder interface the service uses to push named events to a client. Each event carries a byte
 * payload, a cancelable flag and an IAckInterface for the client's confirmation. Proxy writes the
 * name, payload, flag and callback into a parcel and sends it one-way, so the sender never blocks
 * on the client. Stub's onTransact unmarshals the same fields in the same order and hands them to
 * onEvent.
 */
package com.mivario.clashx.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 单向事件推送接口（Service → Client）
 */
public interface IEventInterface extends android.os.IInterface {
	String DESCRIPTOR = "com.mivario.clashx.service.IEventInterface";
	void onEvent(String eventName, byte[] data, boolean cancelable, IAckInterface callback) throws RemoteException;
	public static abstract class Stub extends Binder implements IEventInterface {
		static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION;
		public Stub() {this.attachInterface(this, DESCRIPTOR);}
		public static IEventInterface asInterface(IBinder obj) {
			if((obj==null)) return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(((iin!=null)&&(iin instanceof IEventInterface))) return (IEventInterface)iin;
			return new Stub.Proxy(obj);
		}
		@Override public IBinder asBinder() {return this;}
		@Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// The token check runs before INTERFACE_TRANSACTION is handled. That code lies outside
			// the checked range, so descriptor queries need no token.
			if(code>=IBinder.FIRST_CALL_TRANSACTION && code<=IBinder.LAST_CALL_TRANSACTION) data.enforceInterface(DESCRIPTOR);
			if(code==IBinder.INTERFACE_TRANSACTION) {reply.writeString(DESCRIPTOR); return true;}
			switch(code) {
				case TRANSACTION_onEvent: {
					String _arg0;
					_arg0 = data.readString();
					byte[] _arg1;
					_arg1 = data.createByteArray();
					boolean _arg2;
					// Any nonzero int decodes as true, matching the 1 or 0 that Proxy writes.
					_arg2 = (data.readInt()!=0);
					IAckInterface _arg3;
					// Read last because Proxy writes the callback after the flag.
					_arg3 = IAckInterface.Stub.asInterface(data.readStrongBinder());
					this.onEvent(_arg0, _arg1, _arg2, _arg3);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}
		public static class Proxy implements IEventInterface {
			private IBinder mRemote;
			public Proxy(IBinder remote) {this.mRemote = remote;}
			@Override public IBinder asBinder() {return this.mRemote;}
			public String getInterfaceDescriptor() {return DESCRIPTOR;}
			@Override public void onEvent(String eventName, byte[] data, boolean cancelable, IAckInterface callback) throws RemoteException {
				Parcel data_ = Parcel.obtain();
				try {
					data_.writeInterfaceToken(Stub.DESCRIPTOR);
					data_.writeString(eventName);
					data_.writeByteArray(data);
					data_.writeInt(((cancelable)?(1):(0)));
					// writeStrongInterface sends the callback's binder so the receiving side can
					// call onAck back across processes.
					data_.writeStrongInterface(callback);
					this.mRemote.transact(Stub.TRANSACTION_onEvent, data_, null, android.os.IBinder.FLAG_ONEWAY);
				}finally {data_.recycle();}
			}
		}
	}
	class Default implements IEventInterface {
		@Override public IBinder asBinder() {return null;}
		/**
		 * Silently drops every event and never acknowledges it.
		 */
		@Override public void onEvent(String eventName, byte[] data, boolean cancelable, IAckInterface callback) {}
	}
}

/*
 * Defines a cross-process Binder contract for a remote service. Callers get an IRemoteInterface
 * from asInterface: either the in-process Stub itself, or a Proxy that packs each call into a
 * Parcel. The Proxy writes the interface token, the arguments in declaration order and a fixed
 * transaction code, then blocks on transact. On the service side, Stub.onTransact checks the
 * token, reads the arguments back in that same order, calls the abstract method, and writes an
 * exception header plus any String result. _Parcel encodes nullable Parcelable arguments behind a
 * presence flag, and Default is an implementation that does nothing.
 */
package com.mivario.clashx.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.mivario.clashx.service.models.NotificationParams;
import com.mivario.clashx.service.models.VpnOptions;

public interface IRemoteInterface extends IInterface {
   /**
    * The interface token that every Proxy call writes and that Stub checks.
    */
   String DESCRIPTOR = "com.mivario.clashx.service.IRemoteInterface";

   void invokeAction(String data, ICallbackInterface callback);

   /**
    * Both callbacks travel as strong binders that the service can call back on; the three strings
    * are written and read in exactly this order, so reordering parameters changes the wire format.
    */
   void quickStart(String initParamsString, String setupParamsString, String stateString, ICallbackInterface callback, IVoidInterface releaseCallback);

   void updateNotificationParams(NotificationParams params);

   /**
    * options may be null: _Parcel writes a 0 flag in its place, and the Stub hands the
    * implementation null.
    */
   void startService(VpnOptions options, long runTime, IResultInterface callback);

   /**
    * stopService and the two state-callback methods declare RemoteException, so their Proxy
    * versions let a transport failure surface as a checked exception; every other method passes it
    * on undeclared through rethrow.
    */
   void stopService(final IResultInterface callback) throws RemoteException;

   void setEventListener(IEventInterface listener);

   void registerStateCallback(IStateCallback callback) throws RemoteException;

   void unregisterStateCallback(IStateCallback callback) throws RemoteException;

   /**
    * The String getters return whatever the implementation wrote, null included, because a Parcel
    * carries a null String through writeString and readString.
    */
   String getServiceState();

   void setState(String data);

   void updateDns(String value);

   String getAndroidVpnOptions();

   String getCurrentProfileName();

   String getRunTime();

   String getTraffic();

   String getTotalTraffic();

   void startListener();

   void stopListener();

   /**
    * Base for the service-side implementation: subclasses supply the interface methods, and
    * incoming transactions reach them through onTransact.
    */
   public abstract static class Stub extends Binder implements IRemoteInterface {
      /**
       * Codes 1 to 18 are the wire contract shared by onTransact and each Proxy method; a client
       * and service built with different numbers would invoke the wrong method.
       */
      static final int TRANSACTION_invokeAction = 1;
      static final int TRANSACTION_quickStart = 2;
      static final int TRANSACTION_updateNotificationParams = 3;
      static final int TRANSACTION_startService = 4;
      static final int TRANSACTION_stopService = 5;
      static final int TRANSACTION_setEventListener = 6;
      static final int TRANSACTION_registerStateCallback = 7;
      static final int TRANSACTION_unregisterStateCallback = 8;
      static final int TRANSACTION_getServiceState = 9;
      static final int TRANSACTION_setState = 10;
      static final int TRANSACTION_updateDns = 11;
      static final int TRANSACTION_getAndroidVpnOptions = 12;
      static final int TRANSACTION_getCurrentProfileName = 13;
      static final int TRANSACTION_getRunTime = 14;
      static final int TRANSACTION_getTraffic = 15;
      static final int TRANSACTION_getTotalTraffic = 16;
      static final int TRANSACTION_startListener = 17;
      static final int TRANSACTION_stopListener = 18;

      public Stub() {
         // Registering this object with attachInterface is what lets queryLocalInterface find it,
         // so an in-process caller of asInterface gets the Stub directly and skips parceling.
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IRemoteInterface asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            // A local result is used only if it really implements IRemoteInterface. Any other
            // binder is wrapped in a new Proxy on every call, so two calls for the same binder
            // return distinct Proxy objects.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IRemoteInterface ? (IRemoteInterface) iin : new IRemoteInterface.Stub.Proxy(obj);
         }
      }

      /**
       * Returns the Stub itself, since the Stub is the Binder that remote callers reach.
       */
      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Only codes in the user range 1 to 16777215 carry an interface token; enforceInterface
         // throws SecurityException when the token in data differs from this descriptor.
         if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
         }

         switch (code) {
            // This code is answered with the descriptor alone and no token check, letting a peer
            // ask which interface the binder serves.
            case IBinder.INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
            default:
               switch (code) {
                  case TRANSACTION_invokeAction:
                     // Arguments are read strictly in the order the Proxy wrote them, and the
                     // callback binder is turned back into an ICallbackInterface the
                     // implementation can call.
                     this.invokeAction(data.readString(), ICallbackInterface.Stub.asInterface(data.readStrongBinder()));
                     // writeNoException always comes first in a reply, because the Proxy calls
                     // readException before reading any result; a void method's reply carries
                     // nothing else.
                     reply.writeNoException();
                     return true;
                  case TRANSACTION_quickStart:
                     // The two binders are read as callback then releaseCallback; swapping them
                     // would hand each interface the other's binder.
                     this.quickStart(data.readString(), data.readString(), data.readString(), ICallbackInterface.Stub.asInterface(data.readStrongBinder()), IVoidInterface.Stub.asInterface(data.readStrongBinder()));
                     reply.writeNoException();
                     return true;
                  case TRANSACTION_updateNotificationParams: {
                     // _Parcel reads the presence int first, so a null sent by the Proxy arrives
                     // as null, and createFromParcel runs only for a nonzero flag.
                     NotificationParams _arg0 = (NotificationParams)_Parcel.readParcelable(data, NotificationParams.CREATOR);
                     this.updateNotificationParams(_arg0);
                     reply.writeNoException();
                     return true;
                  }
                  case TRANSACTION_startService: {
                     VpnOptions _arg0 = (VpnOptions)_Parcel.readParcelable(data, VpnOptions.CREATOR);
                     // The long must be read after the options and before the callback binder,
                     // matching the Proxy's write order; reading out of order would misparse the
                     // rest of the Parcel.
                     long _arg1 = data.readLong();
                     this.startService(_arg0, _arg1, IResultInterface.Stub.asInterface(data.readStrongBinder()));
                     reply.writeNoException();
                     return true;
                  }
                  case TRANSACTION_stopService:
                     this.stopService(IResultInterface.Stub.asInterface(data.readStrongBinder()));
                     reply.writeNoException();
                     return true;
                  case TRANSACTION_setEventListener:
                     this.setEventListener(IEventInterface.Stub.asInterface(data.readStrongBinder()));
                     reply.writeNoException();
                     return true;
                  case TRANSACTION_registerStateCallback:
                     this.registerStateCallback(IStateCallback.Stub.asInterface(data.readStrongBinder()));
                     reply.writeNoException();
                     return true;
                  case TRANSACTION_unregisterStateCallback:
                     this.unregisterStateCallback(IStateCallback.Stub.asInterface(data.readStrongBinder()));
                     reply.writeNoException();
                     return true;
                  case TRANSACTION_getServiceState: {
                     String _result = this.getServiceState();
                     reply.writeNoException();
                     // The result follows the exception header, which is where the Proxy's
                     // readString looks for it.
                     reply.writeString(_result);
                     return true;
                  }
                  case TRANSACTION_setState:
                     this.setState(data.readString());
                     reply.writeNoException();
                     return true;
                  case TRANSACTION_updateDns:
                     this.updateDns(data.readString());
                     reply.writeNoException();
                     return true;
                  case TRANSACTION_getAndroidVpnOptions: {
                     String _result = this.getAndroidVpnOptions();
                     reply.writeNoException();
                     reply.writeString(_result);
                     return true;
                  }
                  case TRANSACTION_getCurrentProfileName: {
                     String _result = this.getCurrentProfileName();
                     reply.writeNoException();
                     reply.writeString(_result);
                     return true;
                  }
                  case TRANSACTION_getRunTime: {
                     String _result = this.getRunTime();
                     reply.writeNoException();
                     reply.writeString(_result);
                     return true;
                  }
                  case TRANSACTION_getTraffic: {
                     String _result = this.getTraffic();
                     reply.writeNoException();
                     reply.writeString(_result);
                     return true;
                  }
                  case TRANSACTION_getTotalTraffic: {
                     String _result = this.getTotalTraffic();
                     reply.writeNoException();
                     reply.writeString(_result);
                     return true;
                  }
                  case TRANSACTION_startListener:
                     this.startListener();
                     reply.writeNoException();
                     return true;
                  case TRANSACTION_stopListener:
                     this.stopListener();
                     reply.writeNoException();
                     return true;
                  default:
                     // Codes not listed here go to Binder's own onTransact; for codes of 19 and up
                     // in the user range, the token has already been checked above.
                     return super.onTransact(code, data, reply, flags);
               }
         }
      }

      public static class Proxy implements IRemoteInterface {
         /**
          * Binder handle of the remote Stub, assigned only in the constructor and returned by
          * asBinder so the Proxy can be passed on as a binder.
          */
         private IBinder mRemote;

         public Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         /**
          * Reports the same descriptor the Stub attaches, without any transaction.
          */
         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }

         @Override
         public void invokeAction(String data, ICallbackInterface callback) {
            // Both Parcels come from the shared pool and are recycled in finally, so they are
            // returned even when transact or readException throws; neither may be used after the
            // method returns.
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               // The token must come first, since Stub.onTransact checks it before reading any
               // argument.
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeString(data);
               _data.writeStrongInterface(callback);
               // Flags 0 make the call synchronous: this thread blocks until the service's
               // onTransact returns and fills _reply.
               this.mRemote.transact(Stub.TRANSACTION_invokeAction, _data, _reply, 0);
               // readException rethrows any exception the service recorded in the reply header, so
               // service-side failures surface here in the client.
               _reply.readException();
            } catch (RemoteException e) {
               // RemoteException is checked but invokeAction does not declare it, so rethrow sends
               // it on as is, without wrapping.
               throw rethrow(e);
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void quickStart(String initParamsString, String setupParamsString, String stateString, ICallbackInterface callback, IVoidInterface releaseCallback) {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeString(initParamsString);
               _data.writeString(setupParamsString);
               _data.writeString(stateString);
               _data.writeStrongInterface(callback);
               _data.writeStrongInterface(releaseCallback);
               this.mRemote.transact(Stub.TRANSACTION_quickStart, _data, _reply, 0);
               _reply.readException();
            } catch (RemoteException e) {
               throw rethrow(e);
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void updateNotificationParams(NotificationParams params) {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // The presence flag lets params be null; a non-null value is written with
               // writeToParcel flags 0.
               _Parcel.writeParcelable(_data, params);
               this.mRemote.transact(Stub.TRANSACTION_updateNotificationParams, _data, _reply, 0);
               _reply.readException();
            } catch (RemoteException e) {
               throw rethrow(e);
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void startService(VpnOptions options, long runTime, IResultInterface callback) {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _Parcel.writeParcelable(_data, options);
               // runTime goes between the options and the callback, the exact order in which the
               // Stub reads them back.
               _data.writeLong(runTime);
               _data.writeStrongInterface(callback);
               this.mRemote.transact(Stub.TRANSACTION_startService, _data, _reply, 0);
               _reply.readException();
            } catch (RemoteException e) {
               throw rethrow(e);
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void stopService(IResultInterface callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeStrongInterface(callback);
               this.mRemote.transact(Stub.TRANSACTION_stopService, _data, _reply, 0);
               // With no catch here, a RemoteException from transact or readException reaches the
               // caller as the declared checked exception.
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void setEventListener(IEventInterface listener) {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeStrongInterface(listener);
               this.mRemote.transact(Stub.TRANSACTION_setEventListener, _data, _reply, 0);
               _reply.readException();
            } catch (RemoteException e) {
               throw rethrow(e);
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void registerStateCallback(IStateCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeStrongInterface(callback);
               this.mRemote.transact(Stub.TRANSACTION_registerStateCallback, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void unregisterStateCallback(IStateCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeStrongInterface(callback);
               this.mRemote.transact(Stub.TRANSACTION_unregisterStateCallback, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public String getServiceState() {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            String _result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               this.mRemote.transact(Stub.TRANSACTION_getServiceState, _data, _reply, 0);
               _reply.readException();
               // The String is read only after readException succeeds; if the service threw,
               // readException throws first and no result is read.
               _result = _reply.readString();
            } catch (RemoteException e) {
               throw rethrow(e);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         @Override
         public void setState(String data) {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // setState and updateDns each carry one String and read nothing back beyond the
               // exception header.
               _data.writeString(data);
               this.mRemote.transact(Stub.TRANSACTION_setState, _data, _reply, 0);
               _reply.readException();
            } catch (RemoteException e) {
               throw rethrow(e);
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void updateDns(String value) {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeString(value);
               this.mRemote.transact(Stub.TRANSACTION_updateDns, _data, _reply, 0);
               _reply.readException();
            } catch (RemoteException e) {
               throw rethrow(e);
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public String getAndroidVpnOptions() {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            String _result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               this.mRemote.transact(Stub.TRANSACTION_getAndroidVpnOptions, _data, _reply, 0);
               _reply.readException();
               _result = _reply.readString();
            } catch (RemoteException e) {
               throw rethrow(e);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         @Override
         public String getCurrentProfileName() {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            String _result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               this.mRemote.transact(Stub.TRANSACTION_getCurrentProfileName, _data, _reply, 0);
               _reply.readException();
               _result = _reply.readString();
            } catch (RemoteException e) {
               throw rethrow(e);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         @Override
         public String getRunTime() {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            String _result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               this.mRemote.transact(Stub.TRANSACTION_getRunTime, _data, _reply, 0);
               _reply.readException();
               _result = _reply.readString();
            } catch (RemoteException e) {
               throw rethrow(e);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         @Override
         public String getTraffic() {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            String _result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               this.mRemote.transact(Stub.TRANSACTION_getTraffic, _data, _reply, 0);
               _reply.readException();
               _result = _reply.readString();
            } catch (RemoteException e) {
               throw rethrow(e);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         @Override
         public String getTotalTraffic() {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            String _result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               this.mRemote.transact(Stub.TRANSACTION_getTotalTraffic, _data, _reply, 0);
               _reply.readException();
               _result = _reply.readString();
            } catch (RemoteException e) {
               throw rethrow(e);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         @Override
         public void startListener() {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // startListener and stopListener send only the token; the transaction code alone
               // identifies the request.
               this.mRemote.transact(Stub.TRANSACTION_startListener, _data, _reply, 0);
               _reply.readException();
            } catch (RemoteException e) {
               throw rethrow(e);
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void stopListener() {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               this.mRemote.transact(Stub.TRANSACTION_stopListener, _data, _reply, 0);
               _reply.readException();
            } catch (RemoteException e) {
               throw rethrow(e);
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         // Rethrows a checked exception from methods that do not declare it.
         @SuppressWarnings("unchecked")
         private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so the RemoteException itself propagates; the
            // RuntimeException return type only lets callers write throw rethrow(e) to end the
            // path.
            throw (T) thrown;
         }
      }
   }

   /**
    * Null-tolerant Parcelable encoding shared by Stub and Proxy: an int flag of 1 or 0 precedes
    * the object, so both sides must go through these helpers to stay in step.
    */
   class _Parcel {
      private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
         // Example: a stream holding 0 yields null without touching the creator, while a stream
         // holding 1 followed by the fields yields the object built by c.createFromParcel.
         return parcel.readInt() != 0 ? c.createFromParcel(parcel) : null;
      }

      private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
         if (value != null) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, parcelableFlags);
         } else {
            parcel.writeInt(0);
         }
      }

      public static void writeParcelable(Parcel parcel, Parcelable value) {
         writeTypedObject(parcel, value, 0);
      }

      /**
       * Takes a raw Creator and returns Object, so callers cast the result themselves, as the Stub
       * does for NotificationParams and VpnOptions.
       */
      public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
         return readTypedObject(parcel, creator);
      }
   }

	/**
	 * Implementation that does nothing: void methods return at once, and every String getter
	 * returns null.
	 */
	public static class Default implements IRemoteInterface {
	   public void invokeAction(String data, ICallbackInterface callback) {
	   }

	   @Override
	   public void quickStart(String initParamsString, String setupParamsString, String stateString, ICallbackInterface callback, IVoidInterface releaseCallback) {
		
	   }

	   public void updateNotificationParams(NotificationParams params) {
	   }

	   public void startService(VpnOptions options, long runTime, IResultInterface callback) {
	   }

	   public void stopService(IResultInterface callback) {
	   }

	   public void setEventListener(IEventInterface listener) {
	   }

	   public void registerStateCallback(IStateCallback callback) {
	   }

	   public void unregisterStateCallback(IStateCallback callback) {
	   }

	   public String getServiceState() {
	      return null;
	   }

	   public void setState(String data) {
	   }

	   public void updateDns(String value) {
	   }

	   public String getAndroidVpnOptions() {
	      return null;
	   }

	   public String getCurrentProfileName() {
	      return null;
	   }

	   public String getRunTime() {
	      return null;
	   }

	   public String getTraffic() {
	      return null;
	   }

	   public String getTotalTraffic() {
	      return null;
	   }

	   public void startListener() {
	   }

	   public void stopListener() {
	   }

	   /**
	    * Returning null means a Default instance has no binder of its own for a peer process to
	    * call.
	    */
	   public IBinder asBinder() {
	      return null;
	   }
	}
}

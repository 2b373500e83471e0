/* A function of three arguments that may fail with a RemoteException. */
package functions;

import android.os.RemoteException;

public interface TriFunction {
    Object apply(Object a, Object b, Object c) throws RemoteException;
}

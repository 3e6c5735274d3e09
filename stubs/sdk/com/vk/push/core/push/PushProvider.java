// Stand-in for com.vk.push.core.push.PushProvider (VK push SDK core): the binder interface of the push
// host's service, AIDL-style. One call: a method name and a request Bundle in, an answer Bundle out;
// the host throws (e.g. IllegalArgumentException) to refuse, and the binder carries that back.
package com.vk.push.core.push;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PushProvider extends IInterface {
    /** Keys of the request and answer Bundles. */
    String KEY_PACKAGE = "package";
    String KEY_PROJECT_ID = "project_id";
    String KEY_TOPIC = "topic";
    String KEY_TOKEN = "token";

    Bundle call(String method, Bundle request) throws RemoteException;

    /** The host's side; asInterface gives callers the host's object itself or a proxy to it. */
    abstract class Stub extends Binder implements PushProvider {
        private static final String DESCRIPTOR = "com.vk.push.core.push.PushProvider";

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PushProvider asInterface(IBinder binder) {
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof PushProvider ? (PushProvider) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            Bundle answer = call(data.readString(), data.readBundle(getClass().getClassLoader()));
            reply.writeNoException();
            reply.writeBundle(answer);
            return true;
        }

        private static final class Proxy implements PushProvider {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle call(String method, Bundle request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    data.writeBundle(request);
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    return reply.readBundle(Proxy.class.getClassLoader());
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
        }
    }
}

/*
 * Stub.asInterface turns a received IBinder into an IGalleryCloudSdk, giving back the Stub itself
 * when it lives in the same process and a Proxy otherwise. The Proxy writes each call into a
 * Parcel that starts with DESCRIPTOR, sends it under a transaction code, and reads the result from
 * the reply.
 */
package com.miui.gallery.lib;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The gallery cloud service's binder interface (what its AIDL file generates): open state of the
 * cloud album, inserting images, and granting read access to the photo status provider.
 */
public interface IGalleryCloudSdk extends IInterface {
    /**
     * Serves as the interface token written first in every request and as the key for the
     * same-process lookup in asInterface; both sides must use the same string.
     */
    String DESCRIPTOR = "com.miui.gallery.lib.IGalleryCloudSdk";

    int isCloudOpen(String appID, String token, String albumId, String albumName) throws RemoteException;

    int insertImage(String appID, String token, String albumId, String albumName, String fileFolder, String fileNames) throws RemoteException;

    Bundle grantProviderPermission(String appID, String token, String albumId, String albumName, String packageName, int start, int limit) throws RemoteException;

    abstract class Stub extends Binder implements IGalleryCloudSdk {
        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION, so the proxy and the service must
         * list the methods in the same order.
         */
        static final int TRANSACTION_isCloudOpen = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_insertImage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_grantProviderPermission = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGalleryCloudSdk asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // This finds the Stub that its constructor attached through attachInterface, but only
            // when the binder is local.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGalleryCloudSdk) {
                return (IGalleryCloudSdk) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    class Proxy implements IGalleryCloudSdk {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Recycles data on every path. On failure it also recycles reply and rethrows; on success
         * the caller owns reply and must recycle it.
         */
        private Parcel call(int code, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                // Rethrows an exception the remote side wrote into the reply, before any result is
                // read.
                reply.readException();
            } catch (RemoteException | RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
            return reply;
        }

        /**
         * Writes the interface token, then the strings in argument order; the receiver must read
         * them in that same order.
         */
        private Parcel request(String... args) {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            for (String arg : args) {
                data.writeString(arg);
            }
            return data;
        }

        @Override
        public int isCloudOpen(String appID, String token, String albumId, String albumName) throws RemoteException {
            Parcel reply = call(Stub.TRANSACTION_isCloudOpen, request(appID, token, albumId, albumName));
            int result = reply.readInt();
            reply.recycle();
            return result;
        }

        @Override
        public int insertImage(String appID, String token, String albumId, String albumName, String fileFolder, String fileNames) throws RemoteException {
            Parcel reply = call(Stub.TRANSACTION_insertImage, request(appID, token, albumId, albumName, fileFolder, fileNames));
            int result = reply.readInt();
            reply.recycle();
            return result;
        }

        @Override
        public Bundle grantProviderPermission(String appID, String token, String albumId, String albumName, String packageName, int start, int limit) throws RemoteException {
            // start and limit follow the five strings, so the int arguments sit last in the
            // request.
            Parcel data = request(appID, token, albumId, albumName, packageName);
            data.writeInt(start);
            data.writeInt(limit);
            Parcel reply = call(Stub.TRANSACTION_grantProviderPermission, data);
            // A leading int flags whether a Bundle follows: nonzero unparcels one, zero yields
            // null.
            Bundle result = reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            reply.recycle();
            return result;
        }
    }
}

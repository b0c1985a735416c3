/*
 * Acquires an unstable ContentProviderClient for a URI, retrying briefly when the provider is not
 * yet available. callProvider wraps one provider call and releases the client afterwards.
 * closeProvider picks close or release depending on the API level. acquireProvider sleeps, so it
 * blocks the calling thread.
 */
package app.provider.compat;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

public class ContentProviderCompat {

    private static final String TAG = "ContentProviderCompat";

    public static ContentProviderClient acquireProvider(Context context, Uri uri) {
        ContentProviderClient contentProvider = acquireUnstableProvider(context, uri);
        if (contentProvider == null) {
            // retry up to 5 times, waiting 100 ms before each attempt
            for (int i = 0; i < 5; i++) {
                if (contentProvider == null) {
                    SystemClock.sleep(100);
                    contentProvider = acquireUnstableProvider(context, uri);
                } else {
                    // Stops once a client is obtained. At worst there are six attempts and 500 ms
                    // of sleep before null is returned.
                    break;
                }
            }
        }
        return contentProvider;
    }



    private static ContentProviderClient acquireUnstableProvider(Context context, Uri uri) {
        // With an unstable client, the caller's process is not killed if the provider's process
        // dies.
        return context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }


    public static Bundle callProvider(Context context, Uri uri, String method, String arg, Bundle extras) throws Exception {
        Bundle bundle = null;
        ContentProviderClient providerClient = acquireProvider(context, uri);
        if (providerClient == null) {
            // If no client arrives after all retries, the caller gets a checked Exception instead
            // of a null Bundle.
            throw new Exception("crazyAcquireContentProvider获取不到provider");
        }
        try {
            bundle = providerClient.call(method, arg, extras);

        } catch (RemoteException e) {
            throw e;
        } finally {

            // Runs after both a normal return and a RemoteException, so the client is released on
            // every path that acquired one.
            closeProvider(providerClient);
        }
        return bundle;
    }

    public static void closeProvider(ContentProviderClient providerClient) {
        if (providerClient != null) {
            try {
                // close() exists from API 24, and release() is used below that. Any failure while
                // closing is swallowed.
                if (Build.VERSION.SDK_INT >= 24) {
                    providerClient.close();
                } else {
                    providerClient.release();
                }
            } catch (Exception ignore) {
            }
        }
    }
}

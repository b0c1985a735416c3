package ad.bridge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.provider.compat.ContentProviderCompat;

public class ProviderCaller {

    public static Bundle call(Context context, String authority, String method, Bundle extras) throws Exception {
        return ContentProviderCompat.callProvider(context, Uri.parse("content://" + authority), method, null, extras);
    }
}

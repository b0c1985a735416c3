/*
 * Eager singleton that opens a link as an ACTION_VIEW intent limited to the host app's own
 * package.
 */
package com.ss.union.game.sdk.core.valueAdded;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.union.game.sdk.util.ContextHolder;

public class ValueAddedServiceImpl implements IValueAddedService {

    private static final ValueAddedServiceImpl INSTANCE = new ValueAddedServiceImpl();

    private ValueAddedServiceImpl() {
    }

    public static ValueAddedServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * 把页面内发给游戏的 deeplink 交给游戏自己的页面处理
     */
    public void notifyDeeplinkFromInner(String link) {
        Context context = ContextHolder.getContext();
        // With no context or an empty link, nothing happens.
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // Limits the link to the game's own activities; when none matches, startActivity
            // throws and the catch swallows it.
            intent.setPackage(context.getPackageName());
            // Android requires this flag when an activity is started from a non-Activity context,
            // which ContextHolder may hold.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

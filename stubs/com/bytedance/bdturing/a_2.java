// Stand-in for the captcha SDK: f shows a plain verification dialog over the activity; passing it
// makes a one-time ticket that the sign-in SDK sends with its next call, cancelling it fails.
package com.bytedance.bdturing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.UUID;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private d_2 config;
    private String ticket;

    public static a_2 b() {
        return INSTANCE;
    }

    public a_2 c(d_2 config) {
        this.config = config;
        return this;
    }

    public void f(Activity activity, int type, final com.bytedance.bdturing.c_2 callback) {
        if (config == null || activity == null) {
            callback.a(1);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("安全验证")
                .setMessage("请完成验证后继续")
                .setCancelable(false)
                .setPositiveButton("验证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        synchronized (a_2.this) {
                            ticket = UUID.randomUUID().toString();
                        }
                        callback.b(0, ticket, "");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.a(2);
                    }
                })
                .show();
    }

    /** The ticket of the last passed verification, once. */
    public synchronized String takeTicket() {
        String taken = ticket;
        ticket = null;
        return taken;
    }
}

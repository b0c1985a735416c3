/*
 * Declares fetching the user's mails and acknowledging mails by integer id, each reporting its
 * outcome through a callback.
 */
package com.ss.union.game.sdk.mail;

import android.content.Context;

import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;

public interface ILGMailService {

    void ackMail(Context context, int[] ids, LGMailAckCallBack callBack);

    void fetchMail(Context context, LGMailFetchCallBack callBack);
}

/*
 * Keeps one shared registry of open dialogs, grouped by the string form of their Context, so
 * callers can show, look up and dismiss them for one screen or all at once. The three show methods
 * each build TipDialog, RealNameTipDialog or RealNameDialog and attach the caller's listener. They
 * then pass the dialog to showDialog, which skips finishing activities, registers and shows the
 * dialog, and remembers its class. Lookups and dismissals all read and change the same map.
 */
package com.beltatra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.ss.union.game.sdk.util.LogHelper.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DialogManager {
    private static final String TAG = "AuthCertificationDialog";
    private static volatile DialogManager instance;
    /**
     * Keys are Context.toString() strings, not Context objects, so two contexts share an entry
     * only when their string forms match; each list keeps dialogs in the order they were added.
     */
    private Map<Object, List<Dialog>> dialogsByContext = new HashMap<>();
    /**
     * Class of the dialog last passed to showDialog; dismissAll(context) leaves it set, and only
     * clearLastDialogClass or dismissAllDialogs reset it.
     */
    private Class lastDialogClass;

    /**
     * Creates the instance on first call; the check and the creation run inside a lock on the
     * class, so concurrent first callers get the same object.
     */
    public static DialogManager getInstance() {
        DialogManager temp;
        synchronized (DialogManager.class) {
            if (instance == null) {
                synchronized (DialogManager.class) {
                    if (instance == null) {
                        instance = new DialogManager();
                    }
                }
            }
            temp = instance;
        }
        return temp;
    }

    private DialogManager() {}

    public void showTipDialog(Context context,
                              String content,
                              TipDialog.OnExitListener listener) {
        TipDialog dialog = new TipDialog(context, content);
        // The listener is attached before showDialog, so it is already set when the dialog
        // appears.
        dialog.setOnExitListener(listener);
        showDialog(context, dialog);
    }

    public void showRealNameTipDialog(Context context, String content, RealNameTipDialog.ChoiceListener listener) {
        RealNameTipDialog dialog = new RealNameTipDialog(context, content);
        dialog.setChoiceListener(listener);
        showDialog(context, dialog);
    }

    public void showRealNameDialog(Context context, RealNameDialog.AdultCheckListener listener) {
         RealNameDialog realNameDialog = new RealNameDialog(context);
        realNameDialog.setAdultCheckListener(listener);
        showDialog(context, realNameDialog);
    }

    /**
     * Returns without registering or recording anything when the context resolves to a finishing
     * Activity. A dialog already in the context's list is not shown again, but lastDialogClass is
     * still set to its class.
     */
    private void showDialog(Context context, BaseDialog dialog) {
        if (isContextFinishing(context)) {
            return;
        }
        List<Dialog> dialogs = getDialogs(context);
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
            dialog.show();
        }
        Logger.debug("AuthSDK", dialog);
        lastDialogClass = dialog.getClass();
    }

    public Class getLastDialogClass() {
        return lastDialogClass;
    }

    public void clearLastDialogClass() {
        lastDialogClass = null;
    }

    private List<Dialog> getDialogs(Context context) {
        // Always returns a list, storing an empty one on first use of a key; findDialog and
        // getFirstDialog therefore leave an entry behind even for a context they only query.
        String key = context.toString();
        Logger.debug("AuthSDK", context);
        List<Dialog> dialogs = dialogsByContext.get(key);
        if (dialogs == null) {
            dialogs = new ArrayList<>();
            dialogsByContext.put(key, dialogs);
        }
        return dialogs;
    }

    /**
     * Matches the exact runtime class, so a subclass of clazz is not found; if several match, the
     * earliest added wins. The cast to Dlg is unchecked, so a wrong type fails at the caller's
     * assignment.
     */
    public <Dlg extends BaseDialog> Dlg findDialog(Context context, Class clazz) {
        List<Dialog> dialogs = getDialogs(context);
        for (Dialog dialog : dialogs) {
            if (dialog.getClass().equals(clazz)) {
                return (Dlg) dialog;
            }
        }
        return null;
    }

    /**
     * Returns the earliest added dialog still listed for the context, or null when its list is
     * empty.
     */
    public <Dlg extends BaseDialog> Dlg getFirstDialog(Context context) {
        List<Dialog> dialogs = getDialogs(context);
        for (Dialog dialog : dialogs) {
            return (Dlg) dialog;
        }
        return null;
    }

    public void dismissAll(Context context) {
        String key = context.toString();
        List<Dialog> dialogs = dialogsByContext.get(key);
        if (dialogs != null) {
            Iterator<Dialog> iterator = dialogs.iterator();
            while (iterator.hasNext()) {
                Dialog dialog = iterator.next();
                try {
                    // Removing before dismissing means a dialog whose dismiss throws is still
                    // dropped from the registry; the exception is swallowed and the loop goes on.
                    iterator.remove();
                    dialog.dismiss();
                } catch (Exception ignored) {

                }
            }
        }
        // The key is removed too, unlike dismissAllDialogs, which leaves empty lists behind;
        // lastDialogClass is not touched here.
        dialogsByContext.remove(key);
    }

    /**
     * Walks every context's list; BaseDialog instances go through safeDismiss and others through
     * dismiss. Each entry is removed even when dismissing throws or the entry is null.
     */
    public void dismissAllDialogs() {
        Collection<List<Dialog>> values = dialogsByContext.values();
        for (List<Dialog> dialogs : values) {
            if (dialogs == null) continue;

            try {
                Iterator<Dialog> dialogIterable = dialogs.iterator();
                while (dialogIterable.hasNext()) {
                    Dialog dialog = dialogIterable.next();
                    if (dialog != null) {

                        try {
                            if (dialog instanceof BaseDialog) {
                                ((BaseDialog) dialog).safeDismiss();
                            } else {
                                dialog.dismiss();
                            }
                        } catch (Exception ignored) {

                        }
                    }
                    dialogIterable.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        clearLastDialogClass();
    }

    /**
     * Removes the dialog from every context's list, but keeps keys whose lists become empty;
     * lastDialogClass is unchanged.
     */
    public void removeDialog(BaseDialog dialog) {
        Logger.debug("AuthSDK", "1", dialogsByContext.values());
        Collection<List<Dialog>> values = dialogsByContext.values();
        for (List<Dialog> dialogs : values) {
            dialogs.remove(dialog);
        }
        Logger.debug("AuthSDK", "2", dialogsByContext.values());
    }

    /**
     * A non-Activity wrapper is unwrapped by one level only, so an Activity two wrappers deep is
     * not found and the result is false, as for any non-Activity context.
     */
    public static boolean isContextFinishing(Context context) {
        if (context instanceof ContextWrapper) {
            if (!(context instanceof Activity)) {//非Activity的包装只取一层baseContext
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing();
        }
        return false;
    }
}

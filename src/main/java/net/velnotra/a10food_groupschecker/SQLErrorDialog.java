package net.velnotra.a10food_groupschecker;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Tells the user that a database error happened, showing the exception's message with an OK
 * button.
 */
public class SQLErrorDialog {
    private final Context context;
    private final String message;

    public SQLErrorDialog(RuntimeException e, Context context) {
        this.context = context;
        this.message = e.getMessage();
    }

    /**
     * With bShow set the dialog shows itself. It is posted to the main thread, since the caller
     * may run on a background thread.
     */
    public SQLErrorDialog(RuntimeException e, Context context, boolean bShow) {
        this(e, context);
        if (bShow) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.db_error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

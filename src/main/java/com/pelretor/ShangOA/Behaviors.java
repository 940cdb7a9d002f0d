/*
 * Static helpers for phone dialing, toasts and dialogs. Each takes either a literal message or a
 * string resource ID, and the literal wins when both are given. Dialogs use the shared alert title
 * and shared confirm and cancel button texts.
 */
package com.pelretor.ShangOA;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cyrarex.android.utilities.EmptyUtil;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.misc.Action0;

public final class Behaviors
{
    public static void callPhone(Context context, String phone)
    {
        ExceptionUtil.assertArgumentNotNull(context, "context");

        // An empty number skips dialing. ACTION_DIAL only opens the dialer with the number filled
        // in and places no call.
        if (EmptyUtil.isEmpty(phone, true) == false)
        {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            context.startActivity(intent);
        }
    }

    public static void toastMessage(Context context, String message, Integer messageId){
        // If both message and messageId are null, nothing is shown.
        if (message != null){
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }else if (messageId != null){
            Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void alertMessage(Context context, String message, Integer messageId, final Action0 callback)
    {
        AlertDialog.Builder ab = new AlertDialog.Builder(context);

        if (message != null)
        {
            ab.setMessage(message);
        }
        else if (messageId != null)
        {
            ab.setMessage(messageId);
        }
        else
        {
            // The builder is set to null to mean "nothing to show", so no dialog appears when both
            // sources are null.
            ab = null;
        }

        if (ab != null)
        {
            ab.setTitle(R.string.text_common_alert);

            // The same callback runs for the confirm button and for a cancel by back key or
            // outside touch, so the caller gets one continuation either way. With a null callback
            // the button only dismisses the dialog.
            ab.setPositiveButton(R.string.text_common_confirm, callback == null ? null : new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    callback.run();
                }
            });

            if (callback != null)
            {
                ab.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        callback.run();
                    }
                });
            }

            ab.create().show();
        }
    }

    public static void confirmMessage(Context context, String message, Integer messageId, final DialogInterface.OnClickListener callback)
    {
        confirmMessage(context, message, messageId, callback, null);
    }

    public static void confirmMessage(Context context, String message, Integer messageId, DialogInterface.OnClickListener confirmCallback, DialogInterface.OnCancelListener cancelCallback)
    {
        AlertDialog.Builder ab = new AlertDialog.Builder(context);

        if (message != null)
        {
            ab.setMessage(message);
        }
        else if (messageId != null)
        {
            ab.setMessage(messageId);
        }
        else
        {
            ab = null;
        }

        if (ab != null)
        {
            ab.setTitle(R.string.text_common_alert);

            // The cancel button calls dialog.cancel() rather than dismiss(). That fires the cancel
            // listener, so cancelCallback covers both the button and the back key.
            ab.setNegativeButton(R.string.text_common_cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });

            ab.setPositiveButton(R.string.text_common_confirm, confirmCallback);
            ab.setOnCancelListener(cancelCallback);

            ab.create().show();
        }
    }

    public static void chooseFromList(Context context, String title, String[] titles, Integer titleId, DialogInterface.OnClickListener callback)
    {
        AlertDialog.Builder ab = new AlertDialog.Builder(context);

        ab.setTitle(title);

        // The titles array wins over titleId. With neither, the dialog shows only the title and
        // the cancel button.
        if (titles != null)
        {
            ab.setItems(titles, callback);
        }
        else if (titleId != null)
        {
            ab.setItems(titleId, callback);
        }

        ab.setNegativeButton(R.string.text_common_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        ab.create().show();
    }
}

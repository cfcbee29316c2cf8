/*
 * Static helpers that create a Snackbar on the given view with LENGTH_LONG and show it at once.
 * OnSnackBarActionClick is the callback type passed to the action variant.
 */
package com.jalvetro.myInventoryCard.utils;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackBarUtility {

    Context ctx;

    /**
     * Snackbar.make searches upward from v for a suitable parent view, so v must already be
     * attached to a layout.
     */
    public static void displaySnackBarMsg(Context ctx, View v, String msg) {
        Snackbar snackbar = Snackbar
                .make(v, msg, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
    public static void displaySnackBarWithAction(Context ctx, View v, String msg, final OnSnackBarActionClick onActionClick) {
        Snackbar snackbar = Snackbar
                .make(v, msg, Snackbar.LENGTH_LONG);

        View snackView = snackbar.getView();
        snackbar.show();
    }


    public interface  OnSnackBarActionClick{
         void onActionClick(Snackbar snackbar);
    }

}

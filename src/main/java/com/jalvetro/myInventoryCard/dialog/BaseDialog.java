/*
 * Abstract Dialog base that holds optional button views for subclasses, with helpers that stretch
 * the window to fill the screen and hide the reset button.
 */
package com.jalvetro.myInventoryCard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {

    protected View btnCancel, btnBack, btnNext, btnReset, btnSave;

    public BaseDialog(Context context) {
        super(context);
    }

    public void setWindowSize() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Does nothing while btnReset is still null.
     */
    protected void hideResetBtn()  {
        if(btnReset != null)    {
            btnReset.setVisibility(View.GONE);
        }
    }
}

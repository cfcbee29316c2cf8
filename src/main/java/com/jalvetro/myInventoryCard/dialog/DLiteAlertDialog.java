/*
 * Shows a titled message with up to two action buttons, each made visible only when its click
 * listener was registered before the dialog is created. Callers set the title, message and
 * listeners, then show the dialog; onCreate reads those fields and fills a null or empty title or
 * message from string resources. The neutral button is hidden once either listener is set and
 * otherwise just dismisses. Positive and negative clicks go to their listeners with this dialog,
 * because this class does not dismiss on those clicks.
 */
package com.jalvetro.myInventoryCard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class DLiteAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * Read only in onCreate, which runs on the first show, so changing them after that does not
     * change what is displayed.
     */
    private String title, message, positiveBtnTxt, negativeBtnTxt;
    private Button btnNegative, btnPositive;
    private DialogsUtility.OnPositiveBtnClickListener onPositiveBtnClickListener;
    private DialogsUtility.OnNegativeBtnClickListener onNegativeBtnClickListener;


    public DLiteAlertDialog(@NonNull Context context) {
        super(context);
    }

    public DLiteAlertDialog(String title, @NonNull Context context) {
        super(context);
        // A null or empty title leaves the field null, and onCreate then uses the resource title.
        if (title != null && !title.isEmpty())
            this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.content_alert_dialog);

            if (title == null || title.isEmpty())
                title = getContext().getResources().getString(R.string.alertTitle);

            if (message == null || message.isEmpty())
                message = getContext().getResources().getString(R.string.alertMessage);

            TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
            btnPositive = (Button) findViewById(R.id.btnPositive);
            btnNegative = (Button) findViewById(R.id.btnNegative);
            Button btnNeutral = (Button) findViewById(R.id.btnNeutral);

            // Both action buttons start hidden and appear only for listeners that were set.
            btnPositive.setVisibility(View.GONE);
            btnNegative.setVisibility(View.GONE);


            setTitle(title);
            txtMessage.setText(message);

            // For example, with only a positive listener and text "OK", the positive button shows
            // "OK", the neutral button is hidden and the negative one stays gone.
            if (onPositiveBtnClickListener != null) {
                btnPositive.setVisibility(View.VISIBLE);
                btnNeutral.setVisibility(View.GONE);

                // Without custom text the button keeps the label from the layout.
                if (positiveBtnTxt != null && !positiveBtnTxt.isEmpty()) {
                    btnPositive.setText(positiveBtnTxt);
                }

            }

            if (onNegativeBtnClickListener != null) {
                btnNegative.setVisibility(View.VISIBLE);
                btnNeutral.setVisibility(View.GONE);


                if (negativeBtnTxt != null && !negativeBtnTxt.isEmpty()) {
                    btnNegative.setText(negativeBtnTxt);
                }
            }

            btnPositive.setOnClickListener(this);
            btnNegative.setOnClickListener(this);
            btnNeutral.setOnClickListener(this);
            this.setCanceledOnTouchOutside(false);
        } catch (Exception ex) {
            DliteLogger.WriteLog(DLiteAlertDialog.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Buttons are matched by identity. The positive and negative listeners receive this
            // dialog and must call dismiss themselves if it should close; any other view, such as
            // the neutral button, dismisses directly.
            if (v == btnPositive) {
                onPositiveBtnClickListener.onPositiveBtnClick(this);
            } else if (v == btnNegative) {
                onNegativeBtnClickListener.onNegativeBtnClick(this);
            } else
                dismiss();
        } catch (Exception ex) {
            DliteLogger.WriteLog(DLiteAlertDialog.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }


    public void setAlertMessage(@NonNull String message) {
        this.message = message;
    }

    public void setTitleText(@NonNull String title) {
        this.title = title;

    }


    private void setOnPositiveBtnClickListener(@NonNull DialogsUtility.OnPositiveBtnClickListener onPositiveBtnClickListener) {
        try {
            this.onPositiveBtnClickListener = onPositiveBtnClickListener;
        } catch (Exception ex) {
            DliteLogger.WriteLog(DLiteAlertDialog.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Stores the listener and the label together; the label is applied in onCreate only if it is
     * non-empty, so an empty string keeps the layout label while still showing the button.
     */
    public void setOnPositiveBtnClickListener(@NonNull String positiveBtnText, @NonNull DialogsUtility.OnPositiveBtnClickListener onPositiveBtnClickListener) {
        try {
            setOnPositiveBtnClickListener(onPositiveBtnClickListener);
            this.positiveBtnTxt = positiveBtnText;
        } catch (Exception ex) {
            DliteLogger.WriteLog(DLiteAlertDialog.class, AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    private void setOnNegativeBtnClickListener(@NonNull DialogsUtility.OnNegativeBtnClickListener onNegativeBtnClickListener) {

        try {
            this.onNegativeBtnClickListener = onNegativeBtnClickListener;
        } catch (Exception ex) {
            DliteLogger.WriteLog(DLiteAlertDialog.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Same as the positive variant: the negative button shows only if this is called before the
     * first show, and an empty label keeps the layout text.
     */
    public void setOnNegativeBtnClickListener(@NonNull String negativeBtnText, @NonNull DialogsUtility.OnNegativeBtnClickListener onNegativeBtnClickListener) {
        try {
            setOnNegativeBtnClickListener(onNegativeBtnClickListener);
            this.negativeBtnTxt = negativeBtnText;

        } catch (Exception ex) {
            DliteLogger.WriteLog(DLiteAlertDialog.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

}

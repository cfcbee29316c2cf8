/*
 * Static helpers build a DLiteAlertDialog from a title and message, attach zero, one or two
 * buttons with their texts and callbacks, then show it straight away. Each helper wraps
 * construction and display in a try block and writes any exception's message to DliteLogger at
 * Error level instead of passing it to the caller. The two listener interfaces are the callback
 * types handed to the dialog. showNoScannerFoundDialog differs from the others: it sets each part
 * only when its argument is non-null, and it wires its own fixed button behaviour.
 */
package com.jalvetro.myInventoryCard.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalvetro.myInventoryCard.dialog.DLiteAlertDialog;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

/**
 * Class to handle all type of dialogs for user interaction
 */
public class DialogsUtility {

	/**
	 * Callback for the positive button. It receives the dialog itself, so the handler decides
	 * whether to dismiss it.
	 */
	public interface OnPositiveBtnClickListener {
		void onPositiveBtnClick(Dialog dialog);
	}

	public interface OnNegativeBtnClickListener {
		void onNegativeBtnClick(Dialog dialog);
	}

	/**
	 * Shows only the title and message. No button listener is attached here.
	 */
	public static void showAlertPopup(Context context, String title,
			String message) {
		try {

			DLiteAlertDialog alertDialog = new DLiteAlertDialog(title, context);
			alertDialog.setAlertMessage(message);
			alertDialog.show();

		} catch (Exception e) {
			// The exception is logged and swallowed, so a caller cannot tell whether the popup
			// appeared.
			DliteLogger.WriteLog(DialogsUtility.class, AppSettings.LogLevel.Error,
					e.getMessage());
		}
	}

	/**
	 * The caller's listener runs on the positive tap. Dismissing the dialog is up to that
	 * listener.
	 */
	public static void showAlertPopupWithOneOpt(Context context, String title,
			String message, String positiveBtnTxt,
			OnPositiveBtnClickListener onPositiveBtnClickListener) {
		try {

			DLiteAlertDialog alertDialog = new DLiteAlertDialog(title, context);
			alertDialog.setAlertMessage(message);
			alertDialog.setOnPositiveBtnClickListener(positiveBtnTxt,
					onPositiveBtnClickListener);
			alertDialog.show();

		} catch (Exception e) {
			DliteLogger.WriteLog(DialogsUtility.class, AppSettings.LogLevel.Error,
					e.getMessage());
		}
	}

	public static void showAlertPopupWithTwoOpt(Context context, String title,
			String message, String positiveBtnTxt, String negativeBtnTxt,
			OnPositiveBtnClickListener onPositiveBtnClickListener,
			OnNegativeBtnClickListener onNegativeBtnClickListener) {
		try {

			DLiteAlertDialog alertDialog = new DLiteAlertDialog(title, context);
			alertDialog.setAlertMessage(message);
			alertDialog.setOnPositiveBtnClickListener(positiveBtnTxt,
					onPositiveBtnClickListener);
			alertDialog.setOnNegativeBtnClickListener(negativeBtnTxt,
					onNegativeBtnClickListener);
			alertDialog.show();

		} catch (Exception e) {
			DliteLogger.WriteLog(DialogsUtility.class, AppSettings.LogLevel.Error,
					e.getMessage());
		}
	}

	public static void showNoScannerFoundDialog(final Context context,
			String title, String message, String positiveBtnTxt,
			String negativeBtnTxt) {

		try {
			// Uses the context-only constructor so that the title is applied only when it is
			// non-null. The other helpers always pass the title into the constructor.
			DLiteAlertDialog dLiteAlertDialog = new DLiteAlertDialog(context);
			// set dialog title and message
			if (title != null)
				dLiteAlertDialog.setTitleText(title);

			if (message != null)
				dLiteAlertDialog.setAlertMessage(message);

			// set dialog With Positive button
			if (positiveBtnTxt != null) {
				// The caller supplies only the button text. Tapping it opens a store search
				// through an ACTION_VIEW intent on a market URI.
				dLiteAlertDialog.setOnPositiveBtnClickListener(positiveBtnTxt,
						new OnPositiveBtnClickListener() {
							@Override
							public void onPositiveBtnClick(Dialog dialog) {
								Uri marketUri = Uri
										.parse("market://search?q=com.google.zxing.client.android");
								Intent marketIntent = new Intent(
										Intent.ACTION_VIEW, marketUri);
								// If no installed app handles the market scheme, startActivity
								// throws ActivityNotFoundException, which is only logged. This
								// handler does not dismiss the dialog.
								try {
									context.startActivity(marketIntent);

								} catch (ActivityNotFoundException anfe) {
									DliteLogger.WriteLog(
											DialogsUtility.class,
											AppSettings.LogLevel.Error,
											anfe.getMessage());
								}
							}
						});
			}

			// set dialog With Negative button
			if (negativeBtnTxt != null) {
				dLiteAlertDialog.setOnNegativeBtnClickListener(negativeBtnTxt,
						new OnNegativeBtnClickListener() {
							@Override
							public void onNegativeBtnClick(Dialog dialog) {
								// The negative button just closes the dialog and takes no other
								// action.
								dialog.dismiss();
							}
						});
			}
			// Show the dialog
			dLiteAlertDialog.show();

		} catch (Exception e) {
			DliteLogger.WriteLog(DialogsUtility.class, AppSettings.LogLevel.Error,
					e.getMessage());
		}

	}

}

/*
 * Shows a list of header text strings in a dialog, or a "no text" message when no list was given.
 * The constructor stores the context and list. onCreate loads the layout and sets the title, then
 * calls initViews and setListContent in that order, because setListContent uses the views that
 * initViews looked up. Pressing Done dismisses the dialog.
 */
package com.jalvetro.myInventoryCard.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.HeaderTextListAdapter;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class InboundHeaderTextDialog extends BaseDialog implements
		View.OnClickListener {

	private final Context context;
    private final ArrayList<String> arrayList;
	private Button btnDone;
	private ListView listView;
	private TextView noTextAvailable;

    public InboundHeaderTextDialog(Context context, ArrayList<String> arrayList) {
		super(context);
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_header_text);
		setTitle(context.getString(R.string.titleHeaderText));
		initViews();
		setListContent();
	}

	/**
	 * Binds the views and hides the message by default; any exception here is only logged, so the
	 * dialog still opens.
	 */
	private void initViews() {
		try {
			btnDone = (Button) findViewById(R.id.btnDone);
			noTextAvailable = (TextView) findViewById(R.id.noTextAvailable);
			noTextAvailable.setVisibility(View.GONE);
			listView = (ListView) findViewById(R.id.listHeaderText);
			btnDone.setOnClickListener(this);
		} catch (Exception e) {
		    DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
		}
	}

	private void setListContent() {

		// Only null shows the message; an empty list still shows the list view, with no rows.
		if (arrayList != null) {
			noTextAvailable.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Always-scroll transcript mode plus stacking from the bottom keeps the last strings
			// in view.
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			listView.setStackFromBottom(true);
			HeaderTextListAdapter adapter = new HeaderTextListAdapter(context,
					arrayList);
			listView.setAdapter(adapter);
		} else {
			listView.setVisibility(View.GONE);
			noTextAvailable.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == btnDone) {
			dismiss();
		}
	}
}

/*
 * Lets the user search documents by vendor and material number, lists the matches and passes the
 * chosen document number to a subclass. onCreate inflates the layout, initViews wires the views
 * and hides the list and button row, and settingUpListAdapter binds an adapter to documentList. A
 * search click reads both fields, asks the view model for matches, refills documentList, rebuilds
 * the adapter and lets triggerUIChange switch visibility. Go dismisses the dialog and hands
 * selectedDocNum, which the adapter's selection callback sets, to onClickGoSuccess.
 */
package com.jalvetro.myInventoryCard.dialog;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.DocSearchListAdapter;
import com.jalvetro.myInventoryCard.library.viewmodel.GoodsInboundViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public abstract class SearchedDocumentList extends BaseDialog implements View.OnClickListener {
    private final Context context;
    private LinearLayout btnLayout;
    private Button btnCancel;
    private Button btnGo;
    private ImageView btnSearch;

    private RecyclerView recyclerView;
    private TextView txtNoItemOrError;
    /**
     * One list instance, created in initViews and refilled in place on each search, so the adapter
     * built over it sees the new contents.
     */
    private ArrayList<String> documentList;
    private DocSearchListAdapter mAdapter;
    /**
     * Set only by the adapter's selection callback and cleared before each new search, so it is
     * null when no row has been picked since the last search.
     */
    private String selectedDocNum;

    private EditText txtVendor, txtMaterialNum;
    private GoodsInboundViewModel mViewModel;

    private String vendorId,materialNum;


    /**
     * Uses the caller's view model, so search results and error state live in the caller's
     * instance.
     */
    protected SearchedDocumentList(Context aContext,GoodsInboundViewModel viewModel)
    {
        super(aContext);
        context = aContext;
        mViewModel = viewModel;

    }
    /**
     * Builds its own view model from the application context; the vendor and material given here
     * are replaced by the field text on the first search.
     */
    SearchedDocumentList(Context aContext,String vendor,String material)
    {
        super(aContext);
        context = aContext;
        mViewModel = new GoodsInboundViewModel((Application) aContext.getApplicationContext());

        vendorId = vendor;
        materialNum = material;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_list_search_document);
        setTitle(getContext().getString(R.string.titleListOfDocument));

        // Must run before settingUpListAdapter, because it assigns recyclerView and creates
        // documentList, which the adapter setup uses.
        initViews();

        settingUpListAdapter(documentList);
    }

    private void initViews() {
        try {

            // Get Local components references
            recyclerView = (RecyclerView) findViewById(R.id.recyclerListView);
            txtNoItemOrError = (TextView) findViewById(R.id.noItemAvailableMsg);

            txtVendor = (EditText) findViewById(R.id.txtVendor);
            txtMaterialNum = (EditText) findViewById(R.id.txtMaterialNum);

            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnGo = (Button) findViewById(R.id.btnGo);
            btnSearch = (ImageView) findViewById(R.id.btnSearch);
            btnLayout = (LinearLayout) findViewById(R.id.btnLayout);
            // The button row and the list stay hidden until a search returns at least one
            // document.
            btnLayout.setVisibility(View.GONE);

            recyclerView.setVisibility(View.GONE);


            documentList = new ArrayList<>();

            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnSearch.setOnClickListener(this);

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btnCancel) {
                dismiss();
            } else if (v == btnGo) {
                // Dismisses before calling the hook, so the subclass receives the number after the
                // dialog is closed.
                dismiss();
                onClickGoSuccess(selectedDocNum);
            } else if (v== btnSearch){
                onClickSearch();
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void onClickSearch() {

        try {

            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard so the results or message below the fields are not covered.
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(
                        btnSearch.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

            vendorId = txtVendor.getText().toString().trim();
            materialNum = txtMaterialNum.getText().toString().trim();

            // Both fields are trimmed first, so a vendor of "  " with an empty material counts as
            // empty and only the message is shown, with no search.
            if (materialNum.isEmpty() && vendorId.isEmpty()) {

                recyclerView.setVisibility(View.GONE);
                txtNoItemOrError.setVisibility(View.VISIBLE);
                txtNoItemOrError.setTextColor(context.getResources().getColor(R.color.colorAccent));
                txtNoItemOrError.setText(getContext().getString(R.string.msgEmptySearchParameter));
            }
            else
            {
                // The view model searches synchronously, so its list holds the result right after.
                mViewModel.setSearchedDocumentList(materialNum,vendorId);
                // Clears the old pick so a number from earlier results is never returned for the
                // new list.
                selectedDocNum = null;
                documentList.clear();
                documentList.addAll(mViewModel.getSearchedDocumentList().getValue());
                // A new adapter, so no row of the earlier results stays highlighted.
                settingUpListAdapter(documentList);
                triggerUIChange();

            }

        } catch (Exception ex) {

            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    private void triggerUIChange()
    {
        try {

            // With results, the list and the Go/Cancel row appear. With none, the no-material
            // message shows and the row hides.
            if (documentList.size() != 0) {
                txtNoItemOrError.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                btnLayout.setVisibility(View.VISIBLE);

            } else {

                // Shows a popup only when the view model flagged a failure. The no-material text
                // is still set afterwards, so an error and a true empty result leave the same
                // message.
                if(mViewModel.isError)
                {
                    DialogsUtility.showAlertPopup(context,context.getString(R.string.errorTitle),mViewModel.errorMessage);
                }

                recyclerView.setVisibility(View.GONE);
                txtNoItemOrError.setText(getContext().getString(R.string.msgNoMaterialAvailable));
                txtNoItemOrError.setVisibility(View.VISIBLE);
                btnLayout.setVisibility(View.GONE);

            }
        }catch (Exception ex) {

            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void settingUpListAdapter(ArrayList<String> aDocumentList) {

        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // An anonymous subclass whose selection callback stores the tapped number. This is
            // what links a row tap to the Go button.
            mAdapter = new DocSearchListAdapter(context,aDocumentList ) {
                @Override
                protected void onPurchaseOrderSelectSuccess(String purchaseOrderNum) {
                    selectedDocNum = purchaseOrderNum;
                }
            };

            recyclerView.setAdapter(mAdapter);

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Receives the document number picked in the list, or null when Go is pressed without a
     * selection.
     */
    protected abstract void onClickGoSuccess(String selectedMaterials);
}

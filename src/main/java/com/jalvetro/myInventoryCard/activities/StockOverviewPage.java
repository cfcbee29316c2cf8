/*
 * Shows stock for one material in a chosen plant. The material number comes from the search field
 * or a scan and is set on the view model's material-number LiveData, whose observer runs onClickGo
 * to check the plant and text, show progress and request stock. The stock LiveData observer then
 * fills the RecyclerView, result line, attachments button and print item, or shows an error or
 * empty message. Tapping a row with a non-zero sales order quantity opens the details page, and
 * the print item opens a copy dialog for the first row; the material list field is shared by all
 * of these.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.MaterialListAdapter;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.dialog.NCopyDialog;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialStock;
import com.jalvetro.myInventoryCard.library.viewmodel.MaterialStockViewModel;
import com.jalvetro.myInventoryCard.listener.RecyclerTouchListener;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StockOverviewPage extends ScannerBaseActivity
{
	// variable declaration
	private RecyclerView materialRecyclerView;
	private MaterialListAdapter mAdapter;
	private TextView noMaterialItemFound, resultID;
	private Spinner plantSpinner;
	private Button goBtn, viewAttachmentsBtn;
	private EditText searchET;
	/**
	 * Starts empty so the menu and click code can read its size before any result; the stock
	 * observer replaces it with each non-error result, and row positions index into it.
	 */
	private List<MaterialStock> materialList = new ArrayList<>();
	private MaterialStockViewModel mMaterialStockViewModel;
	/**
	 * Last material number entered or scanned, passed to the attachments page; set on Go, after a
	 * scan, or fixed in demo mode.
	 */
	private String materialNum;
	/**
	 * Null until onCreateOptionsMenu runs, which is why the stock observer checks it before
	 * changing visibility.
	 */
	private MenuItem actionPrint;
	private NCopyDialog nCopyDialog;
	
	/**
	 * All setup sits in one try, so an exception midway logs the message and leaves the later
	 * listeners and observers unregistered.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.activity_material_scan_page);
			
			resultID = findViewById(R.id.resultID);
			noMaterialItemFound = findViewById(R.id.noMaterialItemFound);
			noMaterialItemFound.setText(R.string.noItemAvailableGeneric);
			searchET = findViewById(R.id.editText_querySearch);
			materialRecyclerView = findViewById(R.id.materialRecyclerView);
			materialRecyclerView.setVisibility(View.GONE);
			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			// We need this to display back button on the toolbar
			Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

			this.setTitle(getString(R.string.title_stock_overview_im));
			goBtn = findViewById(R.id.goBtn);
			viewAttachmentsBtn = findViewById(R.id.btnViewAttachments);
			viewAttachmentsBtn.setVisibility(View.GONE);
			View btnScan = findViewById(R.id.btn_scan);
			plantSpinner = findViewById(R.id.plantSpinner);
			mMaterialStockViewModel = ViewModelProviders.of(this).get(MaterialStockViewModel.class);
			setupPlantSpinner();
			btnScan.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Clears typed text before scanning so the field then holds only the value set
					// in onScanCompleted.
					if (!searchET.getText().toString().trim().isEmpty())
						searchET.getText().clear();
					triggerScan();
				}
			});
			// Capture search text
			goBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Does not search directly; setting the number fires the material-number
					// observer, which calls onClickGo. materialNum keeps the raw text, while the
					// search itself uses the trimmed text.
					mMaterialStockViewModel.setMaterialNumber(searchET.getText().toString());
					materialNum = searchET.getText().toString();
				}
			});
			viewAttachmentsBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent attachmentPage = new Intent(StockOverviewPage.this, AttachmentsListPage.class);
					attachmentPage.putExtra("MATERIAL_NUMBER", materialNum);
					startActivity(attachmentPage);
				}
			});
			materialRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), materialRecyclerView, new RecyclerTouchListener.ClickListener()
			{
				@Override
				public void onClick(int position)
				{
					// The adapter is built from this same list, so the touch position indexes the
					// row shown.
					MaterialStock material = materialList.get(position);
					// Rows with a null or zero sales order quantity do nothing; a quantity of 5
					// opens the details page with plant, material and location.
					if (material.getSoQuantity() != null && material.getSoQuantity().intValue() != 0)
					{
						Intent detailsPage = new Intent(StockOverviewPage.this, MaterialDetailsPage.class);
						detailsPage.putExtra("PLANT", material.getPlant());
						// The plant description comes from the spinner selection, not the row, and
						// is empty when nothing is selected.
						detailsPage.putExtra("PLANT_DESC", (plantSpinner.getSelectedItem() != null ? ((SpinnerItem) plantSpinner.getSelectedItem()).getDescription() : ""));
						detailsPage.putExtra("MATERIAL", material.getMaterial());
						detailsPage.putExtra("MATERIAL_DESC", material.getDescription());
						detailsPage.putExtra("LOCATION", material.getLocation());
						startActivity(detailsPage);
					}
				}

				@Override
				public void onLongClick()
				{

				}
			}));
			mMaterialStockViewModel.getMaterialStock().observe(this, new Observer<ArrayList<MaterialStock>>()
			{
				@Override
				public void onChanged(@Nullable ArrayList<MaterialStock> responseObject)
				{
					if (responseObject != null)
					{
						// The error flag and message are read from the view model, not the list,
						// so this branch is reached only when a non-null list is also published.
						if(mMaterialStockViewModel.isError)
						{
							DialogsUtility.showAlertPopup(StockOverviewPage.this, getString(R.string.errorTitle), mMaterialStockViewModel.errorMessage);
							materialRecyclerView.setVisibility(View.GONE);
							noMaterialItemFound.setText(mMaterialStockViewModel.errorMessage);
							noMaterialItemFound.setVisibility(View.VISIBLE);
							setProgressVisible(View.GONE);
							if (actionPrint != null)
								actionPrint.setVisible(false);
						}
						else
						{
							materialList = responseObject;
							if (actionPrint != null)
								actionPrint.setVisible(materialList.size() > 0);
							mAdapter = new MaterialListAdapter(materialList, StockOverviewPage.this);
							// Built from the search text, row count and row 0's description; for 3
							// rows the count argument is "3", and with no rows the description is
							// empty.
							resultID.setText(getString(R.string.txtMaterialScanResult, searchET.getText().toString(), String.valueOf(materialList.size()), (materialList.size() > 0) ? materialList.get(0).getDescription() : ""));
							if (materialList.size() > 0)
							{
								resultID.setVisibility(View.VISIBLE);
								noMaterialItemFound.setVisibility(View.GONE);
								materialRecyclerView.setVisibility(View.VISIBLE);
								// The layout manager, animator and a fresh adapter are set again
								// on every non-empty result.
								materialRecyclerView.setHasFixedSize(true);
								RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
								materialRecyclerView.setLayoutManager(layoutManager);
								materialRecyclerView.setItemAnimator(new DefaultItemAnimator());
								materialRecyclerView.setAdapter(mAdapter);
								viewAttachmentsBtn.setVisibility(View.VISIBLE);
								setProgressVisible(View.GONE);
							}
							else
							{
								setProgressVisible(View.GONE);
								resultID.setVisibility(View.GONE);
								materialRecyclerView.setVisibility(View.GONE);
								viewAttachmentsBtn.setVisibility(View.GONE);
								// The empty message names the trimmed search text and the selected
								// plant id, or an empty string when no plant is selected.
								noMaterialItemFound.setText(getString(R.string.noSalesOrderAvailable, searchET.getText().toString().trim(), String.valueOf(((plantSpinner.getSelectedItem() != null) ? ((SpinnerItem) plantSpinner.getSelectedItem()).getId() : ""))));
								noMaterialItemFound.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			});
			// On a transmit error the popup's single button dismisses it and closes this screen.
			mMaterialStockViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>()
			{
				@Override
				public void onChanged(@Nullable ResponseObject responseObject)
				{
					if(responseObject.isError())
					{
						DialogsUtility.showAlertPopupWithOneOpt(StockOverviewPage.this, "Error", mMaterialStockViewModel.errorMessage, getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener()
						{
							@Override
							public void onPositiveBtnClick(Dialog dialog)
							{
								dialog.dismiss();
								finish();
							}
						});
					}
				}
			});

			// Every new material number, from Go or a scan, starts a search; goBtn is passed only
			// so its window token can hide the keyboard.
			mMaterialStockViewModel.getMaterialNumber().observe(this, new Observer<String>()
			{
				@Override
				public void onChanged(@Nullable String responseObject)
				{
					onClickGo(goBtn);
				}
			});

			// Demo mode requests stock directly, skipping onClickGo, so no plant or text check
			// runs and no progress overlay is shown; the field and buttons are disabled so the
			// fixed material stays.
			if (AppSettings.IS_DEMO_MODE)
			{
				// Demo mode loads a fixed material and plant and locks the input
				mMaterialStockViewModel.setMaterialStock("100027", "ODS");
				searchET.setText("100027");
				materialNum = "100027";
				searchET.setEnabled(false);
				goBtn.setEnabled(false);
				btnScan.setEnabled(false);
			}
		}
		catch(Exception ex)
		{
			DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
		}
	}
	
	/**
	 * An empty plant id shows an alert and an empty trimmed search text sets a field error; either
	 * returns before any request. Otherwise the progress overlay is shown and setMaterialStock is
	 * called, with the result arriving through the stock observer.
	 */
	private void onClickGo(View v)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			// Hide the soft keyboard if the input method is active
			if(imm != null && imm.isActive())
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The cast relies on the plant adapter holding SpinnerItem entries; no selection gives
			// an empty id.
			String plantID = (plantSpinner.getSelectedItem() != null) ? ((SpinnerItem) plantSpinner.getSelectedItem()).getId() : "";
			final String materialStock = searchET.getText().toString().trim();
			// Check if plant id is available
			if (plantID == null || plantID.isEmpty())
			{
				DialogsUtility.showAlertPopup(StockOverviewPage.this, getString(R.string.alertTitle), getString(R.string.plantUnAvailableMessage));
				materialRecyclerView.setVisibility(View.GONE);
				// We also need to show the no sales order message to the user
				noMaterialItemFound.setVisibility(View.VISIBLE);
				return;
			}


			if(materialStock.isEmpty())
			{
				searchET.setError(getString(R.string.enterMaterialNumberMessage));
				searchET.requestFocus();
				materialRecyclerView.setVisibility(View.GONE);
				// We also need to show the no sales order message to the user
				noMaterialItemFound.setVisibility(View.VISIBLE);
				return;
			}
			// The overlay and its message view are looked up before each search, then shown
			// through setProgressVisible.
			progressBarLayout = findViewById(R.id.progressBarOverlay);
			progressTextMessage = findViewById(R.id.progressMsg);
			progressTextMessage.setText(R.string.asyncTaskGenericMsg);
			// Hide the attachments button until the new search result arrives
			viewAttachmentsBtn.setVisibility(View.GONE);
			setProgressVisible(View.VISIBLE);
			// The stock observer hides the progress overlay when the result is published.
			mMaterialStockViewModel.setMaterialStock(materialStock, plantID);
		}
		catch(Exception ex)
		{
			DliteLogger.WriteLog(StockOverviewPage.class, AppSettings.LogLevel.Error, ex.getMessage());
		}
	}
	
	/**
	 * Called at creation and again after a transmit; a null plant list leaves the spinner's
	 * current adapter in place.
	 */
	private void setupPlantSpinner()
	{
		try
		{
			ArrayList<SpinnerItem> plantList = Plant.getPlants();
			if (plantList != null)
			{
				SpinnerDDItemAdapter spinnerAdapter = new SpinnerDDItemAdapter(plantList, this, true);
				plantSpinner.setAdapter(spinnerAdapter);
			}
		}
		catch(Exception ex)
		{
			DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		try
		{
			super.onCreateOptionsMenu(menu);
			actionPrint = menu.findItem(R.id.action_print);
			// Visibility follows the current list and the view model's error flag; later results
			// update it in the stock observer.
			actionPrint.setVisible(materialList.size() > 0 && !mMaterialStockViewModel.isError);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Print is visible only when the list has at least one row, so get(0) hands the first row to
	 * the copy dialog.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item == actionPrint)
		{
			// call the nCopy dialog
			nCopyDialog = new NCopyDialog(this, materialList.get(0));
			nCopyDialog.show();
			return true;
		}
		else
			return super.onOptionsItemSelected(item);
	}

	/**
	 * Batch scan results are ignored; only single scans feed the search.
	 */
	@Override
	protected void onContinuousScanCompleted(ArrayList<String> batchResults)
	{
		//for Batch scan - batchResults
	}

	/**
	 * Text containing "#A" is unwrapped: for "#A100027#" the last '#' is at index 8, so
	 * substring(2, 8) gives "100027". Other text is used as is, and setting the material number
	 * then starts the search through the observer.
	 */
	@Override
	protected void onScanCompleted(String results)
	{
		// for Single scan - results
		if(results!= null && results.contains("#A") && results.lastIndexOf("#") >= 2)
			results = results.substring(2, results.lastIndexOf("#"));
		searchET.setText(results);
		materialNum = results;
		mMaterialStockViewModel.setMaterialNumber(results);
	}

	/**
	 * Rebuilds the plant spinner so it reflects the plant list as it stands after a transmit.
	 */
	@Override
	public void onTransmitCompleted()
	{
		setupPlantSpinner();
	}
}

package com.jalvetro.myInventoryCard;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.activities.AttachmentsListPage;
import com.jalvetro.myInventoryCard.activities.DashboardPage;
import com.jalvetro.myInventoryCard.library.viewmodel.BaseViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;

/**
 * Base of every screen: the progress overlay, the common options menu (home, transmit and the
 * actions the screens show), transmit and logout through baseViewModel.
 */
public class BaseActivity extends AppCompatActivity {

    protected FrameLayout progressBarLayout;
    protected TextView progressTextMessage;
    protected BaseViewModel baseViewModel;
    private boolean transmitting;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseViewModel = ViewModelProviders.of(this).get(BaseViewModel.class);

        // Text messages: transmit progress, the logout confirmation and the logged out signal.
        baseViewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                if ("logoutPopup".equals(msg)) {
                    showLogoutPopup();
                } else if ("loggedOut".equals(msg)) {
                    goToLoginPage();
                } else if (transmitting) {
                    // Transmit progress: on the overlay, or as a toast on screens without one.
                    if (findProgressViews())
                        progressTextMessage.setText(msg);
                    else
                        Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    DialogsUtility.showAlertPopup(BaseActivity.this, getString(R.string.alertTitle), msg);
                }
            }
        });

        // The result of a transmit.
        baseViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject response) {
                transmitting = false;
                setProgressVisible(View.GONE);
                if (response == null)
                    return;
                if (response.isError() || response.getStatus() == ConfigManager.Status.Warning) {
                    DialogsUtility.showAlertPopup(BaseActivity.this, getString(R.string.title_transmit), response.getMessage());
                } else {
                    Toast.makeText(BaseActivity.this, getString(R.string.msg_sync_complete), Toast.LENGTH_SHORT).show();
                    onTransmitCompleted();
                }
            }
        });
    }

    /**
     * Shows or hides the progress overlay. Screens that do not assign the overlay views get the
     * ones of their layout, if it has them.
     */
    public void setProgressVisible(int visibility) {
        try {
            if (findProgressViews())
                progressBarLayout.setVisibility(visibility);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private boolean findProgressViews() {
        if (progressBarLayout == null)
            progressBarLayout = findViewById(R.id.progressBarOverlay);
        if (progressTextMessage == null)
            progressTextMessage = findViewById(R.id.progressMsg);
        return progressBarLayout != null && progressTextMessage != null;
    }

    /**
     * Called after a transmit has refreshed the stores and reloaded the settings.
     */
    public void onTransmitCompleted() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_master_transmit) {
            transmit();
            return true;
        } else if (id == R.id.action_home) {
            Intent intent = new Intent(this, DashboardPage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The attachments action of the screens that show one material: opens its attachments.
     */
    public boolean onOptionsItemSelected(MenuItem item, String materialNumber) {
        if (item.getItemId() == R.id.action_attachments) {
            Intent intent = new Intent(this, AttachmentsListPage.class);
            intent.putExtra("MATERIAL_NUMBER", materialNumber);
            startActivity(intent);
            return true;
        }
        return onOptionsItemSelected(item);
    }

    /**
     * Uploads the pending requests and refreshes all stores; the result arrives in the transmit
     * response observer.
     */
    protected void transmit() {
        transmitting = true;
        if (findProgressViews())
            progressTextMessage.setText(R.string.msg_transmit_progress);
        setProgressVisible(View.VISIBLE);
        baseViewModel.refreshStores();
    }

    private void showLogoutPopup() {
        DialogsUtility.showAlertPopupWithTwoOpt(this, getString(R.string.title_logout), getString(R.string.msg_logout_confirmation),
                getString(R.string.txtPositiveBtn), getString(R.string.txtNegativeBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                    @Override
                    public void onPositiveBtnClick(Dialog dialog) {
                        dialog.dismiss();
                        baseViewModel.logout();
                    }
                }, new DialogsUtility.OnNegativeBtnClickListener() {
                    @Override
                    public void onNegativeBtnClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void goToLoginPage() {
        Intent intent = new Intent(this, LoginPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}

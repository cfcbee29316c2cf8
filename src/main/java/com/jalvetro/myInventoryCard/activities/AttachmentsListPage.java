package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.AttachmentEntity;
import com.jalvetro.myInventoryCard.library.viewmodel.AttachmentViewmodel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.myInventoryCard.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Lists the attachments of the material in "MATERIAL_NUMBER". A tap downloads one to the device;
 * Upload picks a file and hands it to UploadScreen.
 */
public class AttachmentsListPage extends BaseActivity implements View.OnClickListener {

    private static final int PICK_FILE = 1;
    private static final int UPLOAD_FILE = 2;

    private AttachmentViewmodel viewModel;
    private String materialNumber;
    private ArrayList<AttachmentEntity> attachmentsList = new ArrayList<>();
    private AttachmentEntity selectedAttachment;
    private FrameLayout layout;
    private ListView attachmentsListView;
    private TextView totalItems, txtNoItemAvailable;
    private Button btnUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachments_list_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        materialNumber = getIntent().getStringExtra("MATERIAL_NUMBER");
        setTitle(getString(R.string.title_attachments, materialNumber));

        layout = findViewById(R.id.frameLayout);
        attachmentsListView = findViewById(R.id.listView);
        totalItems = findViewById(R.id.totalItems);
        txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
        btnUpload = findViewById(R.id.btnUpload);
        btnUpload.setOnClickListener(this);
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        attachmentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedAttachment = attachmentsList.get(position);
                setProgressVisible(View.VISIBLE);
                viewModel.downloadAttachment(selectedAttachment);
            }
        });

        viewModel = ViewModelProviders.of(this).get(AttachmentViewmodel.class);
        viewModel.getAttachmentDetails().observe(this, new Observer<ArrayList<AttachmentEntity>>() {
            @Override
            public void onChanged(@Nullable ArrayList<AttachmentEntity> attachments) {
                setProgressVisible(View.GONE);
                if (attachments != null)
                    setListAdapter(attachments);
            }
        });
        viewModel.getDownload().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean downloaded) {
                setProgressVisible(View.GONE);
                if (downloaded != null && downloaded && selectedAttachment != null)
                    SnackBarUtility.displaySnackBarMsg(AttachmentsListPage.this, layout,
                            getString(R.string.msgAttachmentDownloaded, selectedAttachment.getFilePath()));
            }
        });
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                setProgressVisible(View.GONE);
                if (responseObject != null && responseObject.isError())
                    DialogsUtility.showAlertPopup(AttachmentsListPage.this, getString(R.string.errorTitle), responseObject.getMessage());
            }
        });
        loadAttachments();
    }

    private void loadAttachments() {
        setProgressVisible(View.VISIBLE);
        viewModel.setAttachmentDetails(materialNumber);
    }

    private void setListAdapter(ArrayList<AttachmentEntity> attachments) {
        attachmentsList = attachments;
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (AttachmentEntity attachment : attachments) {
            HashMap<String, String> row = new HashMap<>();
            row.put("name", attachment.getFileName());
            row.put("description", attachment.getDescription());
            rows.add(row);
        }
        attachmentsListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "description"}, new int[]{android.R.id.text1, android.R.id.text2}));
        totalItems.setText(getString(R.string.lblTotalAttachmentCount, attachments.size()));
        attachmentsListView.setVisibility(attachments.isEmpty() ? View.GONE : View.VISIBLE);
        txtNoItemAvailable.setVisibility(attachments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == btnUpload) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, PICK_FILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Name and size come from the provider of the picked file.
            Uri uri = data.getData();
            String fileName = uri.getLastPathSegment();
            String fileSize = "0";
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    fileSize = cursor.getString(cursor.getColumnIndex(OpenableColumns.SIZE));
                }
                cursor.close();
            }
            String mimeType = getContentResolver().getType(uri);
            Intent upload = new Intent(this, UploadScreen.class);
            upload.putExtra("FILE_NAME", fileName);
            upload.putExtra("FILE_PATH", uri.getPath());
            upload.putExtra("FILE_SIZE", fileSize);
            upload.putExtra("MIME_TYPE", mimeType != null ? mimeType : "application/octet-stream");
            upload.putExtra("URI_PICK", uri.toString());
            upload.putExtra("MATERIAL", materialNumber);
            startActivityForResult(upload, UPLOAD_FILE);
        } else if (requestCode == UPLOAD_FILE) {
            if (resultCode == RESULT_OK) {
                SnackBarUtility.displaySnackBarMsg(this, layout, getString(R.string.msgAttachmentUploaded));
                loadAttachments();
            } else if (data != null && data.hasExtra("Error")) {
                DialogsUtility.showAlertPopup(this, getString(R.string.errorTitle), data.getStringExtra("Error"));
            }
        }
    }
}

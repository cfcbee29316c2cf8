/*
 * Shows a file picked elsewhere, with its name, size and a preview, lets the user add a
 * description and optionally edit an image, and then uploads it as an attachment through
 * AttachmentViewmodel. onCreate builds an AttachmentEntity from the intent extras, and
 * initialiseViews fills the views from the file fields. When OK is pressed, the file is either
 * read from its content URI and Base64 encoded, or, after an edit, the line string returned by the
 * editing screen is used as is. uploadAttachments then puts the description and line on the entity
 * and posts it. The transmit response observed in onCreate finishes the activity with RESULT_OK,
 * or with RESULT_CANCELED and an error message.
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.AttachmentEntity;
import com.jalvetro.myInventoryCard.library.viewmodel.AttachmentViewmodel;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class UploadScreen extends BaseActivity implements View.OnClickListener {
    private String fileName;
    /**
     * Content URI string of the file. After an edit it is replaced by the edited URI, so a later
     * preview or edit uses the new file.
     */
    private String fileUri;
    private String filePath;
    private String fileSize;
    private Button btnEdit;
    private Button btnCancel;
    private Button btnOk;
    /**
     * The one entity that gets posted. It is created only when the intent has extras, and later
     * steps set fields on it without creating it again.
     */
    private AttachmentEntity attachmentEntity;
    private String mimeType;
    private EditText editTextDescription;
    private TextView txtFileName;
    private TextView txtFileSize;
    private TextView txtFileType;
    private TextView txtFileContent;
    private ImageView imagePreview;
    private AttachmentViewmodel attachmentViewmodel;
    private ArrayList<AttachmentsListPage> attachmentsList;
    private AttachmentEntity attachmentEntityItems;
    /**
     * Request code that links the ImageEditingPage launch in onClick to its result in
     * onActivityResult.
     */
    private static final int PICK_EDIT_IMAGE = 4;
    /**
     * Becomes true after a successful edit, which makes OK send lineToUpload instead of encoding
     * the file at fileUri.
     */
    private boolean isEdited = false;
    private String mat;
    String imgDescription;
    String lineToUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_screen);
        attachmentViewmodel = ViewModelProviders.of(this).get(AttachmentViewmodel.class);
        attachmentsList = new ArrayList<>();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Upload Attachment");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fileName = extras.getString("FILE_NAME");
            filePath = extras.getString("FILE_PATH");
            fileSize = extras.getString("FILE_SIZE");
            mimeType = extras.getString("MIME_TYPE");
            fileUri = extras.getString("URI_PICK");
            // The "MATERIAL" extra becomes the entity's object key, with object type "M".
            mat = extras.getString("MATERIAL");
            attachmentEntity = new AttachmentEntity();
            attachmentEntity.setFileName(fileName);
            // Takes the text after the last dot, e.g. "photo.jpg" gives lastIndexOf = 5 and "jpg";
            // with no dot lastIndexOf is -1 and the whole name is used.
            attachmentEntity.setExtension(fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()));
            attachmentEntity.setFileSize(fileSize);
            attachmentEntity.setMimeType(mimeType);
            attachmentEntity.setObjectKey(mat);
            attachmentEntity.setObjectType("M");
        }
        initialiseViews();
        // Each transmit result closes the screen. On error the message goes into the "Error" extra
        // of the launching intent, which is handed back with RESULT_CANCELED so the caller can
        // show it.
        attachmentViewmodel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                if (!responseObject.isError()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setProgressVisible(View.GONE);
                    getIntent().putExtra("Error", responseObject.getMessage());
                    setResult(RESULT_CANCELED, getIntent());
                    finish();
                }
            }
        });
    }


    /**
     * Runs both on creation and after an edit, so it resets listeners, the preview and the labels
     * from the current fileUri, fileName and fileSize.
     */
    private void initialiseViews() {
        editTextDescription = (EditText) findViewById(R.id.edtImgDescription);
        txtFileName = (TextView) findViewById(R.id.txtFileName);
        txtFileSize = (TextView) findViewById(R.id.txtFileSize);
        txtFileType = (TextView) findViewById(R.id.txtFileType);
        txtFileContent = (TextView) findViewById(R.id.txtFileContent);
        imagePreview = (ImageView) findViewById(R.id.img_preview);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnEdit = (Button) findViewById(R.id.btnEdit);
        // The edit button is hidden first, because the getPlaceholder call in the Glide line below
        // shows it again for image MIME types; this order must hold.
        btnEdit.setVisibility(View.GONE);

        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarOverlay);
        progressTextMessage = (TextView) findViewById(R.id.progressMsg);
        progressTextMessage.setText(getString(R.string.upload_msg));
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        Glide.with(this).load(Uri.parse(fileUri)).placeholder(getPlaceholder(mimeType)).centerCrop().into(imagePreview);
        txtFileName.setText(fileName);
        // Size is stored in bytes as a string, e.g. "2048" gives 2048 / 1024 = "2.0 KB".
        txtFileSize.setText(String.valueOf(Float.valueOf(fileSize) / 1024) + " KB");
    }

    /**
     * Checks are substring matches in order pdf, image, video, then a generic icon. Besides
     * returning a drawable, the image branch makes the edit button visible.
     */
    private Drawable getPlaceholder(String mimeType) {

        if (mimeType.contains("pdf")) {
            return getResources().getDrawable(R.drawable.pdf_logo);

        } else if (mimeType.contains("image")) {
            btnEdit.setVisibility(View.VISIBLE);
            return getResources().getDrawable(R.drawable.image_logo);
        } else if (mimeType.contains("video")) {
            return getResources().getDrawable(R.drawable.video_logo);
        }
        return getResources().getDrawable(R.drawable.file_logo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btnEdit:
                // The file URI is passed both as the data and as EXTRA_OUTPUT. Read and write
                // permission is granted to every package that resolves this intent, so the editor
                // can open the file and write to it.
                Intent intent = new Intent(this, ImageEditingPage.class);
                intent.putExtra("EDIT_URI", fileUri);
                intent.setDataAndType(Uri.parse(fileUri), "image/*");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(fileUri));
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, Uri.parse(fileUri),
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                startActivityForResult(intent, PICK_EDIT_IMAGE);
                break;
            case R.id.btnOk:
                setProgressVisible(View.VISIBLE);
                // Any description text is accepted here, including empty; uploadAttachments
                // handles the empty case.
                imgDescription = editTextDescription.getText().toString();
                if (!isEdited) {
                    convertToBase64(fileUri, imgDescription);
                } else {
                    convertToBase64(null, imgDescription, lineToUpload);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_EDIT_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The editor returns the new URI in "EDITED_URI" and the uploadable content in
                // "EDITED_LINE"; both are required for the isEdited path.
                Uri returnedUri = Uri.parse(data.getStringExtra("EDITED_URI"));
                lineToUpload = data.getStringExtra("EDITED_LINE");
                isEdited = true;
                fileUri = returnedUri.toString();
                // Display name and size are read from the content provider's OpenableColumns so
                // the entity and labels match the edited file. The cursor is closed whether or not
                // it had a row.
                Cursor returnCursor = getContentResolver().query(returnedUri, null, null, null, null);
                if (returnCursor != null && returnCursor.moveToFirst()) {
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    fileName = returnCursor.getString(nameIndex);
                    fileSize = returnCursor.getString(sizeIndex);
                    attachmentEntity.setFileName(fileName);
                    attachmentEntity.setExtension(fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()));
                    attachmentEntity.setFileSize(fileSize);
                }
                if (returnCursor != null) {
                    returnCursor.close();
                }
                // Refreshes the preview and labels with the edited file's values.
                initialiseViews();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "CANCELLED ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Edited path: the line is passed on unchanged and no file is read. Any exception is only
     * logged.
     */
    private void convertToBase64(String uri, String imageDescription, String line) {
        try {

            uploadAttachments(line, imageDescription);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("error", "onActivityResult: " + e.toString());
        }
    }

    /**
     * Reads the whole content URI into memory, encodes it as Base64 with NO_WRAP (no line breaks)
     * and uploads the result. Any failure, such as a missing file, is logged and nothing is
     * posted.
     */
    private void convertToBase64(String uri, String imageDescription) {
        try {
            Uri returnUri = Uri.parse(uri);
            InputStream inputStream = getContentResolver().openInputStream(returnUri);
            byte[] bytes;
            try {
                bytes = getBytes(inputStream);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            Log.d("data", "onActivityResult: bytes size=" + bytes.length);
            String base64String = Base64.encodeToString(bytes,
                    Base64.NO_WRAP);
            Log.d("data", "onActivityResult: Base64string=" + base64String);
            uploadAttachments(base64String, imageDescription);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("error", "onActivityResult: " + e.toString());
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, e.g. 2500 bytes are read as
     * 1024, 1024 and 452. The caller owns the stream and closes it.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    private void uploadAttachments(String result, String imgDescrip) {
        // An empty description only shows a toast. The entity is still given the line and posted
        // below.
        if (imgDescrip.length() != 0) {
            attachmentEntity.setDescription(imgDescrip);
        } else {
            Toast.makeText(this, "Please enter description to upload", Toast.LENGTH_SHORT).show();
        }
        attachmentEntity.setLine(result);
        attachmentViewmodel.postAttachments(attachmentEntity);
    }

    /**
     * The one-element array lets the anonymous thread store the Glide result, a bitmap scaled to
     * 100 by 100, where the method can read it. The method returns the array's value right after
     * start().
     */
    private Bitmap convetBitmap(final String uri) {
        final Bitmap[] bitmap = {null};
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    bitmap[0] = Glide.with(getApplicationContext()).asBitmap().load(Uri.parse(uri)).into(100, 100).get();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        return bitmap[0];
    }

    /**
     * Decodes the full stream at its original size. Exceptions are printed and swallowed, so the
     * caller gets null when the URI cannot be opened or decoded.
     */
    public static Bitmap decodeUriToBitmap(Context mContext, Uri sendUri) {
        Bitmap getBitmap = null;
        try {
            InputStream image_stream = null;
            try {
                image_stream = mContext.getContentResolver().openInputStream(sendUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                getBitmap = BitmapFactory.decodeStream(image_stream);
            } finally {
                if (image_stream != null) {
                    image_stream.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return getBitmap;

    }
}

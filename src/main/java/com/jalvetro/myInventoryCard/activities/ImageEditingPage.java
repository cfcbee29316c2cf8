package com.jalvetro.myInventoryCard.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.utils.DrawerView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Editing screen for the image whose uri arrives under "EDIT_URI". The user can crop, rotate by
 * touch or mark it. Done returns the current result twice: as a Base64 PNG under "EDITED_LINE" and
 * as a new MediaStore uri under "EDITED_URI".
 */
public class ImageEditingPage extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private Button btnCrop, btnRotate, btnMark, btnDone;
    private ImageView imageView, btnClearMark;
    private Uri imageUri;
    private Bitmap bmpDrawn, bmpMarked, finalBmp, resultantBitmap;
    private static final int PICK_CROP_IMAGE = 4;
    private String uriStr;
    private FrameLayout layout;
    private float y=0;
    DrawerView drawerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing_page);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uriStr = bundle.getString("EDIT_URI");
            Log.d("Bitmap/URI==>", "" + uriStr);

        }

        imageUri = Uri.parse(uriStr);
        bmpDrawn = decodeUriToBitmap(this, imageUri);

        //Defining views from the layout
        btnCrop = findViewById(R.id.btn_crop);
        layout = findViewById(R.id.imgContainer);
        btnRotate = findViewById(R.id.btn_rotate);
        btnMark = findViewById(R.id.btn_mark);
        btnDone = findViewById(R.id.btn_done);
        imageView = findViewById(R.id.img_bmp);
        imageView.setImageBitmap(bmpDrawn);
        btnClearMark = findViewById(R.id.btnClearMark);

        //Setting the onclick listener fo the buttons
        btnCrop.setOnClickListener(this);
        btnRotate.setOnClickListener(this);
        btnMark.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnClearMark.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_crop:
                performCrop();
                break;
            case R.id.btn_rotate:
                // Rotation starts only after this button is pressed. From then on, every drag on
                // the image rotates it, because the listener stays attached.
                imageView.setOnTouchListener(this);
                break;
            case R.id.btn_mark:
                performMark();
                break;
            case R.id.btn_done:
                // resultantBitmap holds whichever crop, rotation or mark ran last, or the original
                // image when none ran. A mark is snapshotted again here so the drawn marks are
                // included. The string and the stored uri are both made from that one bitmap.
                if (resultantBitmap == null) {
                    resultantBitmap = bmpDrawn;
                } else if (drawerView != null && resultantBitmap == bmpMarked) {
                    bmpMarked = getBitmapFromView(layout);
                    resultantBitmap = bmpMarked;
                }
                String line = convertBitmapToBase64(resultantBitmap);
                Uri uri =getImageUri(ImageEditingPage.this,resultantBitmap);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("EDITED_LINE", line);
                returnIntent.putExtra("EDITED_URI",uri.toString());
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.btnClearMark:
                if(drawerView!=null){
                    drawerView.clear();
                }
                break;
        }
    }

    /**
     * Performs the Cropping of the image.
     */
    //Handles the cropping of the image
    private void performCrop() {
        try {
            //Start Crop Activity
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // Gets the uri for the image; gives read permissions
            cropIntent.setDataAndType(imageUri, "image/*");
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // sets crop properties
            cropIntent.putExtra("crop", "true");
            // The crop is requested at a 1:1 aspect ratio, scaled to 256x256 pixels.
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // Sets the bitmap width and height
            cropIntent.putExtra("outputX", 256);
            cropIntent.putExtra("outputY", 256);
            // Returns the cropped bitmap in the result
            cropIntent.putExtra("return-data", true);
            // Starts the activity to crop the image
            startActivityForResult(cropIntent, PICK_CROP_IMAGE);
        } catch (ActivityNotFoundException e) {
            Toast toast = Toast
                    .makeText(this, "Whoops - your device doesn't support the crop action!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    //Converts the bitmap to base64 string
    private String convertBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect. NO_WRAP keeps the Base64
        // output on a single line with no line breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();

        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.NO_WRAP);
        Log.d("LINE==>", "" + encodedImage);
        return encodedImage;
    }


    /**
     *  Initialize a new DrawerView on a mutable copy of the image.
     *
     *  Add the view to a layout to shown them the view;
     *  save the contents of the view to a Bitmap
     *  set the Bitmap in the ImageView, to take effect.
     */
    private void performMark() {

        // The mutable ARGB_8888 copy is what the marks are drawn on, so bmpDrawn stays the
        // unmarked, uncropped original. Marking always starts from the decoded image, not from a
        // crop or rotation.
        Bitmap tempBmp= bmpDrawn.copy(Bitmap.Config.ARGB_8888, true);
        drawerView = new DrawerView(ImageEditingPage.this,tempBmp);
        layout.addView(drawerView);
        // The layout is snapshotted immediately after the view is added. Done takes the snapshot
        // again, so the marks drawn later are included in the result.
        bmpMarked = getBitmapFromView(layout);
        resultantBitmap=bmpMarked;
        imageView.setImageBitmap(resultantBitmap);

    }

    /**
     * The bitmap takes the view's current size. Bitmap.createBitmap throws if the width or height
     * is 0, so the view must already be laid out. The background, or white when there is none, is
     * painted first, so transparent areas come out white.
     */
    public static Bitmap getBitmapFromView(View view) {

        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        //has background drawable, then draw it on the canvas
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Handles the result of cropping / picking of image
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        if (requestCode == PICK_CROP_IMAGE) {
            if (resultCode == RESULT_OK) {
                // get the returned data
                Bundle extras = returnedIntent.getExtras();
                // get the cropped bitmap
                finalBmp = extras.getParcelable("data");
                imageView.setImageBitmap(finalBmp);
                resultantBitmap=finalBmp;
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "CANCELLED ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     *  Handles the rotation of the image based on the touch.
     */

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Find the degrees of angle based on the position of the touch.
        int degrees = (int) Math.toDegrees(Math.atan2(event.getX() - (imageView.getWidth() / 2),
                (imageView.getHeight()/ 2 ) - event.getY()) );
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Only moves rotate the image. Returning true consumes the down event, so the view
                // keeps receiving the moves that follow it.
                y= event.getY();
                updateRotation(degrees);
                break;
            default:
                //do nothing.
                break;
        }
        return true;
    }


    /**
     * Rotates the cropped image, or the original when there is no crop, around its center and
     * shows the result.
     *
     * @param degrees
     * Angle found, based on the position of touch.
     */
    private void updateRotation(double degrees) {

        if (finalBmp == null) {
            finalBmp = bmpDrawn;
        }
        Float newDegree= new Float(degrees);
        Matrix matrix = new Matrix();
        // The pivot is the bitmap centre. With a matrix, createBitmap returns a bitmap sized to
        // the rotated bounds, so angles that are not multiples of 90 enlarge it: 256x256 at 45
        // degrees becomes about 362x362.
        matrix.postRotate(newDegree, finalBmp.getWidth() / 2, finalBmp.getHeight() / 2);

        if(y>250){
            // The source is always finalBmp, not the last rotated bitmap. Each move therefore sets
            // an absolute angle instead of adding to the previous one.
            Bitmap newbmp = Bitmap.createBitmap(finalBmp, 0, 0, finalBmp.getWidth(), finalBmp.getHeight(), matrix, true);
            imageView.setImageBitmap(newbmp);
            resultantBitmap=newbmp;
        }
        else{
            Bitmap newbmp = Bitmap.createBitmap(finalBmp, 0, 0, finalBmp.getWidth(), finalBmp.getHeight(), matrix, true);
            imageView.setImageBitmap(newbmp);
            resultantBitmap=newbmp;
        }

    }

    /**
     * Decodes the image at the given uri.
     *
     * @return the bitmap, or null if it could not be read
     */
    public static Bitmap decodeUriToBitmap(Context context, Uri uri) {
        // Both catches only log the error. The caller gets null when the uri cannot be opened or
        // the stream cannot be decoded.
        Bitmap bitmap = null;

        try {
            try {
                InputStream imageStream = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(imageStream);
                if (imageStream != null) {
                    imageStream.close();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e0) {
            e0.printStackTrace();
        }
        return bitmap;
    }

    public Uri getImageUri(Context context, Bitmap bitmap){
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // Each call adds a new entry to the device's image store under the title "Title".
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
            return Uri.parse(path);
        }

}

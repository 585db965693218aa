/*
 * Shows one stored photo with its file path, title and description, zoomable up to three times.
 * onCreate reads the photo row id, the photo directory and a customer name from the intent, then
 * wires the buttons to listener objects that each receive this activity. If the id and directory
 * are usable, it looks up the photo row, decodes the file at directory plus "/" plus the stored
 * file name, and puts it in the centre area. onResume reads the same row again to fill the title
 * and description. The database helper opened in onCreate stays open until onDestroy.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

// **********************************************************************************
public class PhotoViewAct extends Activity {
    // **********************************************************************************

    DatabaseHelper dbHelper;
    /**
     * Comes from the "pfd" extra and is joined to the stored file name with a single slash to form
     * the image path.
     */
    private String photoDirPath;
    Activity activity = this;
    /**
     * -1 marks a missing "id" extra; with it, onCreate skips loading the image.
     */
    long photoId = -1;
    Handler.Callback      handlerCallback = new PhotoViewCallback(this);

    String customerName;

    boolean loaded;



    // ---------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_view_dialog);

        dbHelper = new DatabaseHelper(getApplicationContext());
        // Extras: "id" is the photo row id, "pfd" the photo directory and "cn" the customer name;
        // string extras that are absent come back null.
        photoId = getIntent().getLongExtra("id", -1);
        photoDirPath  = getIntent().getStringExtra("pfd");
        customerName  = getIntent().getStringExtra("cn");

        findViewById(R.id.info_btn).setOnClickListener(new InfoClickListener(this));
        ((ImageView)findViewById(R.id.ico_edit_desc)).setOnClickListener(new PhotoDescrClickListener(this));
        findViewById(R.id.ok_btn).setOnClickListener(new PhotoCloseListener(this));
        findViewById(R.id.delete_btn).setOnClickListener(new PhotoActionClickListener(this));
        loaded = false;

        // The image is loaded only with a real id and a non-blank directory; otherwise the centre
        // area keeps the layout's own content.
        if ((photoId != -1) && (photoDirPath!=null) && (photoDirPath.trim().length()!=0)) {
            ContentValues photoValues = PhotoRecords.getPhotoValues(photoId, activity, dbHelper);
            if (photoValues!=null) {

                // Directory "d" and a stored file name "a.jpg" give "d/a.jpg"; the same string is
                // shown in file_path_tv below.
                String absoluteFilePath   = photoDirPath + "/" + photoValues.getAsString(activity.getString(R.string.tc_cuphoto_fname));

                ((TextView)findViewById(R.id.file_lbl_tv)).setText(activity.getString(R.string.text_File) + ": ");
                ((TextView)findViewById(R.id.file_path_tv)).setText(photoDirPath + "/" + photoValues.getAsString(activity.getString(R.string.tc_cuphoto_fname)));


                File file = new File (absoluteFilePath);
                if (file!=null){
                    // The decoded bitmap goes into a zoom view capped at 3x, which replaces
                    // everything center_ll held.
                    ZoomImageView photoImageView  = new ZoomImageView(activity);
                    // Decoding is done from the path string, not from file.
                    Bitmap bitmap = BitmapDecoder.decodeFile(absoluteFilePath, -1, -1, BitmapDecoder.DEFAULT_CONFIG);
                    photoImageView.setImageBitmap(bitmap);
                    photoImageView.setMaxZoom(3f);
                    ((LinearLayout)findViewById(R.id.center_ll)).removeAllViews();
                    ((LinearLayout)findViewById(R.id.center_ll)).addView(photoImageView);
                }


            }
        }
    }


    // ---------------------------------------------------------------------------------------------
    @Override
    protected void onDestroy() {
        // Closes the helper opened in onCreate; onResume queries through it, so it is closed only
        // here.
        if (dbHelper != null){ dbHelper.close(); }
        super.onDestroy();
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    protected void onResume() {

        super.onResume();

        if (dbHelper != null) {
            // This query runs even when photoId is -1. A null result leaves the layout's
            // text unchanged.
            ContentValues photoValues = PhotoRecords.getPhotoValues(photoId, activity, dbHelper);
            // Title and description are read on every resume, so changes saved to the row while
            // this screen was paused show up when it returns.
            if (photoValues!=null) {
                ((TextView)findViewById(R.id.title_tv)).setText(photoValues.getAsString(activity.getString(R.string.tc_cuphoto_title)));
                ((TextView)findViewById(R.id.info_tv)).setText(photoValues.getAsString(activity.getString(R.string.tc_cuphoto_descr)));
            }

        } // if (dbHelper != null)
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    protected void onStart() {
        super.onStart();
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    protected void onStop() {
        super.onStop();
    }

}

/*
 * Two-field editor for any table. onCreate reads the row's two named columns by _id into the title
 * and description boxes. OK writes the trimmed texts back with an update on the same row. Table
 * and column names come straight from the extras and go into the SQL as names; only the row id is
 * bound as a parameter. The helper stays open for the activity's life and is closed in onDestroy.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Edits two text columns of one row: extras "rid" (row id), "tl" (header), "tn" (table),
 * "dcn1" and "dcn2" (the columns). OK writes both back, cancel leaves the row as it is.
 */
public class EditDescrTextAct extends Activity implements View.OnClickListener {

    DatabaseHelper dbHelper;
    long recordId;
    String tableName, titleColumn, descrColumn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_descr_text_act);

        dbHelper = new DatabaseHelper(getApplicationContext());
        Intent intent = getIntent();
        // Without "rid" the id is -1. When no row has the id, the boxes keep their layout text,
        // and OK changes nothing but still returns RESULT_OK.
        recordId = intent.getLongExtra("rid", -1);
        tableName = intent.getStringExtra("tn");
        titleColumn = intent.getStringExtra("dcn1");
        descrColumn = intent.getStringExtra("dcn2");
        ((TextView) findViewById(R.id.hdr_label)).setText(intent.getStringExtra("tl"));

        Cursor cursor = dbHelper.getReadableDatabase().query(tableName, new String[]{titleColumn, descrColumn},
                "_id = ?", new String[]{"" + recordId}, null, null, null);
        // Column order follows the projection: index 0 is titleColumn and index 1 is descrColumn.
        if (cursor.moveToFirst()) {
            ((EditText) findViewById(R.id.title_edit)).setText(cursor.getString(0));
            ((EditText) findViewById(R.id.descr_edit)).setText(cursor.getString(1));
        }
        cursor.close();

        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            ContentValues values = new ContentValues();
            values.put(titleColumn, ((EditText) findViewById(R.id.title_edit)).getText().toString().trim());
            values.put(descrColumn, ((EditText) findViewById(R.id.descr_edit)).getText().toString().trim());
            dbHelper.getWritableDatabase().update(tableName, values, "_id = ?", new String[]{"" + recordId});
            setResult(RESULT_OK);
        }
        // Cancel finishes without setResult, so the caller sees RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (dbHelper != null) { dbHelper.close(); }
        super.onDestroy();
    }
}

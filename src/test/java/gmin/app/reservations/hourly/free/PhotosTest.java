/*
 * Robolectric tests of the photo view screen against a real database. Before each test, one photo
 * row with a file name, title and description is inserted, pointing at a small PNG written into a
 * temporary folder. Each test then opens PhotoViewAct for that row and folder and checks what it
 * shows and does: the shown texts, pinch zoom limits, editing through EditDescrTextAct with a
 * refresh on resume, delete with confirm or cancel, an empty folder, and the hand-off to search.
 * The last test checks BitmapDecoder's downscaling directly, outside any activity.
 */
package gmin.app.reservations.hourly.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /**
     * A fresh folder for every test, removed afterwards, so a picture deleted by one test is back
     * for the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by insertPhoto before every test; rowId is what the insert returned and is the id every
     * test opens.
     */
    Context ctx;
    DatabaseHelper db;
    long rowId;
    /**
     * The test picture file; the delete tests check whether it still exists.
     */
    File picture;

    @Before
    public void insertPhoto() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(ctx);
        picture = tmp.newFile("p.png");
        // A blank 40 x 30 RGB image; it only has to decode, since the tests check that a drawable
        // exists and not what it looks like.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        ContentValues cv = new ContentValues();
        // Column and table names come from string resources, so the row matches whatever names
        // those resources hold.
        cv.put(ctx.getString(R.string.tc_cuphoto_fname), "p.png");
        cv.put(ctx.getString(R.string.tc_cuphoto_title), "Front");
        cv.put(ctx.getString(R.string.tc_cuphoto_descr), "left side, after colouring");
        rowId = db.getWritableDatabase().insert(ctx.getString(R.string.db_tbl_cuphoto), null, cv);
    }

    @After
    public void closeDb() {
        // Releases the helper's connection so each test starts with its own database.
        db.close();
    }

    /**
     * The intent carries the row id, the picture folder under "pfd" and a customer name under
     * "cn", which the edit screen puts in its header; setup() runs create, start and resume, so
     * views exist when the test reads them.
     */
    ActivityController<PhotoViewAct> open(String folder) {
        Intent i = new Intent(ctx, PhotoViewAct.class).putExtra("id", rowId).putExtra("pfd", folder)
                .putExtra("cn", "Ann Lee");
        return Robolectric.buildActivity(PhotoViewAct.class, i).setup();
    }

    String text(PhotoViewAct a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Acts on whichever dialog was shown last, then idles the main looper so work posted by the
     * click has run before the test asserts.
     */
    void clickDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openShowsPictureFileNameTitleAndDescription() {
        PhotoViewAct a = open(tmp.getRoot().getPath()).get();
        // The zoomable image is the first child of center_ll; with an empty folder, center_ll has
        // no children at all.
        ZoomImageView iv = (ZoomImageView) ((LinearLayout) a.findViewById(R.id.center_ll)).getChildAt(0);
        assertNotNull(iv.getDrawable());
        // The shown path is the folder, a slash and the stored file name.
        assertEquals(tmp.getRoot().getPath() + "/p.png", text(a, R.id.file_path_tv));
        assertEquals("Front", text(a, R.id.title_tv));
        assertEquals("left side, after colouring", text(a, R.id.info_tv));
    }

    /**
     * A two-finger gesture: the first finger goes down, then the second, then ten moves 20 ms
     * apart change the gap linearly, then both fingers lift at 300 ms; from 200 to 400 the gaps
     * run 220, 240, up to 400.
     */
    void pinch(ZoomImageView v, float fromSpan, float toSpan) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 1, fromSpan));
        // The pointer index 1 is shifted into the action's index bits, so the second pointer is
        // the one reported as going down.
        v.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fromSpan));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(event(t + 20 * i, MotionEvent.ACTION_MOVE, 2, fromSpan + (toSpan - fromSpan) * i / 10));
        v.dispatchTouchEvent(event(t + 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, toSpan));
        v.dispatchTouchEvent(event(t + 300, MotionEvent.ACTION_UP, 1, toSpan));
    }

    /**
     * Builds the two pointers on y = 300, symmetric about x = 300, so their distance equals span;
     * with span 200 they sit at x = 200 and x = 400.
     */
    MotionEvent event(long time, int action, int pointers, float span) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = 300 + (i == 0 ? -span / 2 : span / 2);
            pc[i].y = 300;
            pc[i].pressure = 1;
            pc[i].size = 1;
        }
        // Uses the same time as both down time and event time; the remaining arguments give no
        // meta or button state, precision 1 and zero device, edge flags, source and flags.
        return MotionEvent.obtain(time, time, action, pointers, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsUpToMaxZoom() {
        PhotoViewAct a = open(tmp.getRoot().getPath()).get();
        ZoomImageView iv = (ZoomImageView) ((LinearLayout) a.findViewById(R.id.center_ll)).getChildAt(0);
        // Doubling the gap must zoom past 1.5 but not past 3.
        pinch(iv, 200, 400);
        assertTrue(iv.getScaleX() > 1.5f && iv.getScaleX() <= 3f);
        // A fourfold spread on top of the current zoom would pass 3, so the scale must stop at
        // exactly 3.
        pinch(iv, 200, 800);
        assertEquals(3f, iv.getScaleX(), 0.001f);
        // Shrinking the gap to an eighth must bring the scale back to 1 and no lower.
        pinch(iv, 800, 100);
        assertEquals(1f, iv.getScaleX(), 0.001f);
    }

    @Test
    public void editTitleAndDescriptionShowsThemOnReturn() {
        ActivityController<PhotoViewAct> c = open(tmp.getRoot().getPath());
        // The edit icon starts EditDescrTextAct; Robolectric does not start it, so the test builds
        // it from the recorded intent.
        c.get().findViewById(R.id.ico_edit_desc).performClick();
        Intent started = shadowOf(c.get()).getNextStartedActivity();
        EditDescrTextAct e = Robolectric.buildActivity(EditDescrTextAct.class, started).setup().get();
        // The header is the "cn" name, " / " and the take_photo string.
        assertEquals("Ann Lee / " + ctx.getString(R.string.take_photo), text2(e, R.id.hdr_label));
        assertEquals("Front", text2(e, R.id.title_edit));
        assertEquals("left side, after colouring", text2(e, R.id.descr_edit));
        ((EditText) e.findViewById(R.id.title_edit)).setText("Back");
        ((EditText) e.findViewById(R.id.descr_edit)).setText("right side");
        e.findViewById(R.id.ok_btn).performClick();
        assertTrue(e.isFinishing());
        // Pausing and resuming the viewer plays the return from the edit screen; the saved texts
        // are expected to show after that resume.
        c.pause().resume();
        assertEquals("Back", text(c.get(), R.id.title_tv));
        assertEquals("right side", text(c.get(), R.id.info_tv));
    }

    String text2(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void deleteAfterConfirmingRemovesRowAndFile() {
        PhotoViewAct a = open(tmp.getRoot().getPath()).get();
        // Delete asks first; the confirmation is accepted through the dialog's ok_btn.
        a.findViewById(R.id.delete_btn).performClick();
        clickDialog(R.id.ok_btn);
        assertFalse(picture.exists());
        // A null result means the row with that id is gone.
        assertNull(PhotoRecords.getPhotoValues(rowId, a, db));
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyFolderShowsOnlyTheTexts() {
        // An empty folder adds no image view and shows an empty path, but the title is still read
        // from the row.
        PhotoViewAct a = open("").get();
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.center_ll)).getChildCount());
        assertEquals("", text(a, R.id.file_path_tv));
        assertEquals("Front", text(a, R.id.title_tv));
    }

    @Test
    public void infoOpensSearchWithDescription() {
        PhotoViewAct a = open(tmp.getRoot().getPath()).get();
        // The info button starts SearchTextAct and passes the description under "tx".
        a.findViewById(R.id.info_btn).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchTextAct.class.getName(), started.getComponent().getClassName());
        assertEquals("left side, after colouring", started.getStringExtra("tx"));
    }

    // rules
    @Test
    public void cancelledDeleteKeepsRowAndFile() {
        // Cancelling the confirmation must leave the file, the row and the open screen untouched.
        PhotoViewAct a = open(tmp.getRoot().getPath()).get();
        a.findViewById(R.id.delete_btn).performClick();
        clickDialog(R.id.cancel_btn);
        assertTrue(picture.exists());
        assertNotNull(PhotoRecords.getPhotoValues(rowId, a, db));
        assertFalse(a.isFinishing());
    }

    @Test
    public void cancelledEditKeepsTexts() {
        ActivityController<PhotoViewAct> c = open(tmp.getRoot().getPath());
        c.get().findViewById(R.id.ico_edit_desc).performClick();
        EditDescrTextAct e = Robolectric.buildActivity(EditDescrTextAct.class,
                shadowOf(c.get()).getNextStartedActivity()).setup().get();
        ((EditText) e.findViewById(R.id.title_edit)).setText("Back");
        // Cancel drops the title typed into the field, so the viewer still shows the old title
        // after resume.
        e.findViewById(R.id.cancel_btn).performClick();
        c.pause().resume();
        assertEquals("Front", text(c.get(), R.id.title_tv));
    }

    @Test
    public void largePictureIsScaledDown() throws Exception {
        File big = tmp.newFile("big.png");
        // A 5000 x 100 image, decoded with -1 for both size arguments.
        ImageIO.write(new BufferedImage(5000, 100, BufferedImage.TYPE_INT_RGB), "png", big);
        Bitmap bm = BitmapDecoder.decodeFile(big.getPath(), -1, -1, BitmapDecoder.DEFAULT_CONFIG);
        // 5000 / 2048 is about 2.44 and 5000 / 1024 is about 4.88, so the width must shrink by a
        // factor within that range.
        assertTrue(bm.getWidth() <= 2048 && bm.getWidth() >= 1024);
    }
}

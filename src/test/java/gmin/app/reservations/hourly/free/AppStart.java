/*
 * Robolectric run that starts the main screen, prints every visible text to standard output and
 * renders the whole window into a PNG. It lets pending main-looper work finish before reading the
 * views. It then forces an exact measure and layout at the pixel size of the configured device, so
 * the bitmap, the layout and the drawn window all have the same size.
 */
package gmin.app.reservations.hourly.free;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start on this host: opens the main screen under Robolectric, prints the texts
 * on it and writes a screenshot to target/main-screen.png, as a phone of 360x640 dp at xxhdpi
 * (1080x1920 px) shows it. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        CsAppMl21Activity activity = Robolectric.buildActivity(CsAppMl21Activity.class).setup().get();
        // Runs the tasks posted while the activity was set up, so views they create or fill exist
        // before they are printed.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // 360x640 dp at the xxhdpi factor of 3 gives 1080x1920 px. EXACTLY specs force the root to
        // that size whatever its children ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/main-screen.png");
        // Creates target when it is missing. When the folder already exists, mkdirs returns false
        // and that result is not checked.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // The quality argument has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Returning here skips the whole subtree of an invisible or gone view, since its children
        // are not shown either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

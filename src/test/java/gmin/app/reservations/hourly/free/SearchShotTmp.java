package gmin.app.reservations.hourly.free;
import android.graphics.Bitmap;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import static gmin.app.reservations.hourly.free.SearchReservationTest.*;
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchShotTmp {
    static void shot(View root, String f) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        java.io.FileOutputStream o = new java.io.FileOutputStream(f); b.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
    }
    @Test public void s() throws Exception {
        prepare();
        long u = user("Smith", "John");
        appointment(u, servant, daysAhead(3), 1, "cut and wash");
        appointment(u, servant, daysAhead(5), 1, "colour");
        SearchReservationActivity a = search("Smith John");
        rows(a);
        option(a, R.id.srch_opt_del);
        shot(a.getWindow().getDecorView(), "/tmp/search-shot1.png");
        a.findViewById(R.id.menu_btn).performClick();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "/tmp/search-shot2.png");
        SearchServiceReservationActivity s = SearchServiceTest.chooseCutter();
        rows(s);
        shot(s.getWindow().getDecorView(), "/tmp/search-shot3.png");
    }
}

/*
 * Not an assertion test but a manual runner. It reads the start system property, builds that entry
 * under Robolectric with native graphics, renders it into a bitmap, writes the bitmap as a PNG and
 * prints the texts it shows. For the watch face, a 240 by 240 bitmap is drawn through a Canvas
 * subclass that prints each drawText call. For activities, the decor view is drawn and printTexts
 * walks its visible text views.
 */
package ga.westpoint.gridwatchface;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts one entry of the app under Robolectric, the host here, and shows what it shows:
 * mvn test -Dtest=Start -Dstart=MainActivity (or MainConfigActivity, MyWatchFace).
 * Writes target/ENTRY.png and prints the texts on screen. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // MainActivity is used when no start property is given.
        String entry = System.getProperty("start", "MainActivity");
        Bitmap bitmap;
        if (entry.equals("MyWatchFace")) {
            // The qualifiers must be set before the service is built, so that resources resolve
            // for a square screen 240 dp on each side.
            RuntimeEnvironment.setQualifiers("w240dp-h240dp");
            MyWatchFace service = Robolectric.buildService(MyWatchFace.class).create().get();
            CanvasWatchFaceService.Engine engine = (CanvasWatchFaceService.Engine) service.onCreateEngine();
            // Nothing binds the service here, so the engine is requested from it and created
            // directly, with a null holder, before it is drawn.
            engine.onCreate(null);
            shadowOf(Looper.getMainLooper()).idle();
            // The bitmap matches the 240 by 240 bounds passed to onDraw below.
            bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            // Prints each text the face draws.
            engine.onDraw(new Canvas(bitmap) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    System.out.println(text);
                    super.drawText(text, x, y, paint);
                }
            }, new Rect(0, 0, 240, 240));
        } else {
            // Only the watch configuration activity is given the watch-sized screen; other
            // activities keep the default qualifiers.
            if (entry.equals("MainConfigActivity")) {
                RuntimeEnvironment.setQualifiers("w240dp-h240dp");
            }
            Class<? extends android.app.Activity> activityClass =
                    Class.forName("ga.westpoint.gridwatchface." + entry).asSubclass(android.app.Activity.class);
            View root = Robolectric.buildActivity(activityClass).setup().get().getWindow().getDecorView();
            shadowOf(Looper.getMainLooper()).idle();
            // The bitmap takes the decor view's size after setup and idling have laid it out.
            bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            printTexts(root);
        }
        // The path is relative to the working directory, so the target directory must already
        // exist there, as it does in a Maven build.
        try (FileOutputStream out = new FileOutputStream("target/" + entry + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/" + entry + ".png");
    }

    /**
     * isShown is false when the view or any ancestor is not visible, so returning early skips
     * hidden branches whole. TextViews with empty text are skipped.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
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

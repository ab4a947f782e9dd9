/*
 * Drives the wallpaper engine directly, without a real surface, to check three things: the colours
 * it computes per cell, whether a next frame is scheduled for each visibility state, and how it
 * reacts to settings. createEngine opens the same shared preferences file the engine uses, so a
 * value committed there reaches the engine. Expected colours are recomputed from the engine's
 * getShade and its private point coordinates, then compared with what onDraw wrote to pixels.
 * Frame timing is read from the next task queued on the main looper.
 */
package pl.landerio.plazma.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlasmaWallpaperTest
{
    private PlasmaWallpaper.PlazmaEngine engine;
    private SharedPreferences prefs;

    @Before
    public void createEngine()
    {
        PlasmaWallpaper service = Robolectric.setupService(PlasmaWallpaper.class);
        engine = (PlasmaWallpaper.PlazmaEngine) service.onCreateEngine();
        prefs = service.getSharedPreferences(PlasmaWallpaper.SHARED_PREFS_NAME, 0);
    }

    private int point(String name) throws Exception
    {
        // Field names are built as channel plus axis plus index, e.g. "RX1" or "GY2";
        // setAccessible lets a private int be read.
        java.lang.reflect.Field field = PlasmaWallpaper.PlazmaEngine.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(engine);
    }

    /** A channel of the cell at x, y after one frame: its start plus the shade of point 1 less that of point 2. */
    private int channel(int start, int x, int y, String c) throws Exception
    {
        // The cast truncates the shade difference toward zero before it is added to the start
        // value.
        int value = start + (int) (engine.getShade(x - point(c + "X1"), y - point(c + "Y1"))
            - engine.getShade(x - point(c + "X2"), y - point(c + "Y2")));
        // The clamp does not snap to the ends of the byte range: 300 becomes 254, -5 becomes 1,
        // and 128 stays 128.
        return value > 0xFF ? 0xFE : value < 0 ? 1 : value;
    }

    @Test
    public void frameFillsPixelsThroughTheNativeLibrary() throws Exception
    {
        // At 320 by 480 with 32 px cells, the grid is 10 columns by 15 rows.
        engine.onSurfaceChanged(null, 0, 320, 480);
        assertEquals(10 * 15, engine.pixels.length);
        engine.onDraw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        // The grid starts as red 255 * x / 320, green 255 * y / 320 and blue 127; cells are 32 px.
        for (int cx = 0; cx < 10; cx++)
            for (int cy = 0; cy < 15; cy++)
            {
                // Each cell is sampled at its top-left corner.
                int x = cx * 32, y = cy * 32;
                // Green is also scaled by the width 320. At y = 448 it starts at (int)(1.4 × 255)
                // = 357, and channel then clamps the result.
                int expected = 0xFF000000 | channel((int) (x / 320F * 255F), x, y, "R") << 16
                    | channel((int) (y / 320F * 255F), x, y, "G") << 8 | channel(127, x, y, "B");
                // Cells are stored row by row; cell (3, 2) sits at index 3 + 2 × 10 = 23.
                assertEquals(expected, engine.pixels[cx + cy * 10]);
            }
        // Only the height changes: the cell buffer grows and the taller frame still draws.
        engine.onSurfaceChanged(null, 0, 320, 640);
        assertEquals(10 * 20, engine.pixels.length);
        engine.onDraw(new Canvas(Bitmap.createBitmap(320, 640, Bitmap.Config.ARGB_8888)));
    }

    /** Milliseconds until the engine's next frame, or -1 when none is scheduled. */
    private static long nextFrame()
    {
        // A scheduled time of zero is read as an empty queue; otherwise the delay is counted from
        // the current uptime.
        long when = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        return when == 0 ? -1 : when - SystemClock.uptimeMillis();
    }

    @Test
    public void nextFrameIsScheduledOnlyWhileVisible()
    {
        engine.onVisibilityChanged(true);
        assertEquals(10, nextFrame());
        engine.onVisibilityChanged(false);
        assertEquals(-1, nextFrame());
        engine.onVisibilityChanged(true);
        // Destroying the surface cancels the pending frame even while the engine is still visible.
        engine.onSurfaceDestroyed(null);
        assertEquals(-1, nextFrame());
        engine.onVisibilityChanged(true);
        engine.onDestroy();
        assertEquals(-1, nextFrame());
    }

    @Test
    public void settingsChangesRebuildTheGridAndSetTheFrameDelay()
    {
        engine.onSurfaceChanged(null, 0, 320, 480);
        // commit() writes synchronously, and the engine rebuilds at once: 16 px cells give 320/16
        // = 20 columns and 480/16 = 30 rows.
        prefs.edit().putString("point_size", "16").commit();
        assertEquals(20 * 30, engine.pixels.length);
        // Fixing the measured draw time makes the frame delay predictable.
        engine.avgDrawTime = 30;
        engine.onVisibilityChanged(true);
        assertEquals(30, nextFrame());
        prefs.edit().putString("cpu_usage", "0.25").commit();
        // Visibility is signalled again so that the next frame is scheduled after the new setting.
        // A lower CPU share lengthens the wait from 30 ms to 90 ms.
        engine.onVisibilityChanged(true);
        assertEquals(90, nextFrame());
    }
}

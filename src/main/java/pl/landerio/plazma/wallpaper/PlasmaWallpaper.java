/*
 * Live wallpaper that animates a colour plasma. The service creates a PlazmaEngine, which keeps a
 * coarse RGB grid with one cell per DDXY-pixel block, plus six moving points. Each frame, onDraw
 * moves the points and bounces them at the surface edges, has the native calculate routine update
 * the grid and pixel buffer, then stretches the small bitmap over the canvas. drawFrame times each
 * draw and reposts itself through a Handler while visible, spacing frames by the cpu_usage
 * preference. Preference changes and surface size changes rebuild everything through initPlazma.
 */
package pl.landerio.plazma.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Random;

public class PlasmaWallpaper
    extends WallpaperService
{

    /**
     * Name of the preferences file that the engine reads point_size and cpu_usage from and listens
     * to.
     */
    public static final String SHARED_PREFS_NAME = "plasmaWallpaperSettings";

    @Override
    public Engine onCreateEngine()
    {
	return new PlazmaEngine();
    }

    public class PlazmaEngine
	extends Engine
	implements SharedPreferences.OnSharedPreferenceChangeListener
    {

	/**
	 * Edge length in screen pixels of one grid cell; each cell becomes one bitmap pixel, so 32 on
	 * a 720x1280 surface gives a 22x40 bitmap.
	 */
	private int DDXY = 32;
	private double cpuUsage = 0.5;
	private boolean mVisible;
	private final Runnable mDrawFrame = new Runnable() {
	    public void run()
	    {
		drawFrame();
	    }
	};
	private final Handler mHandler = new Handler();
	/**
	 * Durations in ms of the three most recent onDraw calls, newest first.
	 */
	long[] last3Times = new long[3];
	long avgDrawTime = 0;
	private int x;
	private int y;
	private float invMaxC;
	private float cScale;
	private Random rand = new Random();
	/**
	 * Positions of two points per colour channel, plus the surface size in pixels (GridMX x
	 * GridMY).
	 */
	private int RX1, RY1, RX2, RY2, GX1, GY1, GX2, GY2, BX1, BY1, BX2, BY2,
	    GridMX, GridMY;
	/**
	 * Per-frame velocity of each point coordinate, reversed in onDraw before a step would leave
	 * the surface.
	 */
	private int RXA1, RYA1, RXA2, RYA2, GXA1, GYA1, GXA2, GYA2, BXA1, BYA1,
	    BXA2, BYA2;
	private float MaxC;
	private static final int OPAQUE_BLACK = 0xFF000000;
	private static final int MAX_COLOR = 0xFF;
	/**
	 * Per-cell channel values indexed [column][row], allocated with DDXY spare columns and rows
	 * beyond the rounded-down cell count.
	 */
	private int[][] GridR;
	private int[][] GridG;
	private int[][] GridB;

	private Bitmap mBitmap;

	private boolean bInitialized = false;

	private Paint paint = new Paint();

        private SharedPreferences mPrefs;

        int[] pixels;

	float precalc[][];

	/**
	 * Applies the current preferences at once; GridMX is still 0 here, so no grid is built until a
	 * surface size is known.
	 */
	public PlazmaEngine()
	{
            mPrefs = PlasmaWallpaper.this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            mPrefs.registerOnSharedPreferenceChangeListener(this);
            onSharedPreferenceChanged(mPrefs, null);
	}

        //SharedPreferences.OnSharedPreferenceChangeListener
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
        {
            // Preferences hold numbers as strings; a value that does not parse throws
            // NumberFormatException.
            DDXY = Integer.parseInt(prefs.getString("point_size","32"));
            Log.i("wallpaper", Integer.toString(DDXY));

            cpuUsage = Double.parseDouble(prefs.getString("cpu_usage","0.5"));
            // Rebuild only once a size is known, since rand.nextInt(0) in initPlazma would throw.
            if (GridMX > 0)
                initPlazma();
        }

	/**
	 * Sizes the bitmap and pixel buffer for the current surface and DDXY, recomputes the shade
	 * constants, reallocates the grids, randomises the six points and their velocities, then seeds
	 * the grid.
	 */
	private void initPlazma()
	{
            // Rounded-up cell counts used for the size check and the buffer length; 720/32 gives
            // 23.
            int wsp = (int) Math.ceil((double) GridMX / DDXY);
            int dhy = (int) Math.ceil((double) GridMY / DDXY);

            // Keep the bitmap only if its size matches; otherwise recycle it to free its pixel
            // memory before creating a new one.
            if (mBitmap != null)
            {
                if (!(mBitmap.getWidth()==wsp && mBitmap.getHeight()==dhy))
                {
                    mBitmap.recycle();
                    mBitmap = null;
                    mBitmap = Bitmap.createBitmap(GridMX / DDXY, GridMY / DDXY,
                            Bitmap.Config.RGB_565);
                    pixels = null;
                    pixels = new int[wsp * dhy];
                }
            }
            else
            {
                mBitmap = Bitmap.createBitmap(GridMX / DDXY, GridMY / DDXY,
                        Bitmap.Config.RGB_565);
                pixels = new int[wsp * dhy];
            }

	    // MaxC is the surface diagonal; for 720x1280 it is about 1467, giving a cScale of about
	    // 22.9.
	    MaxC = (float) Math.sqrt((GridMX - 1.0) * (GridMX - 1.0)
		+ (GridMY - 1.0) * (GridMY - 1.0));
	    invMaxC = 1.0F / MaxC;
	    cScale = MaxC / 64F;

	    GridR = new int[GridMX / DDXY + DDXY][GridMY / DDXY + DDXY];
	    GridG = new int[GridMX / DDXY + DDXY][GridMY / DDXY + DDXY];
	    GridB = new int[GridMX / DDXY + DDXY][GridMY / DDXY + DDXY];

	    RX1 = rand.nextInt(GridMX);
	    RY1 = rand.nextInt(GridMY);
	    GX1 = rand.nextInt(GridMX);
	    GY1 = rand.nextInt(GridMY);
	    BX1 = rand.nextInt(GridMX);
	    BY1 = rand.nextInt(GridMY);
	    RX2 = rand.nextInt(GridMX);
	    RY2 = rand.nextInt(GridMY);
	    GX2 = rand.nextInt(GridMX);
	    GY2 = rand.nextInt(GridMY);
	    BX2 = rand.nextInt(GridMX);
	    BY2 = rand.nextInt(GridMY);

            // Velocity ranges are a twentieth of the surface, centred on zero: width 720 gives an
            // xr of 36 and RXA1 in -18..17. A surface under 20 pixels makes nextInt(0) throw.
            float xr = (GridMX / 20.0F);
            float yr = (GridMY / 20.0F);

	    RXA1 = (int) (rand.nextInt((int)xr) - xr / 2);
	    RYA1 = (int) (rand.nextInt((int)yr) - yr / 2);
	    GXA1 = (int) (rand.nextInt((int)xr) - xr / 2);
	    GYA1 = (int) (rand.nextInt((int)yr) - yr / 2); 
	    BXA1 = (int) (rand.nextInt((int)xr) - xr / 2);
	    BYA1 = (int) (rand.nextInt((int)yr) - yr / 2);

	    RXA2 = (int) (rand.nextInt((int)xr) - xr / 2);
	    RYA2 = (int) (rand.nextInt((int)yr) - yr / 2);
	    GXA2 = (int) (rand.nextInt((int)xr) - xr / 2);
	    GYA2 = (int) (rand.nextInt((int)yr) - yr / 2); 
	    BXA2 = (int) (rand.nextInt((int)xr) - xr / 2);
	    BYA2 = (int) (rand.nextInt((int)yr) - yr / 2);

	    // Each cell is seeded from its top-left pixel. Red rises with x and green with y, both
	    // scaled by the width, and blue starts at 127.
	    float fGMX = GridMX;

	    int cx = 0;
	    for (x = 0; x < GridMX; x += DDXY)
	    {
		int cy = 0;
		for (y = 0; y < GridMY; y += DDXY)
		{
		    GridR[cx][cy] = (int) (x / fGMX * MAX_COLOR);
		    GridG[cx][cy] = (int) (y / fGMX * MAX_COLOR);
		    GridB[cx][cy] = 127;
		    cy++;
		}

		cx++;
	    }
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder)
	{
	    super.onCreate(surfaceHolder);
	}

	/**
	 * Stops listening and drops any pending frame, so the Handler no longer calls into this
	 * engine.
	 */
	@Override
	public void onDestroy()
	{
	    super.onDestroy();
	    mPrefs.unregisterOnSharedPreferenceChangeListener(this);
	    mHandler.removeCallbacks(mDrawFrame);
	}

	/**
	 * Becoming visible draws at once, which starts the self-reposting loop; hiding cancels the
	 * pending frame.
	 */
	@Override
	public void onVisibilityChanged(boolean visible)
	{
	    mVisible = visible;
	    if (visible)
	    {
		drawFrame();
	    }
	    else
	    {
		mHandler.removeCallbacks(mDrawFrame);
	    }
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format,
	    int width, int height)
	{
	    super.onSurfaceChanged(holder, format, width, height);

            // Only a real, non-zero size change triggers a rebuild.
            boolean bDoInit = false;
            if (GridMX != width && width > 0)
            {
                GridMX = width;
                bDoInit = true;
            }

            if (GridMY != height  && height > 0)
            {
                GridMY = height;
                bDoInit = true;
            }

            if (bDoInit)
                initPlazma();

	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder)
	{
	    super.onSurfaceDestroyed(holder);
	    // Clearing mVisible stops drawFrame from reposting after the surface is gone.
	    mVisible = false;
	    mHandler.removeCallbacks(mDrawFrame);
	}

        void drawFrame()
        {
	    final SurfaceHolder holder = getSurfaceHolder();

	    Canvas c = null;
	    try
	    {
		c = holder.lockCanvas();
		if (c != null)
		{
		    // draw something
		    long t2 = System.currentTimeMillis();
		    onDraw(c);
		    // avgDrawTime is the mean of the last three draws; 20, 30 and 40 ms give 30.
		    long delta = System.currentTimeMillis() - t2;
		    last3Times[2] = last3Times[1];
		    last3Times[1] = last3Times[0];
		    last3Times[0] = delta;
		    avgDrawTime = (last3Times[0] + last3Times[1] + last3Times[2])
			/ 3;
		}
	    }
	    finally
	    {
		// Unlocking in finally posts a locked canvas even if onDraw throws.
		if (c != null)
		{
		    holder.unlockCanvasAndPost(c);
		}
	    }

	    // Clear any queued frame first, so at most one is pending.
	    mHandler.removeCallbacks(mDrawFrame);
	    if (mVisible)
	    {
                // Idle time is draw time times (1 - usage) / usage, at least 10 ms. An average of
                // 30 ms with a usage of 0.5 gives 30 ms; with 0.25 it gives 90 ms.
                mHandler.postDelayed(mDrawFrame, (long)Math.max(10.0, avgDrawTime * (1.0 - cpuUsage) / cpuUsage));
	    }
	}

	/**
	 * Passes the pixel buffer, grids, cell size, point positions and shade constants to native
	 * calculate; dhx and dhy are not forwarded.
	 */
	private void calculateColors(int dhx,int dhy,int GridMX,int GridMY)
	{
            calculate(pixels, GridMX, GridMY , GridR, GridG, GridB, DDXY, RX1, RY1, RX2, RY2, GX1, GY1, GX2, GY2, BX1, BY1, BX2, BY2, MaxC, cScale);
	}

        /**
         * Java form of the per-frame update. Each channel rises by the shade of its first point
         * and falls by the shade of its second. A value above 255 is set to 254 and one below 0 to
         * 1, then it is packed into pixels.
         */
        private void calculateColorsInJava(int dhx,int dhy,int GridMX,int GridMY)
	{

            int wsp = GridMX / DDXY;
	    int cx = 0;
	    for (x = 0; x < GridMX; x += DDXY)
	    {
		int cy = 0;
		for (y = 0; y < GridMY; y += DDXY)
		{
                    // Row offset into pixels. Rows are GridMX / DDXY wide, matching the stride
                    // given to setPixels.
                    int wsp1 = cy*wsp;
                    GridR[cx][cy] += (int) (getShade(x - RX1, y - RY1) - getShade(x - RX2, y - RY2));
                    GridG[cx][cy] += (int) (getShade(x - GX1, y - GY1) - getShade(x - GX2, y - GY2));
                    GridB[cx][cy] += (int) (getShade(x - BX1, y - BY1) - getShade(x - BX2, y - BY2));

                    if (GridR[cx][cy] > MAX_COLOR)
                        GridR[cx][cy] = 0xFE;
                    if (GridG[cx][cy] > MAX_COLOR)
                        GridG[cx][cy] = 0xFE;
                    if (GridB[cx][cy] > MAX_COLOR)
                        GridB[cx][cy] = 0xFE;

                    if (GridR[cx][cy] < 0)
                        GridR[cx][cy] = 1;
                    if (GridG[cx][cy] < 0)
                        GridG[cx][cy] = 1;
                    if (GridB[cx][cy] < 0)
                        GridB[cx][cy] = 1;

                    // Packed as 0xAARRGGBB with alpha fixed at 0xFF.
                    pixels[cx+wsp1] = OPAQUE_BLACK | (GridR[cx][cy] << 16)
                            | (GridG[cx][cy] << 8) | GridB[cx][cy];

		    cy++;
		}

		cx++;
	    }
	}

	protected void onDraw(Canvas canvas)
	{
	    // Rebuilds from the canvas size on the first draw and then roughly every 800 frames, which
	    // re-randomises the points and reseeds the colours.
	    if (!bInitialized || frame_nr++ > 800)
	    {
		GridMX = canvas.getWidth();
		GridMY = canvas.getHeight();
		initPlazma();
		bInitialized = true;
                frame_nr = 0;
	    }

	    // Bitmap size in cells, rounded down; 720x1280 at DDXY 32 gives 22x40.
	    int dhx = GridMX / DDXY;
	    int dhy = GridMY / DDXY;

	    // Reverse a velocity when the next step would reach or pass an edge, so points bounce
	    // inside the surface.
	    if (RX1 + RXA1 >= GridMX || RX1 + RXA1 <= 0)
		RXA1 = -RXA1;
	    if (RY1 + RYA1 >= GridMY || RY1 + RYA1 <= 0)
		RYA1 = -RYA1;
	    if (GX1 + GXA1 >= GridMX || GX1 + GXA1 <= 0)
		GXA1 = -GXA1;
	    if (GY1 + GYA1 >= GridMY || GY1 + GYA1 <= 0)
		GYA1 = -GYA1; 
	    if (BX1 + BXA1 >= GridMX || BX1 + BXA1 <= 0)
		BXA1 = -BXA1;
	    if (BY1 + BYA1 >= GridMY || BY1 + BYA1 <= 0)
		BYA1 = -BYA1;

	    if (RX2 + RXA2 >= GridMX || RX2 + RXA2 <= 0)
		RXA2 = -RXA2;
	    if (RY2 + RYA2 >= GridMY || RY2 + RYA2 <= 0)
		RYA2 = -RYA2;
	    if (GX2 + GXA2 >= GridMX || GX2 + GXA2 <= 0)
		GXA2 = -GXA2;
	    if (GY2 + GYA2 >= GridMY || GY2 + GYA2 <= 0)
		GYA2 = -GYA2;
	    if (BX2 + BXA2 >= GridMX || BX2 + BXA2 <= 0)
		BXA2 = -BXA2;
	    if (BY2 + BYA2 >= GridMY || BY2 + BYA2 <= 0)
		BYA2 = -BYA2;

            RX1 += RXA1;
	    RY1 += RYA1;
	    GX1 += GXA1;
	    GY1 += GYA1;
	    BX1 += BXA1;
	    BY1 += BYA1;
            RX2 += RXA2;
	    RY2 += RYA2;
	    GX2 += GXA2;
	    GY2 += GYA2;
	    BX2 += BXA2;
	    BY2 += BYA2;

	    // Filtering smooths the stretched cells into gradients instead of hard blocks.
	    paint.setFilterBitmap(true);

            calculateColors(dhx, dhy, GridMX, GridMY);
            // Copy the buffer into the dhx x dhy bitmap, then stretch that region over the whole
            // canvas.
            mBitmap.setPixels(pixels, 0, dhx, 0, 0, dhx, dhy);

            canvas.drawBitmap(mBitmap, new Rect(0,0,dhx,dhy), new Rect(0,0,GridMX,GridMY), paint);

	}

        /**
         * Frames drawn since the last rebuild in onDraw.
         */
        int frame_nr = 0;

	/**
	 * Linear falloff: cScale at distance 0 and 0 at distance MaxC. With MaxC 1467, a distance of
	 * 733 gives about 11.5.
	 */
	public final float getShade(int dx, int dy)
	{
	    return (1 - (float) Math.sqrt(dx * dx + dy * dy) * invMaxC)
		* cScale;
	}

    }

    /**
     * Loads the library that provides calculate when the class initialises; if it is missing, this
     * throws UnsatisfiedLinkError.
     */
    static
    {
	System.loadLibrary("pointsjni");
    }
    // declare JNI stuff
    protected static native int calculate(int[] pixels, int width, int height, int[][] GridR, int[][] GridG, int[][] GridB, int dh,int RX1,int RY1,int RX2,int RY2,int GX1,int GY1,int GX2,int GY2,int BX1,int BY1,int BX2,int BY2, float MaxC, float cScale);
}

/*
 * Builds photo-like JPEGs for the tests and measures the results. write draws a grey gradient with
 * three coloured shapes at fixed fractions of the size, so tests can probe known points. solid
 * writes a single-colour exposure. Both go through save, which creates parent folders. lum,
 * darkestAtEdge, lightestAtEdge and isGrey read pixels back at the same fractions.
 */
package tas.SketchArt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Photo-like test pictures, and the luminance that the tests read off results. */
public final class TestPhotos
{
	/** A light grey gradient with a red square, a green disc and a blue bar. */
	public static File write(File file, int w, int h) throws IOException
	{
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		// A vertical gradient from grey 150 at the top to 230 at the bottom, clamped beyond both
		// ends.
		paint.setShader(new LinearGradient(0, 0, 0, h, Color.rgb(150, 150, 150), Color.rgb(230, 230, 230), Shader.TileMode.CLAMP));
		canvas.drawPaint(paint);
		paint.setShader(null);
		paint.setColor(Color.rgb(200, 30, 30));
		// For 160×120: the red square spans 20..60 by 15..45, the green disc is centred at 100,30
		// with radius 20, and the blue bar spans 20..140 by 75..90.
		canvas.drawRect(w / 8, h / 8, w * 3 / 8, h * 3 / 8, paint);
		paint.setColor(Color.rgb(40, 160, 60));
		canvas.drawCircle(w * 5 / 8, h / 4, w / 8, paint);
		paint.setColor(Color.rgb(30, 60, 200));
		canvas.drawRect(w / 8, h * 5 / 8, w * 7 / 8, h * 3 / 4, paint);
		return save(bitmap, file);
	}

	/** A picture of one colour, as an exposure. */
	public static File solid(File file, int w, int h, int grey) throws IOException
	{
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(grey, grey, grey));
		return save(bitmap, file);
	}

	private static File save(Bitmap bitmap, File file) throws IOException
	{
		// Creates any missing parent folders; when they already exist, mkdirs returns false, which
		// is ignored.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG is lossy, so the pixels read back differ slightly from those drawn, and tests
			// compare with tolerances.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	public static int lum(Bitmap bitmap, int x, int y)
	{
		int p = bitmap.getPixel(x, y);
		// The integer weights sum to 256 and approximate the well-known luma weights 0.299, 0.587
		// and 0.114, and the shift divides by 256. For example, white gives 255, and the red
		// square's 200,30,30 gives 20770 >> 8 = 81.
		return (Color.red(p) * 77 + Color.green(p) * 151 + Color.blue(p) * 28) >> 8;
	}

	/** The lowest luminance around the red square's left edge, where a stroke belongs. */
	public static int darkestAtEdge(Bitmap bitmap)
	{
		int w = bitmap.getWidth(), h = bitmap.getHeight(), darkest = 255;
		// Scans seven pixels on row h/4 from w/8-3 to w/8+3 (17..23 for a width of 160),
		// straddling the edge at 20; the width must be at least 24, or x goes negative and
		// getPixel throws.
		for (int x = w / 8 - 3; x <= w / 8 + 3; x++)
			darkest = Math.min(darkest, lum(bitmap, x, h / 4));
		return darkest;
	}

	/** The highest luminance around the red square's left edge. */
	public static int lightestAtEdge(Bitmap bitmap)
	{
		int w = bitmap.getWidth(), h = bitmap.getHeight(), lightest = 0;
		for (int x = w / 8 - 3; x <= w / 8 + 3; x++)
			lightest = Math.max(lightest, lum(bitmap, x, h / 4));
		return lightest;
	}

	/** True where red, green and blue are within a few levels of each other. */
	public static boolean isGrey(Bitmap bitmap, int x, int y)
	{
		int p = bitmap.getPixel(x, y);
		// Both red and blue must be within 9 levels of green; the gap between red and blue is not
		// checked directly.
		return Math.abs(Color.red(p) - Color.green(p)) < 10 && Math.abs(Color.blue(p) - Color.green(p)) < 10;
	}
}

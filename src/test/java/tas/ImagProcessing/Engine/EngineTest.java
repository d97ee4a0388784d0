/*
 * Runs each effect mode on a small synthetic photo and checks measurable properties of the result,
 * such as channel balance, luminance, saturation and the size of edge steps. Per-pixel modes go
 * through SinglePixelFilter and textured or HDR modes through TextureFilter. writePhoto makes a
 * fresh JPEG in a temporary folder before each test and decodes it as the reference original. The
 * single and texture helpers build a filter on that path, run one mode and return the result
 * bitmap. removeExposures deletes the extra exposure files that the HDR tests write, so they
 * cannot leak into other tests.
 */
package tas.ImagProcessing.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tas.SketchArt.TestPhotos.darkestAtEdge;
import static tas.SketchArt.TestPhotos.isGrey;
import static tas.SketchArt.TestPhotos.lightestAtEdge;
import static tas.SketchArt.TestPhotos.lum;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tas.SketchArt.TestPhotos;

/** Each effect through SinglePixelFilter.Run or TextureFilter.Run and the native engine. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest
{
	/**
	 * Kept small so filtering stays quick, while eighths and quarters still land on the drawn
	 * shapes: for 160×120 the red square spans 20..60 by 15..45, and W/4,H/4 = 40,30 falls inside
	 * it.
	 */
	private static final int W = 160, H = 120;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File photo;
	/**
	 * Decoded from the JPEG rather than taken from the drawn bitmap, so comparisons start from the
	 * same compression artefacts the filters read.
	 */
	private Bitmap original;

	@Before
	public void writePhoto() throws Exception
	{
		photo = TestPhotos.write(folder.newFile("photo.jpg"), W, H);
		original = BitmapFactory.decodeFile(photo.getPath());
	}

	@After
	public void removeExposures()
	{
		// Files come before their folders because File.delete removes a directory only when it is
		// empty; paths that do not exist just make delete return false.
		for (String path : new String[] { "/sdcard/rrr/b5/o.jpg", "/sdcard/rrr/b5/laurenziana0EV.jpg", "/sdcard/rrr/b5", "/sdcard/rrr" })
			new File(path).delete();
	}

	private Bitmap single(int mode)
	{
		SinglePixelFilter filter = new SinglePixelFilter(photo.getPath(), RuntimeEnvironment.getApplication().getResources());
		filter.Run(true, mode);
		return filter.getResultImage();
	}

	private Bitmap texture(boolean isSmall, int mode)
	{
		TextureFilter filter = new TextureFilter(photo.getPath(), RuntimeEnvironment.getApplication().getResources());
		// A sample size of 2 with half the width and height describes a sample shrunk by two, so a
		// run with isSmall false must scale back to W×H.
		filter.setSourceWidth(W);
		filter.setSourceHeight(H);
		filter.setSourceSampleSize(2);
		filter.setSampleWidth(W / 2);
		filter.setSampleHeight(H / 2);
		filter.Run(isSmall, mode);
		return filter.getResultImage();
	}

	private static int saturation(Bitmap bitmap, int x, int y)
	{
		// Chroma spread is the largest channel minus the smallest: 0 for any grey, and 170 for the
		// red square's 200,30,30.
		int p = bitmap.getPixel(x, y);
		return Math.max(Color.red(p), Math.max(Color.green(p), Color.blue(p))) - Math.min(Color.red(p), Math.min(Color.green(p), Color.blue(p)));
	}

	/** Sum of the luminance steps between neighbours along the middle of the red square. */
	private static int steps(Bitmap bitmap)
	{
		int sum = 0;
		// Walks row H/4 from x=1 to W/2-1, crossing the red square's left edge at x=20; a sharper
		// edge makes that jump larger and raises the sum.
		for (int x = 1; x < W / 2; x++)
			sum += Math.abs(lum(bitmap, x, H / 4) - lum(bitmap, x - 1, H / 4));
		return sum;
	}

	@Test
	public void warmSunRaisesRedAndLowersBlue()
	{
		// The centre lies on the grey gradient with no shape, so the original has equal red and
		// blue there; any gap over 40 comes from the effect.
		int p = single(EnumEffectMode.WarmSun).getPixel(W / 2, H / 2);
		assertTrue(Color.red(p) - Color.blue(p) > 40);
	}

	@Test
	public void posterizeKeepsFewLevels()
	{
		Bitmap result = single(EnumEffectMode.Posterize);
		// The input has many red levels, from the 150..230 gradient plus the shapes; after
		// posterizing, at most four may remain anywhere in the image.
		Set<Integer> reds = new HashSet<>();
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				reds.add(Color.red(result.getPixel(x, y)));
		assertTrue(reds.size() <= 4);
	}

	@Test
	public void sharpenSteepensEdgesAndKeepsFlatAreas()
	{
		Bitmap result = single(EnumEffectMode.Sharpen);
		// Integer arithmetic multiplies before dividing, so the result needs at least 25% more
		// edge step than the original. The flat centre must stay within 8 luminance levels.
		assertTrue(steps(result) > steps(original) * 5 / 4);
		assertEquals(lum(original, W / 2, H / 2), lum(result, W / 2, H / 2), 8);
	}

	@Test
	public void enhanceColorsSaturatesAndKeepsGrey()
	{
		Bitmap result = single(EnumEffectMode.EnhanceColors);
		// W*5/8,H/4 is the green disc's centre; its saturation must grow by more than 30, while
		// the grey centre must stay grey.
		assertTrue(saturation(result, W * 5 / 8, H / 4) > saturation(original, W * 5 / 8, H / 4) + 30);
		assertTrue(isGrey(result, W / 2, H / 2));
	}

	@Test
	public void edgeDetectionDarkensFlatAreasAndLightsEdges()
	{
		Bitmap result = single(EnumEffectMode.EdgeDetection);
		// A flat area must turn nearly black, and the red square's left edge must turn bright.
		assertTrue(lum(result, W / 2, H / 2) < 40);
		assertTrue(lightestAtEdge(result) > 150);
	}

	@Test
	public void contrastWidensTheGapBetweenDarkAndLight()
	{
		Bitmap result = single(EnumEffectMode.Contrast);
		// H*7/8 = 105 is light gradient below the blue bar, and H*11/16 = 82 lies inside the bar
		// (75..90); contrast must widen that gap by more than 30.
		int before = lum(original, W / 2, H * 7 / 8) - lum(original, W / 2, H * 11 / 16);
		int after = lum(result, W / 2, H * 7 / 8) - lum(result, W / 2, H * 11 / 16);
		assertTrue(after > before + 30);
	}

	@Test
	public void sketchGraySmallIsGreyWithWhiteFlatAreasAndStrokes()
	{
		Bitmap result = texture(true, EnumEffectMode.SketchGray);
		assertEquals(W, result.getWidth());
		// Both the red square and the green disc must come out grey, the flat centre near white,
		// and the square's edge must hold a dark stroke.
		assertTrue(isGrey(result, W / 4, H / 4) && isGrey(result, W * 5 / 8, H / 4));
		assertTrue(lum(result, W / 2, H / 2) > 235);
		assertTrue(darkestAtEdge(result) < 150);
	}

	@Test
	public void sketchGrayLargeIsScaledBackToTheSourceSize()
	{
		Bitmap result = texture(false, EnumEffectMode.SketchGray);
		assertEquals(W, result.getWidth());
		assertEquals(H, result.getHeight());
		assertTrue(lum(result, W / 2, H / 2) > 235);
	}

	@Test
	public void charcoalGivesSepiaPaperWithDarkStrokes()
	{
		Bitmap result = texture(true, EnumEffectMode.Charcoal);
		int paper = result.getPixel(W / 2, H / 2);
		assertTrue(Color.red(paper) > Color.blue(paper) + 30);
		assertTrue(darkestAtEdge(result) < 100);
	}

	@Test
	public void chalkboardIsADarkBoardWithLightStrokes()
	{
		Bitmap result = texture(true, EnumEffectMode.Chalkboard);
		assertTrue(lum(result, W / 2, H / 2) < 90);
		assertTrue(lightestAtEdge(result) > lum(result, W / 2, H / 2) + 50);
	}

	@Test
	public void vintageGivesSepiaTones()
	{
		Bitmap result = texture(true, EnumEffectMode.Vintage);
		int p = result.getPixel(W / 2, H / 2);
		assertTrue(Color.red(p) > Color.green(p) && Color.green(p) > Color.blue(p) + 15);
	}

	@Test
	public void crumpleDarkensThePhotoByItsTexture()
	{
		Bitmap result = texture(true, EnumEffectMode.Crumple);
		// Centre luminance must equal the original's scaled by 0xD9/255, within 10, and the red
		// square must stay clearly red, so the texture darkens rather than recolours.
		assertEquals(lum(original, W / 2, H / 2) * 0xD9 / 255, lum(result, W / 2, H / 2), 10);
		int red = result.getPixel(W / 4, H / 4);
		assertTrue(Color.red(red) > Color.green(red) + 60);
	}

	@Test
	public void aFailedIntermediateSaveIsToldOnTheParentScreen() throws Exception
	{
		// The file sits in a subfolder that is never created, so writing it cannot succeed and the
		// filter must report the failure.
		TextureFilter filter = new TextureFilter(new File(folder.getRoot(), "gone/photo.jpg").getPath(), RuntimeEnvironment.getApplication().getResources());
		// The parent activity is built through its whole lifecycle, so the toast has a live screen
		// to appear on.
		filter.setParentActivity(Robolectric.buildActivity(Activity.class).setup().get());
		filter.setSourceBitmap(original);
		// SaveBitmap is not public, so it is reached by reflection with accessibility turned on.
		Method save = TextureFilter.class.getDeclaredMethod("SaveBitmap");
		save.setAccessible(true);
		// On a worker thread, as the after-shot screen runs its filters.
		Thread worker = new Thread(() -> {
			try {
				save.invoke(filter);
			} catch (ReflectiveOperationException e) {
				// The lambda cannot throw checked exceptions; if the call fails, no toast appears
				// and the assertion below fails.
				throw new RuntimeException(e);
			}
		});
		worker.start();
		worker.join();
		// The worker posts the toast to the main looper, and idling runs that post before the
		// latest toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("error saving bitmap", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hdr2FavoursTheWellExposedPicture() throws Exception
	{
		// HDR2 also reads an exposure from a fixed path on external storage; here that one is
		// almost white (250) while the photo is mid grey (128), and the result must stay within 12
		// of 128.
		TestPhotos.solid(new File("/sdcard/rrr/b5/o.jpg"), W, H, 250);
		TestPhotos.solid(photo, W, H, 128);
		assertEquals(128, lum(texture(true, EnumEffectMode.HDR2), W / 2, H / 2), 12);
	}

	@Test
	public void hdr3TakesTheThirdExposure() throws Exception
	{
		TestPhotos.solid(new File("/sdcard/rrr/b5/o.jpg"), W, H, 250);
		// With three exposures, only the third is dark (128); a centre below 170 shows that the
		// third one is used.
		TestPhotos.solid(photo, W, H, 235);
		TestPhotos.solid(new File("/sdcard/rrr/b5/laurenziana0EV.jpg"), W, H, 128);
		assertTrue(lum(texture(true, EnumEffectMode.HDR3), W / 2, H / 2) < 170);
	}
}

/*
 * Starts the launcher screen, then starts AfterShotActivity with an imgPath extra that points at a
 * tall synthetic photo on external storage. Each test checks the sample the screen writes, the
 * effects it applies and saves, or what it shares. click presses a button, then sleeps and drains
 * the main looper until the effect's worker thread has posted its result and the progress dialog
 * is closed. Results are read back from the temp and output files in the SketchArt folder.
 */
package tas.SketchArt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tas.SketchArt.TestPhotos.darkestAtEdge;
import static tas.SketchArt.TestPhotos.isGrey;
import static tas.SketchArt.TestPhotos.lightestAtEdge;
import static tas.SketchArt.TestPhotos.lum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The after-shot screen, started with the photo that the entry screen hands on. */
@RunWith(RobolectricTestRunner.class)
public class AfterShotActivityTest
{
	/**
	 * A tall photo; the screen-sized sample comes out at half of each side.
	 */
	private static final int W = 480, H = 1200;

	private File folder;
	private Activity activity;

	@Before
	public void open() throws Exception
	{
		// The launcher screen creates SketchArt/Temp, so that folder exists before this screen
		// writes its temp files.
		Launch.launcherActivity();
		folder = new File(Environment.getExternalStorageDirectory(), "SketchArt");
		File photo = TestPhotos.write(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"), W, H);
		Intent intent = new Intent().putExtra("imgPath", photo.getPath());
		activity = Robolectric.buildActivity(AfterShotActivity.class, intent).setup().get();
	}

	private Bitmap shown()
	{
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgviewSourceImage)).getDrawable()).getBitmap();
	}

	/** Clicks a button and waits for the effect's thread to post its result. */
	private Dialog click(int buttonId) throws InterruptedException
	{
		activity.findViewById(buttonId).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls up to 600 times at 50 ms, about 30 s; each idle runs the main-thread posts that
		// end with closing the dialog.
		for (int i = 0; i < 600 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
		// Read again after the wait, because a finished action may have opened a new dialog, such
		// as the saved notification.
		return ShadowDialog.getLatestDialog();
	}

	private Bitmap effected()
	{
		return BitmapFactory.decodeFile(new File(folder, "Temp/SketchArt_EffectedImage.jpg").getPath());
	}

	private File[] saved()
	{
		// Matches only numbered saved images; the temp files sit in the Temp subfolder, which
		// listFiles does not descend into.
		return folder.listFiles((dir, name) -> name.matches("SketchArt_\\d+_img\\.jpg"));
	}

	private Uri shared()
	{
		activity.findViewById(R.id.imgviewShareImage).performClick();
		// Sharing starts a chooser; the real send intent is wrapped in its EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	@Test
	public void opensWithAScreenSizedSample()
	{
		Bitmap sample = BitmapFactory.decodeFile(new File(folder, "Temp/SketchArt_SampleImage.jpg").getPath());
		assertEquals(W / 2, sample.getWidth());
		assertEquals(H / 2, shown().getHeight());
		// 77 dp is converted to pixels with rounding; the image view's maximum width must be the
		// screen width minus that margin.
		int margin = Math.round(77 * activity.getResources().getDisplayMetrics().density);
		int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(screenWidth - margin, ((ImageView) activity.findViewById(R.id.imgviewSourceImage)).getMaxWidth());
	}

	@Test
	public void sketchShowsAGreyDrawing() throws Exception
	{
		click(R.id.imgviewSketch);
		Bitmap result = effected();
		assertTrue(isGrey(result, W / 4, H / 4) && lum(result, W / 4, H / 4) > 235);
		assertTrue(darkestAtEdge(result) < 150);
		// The shown bitmap stays at the sample's width after the effect, while the full size is
		// kept for saving.
		assertEquals(W / 2, shown().getWidth());
	}

	@Test
	public void charcoalShowsDarkStrokesOnSepia() throws Exception
	{
		click(R.id.imgviewCharcoal);
		Bitmap result = effected();
		int paper = result.getPixel(W / 4, H / 4);
		assertTrue(darkestAtEdge(result) < 100);
		// Red and blue are taken from the packed ARGB int by shift and mask; the paper must be
		// warmer than it is blue by over 30.
		assertTrue(((paper >> 16) & 0xff) > (paper & 0xff) + 30);
	}

	@Test
	public void chalkboardShowsADarkBoard() throws Exception
	{
		click(R.id.imgviewChalkboard);
		Bitmap result = effected();
		assertTrue(lum(result, W / 4, H / 4) < 90);
		assertTrue(lightestAtEdge(result) > lum(result, W / 4, H / 4) + 50);
		Launch.screenshot(activity, "target/SketchArt-chalkboard.png");
	}

	@Test
	public void saveWritesTheFullSizeEffectAndTellsSo() throws Exception
	{
		// Saving before any effect has been applied must write nothing.
		activity.findViewById(R.id.imgviewSaveImage).performClick();
		assertEquals(0, saved().length);

		click(R.id.imgviewSketch);
		Dialog notification = click(R.id.imgviewSaveImage);
		// The saved file is the full W×H image, not the half-size sample that is shown.
		Bitmap result = BitmapFactory.decodeFile(saved()[0].getPath());
		assertEquals(W, result.getWidth());
		assertEquals(H, result.getHeight());
		assertTrue(isGrey(result, W / 4, H / 4) && lum(result, W / 2, H / 2) > 235);

		assertTrue(notification instanceof SavedNotificationDialog && notification.isShowing());
		// The notification draws on a translucent black backdrop of this exact colour.
		assertEquals(0xCC000000, ((ColorDrawable) notification.getWindow().getDecorView().getBackground()).getColor());
		// The notification closes itself after a delay; a second's wait and then a drained looper
		// must see it gone.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(notification.isShowing());
	}

	@Test
	public void shareSendsTheSampleThenTheEffectedImage() throws Exception
	{
		// Before any effect, share sends the sample; after an effect, it sends the effected image.
		assertEquals(Uri.fromFile(new File(folder, "Temp/SketchArt_SampleImage.jpg")), shared());
		click(R.id.imgviewChalkboard);
		assertEquals(Uri.fromFile(new File(folder, "Temp/SketchArt_EffectedImage.jpg")), shared());
	}
}

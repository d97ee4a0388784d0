/*
 * Starts the launcher screen and plays the part of the outside apps by answering the intents it
 * starts: gallery and camera results lead to AfterShotActivity with the photo's path, while bad or
 * cancelled picks only show a toast. pickFromGallery and chooseFromMenu press controls and return
 * the intent that was started. The menu tests check the about and feedback intents.
 */
package tas.SketchArt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The entry screen, started as the launcher starts it; the tests play the gallery, camera, browser and mail apps. */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoActivityTest
{
	private Activity activity;
	private ShadowActivity shadow;

	@Before
	public void launch() throws Exception
	{
		activity = Launch.launcherActivity();
		shadow = shadowOf(activity);
	}

	private Intent pickFromGallery()
	{
		activity.findViewById(R.id.imgvSelectFromGallery).performClick();
		// Takes the chooser that was started for a result, then clears the queue, so a later
		// getNextStartedActivity sees only what the answer triggers.
		Intent chooser = shadow.getNextStartedActivityForResult().intent;
		shadow.clearNextStartedActivities();
		return chooser;
	}

	@Test
	public void opensWithItsButtonsAndFolders()
	{
		assertTrue(activity instanceof SelectPhotoActivity);
		assertTrue(activity.findViewById(R.id.imgvSelectFromGallery).isShown());
		assertTrue(activity.findViewById(R.id.imgvSelectFromCamera).isShown());
		// Launching must already have created the Temp folder under SketchArt.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "SketchArt/Temp").isDirectory());
	}

	@Test
	public void galleryPickGoesToAfterShot() throws Exception
	{
		Intent chooser = pickFromGallery();
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		File photo = TestPhotos.write(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"), 64, 48);
		// Answers as a gallery would, with a file URI as data; the after-shot screen must receive
		// the plain file path.
		shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		Intent next = shadow.getNextStartedActivity();
		assertEquals(AfterShotActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(photo.getPath(), next.getStringExtra("imgPath"));
	}

	@Test
	public void cameraShotGoesToAfterShot() throws Exception
	{
		activity.findViewById(R.id.imgvSelectFromCamera).performClick();
		Intent capture = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

		// The capture intent carries an output URI registered in the media store; its DATA column
		// gives the file path the camera is expected to write.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		String path;
		try (Cursor row = activity.getContentResolver().query(output, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			row.moveToFirst();
			path = row.getString(0);
		}
		TestPhotos.write(new File(path), 64, 48);
		// Writes the photo as the camera would, then replies with no data, because the picture
		// went to the output URI.
		shadow.receiveResult(capture, Activity.RESULT_OK, null);

		assertEquals(path, shadow.getNextStartedActivity().getStringExtra("imgPath"));
	}

	@Test
	public void rejectsAPickThatIsNoImageAndTellsOfACancelledOne()
	{
		Intent chooser = pickFromGallery();
		// A text file, even with RESULT_OK, must give a toast and start nothing; a cancel gives
		// its own toast.
		shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/notes.txt")));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot get image"));
		assertNull(shadow.getNextStartedActivity());

		shadow.receiveResult(pickFromGallery(), Activity.RESULT_CANCELED, null);
		assertEquals("Picture was not taken", ShadowToast.getTextOfLatestToast());
	}

	private Intent chooseFromMenu(int itemId)
	{
		// RoboMenu lets the test fill the options menu and select an item without any toolbar on
		// screen.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(itemId));
		return shadow.getNextStartedActivity();
	}

	@Test
	public void aboutOpensTheAppsPage()
	{
		Intent about = chooseFromMenu(R.id.menuItem_about);
		assertEquals(Intent.ACTION_VIEW, about.getAction());
		assertEquals("http://www.studio-app.example", about.getDataString());
	}

	@Test
	public void feedbackOffersAMailWithTheDeviceDetails()
	{
		// Feedback goes through a chooser, and the wrapped send intent carries the device details
		// in its body.
		Intent mail = chooseFromMenu(R.id.menuItem_Feedback).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("device model : "));
	}
}

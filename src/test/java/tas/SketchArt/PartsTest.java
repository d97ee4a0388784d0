/*
 * Checks two pieces used elsewhere: that DialogItemView holds its own text and image views as
 * children, and that UIEngine.GetEffectsConfiguration fills three parallel lists from the
 * effects_config XML resource in document order.
 */
package tas.SketchArt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tas.ImagProcessing.Engine.EnumEffectMode;

/** The parts offered to other code: DialogItemView and UIEngine.GetEffectsConfiguration. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest
{
	@Test
	public void dialogItemViewShowsItsTextAndImage()
	{
		DialogItemView row = new DialogItemView(RuntimeEnvironment.getApplication());
		row.getTextView().setText("Sketch");
		row.getImageView().setImageResource(R.drawable.effect_sketch);

		// Checking the parent shows that the row has added both views itself, not handed back
		// views that are detached.
		assertSame(row, row.getTextView().getParent());
		assertSame(row, row.getImageView().getParent());
		assertEquals("Sketch", row.getTextView().getText().toString());
		assertEquals(72, row.getImageView().getDrawable().getIntrinsicWidth());
	}

	@Test
	public void effectsConfigurationReadsEveryEffectInOrder()
	{
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		ArrayList<Integer> images = new ArrayList<>(), effects = new ArrayList<>();
		ArrayList<String> names = new ArrayList<>();
		// The resource is looked up by name at run time, and getIdentifier returns 0 if it is
		// missing. The lists start empty and are filled in place, so the checks see only what this
		// call appended.
		UIEngine.GetEffectsConfiguration(images, effects, names, resources.getIdentifier("effects_config", "xml", "tas.SketchArt"), resources);

		// Entry i of each list describes the same effect, in the order the XML lists them.
		assertEquals(Arrays.asList(R.drawable.effect_sketch, R.drawable.effect_charcoal, R.drawable.effect_chalk), images);
		assertEquals(Arrays.asList(EnumEffectMode.SketchGray, EnumEffectMode.Charcoal, EnumEffectMode.Chalkboard), effects);
		assertEquals(Arrays.asList("Sketch", "Charcoal", "Chalkboard"), names);
	}
}

/*
 * Starts the main activity through its full setup lifecycle, then checks that its content view
 * exists and that its options menu is created.
 */
package com.garvazo.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import com.garvazo.im.R;
import com.garvazo.im.ui.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ImMainActivityTest {

	@Test
	public void opensWithItsLayoutAndOptionsMenu() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertNotNull(activity.findViewById(R.id.content));
		RoboMenu menu = new RoboMenu(activity);
		// A fresh RoboMenu starts empty, so the size counts only the items onCreateOptionsMenu
		// added.
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
	}
}

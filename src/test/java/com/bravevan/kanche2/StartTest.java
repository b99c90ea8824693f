/*
 * Launches the app through Host and checks that the loading renderer hands over to the home screen
 * within 120 frames.
 */
package com.bravevan.kanche2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void loadingScreenHandsOverToTheHomeScreen() {
		Host host = new Host();
		assertTrue(host.screen() instanceof assets.GameRenderer);
		host.framesUntil(() -> !(host.screen() instanceof assets.GameRenderer), 120);
		assertTrue("the home screen is up, not " + host.screen(), host.screen() instanceof GameScreen);
	}
}

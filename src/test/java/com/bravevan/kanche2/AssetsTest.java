/*
 * Robolectric tests that run the game through Host and check its assets. The loading screen must
 * hand over to GameScreen only once GameAssets.assetsLoaded is set, and the regions must exist
 * after that handover. The tutorial board must match its level file piece by piece. The half-scale
 * items atlas must give the same texture coordinates as the full-scale one. Each test builds a
 * fresh Host, which resets the shared statics first.
 */
package com.bravevan.kanche2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.assets.GameAssets;
import graphics.ImageTexture;
import graphics.SpriteRegion;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

	@Test
	public void loadingScreenWaitsForTheAssetsAndCutsTheRegionsWhenItHandsOver() throws Exception {
		Host host = new Host();
		// Waits up to 60 seconds of real time for the background load, polling every 10 ms. The
		// loop ends as soon as the flag turns true.
		for (long end = System.nanoTime() + 60_000_000_000L; !GameAssets.assetsLoaded && System.nanoTime() < end; ) {
			Thread.sleep(10);
		}
		assertTrue("the background load finished", GameAssets.assetsLoaded);
		// Clearing the flag and two regions puts the game back into the not-loaded state. The next
		// frames must then stay on the loading screen, and the handover has to cut those regions
		// again.
		GameAssets.assetsLoaded = false;
		GameAssets.dotIcon = null;
		GameAssets.fontGlyphsSmall = null;
		host.frames(0.3f);
		assertTrue(host.screen() instanceof assets.GameRenderer);
		assertTrue("the loading screen draws", host.draws > 0);
		GameAssets.assetsLoaded = true;
		host.frame();
		assertTrue(host.screen() instanceof GameScreen);
		assertNotNull(GameAssets.dotIcon);
		assertNotNull(GameAssets.fontGlyphsSmall);
	}

	@Test
	public void theTutorialBoardComesFromItsLevelFile() throws Exception {
		Host host = new Host();
		host.framesUntil(() -> host.screen() instanceof GameScreen, 120);
		host.tap(160, 192);
		LevelScene scene = (LevelScene) host.screen();
		assertTrue(scene.tutorial);
		// Each line of the level file is one piece: x, y and score separated by single spaces, in
		// the same order as board.pieces.
		List<String> lines = new BufferedReader(new InputStreamReader(host.activity.getAssets().open("levels/L(1).txt"))).lines().collect(Collectors.toList());
		assertEquals(lines.size(), scene.board.pieces.size());
		for (int i = 0; i < lines.size(); i++) {
			String[] piece = lines.get(i).split(" ");
			Stone stone = scene.board.pieces.get(i);
			assertEquals(Float.parseFloat(piece[0]), stone.position.x, 0);
			assertEquals(Float.parseFloat(piece[1]), stone.position.y, 0);
			assertEquals(Integer.parseInt(piece[2]), stone.score);
		}
	}

	@Test
	public void theHalfSizeItemsAtlasIsCutAtTheSamePlacesAsTheFullSizeOne() throws Exception {
		Host host = new Host();
		host.framesUntil(() -> host.screen() instanceof GameScreen, 120);
		Field scale = GameAssets.class.getDeclaredField("assetScale");
		scale.setAccessible(true);
		assertEquals("Robolectric's small memory class picks the half-size atlas", 0.5f, scale.getFloat(null), 0);
		Map<String, List<Float>> half = regions();
		scale.setFloat(null, 1);
		// The full-size texture is loaded and laid out on the GL thread, where the view's renderer
		// runs and Host's GL answers texture calls.
		host.onGlThread(() -> {
			GameAssets.itemsTexture = new ImageTexture(host.activity, "myitems.png", 1, 1);
			GameAssets.itemsTexture.load();
			GameAssets.initLayout(host.activity);
		});
		assertEquals(regions(), half);
	}

	/** Each region GameAssets holds, by name, as the texture coordinates it cuts. */
	static Map<String, List<Float>> regions() throws ReflectiveOperationException {
		Map<String, List<Float>> regions = new TreeMap<>();
		List<Field> corners = new ArrayList<>();
		for (String corner : new String[] {"u1", "v1", "u2", "v2"}) {
			corners.add(SpriteRegion.class.getDeclaredField(corner));
			corners.get(corners.size() - 1).setAccessible(true);
		}
		for (Field field : GameAssets.class.getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			Object value = field.get(null);
			// A single region becomes a one-element array and an array is used as is. Any other
			// type gives an empty array, so statics that are not regions add nothing.
			SpriteRegion[] cut = value instanceof SpriteRegion ? new SpriteRegion[] {(SpriteRegion) value} : value instanceof SpriteRegion[] ? (SpriteRegion[]) value : new SpriteRegion[0];
			for (int i = 0; i < cut.length; i++) {
				if (cut[i] == null) {
					continue;
				}
				List<Float> cuts = new ArrayList<>();
				for (Field corner : corners) {
					cuts.add(corner.getFloat(cut[i]));
				}
				// Only fields holding more than one region get an index suffix. For example, a
				// field x with three regions gives x[0], x[1] and x[2], while a one-element array
				// is named like a single field.
				regions.put(field.getName() + (cut.length > 1 ? "[" + i + "]" : ""), cuts);
			}
		}
		return regions;
	}
}

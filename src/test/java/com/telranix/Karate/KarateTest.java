/*
 * Robolectric tests that drive the Karate activity through launch, menu navigation, back presses,
 * results, configuration changes, saved state, cache clearing and the lifecycle, checking the
 * screen shown and the depth of LoadView's static view stack. Each test builds an activity from
 * the app's config asset and reads the current screen's title from the content frame. It navigates
 * by clicking menu ids that LoadView derives from child positions. Because the stack outlives
 * activities, it is emptied before every test, and again inside a test before each fresh launch.
 */
package com.telranix.Karate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.redfoundry.viz.LoadView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class KarateTest {
	// Menu ids of the shipped config's root screen: its first child, then the map screen.
	private static final int TECHNIQUES = Menu.FIRST, MAP = Menu.FIRST + 1;

	/** LoadView's view stack is process-wide: each test starts from an empty one, as a new process does. */
	@Before
	public void emptyViewStack() throws Exception {
		// Reflection reaches the private static list; clearing it in place works because only the
		// reference is final. Without this, LoadView.onCreate would find a non-empty stack, skip
		// parsing, and depth assertions would count screens left by earlier tests.
		Field stack = LoadView.class.getDeclaredField("viewStack");
		stack.setAccessible(true);
		((List<?>) stack.get(null)).clear();
		// MapKarate's static flag is static too, so it is set back to its starting value along
		// with the stack.
		MapKarate.first = true;
	}

	/**
	 * LoadView shows each screen as a single TextView set as the content view, so its title is
	 * child 0 of the android.R.id.content frame; the cast fails while a plain View is shown.
	 */
	private static String shown(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	/**
	 * mkdirs and createNewFile return false instead of failing when the folder or file exists, so
	 * calling this twice in one test just recreates the file if it was deleted.
	 */
	private static File cachedFile(Activity activity) throws Exception {
		File dir = new File(activity.getCacheDir(), "TextCache");
		dir.mkdirs();
		File file = new File(dir, "page.txt");
		file.createNewFile();
		return file;
	}

	@Test
	public void launchShowsRootScreenAndHandsOnMapKarate() {
		Karate karate = Robolectric.buildActivity(Karate.class).setup().get();
		assertEquals("Karate", karate.getTitle().toString());
		assertEquals("Karate", shown(karate));
		// One entry: the root element that onCreate parsed and pushed.
		assertEquals(1, LoadView.viewStackDepth());
		shadowOf(karate).clickMenuItem(MAP);
		assertEquals(MapKarate.class.getName(),
				shadowOf(karate).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void missingRootShowsDialogAndPushesNothing() {
		ActivityController<Karate> controller = Robolectric.buildActivity(Karate.class);
		// Set before setup so onCreate searches for this tag; with no such element, LoadView
		// reports the failure through a dialog and returns before pushing anything.
		controller.get().APP_XML_ROOT = "MainConfig";
		controller.setup();
		assertEquals("Could not load RFAppConfig.xml: no MainConfig in it",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(LoadView.isEmpty());
	}

	@Test
	public void optionsMenuOffersChildScreensAndShowsTheChosenOne() {
		Karate karate = Robolectric.buildActivity(Karate.class).setup().get();
		RoboMenu menu = new RoboMenu(karate);
		assertTrue(karate.onCreateOptionsMenu(menu));
		// Ids are Menu.FIRST plus each child's index, so the two children get FIRST and FIRST + 1.
		assertEquals(2, menu.size());
		assertEquals("Techniques", menu.getItem(0).getTitle().toString());
		assertEquals("Dojo map", menu.getItem(1).getTitle().toString());
		// android.R.id.home minus Menu.FIRST lies far past the child count, so the selection is
		// refused.
		assertFalse(shadowOf(karate).clickMenuItem(android.R.id.home));
		assertTrue(shadowOf(karate).clickMenuItem(TECHNIQUES));
		assertEquals("Techniques", shown(karate));
		assertEquals(2, LoadView.viewStackDepth());
		// Techniques has no child elements, so createMenu adds nothing and returns false.
		assertFalse(karate.onCreateOptionsMenu(new RoboMenu(karate)));
	}

	@Test
	public void backPopsToTheRootThenFinishes() {
		Karate karate = Robolectric.buildActivity(Karate.class).setup().get();
		shadowOf(karate).clickMenuItem(TECHNIQUES);
		// The first back press leaves depth 1, not below firstDepth 1, so the root is shown again.
		// The second empties the stack and finishes.
		karate.onBackPressed();
		assertEquals("Karate", shown(karate));
		assertFalse(karate.isFinishing());
		karate.onBackPressed();
		assertTrue(karate.isFinishing());
	}

	@Test
	public void mapScreenOpensInMapKarateAndBackReturnsToTheRoot() {
		Karate karate = Robolectric.buildActivity(Karate.class).setup().get();
		shadowOf(karate).clickMenuItem(MAP);
		IntentForResult started = shadowOf(karate).getNextStartedActivityForResult();
		// The stack still holds the root and the map entry, so MapKarate skips parsing, records
		// firstDepth 2 and shows the map.
		MapKarate map = Robolectric.buildActivity(MapKarate.class, started.intent).setup().get();
		assertEquals("Dojo map", shown(map));
		// Popping leaves depth 1, below firstDepth 2, so only the map activity finishes.
		map.onBackPressed();
		assertTrue(map.isFinishing());
		// A blank view first, so the assertion passes only if handling the result redraws the top
		// screen.
		karate.setContentView(new View(karate));
		shadowOf(karate).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Karate", shown(karate));
	}

	@Test
	public void configurationChangeShowsTheCurrentScreenAgain() {
		ActivityController<Karate> controller = Robolectric.buildActivity(Karate.class).setup();
		Karate karate = controller.get();
		shadowOf(karate).clickMenuItem(TECHNIQUES);
		karate.setContentView(new View(karate));
		Configuration landscape = new Configuration(karate.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		// The same instance shows the change was handled in place rather than by recreating the
		// activity.
		assertTrue(controller.get() == karate);
		assertEquals("Techniques", shown(karate));
	}

	@Test
	public void savedStateRebuildsTheLostStack() throws Exception {
		ActivityController<Karate> controller = Robolectric.buildActivity(Karate.class).setup();
		shadowOf(controller.get()).clickMenuItem(TECHNIQUES);
		Bundle saved = new Bundle();
		// The stack [root, Techniques] is saved as path [0], Techniques being the root's first
		// child.
		controller.saveInstanceState(saved);
		// Emptying the stack here stands for losing the process between save and restore.
		emptyViewStack();
		// onCreate parses the root at depth 1. Restore then sees path length 1 with depth 1 < 2
		// and pushes child 0 of the root.
		Karate restored = Robolectric.buildActivity(Karate.class).setup(saved).get();
		assertEquals("Techniques", shown(restored));
		assertEquals(2, LoadView.viewStackDepth());
	}

	@Test
	public void clearCacheDeletesCachedFilesOnlyWhenSet() throws Exception {
		ActivityController<Karate> plain = Robolectric.buildActivity(Karate.class);
		// Created before setup, so the file is already there when onCreate runs. It survives
		// because fClearCache stays unset.
		File kept = cachedFile(plain.get());
		plain.setup();
		assertTrue(kept.exists());
		emptyViewStack();

		ActivityController<Karate> clearing = Robolectric.buildActivity(Karate.class);
		clearing.get().fClearCache = true;
		File onCreate = cachedFile(clearing.get());
		clearing.create();
		assertFalse(onCreate.exists());
		// A second file, made after create, checks that start or resume clears the cache again.
		File onResume = cachedFile(clearing.get());
		clearing.start().resume();
		assertFalse(onResume.exists());
		emptyViewStack();

		ActivityController<MapKarate> map = Robolectric.buildActivity(MapKarate.class);
		map.get().fClearCache = true;
		File onMapCreate = cachedFile(map.get());
		map.setup();
		assertFalse(onMapCreate.exists());
		// With an empty stack, MapKarate parses the config itself and shows the root.
		assertEquals("Karate", shown(map.get()));
	}

	@Test
	public void lifecycleCallbacksKeepTheScreen() {
		ActivityController<Karate> controller = Robolectric.buildActivity(Karate.class).setup();
		controller.pause().userLeaving().stop().restart().start().resume();
		assertEquals("Karate", shown(controller.get()));
		assertFalse(controller.get().isFinishing());
	}
}

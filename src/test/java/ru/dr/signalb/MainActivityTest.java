package ru.dr.signalb;

import static android.view.MotionEvent.*;
import static android.view.WindowManager.LayoutParams.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		// The device's part: every clip is known media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup() runs the activity through create, start and resume, so the tests begin on a
		// visible, resumed screen.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	// A finger on the picture, mid-screen.
	private MediaPlayer touch(int action) {
		// obtain takes downTime 0, eventTime 0, the action, x 160, y 200 and metaState 0. The
		// player is read only after dispatch, so callers see the one the event left behind.
		activity.getWindow().getDecorView().dispatchTouchEvent(obtain(0, 0, action, 160, 200, 0));
		return activity.mediaPlayer;
	}

	/**
	 * Fails the test unless the current player is STARTED, then returns the raw resource id it was
	 * loaded from.
	 */
	private int playing() {
		assertEquals(STARTED, shadowOf(activity.mediaPlayer).getState());
		return shadowOf(activity.mediaPlayer).getSourceResId();
	}

	// The README's start: writes target/screen.png.
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void opensFullscreenKeptOnWithoutActionBar() throws Exception {
		View screen = activity.getWindow().getDecorView();
		screen.setDrawingCacheEnabled(true);
		try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
			screen.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		// Masking with both bits ignores any other window flags, yet the equality still requires
		// both to be set.
		int flags = FLAG_FULLSCREEN | FLAG_KEEP_SCREEN_ON;
		assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
		assertFalse(activity.getSupportActionBar().isShowing());
	}

	@Test
	public void eachPressReleasesTheLastSignalAndPlaysANewOne() {
		MediaPlayer first = touch(ACTION_DOWN);
		// A second press must produce a new player object, while the first one ends up released.
		assertNotSame(first, touch(ACTION_DOWN));
		assertEquals(END, shadowOf(first).getState());
		int clip = playing();
		assertTrue(Arrays.stream(activity.clips).anyMatch(id -> id == clip));
	}

	@Test
	public void releaseStopsTheSignalOnlyWithTheToggleOn() {
		touch(ACTION_DOWN);
		touch(ACTION_UP);
		playing();
		// Up to here, lifting the finger left the signal playing; clicking switches the toggle on.
		activity.findViewById(R.id.togTon).performClick();
		MediaPlayer player = touch(ACTION_DOWN);
		assertNull(touch(ACTION_UP));
		assertEquals(END, shadowOf(player).getState());
	}

	@Test
	public void motorButtonReplacesTheSignal() {
		MediaPlayer signal = touch(ACTION_DOWN);
		activity.findViewById(R.id.motor).performClick();
		assertEquals(END, shadowOf(signal).getState());
		assertEquals(R.raw.motor, playing());
	}

	@Test
	public void storeButtonOpensTheStorePage() {
		activity.findViewById(R.id.store).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=ru.dr.signal", intent.getDataString());
	}

	@Test
	public void destroyReleasesThePlayer() {
		MediaPlayer player = touch(ACTION_DOWN);
		controller.destroy();
		assertEquals(END, shadowOf(player).getState());
	}

	@Test
	public void bannerIsPlacedInItsLayout() {
		// The banner container's first child must be an AdView.
		assertTrue(((ViewGroup) activity.findViewById(R.id.AdMobADV)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void interstitialIsShownOnceLoaded() {
		// Stops after onCreate, so the interstitial can be checked between create and start. The
		// stub marks itself loaded on loadAd and clears that on show, so a false value after start
		// means it was shown.
		ActivityController<MainActivity> created = Robolectric.buildActivity(MainActivity.class).create();
		// Reads the private field by name, so renaming it in MainActivity breaks this test.
		InterstitialAd interstitial = ReflectionHelpers.getField(created.get(), "interstitial");
		assertTrue(interstitial.isLoaded());
		created.start();
		assertFalse(interstitial.isLoaded());
	}
}

package com.solvorio.games.jewelspop;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.games.Games;
import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.DigitsUtil;
import com.solvorio.games.jewelspop.util.GameDataUtil;
import com.solvorio.games.jewelspop.util.GmsRelatedUtil;
import com.solvorio.games.jewelspop.util.OtherPrefsUtil;
import com.solvorio.games.jewelspop.util.ScreenUtil;
import com.solvorio.games.jewelspop.util.SoundPoolUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game as the host does: PopApp, then PopActivity to resumed, then the game view's
 * surface created and sized; the working thread then runs while the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {

	protected static final long FRAME_MS = 28;

	protected ActivityController<PopActivity> controller;
	protected PopActivity activity;
	protected ShadowBitmapSurfaceView.BitmapHolder holder;

	protected PopActivity launch() {
		controller = Robolectric.buildActivity(PopActivity.class).setup();
		activity = controller.get();
		createSurface();
		return activity;
	}

	protected void createSurface() {
		PopGameView view = (PopGameView) activity.findViewById(R.id.gameView);
		holder = (ShadowBitmapSurfaceView.BitmapHolder) view.getHolder();
		ScreenUtil screen = ScreenUtil.getInstance(activity);
		holder.create(screen.getSurfaceWidth(), screen.getSurfaceHeight());
	}

	/** Lets the working thread run for about ms while the main looper's clock keeps pace. */
	protected void run(long ms) {
		for (long t = 0; t < ms; t += FRAME_MS) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void click(int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected WorkingThread thread() {
		return ((PopGameView) activity.findViewById(R.id.gameView)).getWorkingThread();
	}

	protected boolean isShown(int id) {
		View view = activity.findViewById(id);
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/** The whole screen: the surface's last frame under the window's views. */
	protected Bitmap screen() {
		View content = activity.findViewById(android.R.id.content);
		View game = activity.findViewById(R.id.gameView);
		Bitmap out = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(Color.BLACK);
		Bitmap surface = holder.snapshot();
		if (surface != null) {
			canvas.drawBitmap(surface, game.getLeft(), game.getTop(), null);
		}
		View root = ((android.view.ViewGroup) content).getChildAt(0);
		root.setBackground(null);
		root.draw(canvas);
		return out;
	}

	@After
	public void tearDownGame() throws Exception {
		if (holder != null && thread().isAlive()) {
			holder.destroy();
		}
		for (Class<?> c : new Class<?>[] {AssetsUtil.class, ScreenUtil.class, GameDataUtil.class,
				OtherPrefsUtil.class, SoundPoolUtil.class, DigitsUtil.class, GmsRelatedUtil.class}) {
			Field f = c.getDeclaredField("sInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
		Field scores = Games.Leaderboards.class.getDeclaredField("sBestScores");
		scores.setAccessible(true);
		((Map<?, ?>) scores.get(null)).clear();
	}
}

/*
 * Base for Robolectric tests that start the real PopActivity on a shadowed surface view and drive
 * its working thread. The thread runs on wall-clock time, so run alternates idling the main looper
 * with real sleeps. Tests usually seed saved data with saveGame or saveRecords, then launch, then
 * call run or runUntil between actions. Game state is read by reflection from private fields of
 * the working thread and the GridsController. After each test the surface is destroyed, every
 * utility singleton is cleared and the leaderboard map is emptied, so no test sees another's
 * static state.
 */
package com.solvorio.games.jewelspop;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.solvorio.games.jewelspop.data.CountingDigits;
import com.solvorio.games.jewelspop.data.Digit;
import com.solvorio.games.jewelspop.data.Grid;
import com.solvorio.games.jewelspop.data.GridsController;
import com.solvorio.games.jewelspop.elements.ImageButtonElement;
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
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

	/**
	 * Length of one step of run: the looper clock and the real sleep both advance by this much.
	 */
	protected static final long FRAME_MS = 28;

	protected ActivityController<PopActivity> controller;
	protected PopActivity activity;
	protected ShadowBitmapSurfaceView.BitmapHolder holder;

	protected PopActivity launch() {
		// setup takes the activity through create, start and resume. The surface is created
		// afterwards, and helpers that read the working thread or touch the board need it.
		controller = Robolectric.buildActivity(PopActivity.class).setup();
		activity = controller.get();
		createSurface();
		return activity;
	}

	protected void createSurface() {
		PopGameView view = (PopGameView) activity.findViewById(R.id.gameView);
		holder = (ShadowBitmapSurfaceView.BitmapHolder) view.getHolder();
		ScreenUtil screen = ScreenUtil.getInstance(activity);
		// The surface gets ScreenUtil's own width and height, so the game's layout matches the
		// size it computes.
		holder.create(screen.getSurfaceWidth(), screen.getSurfaceHeight());
	}

	/** Leaves the activity and starts it anew in the same process, as a player would. */
	protected PopActivity restart() {
		controller.pause();
		// The surface goes between pause and stop, as on a device, and launch then builds a new
		// controller and holder.
		holder.destroy();
		controller.stop().destroy();
		return launch();
	}

	/** Lets the working thread run for about ms while the main looper's clock keeps pace. */
	protected void run(long ms) {
		// Each pass idles the looper FRAME_MS of fake time, then sleeps the same real time for the
		// working thread. For ms = 300 the passes start at t = 0, 28, ... 280, which is 11 passes
		// or about 308 ms.
		for (long t = 0; t < ms; t += FRAME_MS) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs anything the working thread posted to the main looper during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs frame by frame until the condition holds; fails after maxMs. */
	protected void runUntil(BooleanSupplier condition, long maxMs) {
		// The condition is checked before each frame, so one that already holds costs no time. The
		// loop fails only once t passes maxMs: for 2000 that allows 72 frames and fails at t =
		// 2016.
		for (long t = 0; !condition.getAsBoolean(); t += FRAME_MS) {
			if (t > maxMs) {
				throw new AssertionError("not reached in " + maxMs + " ms");
			}
			run(FRAME_MS);
		}
	}

	/** Saves a game mid-stage, as quitting one does; rows use '.' for empty and 0-4 for jewels. */
	protected static void saveGame(int stage, int score, int lightning, int bombs, String... rows) {
		// The board is 10 x 10 in row-major order, with cell i at column i % 10 and row i / 10.
		// rows[0] is the top and rows[9] the bottom. Fewer than ten rows, or a row shorter than
		// ten characters, throws out of bounds.
		Grid[] grids = new Grid[100];
		for (int i = 0; i < 100; i++) {
			char type = rows[i / 10].charAt(i % 10);
			if (type != '.') {
				grids[i] = new Grid(i % 10, i / 10);
				grids[i].setState(Grid.STATE_ALIVE);
				// A digit character becomes its number, for example '3' - '0' = 3; empty cells
				// stay null.
				grids[i].setTypeId(type - '0');
			}
		}
		GameDataUtil data = GameDataUtil.getInstance(RuntimeEnvironment.getApplication());
		data.saveNeedBrandNewStage(false);
		data.saveCurrentStageNumber(stage);
		// Current and destination scores are the same value, so the counting score starts at the
		// saved score and doesn't count up to it.
		data.saveTotalScoreCurrValue(score);
		data.saveTotalScoreDestValue(score);
		data.saveRemainingLightningNumber(lightning);
		data.saveRemainingBombNumber(bombs);
		data.saveGridsControllerState(GridsController.STATE_PLAYING);
		data.saveCurrentGridsInfo(grids);
		// None of the values above are written until this commit.
		data.commit();
	}

	/** Saves the high-score table, best first. */
	protected static GameDataUtil saveRecords(int... stageScorePairs) {
		// The table always has ten (stage, score) rows, and rows not given stay (0, 0). An odd
		// trailing value is dropped by the integer division, and more than ten pairs overflows the
		// table.
		int[][] table = new int[10][2];
		for (int i = 0; i < stageScorePairs.length / 2; i++) {
			table[i][0] = stageScorePairs[2 * i];
			table[i][1] = stageScorePairs[2 * i + 1];
		}
		GameDataUtil data = GameDataUtil.getInstance(RuntimeEnvironment.getApplication());
		data.saveNewHighScores(table);
		data.commit();
		return data;
	}

	/** Chooses Resume once the menu has slid in, and plays until the board has settled. */
	protected void resumeAndPlay() {
		run(600);
		click(R.id.resumeGame);
		// Waits up to ten seconds for the thread to run and the grids to reach play, once the
		// board has fallen in.
		runUntil(() -> threadState() == WorkingThread.STATE_RUNNING
				&& gridsState() == GridsController.STATE_PLAYING, 10000);
	}

	/** Two groups (three 0s, two 2s), a 1 over the 0s and lone jewels. */
	protected static final String[] GROUPS = {
		"..........", "..........", "..........", "..........", "..........",
		"..........", "..........", "1.........", "0.........", "0022341234"};

	/**
	 * Nine empty rows over the given bottom row.
	 */
	protected static String[] rows(String bottom) {
		String[] rows = new String[10];
		java.util.Arrays.fill(rows, "..........");
		rows[9] = bottom;
		return rows;
	}

	protected static Object field(Object target, String name) {
		try {
			// Only fields declared on the object's own class are found, not inherited ones, and
			// any reflection failure becomes a RuntimeException.
			Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	protected int threadState() {
		return (Integer) field(thread(), "mState");
	}

	protected GridsController gridsController() {
		return (GridsController) field(thread(), "mGridsController");
	}

	protected int gridsState() {
		return (Integer) field(gridsController(), "mState");
	}

	protected Grid cell(int row, int column) {
		// Same row-major index as saveGame; an empty cell reads as null.
		return ((Grid[]) field(gridsController(), "mGrids"))[row * 10 + column];
	}

	protected int jewelsLeft() {
		int count = 0;
		for (Grid grid : (Grid[]) field(gridsController(), "mGrids")) {
			// Empty cells are null, and only alive cells count, so jewels already popped but still
			// in the array are left out.
			if (grid != null && grid.getState() == Grid.STATE_ALIVE) {
				count++;
			}
		}
		return count;
	}

	/** Touches the game view at a surface point given in the game's working area. */
	protected void touch(float x, float y) {
		// The game's x starts at the working area's left padding, so x is shifted into view
		// coordinates while y is passed as it is.
		float left = ScreenUtil.getInstance(activity).getEffectPaddingLeft();
		// Only ACTION_DOWN is sent; three frames then give the working thread time to act on it.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + left, y, 0);
		activity.findViewById(R.id.gameView).dispatchTouchEvent(down);
		run(3 * FRAME_MS);
	}

	/** Touches the pause button drawn on the surface and waits for its press to be shown. */
	protected void pressPause() {
		ImageButtonElement pause = (ImageButtonElement) field(thread(), "mPauseButton");
		// Touches the centre of the button's drawn rectangle.
		touch(pause.left + pause.width / 2, pause.top + pause.height / 2);
		run(6 * FRAME_MS);
	}

	protected void tapJewel(int row, int column) {
		Grid grid = cell(row, column);
		GridsController gc = gridsController();
		// Adds the board's left padding and top margin to the cell's position, plus half a cell,
		// to land on the jewel's centre.
		float half = (Integer) field(gc, "mGridWidth") / 2f;
		touch(grid.currX + (Integer) field(gc, "mPaddingLeft") + half,
				grid.currY + (Integer) field(gc, "mMarginTop") + half);
	}

	protected int score() {
		// Reads the destination value, so the test needn't wait for the displayed score to finish
		// counting.
		return ((CountingDigits) field(thread(), "mCurrentScoreCountDigit")).getDestValue();
	}

	protected int count(String digitField) {
		return ((Digit) field(thread(), digitField)).getValue();
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected void pressBack() {
		// Sends both down and up for a full back press, then idles so the activity's handling
		// runs.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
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
		// A view that isn't in the hierarchy counts as not shown.
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/** The whole screen: the surface's last frame under the window's views. */
	protected Bitmap screen() {
		View content = activity.findViewById(android.R.id.content);
		View game = activity.findViewById(R.id.gameView);
		// Paints black, then the surface's last frame at the game view's position, then the
		// window's view tree on top, since the surface isn't part of the view tree's drawing.
		Bitmap out = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(Color.BLACK);
		Bitmap surface = holder.snapshot();
		if (surface != null) {
			canvas.drawBitmap(surface, game.getLeft(), game.getTop(), null);
		}
		((android.view.ViewGroup) content).getChildAt(0).draw(canvas);
		return out;
	}

	@After
	public void tearDownGame() throws Exception {
		// Skipped once the working thread has ended; destroying the surface is what stops the
		// thread here.
		if (holder != null && thread().isAlive()) {
			holder.destroy();
		}
		resetUtilities();
		// Empties the leaderboards' static best-score map, so a score submitted in one test isn't
		// seen by the next.
		Field scores = Games.Leaderboards.class.getDeclaredField("sBestScores");
		scores.setAccessible(true);
		((Map<?, ?>) scores.get(null)).clear();
	}

	/** Robolectric keeps static fields between tests: the utilities forget their context. */
	protected static void resetUtilities() throws Exception {
		for (Class<?> c : new Class<?>[] {AssetsUtil.class, ScreenUtil.class, GameDataUtil.class,
				OtherPrefsUtil.class, SoundPoolUtil.class, DigitsUtil.class, GmsRelatedUtil.class}) {
			// Each utility keeps its singleton in a static sInstance. Setting it to null makes the
			// next getInstance build a new one for the new activity.
			Field f = c.getDeclaredField("sInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}
}

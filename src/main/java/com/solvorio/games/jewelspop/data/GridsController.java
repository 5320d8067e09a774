package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.solvorio.games.jewelspop.R;
import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.GameDataUtil;
import com.solvorio.games.jewelspop.util.OtherPrefsUtil;
import com.solvorio.games.jewelspop.util.RandomUtil;
import com.solvorio.games.jewelspop.util.ScreenUtil;
import com.solvorio.games.jewelspop.util.SoundPoolUtil;

import java.util.ArrayList;

/**
 * Owns the 10 x 10 board: grid creation, selection and popping, column collapse, movement, the
 * ending-state bonus pops, drawing, and save and restore. A cell's index is row * 10 + column.
 */
public class GridsController {

	private static final String TAG = "GridsController";
	
	public static final int STATE_STARTING = 1;
	public static final int STATE_PLAYING = 2;
	public static final int STATE_ENDING = 3;
	
	public static final int POP_TYPE_REGULAR = 1;
	public static final int POP_TYPE_BOMB = 2;
	public static final int POP_TYPE_LIGHTNING = 3;
	public static final int POP_TYPE_ENDING_CALCULATE_BONUS = 4;
	public static final int POP_TYPE_ENDING_DISMISS_REMAINING_ALL = 5;
	
	private static final int MAX_GRID_ROW_COUNT = 10;
	private static final int MAX_GRID_COLUMN_COUNT = 10;
	
	private static final int MAX_FLASH_COUNT = 11;
	
	private static final int ENDING_FLASH_MAX_DELAY = 3;
	private static final int ENDING_POP_MAX_DELAY = 12;
	
	private static final float GRID_INIT_FALLING_SPEED_BASE = 15;
	private static final float GRID_MOVING_SPEED_BASE = 8;
	private static final float GRID_MOVING_ACCELERATE_BASE = 0.1f;
	private static final float GRID_TOP_BOUNCED_BASE = 13;
	private static final float GRID_PAST_DISTANCE_BASE = 5;
	
	private static final float COLUMN_LIFT_UP_UNIT_BASE = 20;
	
	private static final int SELECTED_GRIDS_CAPACITY = 64;
	
	private Context mContext;
	
	public static final int POWER_UP_TYPE_NONE = 0;
	public static final int POWER_UP_TYPE_BOMB = 1;
	public static final int POWER_UP_TYPE_LIGHTNING = 2;

	private static final int POWER_UP_ALPHA_DELTA = 3;
	
	private Grid[] mGrids;
	private Grid mPoppingGrid;
	
	private int mMarginTop;
	
	private int mPaddingLeft;
	
	private int mWidth;
	private int mGridWidth;
	
	private Bitmap mGridsBg;
	private Bitmap mGridImage1;
	private Bitmap mGridImage2;
	private Bitmap mGridImage3;
	private Bitmap mGridImage4;
	private Bitmap mGridImage5;
	private Bitmap mGridDefaultBg;
	private Bitmap mGridSelectedBg;
	private Bitmap mGridBombIndicator;
	private Bitmap mGridLightningIndicator;
	
	private Paint mPaint;
	private Paint mAlphaPaint;
	
	private ScreenUtil mScreenUtil;
	private RandomUtil mRandomUtil;
	
	private ArrayList<Grid> mSelectedGrids;
	
	private OnPopGridsListener mOnPopGridsListener;
	
	private int mPowerUpType;
	
	private int mState;
	private boolean mIsPoppingGrids;
	
	private boolean[] mPoppedGridsColumns = new boolean[MAX_GRID_COLUMN_COUNT];
	
	private float mSelectedGridsCenterX;
	private float mSelectedGridsCenterY;
	
	private int mPowerUpAlpha = 0xFF;
	private boolean mIsGettingOpaque;
	
	private int mFlashCount;
	private boolean mFlashingVisible = true;
	
	/**
	 * Starts at the maximum so the first ending-state pop happens on the first frame of the pop
	 * phase.
	 */
	private int mEndingPopDelay = ENDING_POP_MAX_DELAY;
	private int mEndingFlashDelay;
	
	private int mGridsNumUnpoppedEndingState;
	private int mGridsNumPoppedEndingState;
	
	private final float mGridInitFallingSpeed;
	private final float mGridMovingSpeed;
	private final float mGridMovingAccelerate;
	private final float mGridTopBounced;
	private final float mGridPastDistance;
	
	private final float mColumnLiftUpUnitHeight;
	
	public GridsController(Context context, int top, OnPopGridsListener listener) {
		mContext = context;
		mMarginTop = top;
		mOnPopGridsListener = listener;
		
		mScreenUtil = ScreenUtil.getInstance(context);
		mRandomUtil = RandomUtil.getInstance();

		mWidth = mScreenUtil.getWorkingWidth();
		// Centers the board horizontally. Example: width 725 gives grid width 72 and left padding
		// 5 / 2 = 2.
		mPaddingLeft = (mWidth % MAX_GRID_COLUMN_COUNT) / 2;
		mGridWidth = mWidth / MAX_GRID_COLUMN_COUNT;
		
		mGrids = new Grid[MAX_GRID_ROW_COUNT * MAX_GRID_COLUMN_COUNT];
		
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		
		mAlphaPaint = new Paint();
		mAlphaPaint.setFilterBitmap(true);
		
		mSelectedGrids = new ArrayList<Grid>(SELECTED_GRIDS_CAPACITY);
		
		// Speeds and distances are defined for a base resolution and scaled to this screen.
		final float scale = mScreenUtil.getResolutionScale();
		mGridInitFallingSpeed = GRID_INIT_FALLING_SPEED_BASE * scale;
		mGridMovingSpeed = GRID_MOVING_SPEED_BASE * scale;
		mGridMovingAccelerate = GRID_MOVING_ACCELERATE_BASE * scale;
		mGridTopBounced = GRID_TOP_BOUNCED_BASE * scale;
		mGridPastDistance = GRID_PAST_DISTANCE_BASE * scale;

		mColumnLiftUpUnitHeight = COLUMN_LIFT_UP_UNIT_BASE * scale;
		
		initBitmaps(mContext);
	}
	
	/**
	 * Reset all flags and values for new game or new level
	 */
	public void reset() {
		mPowerUpType = POWER_UP_TYPE_NONE;
		mSelectedGrids.clear();
		mIsPoppingGrids = false;
		mPoppingGrid = null;
		
		for (int i = 0; i < mPoppedGridsColumns.length; i++) {
			mPoppedGridsColumns[i] = false;
		}
		
		mPowerUpAlpha = 0xFF;
		mIsGettingOpaque = false;
		
		mFlashCount = 0;
		mFlashingVisible = true;
		mEndingFlashDelay = 0;
		mEndingPopDelay = ENDING_POP_MAX_DELAY;
		mGridsNumUnpoppedEndingState = 0;
		mGridsNumPoppedEndingState = 0;
	}
	
	/**
	 * Load random grids as a new game starts
	 */
	public void startNewStage(int level) {
		// Must be set before the grids load, because liftUp() returns 0 while mState still holds
		// STATE_ENDING from a finished stage.
		mState = STATE_STARTING;
		
		for (int r = 0; r < MAX_GRID_ROW_COUNT; r++) {
			for (int c = 0; c < MAX_GRID_COLUMN_COUNT; c++) {
				int index = r * MAX_GRID_COLUMN_COUNT + c;
				
				loadSingleGrid(index, randomType(), true);
			}
		}
		
		boolean needGoodLevel = LevelInfo.needGoodLevel(level, mRandomUtil);
		
		if (needGoodLevel) {
			int typeId = randomType();
			
			// Fifteen random cells get one shared type, and the same cell may be picked more than
			// once.
			for (int i = 0; i < 15; i++) {
				final int r = mRandomUtil.nextInt(MAX_GRID_ROW_COUNT);
				final int c = mRandomUtil.nextInt(MAX_GRID_COLUMN_COUNT);
				
				int index = r * MAX_GRID_COLUMN_COUNT + c;
				
				mGrids[index].setTypeId(typeId);
			}
		}
		
		// Fallback so the stage always opens with a move. Cells 53, 54, 55 (row 5, columns 3-5)
		// and 65, 66 (row 6, columns 5-6) get the type of cell 53, forming one connected group.
		if (!isGamePlayable()) {
			int typeId = mGrids[53].getTypeId();
			
			mGrids[54].setTypeId(typeId);
			mGrids[55].setTypeId(typeId);
			
			mGrids[65].setTypeId(typeId);
			mGrids[66].setTypeId(typeId);
		}
	}
	
	/**
	 * Load single grid
	 * @param index
	 * @param typeId
	 */
	private void loadSingleGrid(int index, int typeId, boolean liftUp) {
		if (index < 0 || index >= (MAX_GRID_COLUMN_COUNT * MAX_GRID_ROW_COUNT)) {
			throw new RuntimeException("Error, index not in the range.");
		}
		
		// -1 marks an empty cell, and the array entry at index is left unchanged.
		if (typeId == -1) {
			return;
		}
		
		final int eleWidth = mGridWidth;
		// Taking the row as index / MAX_GRID_ROW_COUNT holds only because rows and columns are
		// both 10.
		final int r = index / MAX_GRID_ROW_COUNT;
		final int c = index % MAX_GRID_COLUMN_COUNT;
		
		Grid element = new Grid();
		element.setState(Grid.STATE_ALIVE);
		
		element.r = r;
		element.c = c;
		
		// Destinations are board-local; draw() adds mPaddingLeft and mMarginTop, and touch
		// handling subtracts them.
		element.destX = eleWidth * c;
		element.destY = eleWidth * r;
		
		element.currX = element.destX;
		element.currY = element.destY;
		
		if (liftUp) {
			element.currY -= liftUp(eleWidth, c, r);	// Lift up grids as a new game starts
			
			element.yv = mGridInitFallingSpeed;
		}
		
		// Set grid type id (jewel type id)
		element.setTypeId(typeId);
		
		mGrids[index] = element;
	}
	
	/**
	 * Start-of-stage offset subtracted from a grid's Y so it falls in from above. The total is
	 * column stagger + row stagger + (9 - row) grid heights + mMarginTop + 10 grid heights, so
	 * even the bottom row starts above the screen top. Column stagger for columns 0-9 is
	 * 0,2,1,4,7,5,3,6,8,9 times mColumnLiftUpUnitHeight. Row stagger for 9 - row = 0..9 is
	 * 0,1,3,6,10,15,21,28,36,45 times width / 8. Example with width 80, unit 20, row 0, column 4:
	 * 140 + 450 + 720 + 800 = 2110, plus mMarginTop.
	 */
	private int liftUp(int width, int column, int row) {
		int ret = 0;
		
		final int liftUpEachColumn = Math.round(mColumnLiftUpUnitHeight);
		final int liftUpEachRow = width >> 3;
		
		// No lift in the ending state, so grids loaded there sit at their destination.
		if (mState == STATE_ENDING) {
			return ret;
		}
		
		switch (column) {
		case 0:
			ret += 0;
			break;
			
		case 1:
			ret += liftUpEachColumn << 1;
			break;
			
		case 2:
			ret += liftUpEachColumn;
			break;
			
		case 3:
			ret += liftUpEachColumn << 2;
			break;
			
		case 4:
			ret += (liftUpEachColumn << 2) + (liftUpEachColumn << 1) + liftUpEachColumn;
			break;
			
		case 5:
			ret += (liftUpEachColumn << 2) + liftUpEachColumn;
			break;

		case 6:
			ret += (liftUpEachColumn << 1) + liftUpEachColumn;
			break;

		case 7:
			ret += (liftUpEachColumn << 2) + (liftUpEachColumn << 1);
			break;
			
		case 8:
			ret += liftUpEachColumn << 3;
			break;
			
		case 9:
			ret += (liftUpEachColumn << 3) + liftUpEachColumn;
			break;
		}
		
		switch (9 - row) {
		case 0:
			ret += 0;
			break;
			
		case 1:
			ret += liftUpEachRow;
			break;
			
		case 2:
			ret += (liftUpEachRow << 1) + liftUpEachRow;
			break;
			
		case 3:
			ret += (liftUpEachRow << 1) + (liftUpEachRow << 2);
			break;
			
		case 4:
			ret += (liftUpEachRow << 1) + (liftUpEachRow << 3);
			break;
			
		case 5:
			ret += (liftUpEachRow << 1) + (liftUpEachRow << 2) + (liftUpEachRow << 3) + liftUpEachRow;
			break;

		case 6:
			ret += (liftUpEachRow << 4) + (liftUpEachRow << 2) + liftUpEachRow;
			break;

		case 7:
			ret += (liftUpEachRow << 4) + (liftUpEachRow << 3) + (liftUpEachRow << 2);
			break;
			
		case 8:
			ret += (liftUpEachRow << 5) + (liftUpEachRow << 2);
			break;
			
		case 9:
			ret += (liftUpEachRow << 5) + (liftUpEachRow << 3) + (liftUpEachRow << 2) + liftUpEachRow;
			break;
		}
		
		ret += (9 - row) * mGridWidth;
		
		ret += mMarginTop + (width << 1) + (width << 3);
		
		return ret;
	}
	
	/**
	 * Get called when bomb or lightning button manually triggered 
	 * @param type
	 */
	public void setPowerUp(int type) {
		// Choosing the current power-up again keeps the selection; a change drops the selection
		// and tells the listener.
		if (mPowerUpType == type) {
			return;
		}
		
		mPowerUpType = type;
		
		if ((mSelectedGrids != null) && (mSelectedGrids.size() > 0)) {
			for (Grid grid : mSelectedGrids) {
				grid.setSelected(false);
			}
			
			mSelectedGrids.clear();
			
			mOnPopGridsListener.onGridsUnselected();
		}
	}
	
	// This is pixel perfect coordinate by adapted by resolution
	public void handleTouchEvent(float x, float y) {
		// No touches are handled while a pop round runs or before the fall ends.
		if (mIsPoppingGrids) {
			return;
		}
		
		if (mState != STATE_PLAYING) {
			return;
		}
		
		// Converts touch coordinates to board-local so they compare with currX and currY.
		x -= mPaddingLeft;
		y -= mMarginTop;
		
		switch (mPowerUpType) {
		case POWER_UP_TYPE_NONE:
			handleTouchRegular(x, y);
			break;
			
		case POWER_UP_TYPE_BOMB:
			handleTouchWithBomb(x, y);
			break;

		case POWER_UP_TYPE_LIGHTNING:
			handleTouchWithLightning(x, y);
			break;
		}
	}
	
	private void handleTouchRegular(float x, float y) {
		int cnt = mSelectedGrids.size();
		
		if (cnt == 0) {
			touchWhenNoGridSelected(x, y, POWER_UP_TYPE_NONE, false);
		} else {
			touchWhenHasGridsSelected(x, y, POWER_UP_TYPE_NONE);
		}
	}
	
	private void handleTouchWithBomb(float x, float y) {
		int cnt = mSelectedGrids.size();
		
		if (cnt == 0) {
			touchWhenNoGridSelected(x, y, POWER_UP_TYPE_BOMB, false);
		} else {
			touchWhenHasGridsSelected(x, y, POWER_UP_TYPE_BOMB);
		}
	}
	
	private void handleTouchWithLightning(float x, float y) {
		int cnt = mSelectedGrids.size();
		
		if (cnt == 0) {
			touchWhenNoGridSelected(x, y, POWER_UP_TYPE_LIGHTNING, false);
		} else {
			touchWhenHasGridsSelected(x, y, POWER_UP_TYPE_LIGHTNING);
		}
	}
	
	/**
	 * Select single grid at first
	 * Then find out all connected same grids
	 * All selected grids are already marked by selected status
	 * @param x
	 * @param y
	 * @param powerUpType
	 * @param unselectedWhenNoGridSelected
	 */
	private void touchWhenNoGridSelected(float x, float y, int powerUpType, boolean unselectedWhenNoGridSelected) {
		
		// Expects mSelectedGrids to be empty on entry, so a size of exactly 1 after the hit test
		// means a grid was hit. unselectedWhenNoGridSelected is true only when an earlier
		// selection was just dropped, so the listener is told about it.
		final int gridWidth = mGridWidth;

		// Find out whether single grid is selected first
		Grid grid;
		for (int i = 0; i < mGrids.length; i++) {
			grid = mGrids[i];
			
			// Throughout this class, only standing grids (state 1) can be hit, matched or counted.
			if ((grid != null) && (grid.getState() == Grid.STATE_ALIVE)) {
				if ((x >= grid.currX) && (x <= grid.currX + gridWidth) && (y >= grid.currY) && (y <= grid.currY + gridWidth)) {
					mSelectedGrids.add(grid);
					break;
				}
			}
		}
		
		// Return if no grid is selected
		if (mSelectedGrids.size() != 1) {
			if (unselectedWhenNoGridSelected) {
				mOnPopGridsListener.onGridsUnselected();
			}
			return;
		}
		
		grid = mSelectedGrids.get(0);
		
		final int r = grid.r;
		final int c = grid.c;
		
		switch (powerUpType) {
		case POWER_UP_TYPE_NONE:
			int typeId = grid.getTypeId();
			
			// Find out all connected same grids as much as possible
			findConnectedSameGrids(typeId, r, c);
			
			int cnt = mSelectedGrids.size();
			
			// Only selected one grid, just unselect it
			// Notify selected grids unselected indictor number change
			if (cnt == 1) {
				// A lone grid can't pop in regular mode and is never marked selected.
				mSelectedGrids.clear();
				
				if (unselectedWhenNoGridSelected) {
					mOnPopGridsListener.onGridsUnselected();
				}
			} else {		// two or more grids are connected
				// Set all selected grids selected
				for (Grid gridToSelect : mSelectedGrids) {
					gridToSelect.setSelected(true);
				}
				
				// Notify selected grids selected indictor number change
				mOnPopGridsListener.onGridsSelected(mSelectedGrids.size());
			}
			break;
			
		case POWER_UP_TYPE_BOMB:
			// The bomb selects only the touched grid.
			grid.setSelected(true);
			
			mOnPopGridsListener.onGridsSelected(1);
			
			// Reset alpha value to max and light off
			mPowerUpAlpha = 0xFF;
			mIsGettingOpaque = false;
			break;

		case POWER_UP_TYPE_LIGHTNING:
			int index;
			// Lightning selects the whole column. The touched grid is already at index 0, which is
			// why row r is skipped.
			for (int nr = 0; nr < MAX_GRID_ROW_COUNT; nr++) {
				if (nr != r) {
					index = nr * MAX_GRID_COLUMN_COUNT + c;
					
					if ((mGrids[index] != null) && (mGrids[index].getState() == Grid.STATE_ALIVE)) {
						mSelectedGrids.add(mGrids[index]);
					}
				}
			}
			
			for (Grid gridToSelect : mSelectedGrids) {
				gridToSelect.setSelected(true);
			}
			
			mOnPopGridsListener.onGridsSelected(mSelectedGrids.size());
			
			// Reset alpha value to max and light off
			mPowerUpAlpha = 0xFF;
			mIsGettingOpaque = false;
			break;
		}
	}
	
	/**
	 * Recursive flood fill over orthogonally connected grids of one type. The contains check stops
	 * revisits, and the start grid is already in the list. Recursion depth is bounded by the 100
	 * cells.
	 */
	private void findConnectedSameGrids(int typeId, int r, int c) {
		final Grid[] grids = new Grid[4];	// up, down, left, right direction
		int index;
		
		// Find top neighbor grid
		if (r - 1 >= 0) {
			index = (r - 1) * MAX_GRID_COLUMN_COUNT + c;
			
			Grid tmp = mGrids[index];
			
			if ((tmp != null) && (tmp.getTypeId() == typeId) && (tmp.getState() == Grid.STATE_ALIVE)) {
				grids[0] = tmp;
			}
		}
		
		// Find bottom neighbour grid
		if (r + 1 <= MAX_GRID_ROW_COUNT - 1) {
			index = (r + 1) * MAX_GRID_COLUMN_COUNT + c;
			
			Grid tmp = mGrids[index];
			
			if ((tmp != null) && (tmp.getTypeId() == typeId) && (tmp.getState() == Grid.STATE_ALIVE)) {
				grids[1] = tmp;
			}
		}
		
		// Find left neighbour grid
		if (c - 1 >= 0) {
			index = r * MAX_GRID_COLUMN_COUNT + (c - 1);
			
			Grid tmp = mGrids[index];
			
			if ((tmp != null) && (tmp.getTypeId() == typeId) && (tmp.getState() == Grid.STATE_ALIVE)) {
				grids[2] = tmp;
			}
		}

		// Find right neighbour grid
		if (c + 1 <= MAX_GRID_COLUMN_COUNT - 1) {
			index = r * MAX_GRID_COLUMN_COUNT + (c + 1);
			
			Grid tmp = mGrids[index];
			
			if ((tmp != null) && (tmp.getTypeId() == typeId) && (tmp.getState() == Grid.STATE_ALIVE)) {
				grids[3] = tmp;
			}
		}
		
		// Save all found my connected same grids
		for (int i = 0; i < 4; i++) {
			if (grids[i] != null) {
				if (!mSelectedGrids.contains(grids[i])) {
					mSelectedGrids.add(grids[i]);
					
					findConnectedSameGrids(grids[i].getTypeId(), grids[i].r, grids[i].c);
				}
			}
		}
	}
	
	/**
	 * If touch point is on the currently selected grid,
	 * just trigger pop grid
	 * Else unselect all grids and try to re select
	 * @param x
	 * @param y
	 * @param powerUpType
	 */
	private void touchWhenHasGridsSelected(float x, float y, int powerUpType) {
		// A second tap on any selected grid confirms the pop. A tap elsewhere drops the selection
		// and starts a new one at that point.
		final float gridWidth = mGridWidth;
		
		boolean hasPopped = false;
		
		// Trigger popping selected grids
		for (Grid grid : mSelectedGrids) {
			if ((x >= grid.currX) && (x <= grid.currX + gridWidth) && (y >= grid.currY) && (y <= grid.currY + gridWidth)) {
				hasPopped = true;
				break;
			}
		}
		
		if (!hasPopped) {
			// Unselect all currently selected grids
			for (Grid grid : mSelectedGrids) {
				grid.setSelected(false);
			}
			
			mSelectedGrids.clear();
			
			touchWhenNoGridSelected(x, y, powerUpType, true);
			
			return;
		}

		// Start popping grids
		mIsPoppingGrids = true;
		
		updateSelectedGridsCenter();
		
		// Notify call back
		int type = POP_TYPE_REGULAR;
		
		if (mPowerUpType == POWER_UP_TYPE_BOMB) {
			type = POP_TYPE_BOMB;
		} else if (mPowerUpType == POWER_UP_TYPE_LIGHTNING) {
			type = POP_TYPE_LIGHTNING;
		}
		
		mOnPopGridsListener.onOneRoundGridsPopStart(type, mSelectedGridsCenterX);
	}
	
	/**
	 * Center of the bounding box of the selected cells in screen coordinates, taken from board
	 * rows and columns rather than current positions. Example: columns 2-4 with width 80 span 160
	 * to 400, so center X is 280 + mPaddingLeft.
	 */
	private void updateSelectedGridsCenter() {
		// Find out map size for selected grids
		Grid grid;
		
		if ((mSelectedGrids == null) || (mSelectedGrids.size() == 0)) {
			return;
		}
		
		int size = mSelectedGrids.size();
		
		// Find out map index for selected grids
		int minC = Integer.MAX_VALUE, maxC = Integer.MIN_VALUE;
		int minR = Integer.MAX_VALUE, maxR = Integer.MIN_VALUE;
		
		for (int i = 0; i < size; i++) {
			grid = mSelectedGrids.get(i);
			
			if (minC > grid.c) {
				minC = grid.c;
			}
			
			if (maxC < grid.c) {
				maxC = grid.c;
			}
			
			if (minR > grid.r) {
				minR = grid.r;
			}
			
			if (maxR < grid.r) {
				maxR = grid.r;
			}
		}
		
		maxC += 1;
		maxR += 1;
		
		final int width = mGridWidth;
		final int leftX = minC * width;
		final int rightX = maxC * width;
		final int topY = minR * width;
		final int bottomY = maxR * width;
		
		// Calculate selected grids center position
		mSelectedGridsCenterX = leftX + ((rightX - leftX) >> 1) + mPaddingLeft;
		mSelectedGridsCenterY = topY + ((bottomY - topY) >> 1) + mMarginTop;
	}
	
	public void process() {
		if (mGrids == null) {
			return;
		}
		
		// Process different state logic
		switch (mState) {
		case STATE_STARTING:
			processGridsMoving(STATE_STARTING);
			break;

		case STATE_PLAYING:
			processPowerUpScaling();
			processPoppingGridsStatePlaying();
			processGridsMoving(STATE_PLAYING);
			break;
			
		case STATE_ENDING:
			processPoppingGridsStateEnding();
			processGridsMoving(STATE_ENDING);
			break;
		}
		
	}
	
	private void processPowerUpScaling() {
		if ((mSelectedGrids == null) || (mSelectedGrids.size() == 0)) {
			return;
		}
		
		if ((mPowerUpType != POWER_UP_TYPE_BOMB) && (mPowerUpType != POWER_UP_TYPE_LIGHTNING)) {
			return;
		}

		// If getting opaque
		if (mIsGettingOpaque) {
			// Alpha ping-pongs between 0 and 255 in steps of 3. Since 255 is a multiple of 3, both
			// ends are hit exactly, and the turning frame steps back, e.g. 255 then 252. A full
			// cycle takes about 170 frames.
			if (mPowerUpAlpha <= 0xFF - POWER_UP_ALPHA_DELTA) {
				mPowerUpAlpha += POWER_UP_ALPHA_DELTA;
			} else {
				mIsGettingOpaque = false;
				
				mPowerUpAlpha -= POWER_UP_ALPHA_DELTA;
			}
		} else {	// Else it's getting transparent
			if (mPowerUpAlpha >= POWER_UP_ALPHA_DELTA) {
				mPowerUpAlpha -= POWER_UP_ALPHA_DELTA;
			} else {
				mIsGettingOpaque = true;
				
				mPowerUpAlpha += POWER_UP_ALPHA_DELTA;
			}
		}
	}
	
	private void processPoppingGridsStatePlaying() {
		if (mIsPoppingGrids) {
			if (mPoppingGrid == null) {
				// findGridToPop removes the grid from mSelectedGrids and flags its column for
				// reLocateGrids. An empty list therefore ends the round.
				mPoppingGrid = findGridToPop(mSelectedGrids);
				
				// If null, means there's no grid to pop now
				// One pop round finished
				// Begin next round if there are grids to be dismissed after this round popping finished
				if (mPoppingGrid == null) {
					gridsPoppingFinish();
					return;
				}
				
				// Else, set it state popping
				mPoppingGrid.setState(Grid.STATE_DISAPPEARING);
			}
			
			// Advance disappear animation of the popping grid
			mPoppingGrid.increaseDisappearAnimFrame();
			
			// Each grid advances its disappear frame until the counter passes MAX_ANIM_FRAME, and
			// only then is it removed.
			if (mPoppingGrid.getDisappearAnimFrame() > Grid.MAX_ANIM_FRAME) {
				// Pop current grid out
				gridPopped(mPoppingGrid);
				mPoppingGrid = null;
			}
		}
	}
	
	/**
	 * Find out most lower grid
	 * @param grids
	 * @return
	 */
	private Grid findGridToPop(ArrayList<Grid> grids) {
		if ((grids == null) || (grids.size() == 0)) {
			return null;
		}
		
		Grid grid = grids.get(0);
		
		// Most bottom most left grid
		for (Grid g : grids) {
			// Picks the bottom-most row first, then the left-most column within that row.
			if (g.r > grid.r) {
				grid = g;
			} else if (g.r == grid.r) {
				if (g.c < grid.c) { 
					grid = g;
				}
			}
		}

		// Save it popping column
		mPoppedGridsColumns[grid.c] = true;
		
		// Pop it and remove it from selected grids list
		grids.remove(grid);
		
		// Return retrieved most bottom most left grid
		return grid;
	}
	
	private void gridPopped(Grid grid) {
		final int gridWidth = mGridWidth;
		final int bitmapCenter = gridWidth >> 1;
		
		int typeId = grid.getTypeId();
		
		float centerX = grid.currX + bitmapCenter + mPaddingLeft;
		float centerY = grid.currY + bitmapCenter + mMarginTop;
		
		int popType = POP_TYPE_REGULAR;
		
		if (mPowerUpType == POWER_UP_TYPE_BOMB) {
			popType = POP_TYPE_BOMB;
		} else if (mPowerUpType == POWER_UP_TYPE_LIGHTNING) {
			popType = POP_TYPE_LIGHTNING;
		}
		
		mOnPopGridsListener.onGridPopped(popType, typeId, centerX, centerY);
		
		grid.reset();
	}
	
	private void gridsPoppingFinish() {
		// Relocation reads the column flags, so they are reset only afterwards.
		reLocateGrids(mPoppedGridsColumns);
		mSelectedGrids.clear();
		
		// Reset popped grids columns flags
		for (int i = 0; i < mPoppedGridsColumns.length; i++) {
			mPoppedGridsColumns[i] = false;
		}
		
		// Touches are accepted again from here.
		mIsPoppingGrids = false;
		
		int type = POP_TYPE_REGULAR;
		
		if (mPowerUpType == POWER_UP_TYPE_BOMB) {
			type = POP_TYPE_BOMB;
		} else if (mPowerUpType == POWER_UP_TYPE_LIGHTNING) {
			type = POP_TYPE_LIGHTNING;
		}
		
		mOnPopGridsListener.onOneRoundGridsPopFinished(type, mSelectedGridsCenterX, mSelectedGridsCenterY);

		// Check whether game can go on after one round popping finished 
		boolean canGameGoOn = isGamePlayable();
		
		// The ending check runs after the listener has been told the round finished.
		if (!canGameGoOn) {
			switchPlayingToEndingState();
		}
	}
	
	private void switchPlayingToEndingState() {
		mState = STATE_ENDING;
		
		// Get total grids rest on maps
		int gridsNum = 0;
		
		Grid grid;
		for (int i = 0; i < MAX_GRID_ROW_COUNT * MAX_GRID_COLUMN_COUNT; i++) {
			grid = mGrids[i];
			
			if ((grid != null) && (grid.getState() == Grid.STATE_ALIVE)) {
				gridsNum++;
			}
		}
		
		mGridsNumUnpoppedEndingState = gridsNum;
		
		// Notify that the game is ending now
		mOnPopGridsListener.onManuallyPopFinished(gridsNum);
	}
	
	/**
	 * Re-put all grids in those popped columns
	 * @param poppedGridsColumns
	 */
	private void reLocateGrids(boolean[] poppedGridsColumns) {
		if (poppedGridsColumns == null) {
			return;
		}
		
		// This pass turns "a grid popped in this column" into "this column is now empty".
		for (int c = 0; c < MAX_GRID_COLUMN_COUNT; c++) {
			if (poppedGridsColumns[c]) {
				// Reset current column
				poppedGridsColumns[c] = reLocateColumn(c);
			}
		}
		
		// Each left shift moves every later column one step left, so each later empty column is
		// found deltaIndex places left of its flag. Example: with columns 2 and 5 empty, the
		// shifts happen at 2 and then at 4.
		int deltaIndex = 0;
		
		// Let grids re positioned
		for (int c = 0; c < MAX_GRID_COLUMN_COUNT; c++) {
			if (poppedGridsColumns[c]) {
				leftShiftColumns(c - deltaIndex);
				
				deltaIndex++;
			}
		}
	}
	
	/**
	 * Re-position the remaining grids of a column
	 * @return true if the column is empty now
	 */
	private boolean reLocateColumn(int c) {		
		boolean hasEmptyColumn = true;
		
		final float gridWidth = mGridWidth;
		
		// Save all un-popped grids in current column to temp array, from bottom to top
		Grid[] tmp = new Grid[MAX_GRID_COLUMN_COUNT];
		Grid grid;
		int index;
		int tmpIndex = 0;
		
		// Walks the column bottom to top, so tmp[i] is the i-th standing grid from the bottom and
		// goes to row 9 - i. The row count here uses MAX_GRID_COLUMN_COUNT, which equals the row
		// count. Grids that are not alive are dropped from the board.
		for (int i = 0; i < MAX_GRID_COLUMN_COUNT; i++) {
			index = (MAX_GRID_COLUMN_COUNT - i - 1) * MAX_GRID_COLUMN_COUNT + c;
			
			grid = mGrids[index];
			
			if ((grid != null) && (grid.getState() == Grid.STATE_ALIVE)) {
				tmp[tmpIndex] = grid;
				tmpIndex++;
			}
		}
		
		// Clear all current column
		int gridIndex;
		// The column is rebuilt from tmp, so clearing it first keeps a moved grid from also
		// staying in its old cell.
		for (int i = 0; i < MAX_GRID_COLUMN_COUNT; i++) {
			gridIndex = i * MAX_GRID_COLUMN_COUNT + c;
			
			mGrids[gridIndex] = null;
		}
		
		// If any grid is left, the column isn't empty: re-position all grids of this column
		if (tmp[0] != null) {
			hasEmptyColumn = false;
			
			int newIndex;
			
			for (int i = 0; i < MAX_GRID_COLUMN_COUNT; i++) {
				if (tmp[i] != null) {
					if (tmp[i].r == MAX_GRID_COLUMN_COUNT - i - 1) {
						// Row not changed, just add to last temp grids, no updating is needed
						newIndex = tmp[i].r * MAX_GRID_COLUMN_COUNT + c;
						
						mGrids[newIndex] = tmp[i];
					} else {
						// Grid has column index below
						// Re-positioning needed, update related info of this grid
						tmp[i].r = MAX_GRID_COLUMN_COUNT - i - 1;
						
						tmp[i].destY = tmp[i].r * gridWidth;
						
						tmp[i].yv = mGridMovingSpeed;
						
						// Grids that change row jump up by mGridTopBounced before falling to their
						// new row.
						tmp[i].currY -= mGridTopBounced;
						
						newIndex = tmp[i].r * MAX_GRID_COLUMN_COUNT + c;
						
						mGrids[newIndex] = tmp[i];
					}
				} else {
					break;
				}
			}
		}
		
		return hasEmptyColumn;
	}
	
	/**
	 * Shift all columns right of the empty column one column to the left
	 * @param column
	 */
	private void leftShiftColumns(int column) {
		if (column == MAX_GRID_COLUMN_COUNT - 1) {	// Last column
			return;
		}
		
		final float gridWidth = mGridWidth;
		
		Grid g;
		// Goes left to right, so each grid moves into a cell that was just emptied; the first
		// target column was already nulled by reLocateColumn.
		for (int i = column + 1; i < MAX_GRID_COLUMN_COUNT; i++) {
			for (int j = 0; j < MAX_GRID_ROW_COUNT; j++) {
				int offset = j * MAX_GRID_COLUMN_COUNT;
				
				g = mGrids[(offset + i)];
					  
				if ((g != null) && (g.getState() == Grid.STATE_ALIVE)) {
					g.c -= 1;
					g.destX = g.c * gridWidth;
					
					g.xv = -mGridMovingSpeed;
					
					mGrids[offset + i - 1] = g;
					mGrids[offset + i] = null;
				}
			}
		}
	}
	
	/**
	 * Process moving logic, including move from right to left due to grids popped
	 * and falling down, normally as game restarts
	 * @param state
	 */
	private void processGridsMoving(int state) {
		Grid grid;
		final int size = mGrids.length;
		for (int i = 0; i < size; i++) {
			grid = mGrids[i];
			
			// Grids at rest, with both velocities 0, are skipped.
			if ((grid == null) || (grid.getState() == Grid.STATE_DEAD) || ((grid.xv == 0) && (grid.yv == 0))){
				continue;
			}
			
			// Process left, right move
			if (grid.xv != 0) {
				// Passed the destination, stop there
				if (grid.currX < grid.destX) {
					grid.currX = grid.destX;
					grid.xv = 0;
				} else {	// Move from right to left
					grid.currX += grid.xv;
					// xv is negative, so subtracting the acceleration makes the leftward move
					// faster each frame.
					grid.xv -= mGridMovingAccelerate;
					
					if (grid.currX <= grid.destX) {
						// Same overshoot as the vertical move, mirrored to the left.
						grid.currX = grid.destX - mGridPastDistance;
					}
				}
			}
			
			// Process top, bottom move
			if (grid.yv != 0) {
				// Passed the destination, stop there
				if (grid.currY > grid.destY) {
					grid.currY = grid.destY;
					grid.yv = 0;
					
					// A column's fall ends when its top-most grid lands, meaning row 0 or a grid
					// with an empty cell above it.
					if (state == STATE_STARTING) {
						// Top row grid landed, this column finished falling
						if (grid.r == 0) {
							onColumnFallingFinishes(grid.c);
						} else {
							// Index of the grid above in the same column
							int gridIndex = grid.c + grid.r * MAX_GRID_COLUMN_COUNT - MAX_GRID_COLUMN_COUNT;
							
							// If there's no grid above in this column
							// Current column finishes falling already
							if ((mGrids[gridIndex] == null) || (mGrids[gridIndex].getState() == Grid.STATE_DEAD)) {
								onColumnFallingFinishes(grid.c);
							}
							
							// The first grid of every column arrives first, to play sound
							if (grid.r == MAX_GRID_ROW_COUNT - 1) {
								// The bottom row lands first in each column, so the sound plays
								// once per column.
								onColumnFirstGridFallingFinishes(grid.c);
							}
						}
					}
				} else {	// Move from top to bottom
					grid.currY += grid.yv;
					grid.yv += mGridMovingAccelerate;
					
					// Implement falling past distance
					if (grid.currY >= grid.destY) {
						// Overshoot then snap: a grid that passes its destination is put
						// mGridPastDistance beyond it. The next frame sees it past the destination
						// and stops it there, which gives a small bounce.
						grid.currY = grid.destY + mGridPastDistance;
					}
				}
			}
		}
	}
	
	private void onColumnFirstGridFallingFinishes(int columnIndex) {
		if (OtherPrefsUtil.getInstance(mContext).isSoundOn()) {
			SoundPoolUtil.getInstance(mContext).playSound(R.raw.settle_down);
		}
	}
	
	private void onColumnFallingFinishes(int columnIndex) {
		// leftShiftColumns leaves empty columns on the right. The whole fall is therefore done
		// when column 9 finishes, or when the column to the right has no bottom grid. Column 9
		// gets the largest column lift.
		if (columnIndex == MAX_GRID_COLUMN_COUNT - 1) {
			onAllColumnsFallingFinishes();
		} else {
			int nextColumnGridIndex = MAX_GRID_COLUMN_COUNT * (MAX_GRID_ROW_COUNT - 1) + columnIndex + 1;
			
			// If the next column has no grid at the bottom, all columns' falling finished too
			if ((mGrids[nextColumnGridIndex] == null) || (mGrids[nextColumnGridIndex].getState() == Grid.STATE_DEAD)) {
				onAllColumnsFallingFinishes();					
			}
		}
	}
	
	private void onAllColumnsFallingFinishes() {
		// Callback for all grids falling finished
		if (mOnPopGridsListener != null) {
			mOnPopGridsListener.onAllGridsFallingFinish();
		}	
		
		// Play starts here, but a board with no move goes straight on to the ending state.
		mState = STATE_PLAYING;

		boolean canGameGoOn = isGamePlayable();
		
		if (!canGameGoOn) {
			switchPlayingToEndingState();
		}
	}
	
	/**
	 * Implement for early ending cause no more moves, score bonus calculating
	 */
	private void processPoppingGridsStateEnding() {
		// Once the counter reaches 0 there is nothing left to flash or pop.
		if (mGridsNumUnpoppedEndingState <= 0) {
			return;
		}
		
		// First flash rest grids MAX_FLASH_COUNT times
		if (mFlashCount <= MAX_FLASH_COUNT) {
			// Flash phase: visibility toggles every ENDING_FLASH_MAX_DELAY frames while
			// mFlashCount goes from 0 to 12. That is 12 toggles over 36 frames, and visibility is
			// forced on at the end.
			mEndingFlashDelay++;
			
			if (mEndingFlashDelay >= ENDING_FLASH_MAX_DELAY) {
				// Toggle rest grids visibility & Increase flash count
				mFlashingVisible = !mFlashingVisible;
				mFlashCount++;
				
				// Reset delay
				mEndingFlashDelay = 0;
				
				// Make grids visible if reached end value for flash
				if (mFlashCount > MAX_FLASH_COUNT) {
					mFlashingVisible = true;
				}
			}
		} else {	// Then pop grids one by one
			mEndingPopDelay++;
			
			if (mEndingPopDelay >= ENDING_POP_MAX_DELAY) {
				final float bitmapCenter = mGridWidth >> 1;
				
				// The first ten remaining grids pop one per ENDING_POP_MAX_DELAY frames. The scan
				// runs rows top down and each row right to left. All the rest then go in a single
				// onGridsPopped call.
				if (mGridsNumPoppedEndingState < 10) {
					int index;
					Grid grid;
					
					for (int rowIndex = 0; rowIndex < MAX_GRID_ROW_COUNT; rowIndex++) {
						for (int columnIndex = MAX_GRID_COLUMN_COUNT - 1; columnIndex >= 0; columnIndex--) {
							index = rowIndex * MAX_GRID_COLUMN_COUNT + columnIndex; 
							
							grid = mGrids[index];
							
							if ((grid != null) && (grid.getState() == Grid.STATE_ALIVE)) {
								int typeId = grid.getTypeId();
								
								float centerX = grid.currX + bitmapCenter + mPaddingLeft;
								float centerY = grid.currY + bitmapCenter + mMarginTop;
								
								// Clear current grid
								grid.reset();
								
								mOnPopGridsListener.onGridPopped(POP_TYPE_ENDING_CALCULATE_BONUS, typeId, centerX, centerY);
								
								mEndingPopDelay = 0;
								
								mGridsNumUnpoppedEndingState--;
								mGridsNumPoppedEndingState++;
								
								// Only one grid pops per tick, and the delay restarts from 0.
								return;
							}
						}
					}
					
				} else {
					// These arrays are sized by the unpopped counter, so the counter must equal
					// the number of alive grids, including after restore.
					int[] typeIds = new int[mGridsNumUnpoppedEndingState];
					float[] centersX = new float[mGridsNumUnpoppedEndingState];
					float[] centersY = new float[mGridsNumUnpoppedEndingState];
					
					int tmpIndex = 0;
					Grid grid;
					
					for (int i = 0; i < MAX_GRID_ROW_COUNT * MAX_GRID_COLUMN_COUNT; i++) {
						grid = mGrids[i];
						
						if ((grid != null) && (grid.getState() == Grid.STATE_ALIVE)) {
							typeIds[tmpIndex] = grid.getTypeId();
							
							centersX[tmpIndex] = grid.currX + bitmapCenter + mPaddingLeft;
							centersY[tmpIndex] = grid.currY + bitmapCenter + mMarginTop;
							
							tmpIndex++;
							
							grid.reset();
						}
					}
					
					mOnPopGridsListener.onGridsPopped(POP_TYPE_ENDING_DISMISS_REMAINING_ALL, typeIds, centersX, centersY);
					
					mGridsNumUnpoppedEndingState = 0;
				}
			}
		}
	}
	
	/**
	 * Draw grids, including grid background
	 * @param canvas
	 */
	public void draw(Canvas canvas) {
		if (mGrids == null) {
			return;
		}

		// Draw grids background
		canvas.drawBitmap(mGridsBg, mPaddingLeft, mMarginTop, null);
		
		final int halfGridWidth = mGridWidth >> 1;

		int size = mGrids.length;
		
		// If needed to hide rest grids
		if ((mState == STATE_ENDING) && (!mFlashingVisible)){
			// During the hidden half of the flash phase, only the empty board background is drawn.
			return;
		}
		
		for (int i = 0; i < size; i++) {
			Grid grid = mGrids[i];

			if ((grid == null) || (grid.getState() == Grid.STATE_DEAD)) {
				continue;
			}
			
			// Popping grids are drawn scaled about their center and faded with their own alpha.
			if (grid.getState() == Grid.STATE_DISAPPEARING) {
				canvas.save();
				canvas.scale(grid.getScale(), grid.getScale(),
						grid.currX + mPaddingLeft + halfGridWidth, grid.currY + mMarginTop + halfGridWidth);
				
				mAlphaPaint.setAlpha(grid.getAlpha());
				
				if (grid.isSelected()) {
					canvas.drawBitmap(mGridSelectedBg, grid.currX + mPaddingLeft, grid.currY + mMarginTop, mAlphaPaint);
				}
				
				canvas.drawBitmap(getGridBitmap(grid.getTypeId()), grid.currX + mPaddingLeft, grid.currY + mMarginTop, mAlphaPaint);
				
				canvas.restore();
			} else {
				if (grid.isSelected()) {
					canvas.drawBitmap(mGridSelectedBg, grid.currX + mPaddingLeft, grid.currY + mMarginTop, null);
				}
				
				canvas.drawBitmap(getGridBitmap(grid.getTypeId()), grid.currX + mPaddingLeft, grid.currY + mMarginTop, null);
			}
		}
		
		if ((mSelectedGrids != null) && (mSelectedGrids.size() != 0)) {
			if (mPowerUpType == POWER_UP_TYPE_NONE) {
				return;
			}
			
			for (Grid grid : mSelectedGrids) {
				// The pulsing bomb or lightning indicator is drawn over standing selected grids
				// only.
				if (grid.getState() != Grid.STATE_ALIVE) {
					continue;
				}
				
				mAlphaPaint.setAlpha(mPowerUpAlpha);
				
				if (mPowerUpType == POWER_UP_TYPE_BOMB) {
					canvas.drawBitmap(mGridBombIndicator, grid.currX + mPaddingLeft, grid.currY + mMarginTop, mAlphaPaint);
				} else if (mPowerUpType == POWER_UP_TYPE_LIGHTNING) {
					canvas.drawBitmap(mGridLightningIndicator, grid.currX + mPaddingLeft, grid.currY + mMarginTop, mAlphaPaint);					
				}
			}
		}
	}
	
	/**
	 * Traversal every grid to check whether there are any selectable grid combination
	 * @return
	 */
	private boolean isGamePlayable() {
		// Playable means at least two orthogonally adjacent standing grids share a type.
		final int size = mGrids.length;
		Grid grid;
		
		for (int i = 0; i < size; i++) {
			grid = mGrids[i];
			
			if ((grid == null) || (grid.getState() != Grid.STATE_ALIVE)) {
				continue;
			}
			
			final int r = grid.r;
			final int c = grid.c;
			
			final int typeId = grid.getTypeId();
			
			int index;
			Grid temp;
			
			// Find top neighbor grid
			if (r - 1 >= 0) {
				index = (r - 1) * MAX_GRID_COLUMN_COUNT + c;

				temp = mGrids[index];

				if ((temp != null) && (temp.getTypeId() == typeId) && (temp.getState() == Grid.STATE_ALIVE)) {
					return true;
				}
			}

			// Find bottom neighbor grid
			if (r + 1 <= MAX_GRID_ROW_COUNT - 1) {
				index = (r + 1) * MAX_GRID_COLUMN_COUNT + c;

				temp = mGrids[index];

				if ((temp != null) && (temp.getTypeId() == typeId) && (temp.getState() == Grid.STATE_ALIVE)) {
					return true;
				}
			}

			// Find left neighbor grid
			if (c - 1 >= 0) {
				index = r * MAX_GRID_COLUMN_COUNT + (c - 1);

				temp = mGrids[index];

				if ((temp != null) && (temp.getTypeId() == typeId) && (temp.getState() == Grid.STATE_ALIVE)) {
					return true;
				}
			}

			// Find right neighbor grid
			if (c + 1 <= MAX_GRID_COLUMN_COUNT - 1) {
				index = r * MAX_GRID_COLUMN_COUNT + (c + 1);

				temp = mGrids[index];

				if ((temp != null) && (temp.getTypeId() == typeId) && (temp.getState() == Grid.STATE_ALIVE)) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Initialize all bitmaps used
	 *  - Different color grids image
	 *  - Background image, every cell uses the same default bitmap
	 */
	private void initBitmaps(Context context) {
		final int gridSize = mGridWidth;
		
		AssetsUtil au = AssetsUtil.getInstance(context);
		
		mGridImage1 = Bitmap.createScaledBitmap(au.getNormalBitmap("grid_1.png"), gridSize, gridSize, true);
		mGridImage2 = Bitmap.createScaledBitmap(au.getNormalBitmap("grid_2.png"), gridSize, gridSize, true);
		mGridImage3 = Bitmap.createScaledBitmap(au.getNormalBitmap("grid_3.png"), gridSize, gridSize, true);
		mGridImage4 = Bitmap.createScaledBitmap(au.getNormalBitmap("grid_4.png"), gridSize, gridSize, true);
		mGridImage5 = Bitmap.createScaledBitmap(au.getNormalBitmap("grid_5.png"), gridSize, gridSize, true);
		
		mGridDefaultBg = Bitmap.createScaledBitmap(au.getNormalBitmap("grid_default_bg.png"), gridSize, gridSize, true);
		
		mGridSelectedBg = Bitmap.createScaledBitmap(au.getNormalBitmap("grid_selected_bg.png"), gridSize, gridSize, true);
		
		mGridBombIndicator = Bitmap.createScaledBitmap(au.getNormalBitmap("grid_bomb_indicator.png"), gridSize, gridSize, true);
		
		mGridLightningIndicator = Bitmap.createScaledBitmap(au.getNormalBitmap("grid_lightning_indicator.png"), gridSize, gridSize, true);
		
		// Init grids background
		final int bitmapWidth = (gridSize << 1) + (gridSize << 3);
		// (x << 1) + (x << 3) is 10 grid widths, one per column. Example: grid width 72 gives a
		// 720 px square.
		mGridsBg = Bitmap.createBitmap(bitmapWidth, bitmapWidth, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(mGridsBg);
		
		int r = -1, c = -1;
		for (int i = 0; i < MAX_GRID_ROW_COUNT * MAX_GRID_COLUMN_COUNT; i++) {
			r = i / MAX_GRID_ROW_COUNT;
			c = i % MAX_GRID_COLUMN_COUNT;
			
			canvas.drawBitmap(mGridDefaultBg, c * gridSize, r * gridSize, null);
		}
	}
	
	private int randomType() {
		int typeId = -1;
		
		// Type ids are 0-4, matching getGridBitmap; any other id gives a null bitmap.
		int num = mRandomUtil.nextInt(5);
		
		switch (num) {
		case 0:
			typeId = Grid.TYPE_ID_1;
			break;
			
		case 1:
			typeId = Grid.TYPE_ID_2;
			break;
			
		case 2:
			typeId = Grid.TYPE_ID_3;
			break;
			
		case 3:
			typeId = Grid.TYPE_ID_4;
			break;

		case 4:
			typeId = Grid.TYPE_ID_5;
			break;
			
		default:
			throw new RuntimeException("Error, not valid random result.");
		}
		
		return typeId;
	}
	
	private Bitmap getGridBitmap(int typeId) {
		Bitmap b = null;
		
		switch (typeId) {
		case Grid.TYPE_ID_1:
			b = mGridImage1;
			break;

		case Grid.TYPE_ID_2:
			b = mGridImage2;
			break;
			
		case Grid.TYPE_ID_3:
			b = mGridImage3;
			break;

		case Grid.TYPE_ID_4:
			b = mGridImage4;
			break;

		case Grid.TYPE_ID_5:
			b = mGridImage5;
			break;
		}
		
		return b;
	}
	
	private Bitmap getGridBg(boolean selected) {
		return selected? mGridSelectedBg : mGridDefaultBg;
	}
	
	/**
	 * Save game state without commit
	 * @param gameData
	 */
	public void saveToNotCommit(GameDataUtil gameData) {
		if (gameData == null) {
			throw new RuntimeException("Error, gameData pref is null!");
		}
		
		gameData.saveGridsControllerState(mState);
		
		switch (mState) {
		case STATE_STARTING:
			gameData.saveCurrentGridsInfo(mGrids);
			break;
			
		case STATE_PLAYING:
			// If in manually popping state
			if (mIsPoppingGrids) {
				// Reset currently popping grid
				if (mPoppingGrid != null) {
					// Finishes a running pop round at once so that a settled board is saved. The
					// popping grid and the remaining selected grids are cleared, and every column
					// is relocated. Columns with nothing removed keep their grids in place.
					mPoppingGrid.reset();
				}
				
				// Reset all selected grids
				for (Grid grid : mSelectedGrids) {
					grid.reset();
				}
				
				// Re position all grids
				for (int i = 0; i < mPoppedGridsColumns.length; i++) {
					mPoppedGridsColumns[i] = true;
				}
				
				reLocateGrids(mPoppedGridsColumns);
			}
			
			gameData.saveCurrentGridsInfo(mGrids);
			break;
			
		case STATE_ENDING:
			// Save current flash count
			gameData.saveFlashCount(mFlashCount);
			
			// Save current visibility of rest grids
			gameData.saveFlashVisibility(mFlashingVisible);
			
			// Save current number of disappeared grids in ending state
			gameData.saveGridsNumPoppedEndingStage(mGridsNumPoppedEndingState);
			
			// Save current number of un-disappeared grids in ending state
			gameData.saveGridsNumUnpoppedEndingStage(mGridsNumUnpoppedEndingState);

			// Save current grids status
			gameData.saveCurrentGridsInfo(mGrids);
			break;
		}
	}
	
	/**
	 * Restore game state
	 */
	public void restore(GameDataUtil gameData, boolean liftUp) {
		mState = gameData.getGridsControllerState();
		
		switch (mState) {
		case STATE_STARTING:
			for (int i = 0; i < MAX_GRID_ROW_COUNT * MAX_GRID_COLUMN_COUNT; i++) {
				int typeId = gameData.getGridTypeId(i);
				
				loadSingleGrid(i, typeId, liftUp);
			}
			
			// Without lift-up there is no fall to finish, so the state moves straight to playing.
			if (!liftUp) {
				mState = STATE_PLAYING;
				
				if (!isGamePlayable()) {
					switchPlayingToEndingState();
				}
			}
			break;
			
		case STATE_PLAYING:
			for (int i = 0; i < MAX_GRID_ROW_COUNT * MAX_GRID_COLUMN_COUNT; i++) {
				int typeId = gameData.getGridTypeId(i);
				
				loadSingleGrid(i, typeId, liftUp);
			}
			
			if (liftUp) {
				// With lift-up the fall is replayed, and onAllColumnsFallingFinishes() returns the
				// state to playing.
				mState = STATE_STARTING;
			} else {
				if (!isGamePlayable()) {
					switchPlayingToEndingState();
				}
			}
			break;
			
		case STATE_ENDING:
			mFlashCount = gameData.getFlashCount();
			mFlashingVisible = gameData.getFlashVisibility();
			mGridsNumPoppedEndingState = gameData.getGridsNumPoppedEndingStage();
			mGridsNumUnpoppedEndingState = gameData.getGridsNumUnpoppedEndingStage();
			
			for (int i = 0; i < MAX_GRID_ROW_COUNT * MAX_GRID_COLUMN_COUNT; i++) {
				int typeId = gameData.getGridTypeId(i);
				
				// Ending-state grids are placed without lift-up, and the counters come from the
				// saved data.
				loadSingleGrid(i, typeId, false);
			}
			break;
		}
	}
	
	public interface OnPopGridsListener {
		public void onGridsSelected(int numOfGrids);
		public void onGridsUnselected();
		
		public void onOneRoundGridsPopStart(int type, float centerX);
		
		public void onGridPopped(int type, int typeId, float centerX, float centerY);
		public void onGridsPopped(int type, int[] typeIds, float[] centersX, float[] centersY);
		
		public void onOneRoundGridsPopFinished(int type, float centerX, float centerY);
		
		public void onManuallyPopFinished(int remainingGridsNum);
		
		public void onAllGridsFallingFinish();
	}
}

/*
 * Runs the game's frame loop on its own thread. Each pass locks the SurfaceHolder canvas, advances
 * the logic for the current state in process(), draws with draw(), posts the canvas and sleeps out
 * the rest of the frame. The SurfaceHolder is also the lock: the public methods synchronize on it,
 * so they do not run while a frame is being processed and drawn. Callbacks from the board, the
 * buttons, the bonus counter and the power-up animation update the score counters, power-up counts
 * and effects. State changes and level results go to a WorkingThreadListener through a Handler,
 * and progress is written through GameDataUtil.
 */
package com.solvorio.games.jewelspop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.solvorio.games.jewelspop.data.AnimateDigitsPool;
import com.solvorio.games.jewelspop.data.BombExplosionEffects;
import com.solvorio.games.jewelspop.data.BonusCounter;
import com.solvorio.games.jewelspop.data.CountingDigits;
import com.solvorio.games.jewelspop.data.Digit;
import com.solvorio.games.jewelspop.data.EncourageWordsPool;
import com.solvorio.games.jewelspop.data.FlyDigitsPool;
import com.solvorio.games.jewelspop.data.FpsInfo;
import com.solvorio.games.jewelspop.data.GridsController;
import com.solvorio.games.jewelspop.data.LevelInfo;
import com.solvorio.games.jewelspop.data.LightningEffects;
import com.solvorio.games.jewelspop.data.Logo;
import com.solvorio.games.jewelspop.data.PowerUpIncreaser;
import com.solvorio.games.jewelspop.data.ScoresTip;
import com.solvorio.games.jewelspop.data.SelectableImageButton;
import com.solvorio.games.jewelspop.data.StageClearIndicator;
import com.solvorio.games.jewelspop.elements.Element;
import com.solvorio.games.jewelspop.elements.ImageButtonElement;
import com.solvorio.games.jewelspop.elements.ImageElement;
import com.solvorio.games.jewelspop.particles.ParticleSystem;
import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.DigitsUtil;
import com.solvorio.games.jewelspop.util.GameDataUtil;
import com.solvorio.games.jewelspop.util.OtherPrefsUtil;
import com.solvorio.games.jewelspop.util.RandomUtil;
import com.solvorio.games.jewelspop.util.ScreenUtil;
import com.solvorio.games.jewelspop.util.SoundPoolUtil;

/**
 * Implements the board, element, selectable-button, bonus and power-up listener interfaces, so
 * those components report back to this object. The callbacks mutate the same fields the frame loop
 * reads.
 */
public class WorkingThread extends Thread implements GridsController.OnPopGridsListener,
		Element.OnElementPressedListener,
		SelectableImageButton.OnSelectedChangeListener,
		BonusCounter.BonusProcedureListener,
		PowerUpIncreaser.OnPowerUpIncreaseListener {
	
	private static final String TAG = "WorkingThread";
	
	// 线程的状态
	public static final int STATE_LOGO_AND_BG = 1;
	public static final int STATE_BG = 2;
	public static final int STATE_RUNNING = 3;
	public static final int STATE_PAUSED = 4;
	
	// 其它
	public static final int FPS = 36;
	/**
	 * 28 ms is about 1000/36, so it matches FPS. run() sleeps only the remainder of this budget: a
	 * frame that takes 10 ms sleeps 18 ms, and a frame that takes 28 ms or more does not sleep.
	 */
	private static final long FRAME_DURATION = 28L; // 每帧的间隔时间
	
	// 回调接口，在该线程中向外部传递信息
	public interface WorkingThreadListener {
		/**
		 * Called on the Handler's thread, from the Runnable that setState posts.
		 */
		void onWorkingThreadStateChanged(int newState);
		/**
		 * Only the pause button path in onPressed posts this request, and it always asks for
		 * PopActivity.STATE_EXIT_RUNNING_CONFIRM.
		 */
		void onRequestUIStateChange(int newUIState);
		/**
		 * Called directly on the caller's thread, inside the lock, at the end of startNewGame and
		 * restoreGame.
		 */
		void onGameDataLoaded(int stage, int target);
		/**
		 * Posted from onBonusInfoGone once the score reached the target. remainingJewels is the
		 * count captured in onManuallyPopFinished or restored from the ending state.
		 */
		void onLevelPassed(int stage, int target, int currScore, int remainingJewels);
		/**
		 * Posted from onBonusInfoGone when the score is below the target, with the power-up counts
		 * shown on screen at that moment.
		 */
		void onLevelFailed(int stage, int target, int currScore, int remainingLightningNum, int remainingBombNum);
	}
	
	private ScreenUtil mScreenUtil;
	private AssetsUtil mAssetsUtil;
	private GameDataUtil mGameDataUtil;
	private SoundPoolUtil mSoundPoolUtil;
	
	/**
	 * new Handler() binds to the looper of the thread that constructs this object. Every Runnable
	 * posted here runs on that thread, not on this one.
	 */
	private Handler mHandler;
	
	private WorkingThreadListener mWorkingThreadListener;
	
	private int mWorkingWidth;
	private int mWorkingHeight;
	/**
	 * draw() translates the whole game layer, but not the background, right by this many pixels.
	 */
	private int mEffectPaddingLeft;
	
	private int mSurfaceWidth; // 画布的宽
	private int mSurfaceHeight; // 画布的高
	
	private Context mContext;
	private SurfaceHolder mSurfaceHolder;

	/**
	 * run() checks this before every frame. setRunning(false) ends the loop after the frame in
	 * progress.
	 */
	private boolean mRun; // 线程是否在运行
	// 线程的逻辑是否已经终结
	private boolean mStaled;
	/**
	 * Selects the branch in process() and draw(). STATE_PAUSED has no process() case, so
	 * everything in the game stands still and only the background is drawn.
	 */
	private int mState; // 线程的状态
	
	private Bitmap mBackground;
	private Paint mPaint;
	private Logo mLogo;
	
	// 额外的高度，平均分配到各行之间留出空间
	private int mExtraHeight;
	/**
	 * A quarter of the extra height (extra >> 2). It is added after the top row, after the score
	 * row and after the board. For example, 100 px of extra height gives 25 px per gap.
	 */
	private int mEachRowExtraHeight;
	
	private ImageButtonElement mPauseButton;
	private ImageElement mStageLabel;
	private Digit mStageDigit; // 关卡数
	private ImageElement mTargetLabel;
	private ImageElement mScoreLabel;
	private ImageElement mBestLabel;
	private CountingDigits mTargetCountDigit;
	private CountingDigits mCurrentScoreCountDigit;
	private CountingDigits mBestScoreCountDigit;
	private ImageElement mTargetBG;
	private ImageElement mScoresBG;
	private ImageElement mBestBG;
	private Digit mBombRemainingDigit;
	private SelectableImageButton mBombButton;
	private Digit mLightningRemainingDigit;
	private SelectableImageButton mLightningButton;
	
	//------------------------------------------//
	// 触屏事件
	private float mTouchedX = -1;
	private float mTouchedY = -1;
	//------------------------------------------//
	
	private GridsController mGridsController; // 棋盘
	private ScoresTip mScoresTip;
	private AnimateDigitsPool mAnimateDigitsPool;
	private EncourageWordsPool mEncourageWordsPool;
	private FlyDigitsPool mFlyDigitsPool;
	private BonusCounter mBonusCounter;
	private StageClearIndicator mStageClearIndicator;
	private ParticleSystem mParticleSystem;
	private BombExplosionEffects mBombExplosionEffects;
	private PowerUpIncreaser mPowerUpIncreaser;
	private LightningEffects mLightningEffects;
	private FpsInfo mFpsInfo;
	
	//------------------------------------------//
	private boolean mPowerUpsRejectTouch;
	// 一轮消除中消去的元素个数
	private int mPoppedGridCountThisRound;
	// 剩余的可消除个数
	private int mRemainingJewelsCount;
	// 是否为开始新游戏
	private boolean mIsNewGame;
	// 本局开始前的分数（既上一局的总分）
	private int mCachedLastGameScores;
	// 本局开始前的关卡（既上一局的最高关卡）
	private int mCachedLastGameStage; 
	//------------------------------------------//
	
	// 是否为重玩失败关卡
	private boolean mIsReplayFailedLevel;
	
	/**
	 * mRun starts false, so setRunning(true) must be called before start(), or run() returns at
	 * once. The constructor needs a thread with a Looper because of new Handler().
	 */
	public WorkingThread(Context context, SurfaceHolder surfaceHolder) {
		mContext = context;
		mSurfaceHolder = surfaceHolder;
		
		mScreenUtil = ScreenUtil.getInstance(context);
		mAssetsUtil = AssetsUtil.getInstance(context);
		mGameDataUtil = GameDataUtil.getInstance(context);
		mSoundPoolUtil = SoundPoolUtil.getInstance(context);
		
		mWorkingWidth = mScreenUtil.getWorkingWidth();
		mWorkingHeight = mScreenUtil.getWorkingHeight();
		mEffectPaddingLeft = mScreenUtil.getEffectPaddingLeft();
		
		mExtraHeight = mScreenUtil.getExtraHeight();
		// When there is no extra height, mEachRowExtraHeight stays 0 and the rows are packed by
		// margins alone.
		if (mExtraHeight > 0) {
			// 平均分布剩余的高度
			mEachRowExtraHeight = mExtraHeight >> 2;
		}
		
		mHandler = new Handler();
		
		mBackground = mAssetsUtil.getNormalBitmap("background.jpg");
		mPaint = new Paint();
		// Bitmap filtering smooths any bitmap the canvas has to scale or transform when drawing
		// with this paint.
		mPaint.setFilterBitmap(true);
		
		initVisualComponents(mContext);
	}
	
	/**
	 * Lays the screen out from top to bottom. Each row's bottom, plus a scaled margin and
	 * mEachRowExtraHeight, becomes the next row's top, so the order of construction is fixed by
	 * these coordinate dependencies.
	 */
	private void initVisualComponents(Context context) {
		int marginLeft;
		int marginTop;
		int marginRight;
		
		// Logo显示
		mLogo = new Logo(context);
		
		//------------------------------------------//
		// 暂停按钮
		marginLeft = (int)(3 * mScreenUtil.getResolutionScale());
		// Margins scale with resolution. A scale of 2.0 gives 6 px, and the int cast drops any
		// fraction.
		marginTop = (int)(3 * mScreenUtil.getResolutionScale());
		mPauseButton = new ImageButtonElement(
				mAssetsUtil.getNormalBitmap("pause_default.png"),
				mAssetsUtil.getNormalBitmap("pause_pressed.png"),
				null,
				marginLeft, marginTop);
		mPauseButton.setOnElementPressedListener(this);
		
		// 第一行：第一列
		// 关卡标签
		mStageLabel = new ImageElement(
				mAssetsUtil.getTextBitmap("stage.png"),
				mPauseButton.left + mPauseButton.width + marginLeft,
				0);
		// Centers the label vertically on the pause button: top = marginTop + (pauseHeight -
		// labelHeight) / 2.
		mStageLabel.top = marginTop + (mPauseButton.height - mStageLabel.height) / 2f;
		
		// 第一行：第二列
		mStageDigit = new Digit(context);
		mStageDigit.setDigit(0, DigitsUtil.DIGIT_TYPE_STAGE_DISPLAY, false, false);
		mStageDigit.setPosition(
				mStageLabel.left + mStageLabel.width + marginLeft,
				marginTop + (mPauseButton.height - mStageDigit.height) / 2f);
		
		// 第一行：第六列
		marginRight = (int)(3 * mScreenUtil.getResolutionScale());
		// The bomb bitmap's width is used to place both the bomb and the lightning buttons.
		int bombBtnW = mAssetsUtil.getNormalBitmap("bomb_default.png").getWidth();
		int bombBtnH = mAssetsUtil.getNormalBitmap("bomb_default.png").getHeight();
		// 炸弹剩余个数
		mBombRemainingDigit = new Digit(context);
		mBombRemainingDigit.setDigit(0, DigitsUtil.DIGIT_TYPE_POWER_UP_COUNT_DISPLAY, false, true);
		// Right-aligned to the working width, with its bottom level with the bottom of the
		// unshifted bomb button (bombBtnH + marginTop).
		mBombRemainingDigit.setPosition(
				mWorkingWidth - mBombRemainingDigit.width - marginRight,
				bombBtnH - mBombRemainingDigit.height + marginTop);
		// 炸弹按钮
		mBombButton = new SelectableImageButton(
				mAssetsUtil.getNormalBitmap("bomb_default.png"),
				mAssetsUtil.getNormalBitmap("bomb_selected.png"),
				mAssetsUtil.getNormalBitmap("bomb_disabled.png"),
				mBombRemainingDigit.left + mBombRemainingDigit.width / 2f - bombBtnW,
				marginTop);
		// The bomb button above is placed so that its right edge falls on the count digit's
		// horizontal center (left = center - bombBtnW), so the count overlaps the button's lower
		// right corner.
		mBombButton.setOnSelectedChangeListener(this);
		
		// 第一行：第五列
		// 闪电剩余个数
		mLightningRemainingDigit = new Digit(context);
		mLightningRemainingDigit.setDigit(0,
				DigitsUtil.DIGIT_TYPE_POWER_UP_COUNT_DISPLAY, false, true);
		// Sits one marginRight to the left of the bomb button and copies the bomb digit's current,
		// still unshifted top.
		mLightningRemainingDigit.setPosition(
				mBombButton.left - mLightningRemainingDigit.width - marginRight,
				mBombRemainingDigit.top);
		// 闪电按钮
		mLightningButton = new SelectableImageButton(
				mAssetsUtil.getNormalBitmap("lightning_default.png"),
				mAssetsUtil.getNormalBitmap("lightning_selected.png"),
				mAssetsUtil.getNormalBitmap("lightning_disabled.png"),
				mLightningRemainingDigit.left + mLightningRemainingDigit.width / 2f - bombBtnW,
				marginTop);
		mLightningButton.setOnSelectedChangeListener(this);
		
		// 右边的按钮大小不一，需要作一些位置调整，必须在这里作，在前面进行会有坐标依赖问题
		float toMoveVertical = (mPauseButton.height - mLightningButton.height) / 2f;
		// The shift is applied here, after the lightning digit has copied the bomb digit's top, so
		// each of the four moves by toMoveVertical exactly once. For example, a 60 px pause button
		// and a 50 px lightning button move the group 5 px down; a taller lightning button gives a
		// negative shift.
		mLightningButton.top += toMoveVertical;
		mBombButton.top += toMoveVertical;
		mLightningRemainingDigit.top += toMoveVertical;
		mBombRemainingDigit.top += toMoveVertical;
		//------------------------------------------//
		
		int rowBottom = Math.round(Math.max(
				mPauseButton.height + mPauseButton.top,
				mBombButton.height + mBombButton.top));
		// The score row starts 4*scale below whichever of the pause button and the bomb button
		// reaches lower, plus the per-row extra height.
		marginTop = (int)(4 * mScreenUtil.getResolutionScale()) + rowBottom + mEachRowExtraHeight;
		
		//------------------------------------------//
		// 分数标签
		mTargetLabel = new ImageElement(
				mAssetsUtil.getTextBitmap("target.png"),
				0, 0);
		// The labels start at (0,0) and are positioned once their backgrounds have been placed.
		mScoreLabel = new ImageElement(
				mAssetsUtil.getTextBitmap("scores.png"),
				0, 0);
		mBestLabel = new ImageElement(
				mAssetsUtil.getTextBitmap("best.png"),
				0, 0);
		// 分数显示控件背景
		Bitmap scoresBG = mAssetsUtil.getNormalBitmap("scores_bg.png");
		// All three backgrounds share one bitmap, so they have the same size.
		mTargetBG = new ImageElement(scoresBG, 0, 0);
		mScoresBG = new ImageElement(scoresBG, 0, 0); 
		mBestBG = new ImageElement(scoresBG, 0, 0);
		// 标签部分背景
		int labelPartBGHeight = Math.round(0.4386f * scoresBG.getHeight());
		// 分数数字部分背景
		int scorePartBGHeight = scoresBG.getHeight() - labelPartBGHeight;
		
		// 标签位置
		mTargetBG.top = marginTop;
		// Target is left-aligned with the pause button's margin, Best is right-aligned with
		// marginRight, and Scores is centered in the working width.
		mTargetBG.left = marginLeft;
		mBestBG.top = marginTop;
		mBestBG.left = mWorkingWidth - mBestBG.width - marginRight;
		mScoresBG.top = marginTop;
		mScoresBG.left = (mWorkingWidth - mScoresBG.width) / 2f;
		
		// Each label is centered horizontally in its background and vertically in the upper label
		// band, which is 0.4386 of the background height. A 57 px background gives a 25 px label
		// band and a 32 px digit band.
		mTargetLabel.left = mTargetBG.left + (mTargetBG.width - mTargetLabel.width) / 2f;
		mScoreLabel.left = mScoresBG.left + (mScoresBG.width - mScoreLabel.width) / 2f;
		mBestLabel.left = mBestBG.left + (mBestBG.width - mBestLabel.width) / 2f;
		mTargetLabel.top = mTargetBG.top + (labelPartBGHeight - mTargetLabel.height) / 2f;
		// The other two labels reuse the Target label's top instead of centering on their own
		// heights.
		mScoreLabel.top = mTargetLabel.top;
		mBestLabel.top = mTargetLabel.top;
		
		// 分数数字部分
		mTargetCountDigit = new CountingDigits(
				mContext,
				mTargetBG.left, mTargetBG.top + labelPartBGHeight,
				mTargetBG.width, scorePartBGHeight);
		// Each counter covers the lower digit band of its background: same left and width, and top
		// shifted down by the label band.
		mCurrentScoreCountDigit = new CountingDigits(
				mContext,
				mScoresBG.left, mScoresBG.top + labelPartBGHeight,
				mScoresBG.width, scorePartBGHeight);
		mBestScoreCountDigit = new CountingDigits(
				mContext,
				mBestBG.left, mBestBG.top + labelPartBGHeight,
				mBestBG.width, scorePartBGHeight);
		
		mTargetCountDigit.setStaticDigits(0); // 0分作为初始值（游戏开始前就由显示为0了）
		mCurrentScoreCountDigit.setStaticDigits(0); // 0分作为初始值
		mBestScoreCountDigit.setStaticDigits(0); // 0分作为初始值（开始或恢复游戏时被重设）
		//------------------------------------------//
		
		rowBottom = Math.round(mScoresBG.top + mScoresBG.height);
		// The board starts 3*scale below the score backgrounds, plus the per-row extra height.
		marginTop = (int)(3 * mScreenUtil.getResolutionScale()) + rowBottom + mEachRowExtraHeight;
		
		// 游戏棋盘
		mGridsController = new GridsController(context, marginTop, this);
		// The lightning effect is positioned from the board's top.
		int lightningEffectsTop = marginTop;
		
		rowBottom = Math.round(mScreenUtil.getWorkingWidth() + marginTop);
		// The board is given a height equal to the working width, so the score tip row begins that
		// far below the board top, plus 1*scale and the per-row extra height.
		marginTop = (int)(1 * mScreenUtil.getResolutionScale()) + rowBottom + mEachRowExtraHeight;
		
		// 分数提示信息
		mScoresTip = new ScoresTip(mContext, marginTop);
		
		// 特效部分
		mParticleSystem = new ParticleSystem(context);
		mBombExplosionEffects = new BombExplosionEffects(context);
		mLightningEffects = new LightningEffects(context, lightningEffectsTop);
		// 分数飞行效果
		mFlyDigitsPool = new FlyDigitsPool(context);
		// 动画数字
		mAnimateDigitsPool = new AnimateDigitsPool(context);
		// 鼓励性语句
		mEncourageWordsPool = new EncourageWordsPool(context);
		
		// 剩余可消除个数显示
		marginTop = (int)(3 * mScreenUtil.getResolutionScale());
		// The bonus display sits 3*scale below the bottom of the current-score counter's
		// background.
		mBonusCounter = new BonusCounter(
				context, // 上下文
				this, // 回调接口
				Math.round(marginTop // 要显示的位置（为固定值）
						+ mCurrentScoreCountDigit.bgTop + mCurrentScoreCountDigit.bgHeight));
		
		// 关卡完成标记
		mStageClearIndicator = new StageClearIndicator(
				context,
				Math.round(mTargetBG.left),
				Math.round(mTargetBG.top - 2 * mScreenUtil.getResolutionScale())); // 与Target数字显示平齐
		
		// 道具增加动画
		mPowerUpIncreaser = new PowerUpIncreaser(
				context,
				this,
				Math.round(mBombButton.left + mBombButton.width / 2f), // 炸弹按钮
				Math.round(mBombButton.top + mBombButton.height / 2f),
				Math.round(mLightningButton.left + mLightningButton.width / 2f), // 闪电按钮
				Math.round(mBombButton.top + mBombButton.height / 2f));
		
		// FPS显示
		mFpsInfo = new FpsInfo(context);
	}
	
	/**
	 * 设置工作线程的监听者
	 * @param workingThreadListener
	 */
	public void setOnWorkingThreadListener(WorkingThreadListener workingThreadListener) {
		// startNewGame, restoreGame and the Runnable posted by setState call the listener without
		// a null check, so it has to be set before any of them run.
		synchronized (mSurfaceHolder) {
			mWorkingThreadListener = workingThreadListener;
		}
	}
	
	/**
	 * Set the state which decide the thread's main loop running or stop
	 * 
	 * @param run
	 *            When true, the thread execute main loop. When false, the thread exit main loop.
	 */
	public void setRunning(boolean run) {
		// The loop reads this flag only between frames, so a frame in progress always completes.
		mRun = run;
	}
	
	/**
	 * 标记线程的逻辑已经自然终结
	 */
	public void setStaled() {
		mStaled = true;
	}
	
	/**
	 * 线程的逻辑是否已经自然终结
	 */
	public boolean isStaled() {
		return mStaled;
	}
	
	/**
	 * 设置surface的宽和高
	 * 
	 * @param width
	 * @param height
	 */
	public void setSurfaceSize(int width, int height) {
		// synchronized to make sure these all change atomically
		synchronized (mSurfaceHolder) {
			// These values are stored under the lock, but the layout in this class uses
			// ScreenUtil's working size.
			mSurfaceWidth = width;
			mSurfaceHeight = height;
		}
	}
	
	/**
	 * 使当前状态立即变为暂停状态
	 */
	public boolean pause() {
		// Only a running game can be paused. Any other state is left as it is and false is
		// returned.
		synchronized (mSurfaceHolder) {
			if (mState == STATE_RUNNING) {
				setState(STATE_PAUSED);
				return true;
			}
			return false;
		}
	}
	
	/**
	 * 设置状态。现有状态有：<br>
	 * 
	 * @see #STATE_LOGO_AND_BG <br>
	 * 
	 * @param state
	 *            状态
	 */
	public void setState(int state) {
		// The posted Runnable reads mState when it runs, not the value set here. If two setState
		// calls happen before it runs, both notifications report the later state.
		synchronized (mSurfaceHolder) {
			mState = state;
			
			Runnable r = new Runnable() {
				@Override
				public void run() {
					mWorkingThreadListener.onWorkingThreadStateChanged(mState);
				}
			};
			mHandler.post(r);
		}
	}
	
	/**
	 * 开始新游戏
	 */
	public void startNewGame() {
		// Caches the finished game's total and stage here. The first saveGameNotCommit merges them
		// into the high-score table once.
		synchronized (mSurfaceHolder) {
			mIsNewGame = true;
			mCachedLastGameScores = mGameDataUtil.getTotalScoreDestValue();
			mCachedLastGameStage = mGameDataUtil.getCurrentStageNumber();
			boolean isBrandNewStage = mGameDataUtil.isNeedBrandNewStage();
			// When a new stage is pending, the stored stage has already been incremented. A stored
			// 5 with the flag set means stage 4 was the last one played. A stored 1 is never
			// lowered.
			if (isBrandNewStage && mCachedLastGameStage > 1) {
				// 需要进入新关卡时存储的关卡值已经加一，所以要减一才是真实的关卡
				mCachedLastGameStage -= 1;
			}
			
			// 第一行：关卡
			mStageDigit.setDigit(1, DigitsUtil.DIGIT_TYPE_STAGE_DISPLAY, false, false);
			
			// 剩余总是直接设置
			mLightningRemainingDigit.setDigit(GameDataUtil.DEFAULT_LIGHTNING_NUMBER,
					DigitsUtil.DIGIT_TYPE_POWER_UP_COUNT_DISPLAY, false, true);
			// Each power-up button is enabled exactly when its count is above zero.
			if (mLightningRemainingDigit.getValue() > 0) {
				mLightningButton.setEnabled(true);
			} else {
				mLightningButton.setEnabled(false);
			}
			mBombRemainingDigit.setDigit(GameDataUtil.DEFAULT_BOMB_NUMBER,
					DigitsUtil.DIGIT_TYPE_POWER_UP_COUNT_DISPLAY, false, true);
			if (mBombRemainingDigit.getValue() > 0) {
				mBombButton.setEnabled(true);
			} else {
				mBombButton.setEnabled(false);
			}
			
			// 内容改变，及时更新位置
			// 主要针对位数发生变化的Digit
			updateStageRowPosition();
			
			// 第二行
			mTargetCountDigit.setStaticDigits(LevelInfo.getLevelTarget(1));
			
			// 新开游戏时如果总分大于最高记录，需要更新最高分数
			// 列1为分数
			int[][] highScoresInfo = mGameDataUtil.getHighScores();
			// Row 0 column 1 holds the top score. With a table top of 1200 and a previous game
			// total of 1500, Best shows 1500 even before the save merges it into the table.
			int highScore = Math.max(highScoresInfo[0][1],
					mCachedLastGameScores);
			mBestScoreCountDigit.setStaticDigits(highScore);
			mCurrentScoreCountDigit.setStaticDigits(0);
			//----------------------------------//
			
			// 游戏棋盘
			mGridsController.startNewStage(1);
			
			// 是否要重玩失败关卡值总是设为false
			mIsReplayFailedLevel = false;
			
			// 通知UI
			mWorkingThreadListener.onGameDataLoaded(1, mTargetCountDigit.getDestValue());
		}
	}
	
	/**
	 * 恢复进度
	 */
	public void restoreGame(boolean needLiftUp) {
		// needLiftUp is passed only to the board restore, so it has no effect when a new stage is
		// pending.
		synchronized (mSurfaceHolder) {
			mIsNewGame = false;
			// True when the last save ended a stage. The board is then generated fresh, and the
			// bonus and indicator state are not restored.
			boolean brandNewStage = mGameDataUtil.isNeedBrandNewStage();
			int stageNum= mGameDataUtil.getCurrentStageNumber();
			
			// 第一行：关卡
			mStageDigit.setDigit(stageNum, DigitsUtil.DIGIT_TYPE_STAGE_DISPLAY, false, false);
			
			// 剩余总是直接设置
			mLightningRemainingDigit.setDigit(
					mGameDataUtil.getRemainingLightningNumber(),
					DigitsUtil.DIGIT_TYPE_POWER_UP_COUNT_DISPLAY, false, true);
			// Each button's enabled state follows its restored count, the same way startNewGame
			// does.
			if (mLightningRemainingDigit.getValue() > 0) {
				mLightningButton.setEnabled(true);
			} else {
				mLightningButton.setEnabled(false);
			}
			mBombRemainingDigit.setDigit(
					mGameDataUtil.getRemainingBombNumber(),
					DigitsUtil.DIGIT_TYPE_POWER_UP_COUNT_DISPLAY, false, true);
			if (mBombRemainingDigit.getValue() > 0) {
				mBombButton.setEnabled(true);
			} else {
				mBombButton.setEnabled(false);
			}
			
			// 内容改变，及时更新位置
			// 主要针对位数发生变化的Digit
			updateStageRowPosition();
			
			//------------------------------//
			// 第二行
			mTargetCountDigit.setStaticDigits(LevelInfo.getLevelTarget(stageNum));
			
			// 最高分取历史记录与当前总分中的较大者（列1为分数）
			int[][] highScoresInfo = mGameDataUtil.getHighScores();
			// Best is the larger of the stored top score and the restored total.
			int highScore = Math.max(highScoresInfo[0][1], 
					mGameDataUtil.getTotalScoreDestValue());
			mBestScoreCountDigit.setStaticDigits(highScore);
			
			// 更新上一次退出前的分数
			mCurrentScoreCountDigit.restore(
					mGameDataUtil.getTotalScoreCurrValue(),
					mGameDataUtil.getTotalScoreDestValue(),
					mGameDataUtil.isTotalScoreFastCount());
			//----------------------------------//
			
			// 游戏棋盘
			if (brandNewStage) {
				mGridsController.startNewStage(stageNum);
			} else {
				// This path is taken for a mid-stage save. The board, the bonus counter and the
				// replay flag are all reloaded from the same snapshot.
				mGridsController.restore(mGameDataUtil, needLiftUp);
				// 状态3：已没有可消除的元素
				if (mGameDataUtil.getGridsControllerState() == GridsController.STATE_ENDING) {
					// The remaining-jewels count is only stored in the ending state. In other
					// states it keeps its current value.
					mRemainingJewelsCount = mGameDataUtil.getBonusCounterRemainingJewelsNum();
				}
			}
			
			// The indicator is shown without animation when the restored score already meets the
			// target.
			if (!brandNewStage) {
				mBonusCounter.restore(mGameDataUtil);
				if (needShowStageClearIndicator()) {
					mStageClearIndicator.showWithoutAnimation();
				}
			}
			
			// 加载是否需要重玩失败关卡值
			mIsReplayFailedLevel = mGameDataUtil.isReplayFailedStage();
			
			// 通知UI
			mWorkingThreadListener.onGameDataLoaded(stageNum, mTargetCountDigit.getDestValue());
		}
	}

	/**
	 * 保存进度，但是不会提交，要想及时生效，外部要主动调用提交函数。<br>
	 * 
	 * @param brandNewStage
	 *            当前状态是否为进入新关卡。
	 *            所谓的进入新关卡状态，即是把要保存关卡值增一。
	 */
	public void saveGameNotCommit(boolean brandNewStage) {
		// The order matters: the high scores are read before clear() wipes the stored data, and
		// every key is then written again. Nothing is committed here; onBonusInfoGone commits
		// after its own extra write.
		synchronized (mSurfaceHolder) {
			int stageNum = mStageDigit.getValue();
			int currentScores = mCurrentScoreCountDigit.getDestValue();
			
			int[][] newHighScoresInfo = null;
			// The high-score rows must be read or merged before clear() below, which wipes the
			// stored data they come from. For a new game, the previous game's cached stage and
			// total are merged in at this point, once: later saves read them back from the table.
			if (mIsNewGame) { // 新开始游戏的情况下
				newHighScoresInfo = generateNewHighScores(
						mGameDataUtil, mCachedLastGameStage, mCachedLastGameScores);
				mIsNewGame = false;
			} else {
				newHighScoresInfo = mGameDataUtil.getHighScores();
			}
			
			// 清空
			mGameDataUtil.clear();
			
			// 是否需要进入新关
			mGameDataUtil.saveNeedBrandNewStage(brandNewStage);
			if (brandNewStage) {
				// The stored stage goes one past the displayed stage, and the brand-new flag marks
				// it. startNewGame undoes this when it caches the previous stage.
				stageNum += 1;
			}
			
			// 当前关卡
			mGameDataUtil.saveCurrentStageNumber(stageNum);
			
			//----------------道具相关----------------//
			// 如果在结算中要增加的道具要及时加进去（类型0为炸弹）
			int increasePowerUpType = mPowerUpIncreaser.quickIncreasePowerUp();
			// quickIncreasePowerUp() returns -1 when no type is reported. Any other value adds one
			// to the matching count in the saved values only; the on-screen digits are not changed
			// here.
			int remainingLightningNum = mLightningRemainingDigit.getValue();
			int remainingBombNum = mBombRemainingDigit.getValue();
			if (increasePowerUpType != -1) {
				if (increasePowerUpType == PowerUpIncreaser.TYPE_BOMB) {
					remainingBombNum++;
				} else {
					remainingLightningNum++;
				}
			}
			mGameDataUtil.saveRemainingLightningNumber(remainingLightningNum);
			mGameDataUtil.saveRemainingBombNumber(remainingBombNum);
			
			//---------------总分当前显示值----------------//
			if (brandNewStage) {
				// 进入新关前保存的总分要完全值
				mGameDataUtil.saveTotalScoreCurrValue(currentScores);
				// Before a new stage, the current and target totals are saved as equal and fast
				// counting as false, so the restored counter shows the final total without
				// counting.
				mGameDataUtil.saveTotalScoreDestValue(currentScores);
				mGameDataUtil.saveTotalScoreIsFastCount(false); // 快速显示标记
			} else {
				// Mid-stage, the counter's in-progress value, target and fast-count flag are
				// saved, so restore() resumes the counting animation.
				mGameDataUtil.saveTotalScoreCurrValue(mCurrentScoreCountDigit.getCurrValue());
				mGameDataUtil.saveTotalScoreDestValue(currentScores);
				mGameDataUtil.saveTotalScoreIsFastCount(mCurrentScoreCountDigit.isFastCounting());
			}
			
			//---------------游戏棋盘----------------//
			if (!brandNewStage) {
				// The board and bonus counter are saved only mid-stage. A pending new stage is
				// built by startNewStage on restore.
				mGridsController.saveToNotCommit(mGameDataUtil);
			}
			
			//---------------剩余可消除元素----------------//
			if (!brandNewStage) {
				mBonusCounter.saveToNotCommit(mGameDataUtil);
			}
			
			//---------------历史记录等----------------//
			mGameDataUtil.saveNewHighScores(newHighScoresInfo);
			if (brandNewStage) {
				// Moving to a new stage always clears the replay flag. Otherwise the current flag
				// is kept.
				mGameDataUtil.saveIsReplayFailedStage(false);
			} else {
				mGameDataUtil.saveIsReplayFailedStage(mIsReplayFailedLevel);
			}
		}
	}
	
	/**
	 * 根据当前数据对历史记录数组进行修正，返回新的值。但是并没有存储它。<br>
	 * 如果参数中的关卡小于零或分数小于等于零，不会进行更新<br>
	 * 
	 * @param gameData 游戏数据
	 * @param previousStage 之前的关卡值
	 * @param previousScores 之前的分数值
	 * @return 新的历史记录数组
	 */
	public static int[][] generateNewHighScores(GameDataUtil gameData,
			int previousStage, int previousScores) {
		// Changes the rows returned by getHighScores in place and returns them, without storing
		// them. A stage below zero or a score of zero or less leaves the rows unchanged.
		int[][] oldHighScoresInfo = gameData.getHighScores();
		if (previousStage < 0 || previousScores <= 0) {
			return oldHighScoresInfo;
		}
		
		// 根据之前的数据修改最高成绩（列0为关卡，列1为分数）
		int topCount = oldHighScoresInfo.length;
		int listStartIdx = -1;
		int tmpStage;
		int tmpScores;
		// Finds the first row whose score is lower, or equal with a stage not above the new one.
		// For rows (8,900),(3,700),(6,700),(2,300) and the new entry (5,700), index 1 matches. If
		// no row matches, the entry is not inserted.
		for (int i = 0; i < topCount; i++) {
			tmpStage = oldHighScoresInfo[i][0];
			tmpScores = oldHighScoresInfo[i][1];
			
			// 如果单论分数，只有大于才有提升
			// 但是如果分数相等，关卡不低于记录时也要记录下来
			if (previousScores > tmpScores) {
				listStartIdx = i;
				break;
			} else if (previousScores == tmpScores) {
				if (previousStage >= tmpStage) {
					listStartIdx = i;
					break;
				}
			}
		}
		// 大于历史记录
		if (listStartIdx != -1) {
			// 后移数组元素，腾出插入位置
			for (int i = topCount - 2; i >= listStartIdx; i--) {
				// Copies from the bottom up so no row is overwritten before it is moved. The old
				// last row falls off. The example becomes (8,900),(5,700),(3,700),(6,700).
				tmpStage = oldHighScoresInfo[i][0];
				tmpScores = oldHighScoresInfo[i][1];
				// 应该要移动到下一个位置
				oldHighScoresInfo[i + 1][0] = tmpStage;
				oldHighScoresInfo[i + 1][1] = tmpScores;
			}
			
			oldHighScoresInfo[listStartIdx][0] = previousStage;
			oldHighScoresInfo[listStartIdx][1] = previousScores;
		}
		
		return oldHighScoresInfo;
	}
	
	/**
	 * 重置本局的临时状态
	 */
	public void reset() {
		// Clears only per-round and per-stage transient state. The stage, score and power-up
		// digits keep their values, which onBonusInfoGone still reads after calling this.
		synchronized (mSurfaceHolder) {
			mPoppedGridCountThisRound = 0;
			mRemainingJewelsCount = 0;
			
			mLightningButton.clearSelected();
			mBombButton.clearSelected();
			
			mGridsController.reset();
			mScoresTip.reset();
			mBonusCounter.reset();
			mStageClearIndicator.reset();
			mPowerUpIncreaser.reset();
			
			mPowerUpsRejectTouch = false;
			
			// Drops any touch that has not yet been processed.
			mTouchedX = -1;
			mTouchedY = -1;
		}
	}
	
	//----------------------------------------------------------------------------------------------//
	
	/**
	 * 棋盘触屏事件
	 */
	public void onPlayBoardTouched(float x, float y) {
		// Stores only the latest touch, converted to working coordinates. Several touches between
		// two frames leave only the last one, and touches outside the running state are ignored.
		synchronized (mSurfaceHolder) {
			// 只有当游戏进行中棋盘才会相应，否则无效
			if (mState == STATE_RUNNING) {
				mTouchedX = mScreenUtil.adaptedX(x);
				mTouchedY = mScreenUtil.adaptedY(y);
			}
		}
	}
	
	//----------------------------------------------------------------------------------------------//
	
	/**
	 * run()<br>
	 */
	@Override
	public void run() {
		// The frame loop. Each iteration is one lock, process, draw and post cycle, followed by
		// pacing.
		while (mRun) {
			long startTime = SystemClock.elapsedRealtime();
			Canvas canvas = null;
			try {
				// lockCanvas returns null when the surface is not available. The check below then
				// ends the thread instead of spinning.
				canvas = mSurfaceHolder.lockCanvas();
				// Logic and drawing run under the same lock the public methods use, so their
				// changes are applied between frames.
				synchronized (mSurfaceHolder) {
					if (canvas != null) {
						process();
						draw(canvas);
					}
				}
			} finally {
				// The canvas is posted in finally, so an exception from process() or draw() still
				// releases it.
				if (canvas != null) {
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			
			// 无法获得画布时结束线程
			if (canvas == null) {
				return;
			}
			
			// Elapsed wall time for this frame. Only the shortfall from FRAME_DURATION is slept.
			long processTime = SystemClock.elapsedRealtime() - startTime;
			if (processTime < FRAME_DURATION) {
				try {
					sleep(FRAME_DURATION - processTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Advances the logic for the current state. Only the logo and running states have work to do.
	 */
	private void process() {
		switch (mState) {
			case STATE_LOGO_AND_BG:
				mLogo.process();
				break;
				
			case STATE_BG:
				// nothing
				break;
				
			case STATE_RUNNING:
				// A pending touch goes to the board unless it hits the pause button, or, while
				// power-ups accept touches, the bomb or lightning button. It is cleared in every
				// case.
				if (mTouchedX != -1 && mTouchedY != -1) {
					// 触摸点不在按钮上时才交给棋盘处理
					if (!mPauseButton.isTouched(mTouchedX, mTouchedY)
							&& !(!mPowerUpsRejectTouch && mBombButton.isTouched(mTouchedX, mTouchedY))
							&& !(!mPowerUpsRejectTouch && mLightningButton.isTouched(mTouchedX, mTouchedY))) {
						mGridsController.handleTouchEvent(mTouchedX, mTouchedY);
					}
					
					mTouchedX = -1;
					mTouchedY = -1;
				}
				
				// Every running component is advanced once per frame, in this order, before any
				// drawing.
				mPauseButton.process();
				
				mTargetCountDigit.process();
				mCurrentScoreCountDigit.process();
				mBestScoreCountDigit.process();
				
				mGridsController.process();
				mScoresTip.process();
				
				mBombExplosionEffects.process();
				mParticleSystem.processParticles();
				
				mEncourageWordsPool.process();
				mFlyDigitsPool.process();
				mAnimateDigitsPool.process();
				
				mBonusCounter.process();
				mLightningEffects.process();
				mStageClearIndicator.process();
				mPowerUpIncreaser.process();
				
				break;
		}
	}
	
	/**
	 * The background is drawn unshifted at (0,0). The game layer is drawn between save() and
	 * restore() with the horizontal offset, and the order of calls is the stacking order, last on
	 * top.
	 */
	private void draw(Canvas canvas) {
		switch (mState) {
			case STATE_LOGO_AND_BG:
				canvas.drawBitmap(mBackground, 0, 0, mPaint);
				
				canvas.save();
				// 游戏中所有要显示的都要平移
				canvas.translate(mEffectPaddingLeft, 0);
				
				mLogo.draw(canvas);
				
				canvas.restore();
				
				break;
				
			case STATE_BG:
				canvas.drawBitmap(mBackground, 0, 0, mPaint);
				
				break;
				
			case STATE_RUNNING:
				canvas.drawBitmap(mBackground, 0, 0, mPaint);
				
				canvas.save();
				// 游戏中所有要显示的都要平移
				canvas.translate(mEffectPaddingLeft, 0);
				
				// 第一行
				mPauseButton.draw(canvas);
				mStageLabel.draw(canvas);
				mStageDigit.draw(canvas);
				mBombButton.draw(canvas);
				mBombRemainingDigit.draw(canvas);
				mLightningButton.draw(canvas);
				mLightningRemainingDigit.draw(canvas);
				// 第二行，绘制顺序为保持和背景一致
				mTargetBG.draw(canvas);
				mScoresBG.draw(canvas);
				mBestBG.draw(canvas);
				mScoreLabel.draw(canvas);
				mBestLabel.draw(canvas);
				mCurrentScoreCountDigit.draw(canvas);
				mBestScoreCountDigit.draw(canvas);
				
				// 第三行
				mGridsController.draw(canvas);
				mScoresTip.draw(canvas);
				
				mBombExplosionEffects.draw(canvas);
				mParticleSystem.drawParticles(canvas);
				mEncourageWordsPool.draw(canvas);
				
				mFlyDigitsPool.draw(canvas);
				mAnimateDigitsPool.draw(canvas);
				
				// 关卡达标标记
				// 要放在目标分数与剩余可消除标记之前绘制
				mStageClearIndicator.draw(canvas);
				
				// The Target label, its digits and the bonus counter are drawn after the
				// stage-clear indicator, so they stay above it.
				mTargetLabel.draw(canvas);
				mTargetCountDigit.draw(canvas);
				mBonusCounter.draw(canvas);
				
				mPowerUpIncreaser.draw(canvas);
				// The lightning effect is drawn last, over everything else in the game layer.
				mLightningEffects.draw(canvas);

				canvas.restore();
				
				break;
				
			case STATE_PAUSED:
				// Paused shows only the background.
				canvas.drawBitmap(mBackground, 0, 0, mPaint);
				
				break;
		}
	}
	
	//----------------------------------------------------------------------------------------------//
	
	/**
	 * logo进入动画
	 */
	public void logoAnimIn() {
		synchronized (mSurfaceHolder) {
			mLogo.animIn();
		}
	}
	
	/**
	 * logo退出动画
	 */
	public void logoAnimOut() {
		synchronized (mSurfaceHolder) {
			mLogo.animOut();
		}
	}
	
	//----------------------------------------------------------------------------------------------//
	
	/**
	 * 第一行（关卡行）位置更新
	 */
	private void updateStageRowPosition() {
		// Recomputes only left coordinates, with the same formulas as the initial layout, because
		// a count's width changes with its number of digits. Going from 9 to 10 widens the digit
		// and shifts the buttons to its left.
		int marginRight = (int)(3 * mScreenUtil.getResolutionScale());
		// 第一行：第六列
		int bombBtnW = mAssetsUtil.getNormalBitmap("bomb_default.png").getWidth();
		mBombRemainingDigit.left = mWorkingWidth - mBombRemainingDigit.width - marginRight;
		// 炸弹按钮
		mBombButton.left = mBombRemainingDigit.left + mBombRemainingDigit.width / 2f - bombBtnW;
		
		// 第一行：第五列
		// 闪电剩余个数
		mLightningRemainingDigit.left = mBombButton.left - mLightningRemainingDigit.width - marginRight;
		// 闪电按钮
		mLightningButton.left = mLightningRemainingDigit.left + mLightningRemainingDigit.width / 2f - bombBtnW;
	}

	/**
	 * 是否需要显示关卡达标标记，<strong>以当前状态为依据</strong>。<br>
	 * 标记已在显示时总是返回false。
	 * @return boolean
	 */
	private boolean needShowStageClearIndicator() {
		// Uses destination values, so it returns true as soon as the target is reached, even while
		// the counter is still counting up.
		boolean needShow = false;
		
		if (!mStageClearIndicator.isShowing()) {
			int target = mTargetCountDigit.getDestValue();
			int currScore = mCurrentScoreCountDigit.getDestValue();
			
			if (currScore >= target) {
				needShow = true;
			}
		}
		
		return needShow;
	}
	
	/**
	 * 播放声音.<br>
	 * @param rawId
	 */
	private void playSoundEffect(int rawId) {
		// The preference is read on every call, so a sound toggle takes effect at once.
		if (isSoundOn()) {
			mSoundPoolUtil.playSound(rawId);
		}
	}
	
	/**
	 * 声音是否打开
	 * @return
	 */
	private boolean isSoundOn() {
		return OtherPrefsUtil.getInstance(mContext).isSoundOn();
	}

	//----------------------------------------------------------------------------------------------//

	/**
	 * 所有棋盘上的元素停止运动
	 */
	public void onAllGridsFallingFinish() {
		// 掉落结束时检查是否达标
		if (needShowStageClearIndicator()) {
			mStageClearIndicator.showWithAnimation();
		} 
	}
			
	//----------------------------------------------------------------------------------------------//

	/**
	 * 元素已经为选中状态时<br>
	 * @param selectedGridsCount 当前选中元素个数
	 */
	@Override
	public void onGridsSelected(int selectedGridsCount) {
		// The tip shows the selected count. The score later committed at pop start comes from the
		// tip's getScores().
		mScoresTip.setJewelsCount(selectedGridsCount);

		playSoundEffect(R.raw.grid_selected);
	}

	/**
	 * 元素从为选中状态恢复到未选中状态时<br>
	 */
	@Override
	public void onGridsUnselected() {
		mScoresTip.clear();

		playSoundEffect(R.raw.grid_unselected);
	}
	
	/**
	 * The round's score, the tip's score added to the counter's target, is committed when popping
	 * starts. Power-up counts drop immediately, and touches on power-up buttons are released again
	 * only when the round finishes.
	 */
	@Override
	public void onOneRoundGridsPopStart(int popType, float toPopGridsCenterX) {
		mPowerUpsRejectTouch = true;
		mPoppedGridCountThisRound = 0;
		
		// 消除类型：1普通，2炸弹，3闪电
		if (popType == GridsController.POP_TYPE_BOMB
				|| popType == GridsController.POP_TYPE_LIGHTNING
				|| popType == GridsController.POP_TYPE_REGULAR) {
			// Only regular, bomb and lightning pops add to the score here. End-of-stage pops are
			// scored through the bonus counter.
			int newScore = mCurrentScoreCountDigit.getDestValue() + mScoresTip.getScores();
			mCurrentScoreCountDigit.setCountingDigits(newScore, false);
		}

		if (popType == GridsController.POP_TYPE_BOMB) {
			// 减少炸弹道具数量
			int bombRemainingCount = mBombRemainingDigit.getValue();
			// The count can reach zero here. The button is disabled in onOneRoundGridsPopFinished,
			// after the effect ends.
			bombRemainingCount--;
			mBombRemainingDigit.setDigit(bombRemainingCount,
					DigitsUtil.DIGIT_TYPE_POWER_UP_COUNT_DISPLAY, false, true);
			
			// 可能会变化，及时更新位置
			updateStageRowPosition();
			
			// 播放bomb animation sound effect
			playSoundEffect(R.raw.bomb_effect);
		} else if (popType == GridsController.POP_TYPE_LIGHTNING) {
			// 闪电特效
			mLightningEffects.startEffect(Math.round(toPopGridsCenterX));
			
			// 减少闪电道具数量
			int lightningRemainingCount = mLightningRemainingDigit.getValue();
			lightningRemainingCount--;
			mLightningRemainingDigit.setDigit(lightningRemainingCount,
					DigitsUtil.DIGIT_TYPE_POWER_UP_COUNT_DISPLAY, false, true);
			
			// 可能会变化，及时更新位置
			updateStageRowPosition();
			
			// 播放lightning animation sound effect
			playSoundEffect(R.raw.lightning_effect);
		}
	}

	/**
	 * Called for each popped grid. It starts 12 to 19 particles (nextInt(8) + 12), a fly-digit
	 * toward the current score, and the effects for the pop type.
	 */
	@Override
	public void onGridPopped(int popType, int typeId, float poppedGridsCenterX,
			float poppedGridsCenterY) {
		RandomUtil rand = RandomUtil.getInstance();
		int randomVar = 8;
		int randomDelta = 12;
		
		// 如果被消除，播放粒子流效果
		mParticleSystem.startParticlesExplosion(
				typeId, poppedGridsCenterX, poppedGridsCenterY,
				// 均匀随机粒子数量
				rand.nextInt(randomVar) + randomDelta);
		
		// Fly-digits head for the center of the current-score background.
		float destCenterX = mCurrentScoreCountDigit.bgLeft + mCurrentScoreCountDigit.bgWidth / 2f;
		float destCenterY = mCurrentScoreCountDigit.bgTop + mCurrentScoreCountDigit.bgHeight / 2f;
		
		// 消除类型：1普通，2炸弹，3闪电，4剩余奖励
		if (popType == GridsController.POP_TYPE_REGULAR
				|| popType == GridsController.POP_TYPE_BOMB
				|| popType == GridsController.POP_TYPE_LIGHTNING) {
			mPoppedGridCountThisRound++;
			
			// 飞行分值会随本轮消除个数增加而增加
			int flyDigit = ((mPoppedGridCountThisRound << 1) - 1) << 1;
			mFlyDigitsPool.startFlyDigits(flyDigit,
					poppedGridsCenterX, poppedGridsCenterY,
					destCenterX, destCenterY);
		} else if (popType == GridsController.POP_TYPE_ENDING_CALCULATE_BONUS) {
			// During end-of-stage bonus pops, each grid reduces the bonus counter instead of
			// flying digits.
			mBonusCounter.decreaseBonusScores();
		}
		
		// A bomb pop also starts an explosion centered on the grid.
		if (popType == GridsController.POP_TYPE_BOMB) {
			mBombExplosionEffects.startEffect(
					Math.round(poppedGridsCenterX),
					Math.round(poppedGridsCenterY));
		}
		
		playSoundEffect(R.raw.grid_popped);
	}

	@Override
	public void onOneRoundGridsPopFinished(int popType, float poppedGridsCenterX,
			float poppedGridsCenterY) {
		// 道具消除结束（2炸弹，3闪电；道具0为无）
		if (popType == GridsController.POP_TYPE_BOMB) {
			// A finished power-up pop clears both the button's selection and the board's power-up.
			// The button is disabled only once its count has reached zero.
			mBombButton.clearSelected();
			mGridsController.setPowerUp(GridsController.POWER_UP_TYPE_NONE);
			
			// 判断数目，看是否要设置为不可用
			int bombRemainingCount = mBombRemainingDigit.getValue();
			if (bombRemainingCount <= 0) {
				mBombButton.setEnabled(false);
			}
		} else if (popType == GridsController.POP_TYPE_LIGHTNING) {
			mLightningButton.clearSelected();
			mGridsController.setPowerUp(GridsController.POWER_UP_TYPE_NONE);
			
			int lightningRemainingCount = mLightningRemainingDigit.getValue();
			if (lightningRemainingCount <= 0) {
				mLightningButton.setEnabled(false);
			}
		}
		
		// Lets process() exclude the power-up buttons from board touches again, and restarts
		// fly-digit values from 2.
		mPowerUpsRejectTouch = false;
		mPoppedGridCountThisRound = 0;
		
		// 本轮得分动画
		mAnimateDigitsPool.startAnimateDigits(mScoresTip.getScores(), 
				poppedGridsCenterX, poppedGridsCenterY);
		
		// The tip's score and jewel count are read before clear() at the end; after clear() they
		// can no longer be used for the animation and the encouraging word.
		boolean isManuallyMute = false;
		if (needShowStageClearIndicator()) {
			mStageClearIndicator.showWithAnimation();
			
			// 已经有了提示关卡达标的动画，鼓励语句不再播放声音
			isManuallyMute = true;
		} 
		mEncourageWordsPool.startEncourageWord(mScoresTip.getJewelsCount(), isManuallyMute);
		
		mScoresTip.clear();
	}

	/**
	 * Receives the remaining grid count when manual popping ends. It is kept for onBonusInfoGone
	 * and passed to the bonus counter.
	 */
	@Override
	public void onManuallyPopFinished(int remainingGridsCount) {
		// 更新剩余元素数
		mRemainingJewelsCount = remainingGridsCount;
		mBonusCounter.setup(remainingGridsCount);
		
		// 重玩失败关卡时不提升道具
		if (!mIsReplayFailedLevel) {
			// 如果达到提升道具的关卡值，则自动提升道具
			int increasePowerUpType = LevelInfo.increasePowerUp(mStageDigit.getValue());
			// -1 means the stage earns no power-up. Otherwise the award animation starts, and
			// onRequestPowerUpIncrease raises the count when it asks to.
			if (increasePowerUpType != -1) {
				mPowerUpIncreaser.startAnimation(increasePowerUpType);
			}
		}
	}
	
	/**
	 * Called with a whole batch of popped grids. typeIds is indexed with the same i, so it needs
	 * at least as many entries as the X array.
	 */
	@Override
	public void onGridsPopped(int popType, int[] typeIds, float[] poppedGridsCenterX,
			float[] poppedGridsCenterY) {
		if (poppedGridsCenterX == null
				|| poppedGridsCenterY == null) {
			return;
		}
		
		RandomUtil rand = RandomUtil.getInstance();
		int randomVar = 8;
		int randomDelta = 12;
		// Particle count per grid is rand.nextInt(randomVar) + randomDelta. For 8 grids that is 12
		// to 17 each; for more than 30 grids it is 2 to 3 each. This keeps the total number of
		// particles bounded.
		int popCount = poppedGridsCenterX.length;
		// 消除越多，每个元素的粒子越少
		if (popCount <= 10) {
			randomVar = 6;
			randomDelta = 12;
		} else if (popCount <= 12) {
			randomVar = 6;
			randomDelta = 8;
		} else if (popCount <= 15) {
			randomVar = 6;
			randomDelta = 6;
		} else if (popCount <= 20) {
			// 16 to 20 grids get 5 to 9 particles each, so 20 grids start at most 180.
			randomVar = 5;
			randomDelta = 5;
		} else if (popCount <= 25) {
			randomVar = 3;
			randomDelta = 4;
		} else if (popCount <= 30) {
			randomVar = 3;
			randomDelta = 3;
		} else {
			randomVar = 2;
			randomDelta = 2;
		}
		// One particle burst per grid, using that grid's type and center.
		for (int i = 0; i < popCount; i++) {
			// 如果被消除，播放相应的粒子流动画
			mParticleSystem.startParticlesExplosion(
					typeIds[i],
					poppedGridsCenterX[i], poppedGridsCenterY[i],
					// 均匀随机粒子数量
					rand.nextInt(randomVar) + randomDelta);
		}
		
		// 类型5：剩余元素整体消除
		if (popType == GridsController.POP_TYPE_ENDING_DISMISS_REMAINING_ALL) {
			// Dismissing all remaining grids also starts the bonus counter's disappearance.
			mBonusCounter.startDisappear();
		}
		
		playSoundEffect(R.raw.grid_popped);
	}
	
	/**
	 * Only the pause button is handled. The UI request is posted to the Handler thread, while the
	 * click sound plays on the caller's thread.
	 */
	@Override
	public void onPressed(Element element) {
		synchronized (mSurfaceHolder) {
			if (element == mPauseButton) {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						if (mWorkingThreadListener != null) {
							// 请求切换到暂停界面
							mWorkingThreadListener.onRequestUIStateChange(
									PopActivity.STATE_EXIT_RUNNING_CONFIRM);
						}
					}
				};
				mHandler.post(r);
				
				playSoundEffect(R.raw.button_function);
			}
		}
	}
	
	/**
	 * Keeps the two power-ups mutually exclusive: selecting one clears the other, and the board's
	 * power-up follows whichever is selected, or none.
	 */
	@Override
	public void onSelectedChange(SelectableImageButton selectableImageButton) {
		// 道具：0无，1炸弹，2闪电
		if (selectableImageButton == mBombButton) {
			mLightningButton.clearSelected();
			
			if (mBombButton.isSelected()) {
				mGridsController.setPowerUp(GridsController.POWER_UP_TYPE_BOMB);
			} else {
				mGridsController.setPowerUp(GridsController.POWER_UP_TYPE_NONE);
			}
		} else if (selectableImageButton == mLightningButton) {
			mBombButton.clearSelected();
			
			if (mLightningButton.isSelected()) {
				mGridsController.setPowerUp(GridsController.POWER_UP_TYPE_LIGHTNING);
			} else {
				mGridsController.setPowerUp(GridsController.POWER_UP_TYPE_NONE);
			}
		}
		
		playSoundEffect(R.raw.button_function);
	}
	
	/**
	 * The final bonus is added to the score target and counted up quickly. The indicator check
	 * runs at once because it compares target values.
	 */
	@Override
	public void onBonusStartCountDown(int finalBonusScores) {
		// 奖励分数加入总分，快速计数显示
		int scores = mCurrentScoreCountDigit.getDestValue() + finalBonusScores;
		mCurrentScoreCountDigit.setCountingDigits(scores, true);
		if (needShowStageClearIndicator()) {
			mStageClearIndicator.showWithAnimation();
		}
	}
	
	/**
	 * The Runnable runs on the Handler thread. saveGameNotCommit and reset take the lock
	 * themselves, while the reads after reset() happen without it.
	 */
	@Override
	public void onBonusInfoGone() {
		// 在主线程中保存进度并通知关卡结果
		synchronized (mSurfaceHolder) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					// Captured before reset() sets the field to zero.
					int remainingJewelsCount = mRemainingJewelsCount;

					saveGameNotCommit(true);
					// 保存当前UI状态，要在提交前保存好
					mGameDataUtil.saveCurrentUIState(PopActivity.STATE_MENU);
					// 立即提交
					mGameDataUtil.commit();
					// Runs after the save and commit, so the stored progress holds the stage-end
					// values. The digits read below are untouched by reset().
					reset();

					if (mWorkingThreadListener != null) {
						int currScore = mCurrentScoreCountDigit.getDestValue();
						int targetScore = mTargetCountDigit.getDestValue();
						// Still the stage just played, because saveGameNotCommit(true) incremented
						// only the stored stage.
						int stage = mStageDigit.getValue();
						if (currScore >= targetScore) {
							mWorkingThreadListener.onLevelPassed(stage, targetScore, currScore,
									remainingJewelsCount);
							
							playSoundEffect(R.raw.success_alert);
						} else {
							mWorkingThreadListener.onLevelFailed(stage, targetScore, currScore,
									mLightningRemainingDigit.getValue(),
									mBombRemainingDigit.getValue());
						}
					}
				}
			};
			mHandler.post(r);
		}
	}
	
	//-----------------------------------------------------------------------------------//
	
	/**
	 * 道具增加（类型0为炸弹，否则为闪电）
	 */
	@Override
	public void onRequestPowerUpIncrease(int increaseType) {
		// Any type other than TYPE_BOMB increases lightning. A button is enabled only when its
		// count rises from 0 to 1, since at any higher count it is already enabled.
		if (increaseType == PowerUpIncreaser.TYPE_BOMB) {
			int bombRemainingCount = mBombRemainingDigit.getValue();
			bombRemainingCount++;
			mBombRemainingDigit.setDigit(bombRemainingCount,
					DigitsUtil.DIGIT_TYPE_POWER_UP_COUNT_DISPLAY, false, true);
			
			// 可能会变化，及时更新位置
			updateStageRowPosition();
			
			if (bombRemainingCount == 1) {
				mBombButton.setEnabled(true);
			}
		} else {
			int lightningRemainingCount = mLightningRemainingDigit.getValue();
			lightningRemainingCount++;
			mLightningRemainingDigit.setDigit(lightningRemainingCount,
					DigitsUtil.DIGIT_TYPE_POWER_UP_COUNT_DISPLAY, false, true);
			
			// 可能会变化，及时更新位置
			updateStageRowPosition();
			
			if (lightningRemainingCount == 1) {
				mLightningButton.setEnabled(true);
			}
		}
		
		playSoundEffect(R.raw.power_up_earned);
	}
}

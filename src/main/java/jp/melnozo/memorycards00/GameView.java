/*
 * Runs a memory card game as a state machine drawn on a SurfaceView. A loop thread started in
 * surfaceCreated repeatedly dispatches on the integer state, drawing through GameRenderer and
 * updating the card, score and character managers. onTouchEvent, on the UI thread, reacts to
 * finger-up events in the states that accept input and moves state forward, so both threads write
 * state. Multi-step animations share effectCounter and effectTimer, and the renderer's step
 * methods return a code that tells the loop to finish, advance the counter, arm the timer or play
 * a sound. States 200, 210 and 211 are shared transitions that jump on to gotoState when they
 * finish, so callers set gotoState before entering them.
 */
package jp.melnozo.memorycards00;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable{
	private Context context;
	private Resources resources;
	private SurfaceHolder holder;
	/**
	 * Static, so it is shared by every GameView. surfaceCreated starts a loop thread only while it
	 * is false, and clearing it ends the loop.
	 * Volatile, so the loop thread sees surfaceDestroyed clear it.
	 */
	private static volatile boolean running;
	private Thread thread;
	private TouchAreas touchAreas;
	private GameRenderer renderer;
	private ManagerCards cards;
	private ManagerScore score;
	private ManagerCharacter character;
	/**
	 * Measured size of the view, derived in initSize from a 480x960 design canvas.
	 */
	private int width, height;
	private float s;// scale of screen 
	/**
	 * State number the loop dispatches on. setState ignores writes while pauseFlg is true, but
	 * restoreState assigns it directly.
	 */
	private int state;
	/**
	 * Absolute wall-clock deadline in milliseconds, compared against System.currentTimeMillis by
	 * the loop and passed to the renderer's step methods.
	 */
	private long effectTimer;
	/**
	 * Pass counter handed to the renderer's step methods. It is reset to 0 before each animation
	 * starts.
	 */
	private int effectCounter;
	/**
	 * Target state for the shared transitions 200, 205, 210 and 211, which clear it back to 0 once
	 * they jump.
	 */
	private int gotoState;
	/**
	 * While true, setState and advanceEffectCounter do nothing, so the machine freezes in its
	 * current state even though the loop keeps running it.
	 */
	private boolean pauseFlg = false;
	
	/**
	 * MainHolder.activity must already be set, since the sound mark is read from it here.
	 */
	GameView(Context context, float scale) {
		super(context);
		this.context = context;
		resources = this.context.getResources();
		s = scale;
		// SurfaceHolderにコールバックを登録
		holder = getHolder();
		holder.addCallback(this);
		holder.setFixedSize(getWidth(), getHeight());
		holder.setFormat(PixelFormat.RGBA_8888);
		setFocusable(true);
		setFocusableInTouchMode(true);
		initSize();
		touchAreas  = new TouchAreas(s);
		cards       = new ManagerCards(s);
		score       = new ManagerScore();
		character   = new ManagerCharacter();
		renderer    = new GameRenderer(holder, s, cards);
		renderer.setSoundMark(MainHolder.activity.getSoundMode());
	}
	
	/**
	 * With s = 1.5 the view is 720 x 1440. onMeasure reports these values whatever the parent
	 * allows.
	 */
	private void initSize(){
		width = (int)(480 * s);
		height = (int)(960 * s);
	}
	
	private void advanceEffectCounter(){
		if ( ! pauseFlg){
			effectCounter ++;
		}
	}
	
	private void setEffectCounter(int i){
		effectCounter = i;
	}

	/**
	 * Takes a delay, not a time: at now = 10000, setEffectTimer(500) stores 10500.
	 */
	private void setEffectTimer(long l){
		effectTimer = System.currentTimeMillis() + l;
	}
	
	private void setGoToState(int i){
		gotoState = i;
	}

	
	private void setState(int i){
		if ( ! pauseFlg){
			state = i;
		}
	}
	/**
	 * pause_time records the moment of saving so that restoreState can shift effectTimer by the
	 * time spent away. The manager objects are read back from other keys by the restore methods.
	 */
	public Bundle saveState(Bundle bd){
		bd.putInt("state",state);
		bd.putInt("goto_state",gotoState);
		bd.putLong("effect_timer", effectTimer);
		bd.putLong("pause_time", System.currentTimeMillis());
		bd.putInt("level", score.getDifficulty());
		bd.putString("msg", renderer.getMessage());
		return bd;
	}
	
	/**
	 * Goes back to the idle title loop (9). Like any setState call, this is ignored while paused.
	 */
	public void resetGame(){
		score.reset();
		character.reset();
		cards.resetBoard();
		MainHolder.activity.refreshGameInfo();
		MainHolder.activity.updateScoreDisplay(0);
		setState(9);
	}
	
	/**
	 * An interrupted sleep simply returns early.
	 */
	public void sleep(long l){
		try{
			Thread.sleep(l);
		} catch(Exception e){}
	}
	

	
	/**
	 * Clearing the pause flag first lets the setState calls below take effect. A difficulty
	 * outside 1 to 3 leaves the header type unchanged.
	 */
	public void resume(){
		setPauseFlg(false);
		setEffectCounter(0);
		renderer.loadBitmaps();
		switch( score.getDifficulty()){
		case 1:
			renderer.setHeaderType(1);
			break;
		case 2:
			renderer.setHeaderType(2);
			break;
		case 3:
			renderer.setHeaderType(3);
			break;
		};
		// The ranking and manual screens are not reopened after a pause; the game falls back to
		// the title loop instead.
		if(state == 20 || state == 21){
			setState(9);
		}
		if(state == 250){
			renderer.setScoreType(score.getPerformanceLevel());
		}

	}
	
	public void restoreState(Bundle bd){
		// Keeps the remaining wait: saved timer 10500 with pause_time 10000, restored at 50000,
		// gives 50500, so 500 ms are still left.
		effectTimer = bd.getLong("effect_timer", 0) + System.currentTimeMillis() - bd.getLong("pause_time", 0);
		gotoState = bd.getInt("goto_state", 0);
		state = bd.getInt("state", 0);
		renderer.setMessageText(bd.getString("msg"));
		// States from 100 up to 249 are in-game states, so the activity is switched into play mode
		// for them.
		if(state >= 100 && state < 250){
			MainHolder.activity.setPlayMode(1);
		}
	}
	
	public void restoreScore(Bundle bd){
		score = bd.getParcelable("m_score");
		MainHolder.activity.updateScoreDisplay(score.getMatchedPairs());
	}
	
	/**
	 * renderer keeps its own reference to the card manager, so it must be pointed at the restored
	 * one or it keeps drawing the old board.
	 */
	public void restoreCards(Bundle bd){
		// The card manager is replaced wholesale by the parceled instance.
		cards = bd.getParcelable("m_cards");
		renderer.setCardManager(cards);
	}
	
	/**
	 * On key-down, the Back key ends the whole process at once. Every other key goes to the
	 * default handling.
	 */
	public boolean dispatchKeyEvent(KeyEvent event){
		boolean dispatched = false;
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				android.os.Process.killProcess(android.os.Process.myPid());
				dispatched = true;
			}
		}
		if(! dispatched){
			dispatched = super.dispatchKeyEvent(event);
		}
		return dispatched;
	}

	public void restoreCharacter(Bundle bd){
		character = bd.getParcelable("m_chara");
	}
	
	public ManagerCards getManagerCards(){
		return cards;
	}
	
	public ManagerCharacter getManagerCharacter(){
		return character;
	}
	
	public ManagerScore getManagerScore(){
		return score;
	}
	
	public int getState(){
		return state;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

		setMeasuredDimension(width, height);
	}
	
	/**
	 * Only an exact ACTION_UP is handled. The method always returns true, so the view keeps
	 * receiving the gesture stream.
	 */
	public boolean onTouchEvent(MotionEvent event){
		int action = event.getAction();
		if(MotionEvent.ACTION_UP == action){
			float x = event.getX();
			float y = event.getY();
			int reaction;
			switch(state){
			
			// Title screens. Scene button codes are 1 menu, 2 ranking, 3 sound toggle, 4 manual,
			// and 5 to 7 to start at difficulty 1 to 3 through the intro (15). Code 0 means no
			// button was hit and falls through.
			case 9:
			case 10:
			case 11:	
				reaction = touchAreas.hitSceneButton(x, y);
				switch(reaction){
				case 1:
					MainHolder.activity.playSound(2);
					MainHolder.activity.handleMenuButton();
					break;
				case 2:
					MainHolder.activity.playSound(2);
					renderer.loadRanking();
					renderer.layoutPoints(MainHolder.activity.getRanking());
					setState(20);
					break;
				case 3:
					MainHolder.activity.toggleSound();
					renderer.setSoundMark(MainHolder.activity.getSoundMode());
					break;
				case 4:
					MainHolder.activity.playSound(2);
					renderer.loadManual();
					setState(21);
					break;
				case 5:
					MainHolder.activity.playSound(1);
					MainHolder.activity.refreshGameInfo();
					score.setDifficulty(1);
					character.setDifficulty(1);
					renderer.setHeaderType(1);
					setState(15);
					setEffectCounter(0);
					break;
				case 6:
					MainHolder.activity.playSound(1);
					MainHolder.activity.refreshGameInfo();
					score.setDifficulty(2);
					character.setDifficulty(2);
					renderer.setHeaderType(2);
					setState(15);
					setEffectCounter(0);
					break;
				case 7:
					MainHolder.activity.playSound(1);
					MainHolder.activity.refreshGameInfo();
					score.setDifficulty(3);
					character.setDifficulty(3);
					renderer.setHeaderType(3);
					setState(15);
					setEffectCounter(0);
					break;
				};
				break;
			// Ranking screen. The reset button and ranking button 2 both close it. Button 4 frees
			// the ranking images before loading the manual.
			case 20:
				if(touchAreas.hitResetButton(x, y)){
					MainHolder.activity.playSound(2);
					setState(9);
					renderer.releaseRanking();
					break;
				}
				reaction = touchAreas.hitSceneButton(x, y);
				switch(reaction){
				case 1:
					MainHolder.activity.playSound(2);
					MainHolder.activity.handleMenuButton();
					break;
				case 2:
					MainHolder.activity.playSound(2);
					setState(9);
					renderer.releaseRanking();
					break;
				case 3:
					MainHolder.activity.toggleSound();
					renderer.setSoundMark(MainHolder.activity.getSoundMode());
					break;
				case 4:
					MainHolder.activity.playSound(2);
					renderer.releaseRanking();
					renderer.loadManual();
					setState(21);
					break;
				};
				break;
			// Manual screen, mirroring the ranking screen: the reset button and button 4 close it,
			// and button 2 swaps to the ranking.
			case 21:
				if(touchAreas.hitResetButton(x, y)){
					MainHolder.activity.playSound(2);
					setState(9);
					renderer.releaseManual();
					break;
				}
				reaction = touchAreas.hitSceneButton(x, y);
				switch(reaction){
				case 1:
					MainHolder.activity.playSound(2);
					MainHolder.activity.handleMenuButton();
					break;
				case 2:
					MainHolder.activity.playSound(2);
					renderer.releaseManual();
					renderer.loadRanking();
					renderer.layoutPoints(MainHolder.activity.getRanking());
					setState(20);
					break;
				case 3:
					MainHolder.activity.toggleSound();
					renderer.setSoundMark(MainHolder.activity.getSoundMode());
					break;
				case 4:
					MainHolder.activity.playSound(2);
					setState(9);
					renderer.releaseManual();
					break;
				};
				break;
			// Player's turn. Code 1 (first card) flips and waits in 103. Code 2 takes the miss
			// path (132), and 3 takes the match path (130), both after the flip animation 210.
			// Code 5 shows the pass message and skips the flip (134). Any other code is ignored.
			case 102:
			case 103:
				reaction = cards.findCardAt(x, y);
				switch(reaction){
				case 1:
					//1枚目
					setEffectCounter(0);
					setGoToState(103);
					setState(210);
					break;
				case 2:
					character.rollSingleBonus(cards.getSelections());
					setEffectCounter(0);
					setGoToState(132);
					setState(210);
					break;
				case 3:
					//2枚目で成功
					character.shuffle(cards.getSelections());
					setEffectCounter(0);
					setGoToState(130);
					setState(210);
					break;
				case 5:
					//それ以外
					character.rollSingleBonus(cards.getFirstSelection());
					MainHolder.activity.showMessage(resources.getString(R.string.pass_this_turn));
					setEffectCounter(0);
					setState(134);
					break;
				};
			  break;
			// Results screen. Menu codes are 1 retry (251), 2 back to the title (252) and 3 the
			// activity menu.
			case 250:
				reaction = touchAreas.hitMenuButton(x, y);
				switch(reaction){
				case 1:
					setState(251);
					break;
				case 2:
					MainHolder.activity.playSound(2);
					setState(252);
					break;
				case 3:
					MainHolder.activity.playSound(2);
					MainHolder.activity.handleMenuButton();
					break;
				};
				break;
			};
		}
		return true;
	}

	/**
	 * Each pass calls markTime and then handles exactly one state. Pure drawing states (10, 20,
	 * 21, 102, 103, 250) repeat every pass until a touch or timer moves them on.
	 */
	public void run(){
		
		while(running){
			renderer.markTime();
			switch(state){
			//===============================================
			// 待機状態
			//===============================================
			case 0:
				setState(9);
				break;
			case 9:
				// With 9, 10 and 11 together, eye frame 0 stays for 8 seconds, then frame 1 shows
				// for about 50 ms, and the cycle repeats.
				setEffectTimer(8000);
				setState(10);
				//移動先: 10
				break;
			case 10:
				renderer.drawEyesFrame(0);
				if(effectTimer <= System.currentTimeMillis()){
					setState(11);
				}
				break;
			case 11:
				renderer.drawEyesFrame(1);
				sleep(50);
				setState(9);
				//移動先: 9
				break;
			//===============================================	
			// 開始アニメ
			//===============================================
			case 15:
				// stepIntro returns false once the intro is done, and the game moves to the hint
				// setup through 203. Until then the counter advances each pass.
				if(!renderer.stepIntro(effectCounter)){
					setState(203);
					//移動先: 203
				}
				else{
					advanceEffectCounter();
				}
				break;
			// Same as 15 but steps the card animation; it is entered from the retry path (251).
			case 16:
				if(!renderer.stepCards(effectCounter)){
					setState(203);
					//移動先: 203
				}
				else{
					advanceEffectCounter();
				}
				break;
			//============================================
			// ranking and manual screens
			//============================================
			case 20: 
				renderer.drawRankingFrame(MainHolder.activity.getRanking());
				break;
			case 21:
				renderer.drawManualFrame();
				break;
			// Start of the player's turn, reached through phase 200 with target 101. It counts one
			// flip per turn.
			case 101:
				score.countFlip();
				setState(102);
				//移動先: 102
				break;
			//===============================================
			// 1枚目を選ぶ画面
			//===============================================
			case 102:
				renderer.drawBoard();
				break;
			case 103:
				renderer.drawSimpleFrame();
				break;
			//===============================================
			// 失敗アニメ終了加工用
			//===============================================
			case 110:
				// Start of the computer's turn, reached after a player miss or pass through 202.
				// Turn bonus codes 1 to 4 show their message and play effect 240; any other code
				// goes straight to the computer's pick (111).
				character.incrementFlipCounts();
				character.expireCards();
				cards.unlockInput();

				switch(character.rollTurnBonus(score.getMatchProgress(), score.getComputerProgress(), score.getFlipCount())){
				case 1:
					//ザ・ワールド
					MainHolder.activity.showMessage(resources.getString(R.string.skill_theworld));
					setEffectCounter(0);
					setState(240);
					//移動先: 240
					break;
				case 2:
					MainHolder.activity.showMessage(resources.getString(R.string.skill_demonictrade));
					//悪魔の取引
					setEffectCounter(0);
					setState(240);
					//移動先: 240
					break;
				case 3:
					MainHolder.activity.showMessage(resources.getString(R.string.skill_angeltears));
					setEffectCounter(0);
					setState(240);
					//移動先: 240
					break;
				case 4:
					MainHolder.activity.showMessage(resources.getString(R.string.skill_suddenrevolution));
					setEffectCounter(0);
					setState(240);
					//移動先: 240
					break;
				default:
					setState(111);
					//移動先: 111
					break;
				};
				break;
			//===============================================
			// コンピュータの動作決定
			//===============================================
			case 111:
				// The computer picks its first card, then the flip animation 211 returns to 112.
				cards.selectCard(character.pickPairedCard(cards.getCardIds(), cards.getCardStates()));
				renderer.drawBoard();
				setEffectCounter(0);
				setGoToState(112);
				setState(211);
				break;
			//===============================================
			// コンピュータが選択を終えたらの処理
			//===============================================
			case 112:
				// Result of the computer's second pick: 1 or 2 lead to the miss animation 142, 3
				// to the match animation 140, and 4 jumps straight to the results screen.
				switch(cards.selectCard(character.pickSecondCard(cards.getCardStates(), score.getComputerStreak()))){
				case 1:
				case 2:
					character.rollSingleBonus(cards.getSelections());
					renderer.drawSimpleFrame();
					setEffectCounter(0);
					setGoToState(142);
					setState(211);
					break;
				case 3:
					character.shuffle(cards.getSelections());
	
					renderer.drawSimpleFrame();
					setEffectCounter(0);
					setGoToState(140);
					setState(211);
					break;
				case 4:
					setState(250);
					break;
				};
				break;
			//===============================================
			// スコア加算計算処理
			//===============================================
			case 130:
				// Shared step codes: 1 done, 2 advance the counter, 3 arm a 200 ms timer and
				// advance, 4 arm a 500 ms timer, advance and play sound 3. States 132, 134, 140
				// and 142 use the same scheme.
				switch(renderer.stepMaruAnim(effectCounter, effectTimer)){
				case 1:
					score.recordMatch();
					MainHolder.activity.updateScoreDisplay(score.getMatchedPairs());
					setState(131);
					//移動先: 131
					break;
				case 2:
					advanceEffectCounter();
					break;
				case 3:
					setEffectTimer(200);
					advanceEffectCounter();
					break;
				case 4:
					setEffectTimer(500);
					advanceEffectCounter();
					MainHolder.activity.playSound(3);
					break;
				};
				break;
			//===============================================
			// カード更新加工用
			//===============================================
			case 131:
				// The player keeps the turn after a match: the game returns to 102 unless pair
				// bonus 3 plays effect 230 or the board is cleared, which ends the game at 250.
				character.clearMatched(new int[][] {cards.getSelections()});
				cards.markSelectedMatched();
				switch(character.rollPairBonus(score.getMatchProgress(), score.getComputerProgress(), cards.getRemainingPairs())){
				case 3:
					MainHolder.activity.showMessage(resources.getString(R.string.skill_angeltears));
					setEffectCounter(0);
					setState(230);
					break;
				default:
					if(cards.isCleared()){
						score.finalizeScore();
						MainHolder.activity.recordResult(score.updateRanking());
						renderer.setScoreType(score.getPerformanceLevel());
						MainHolder.activity.refreshGameInfo();
						setState(250);
						//移動先: 250
						break;
					}
					setState(102);
					break;
				};
				
				break;
			//===============================================
			// 失敗アニメ処理
			//===============================================
			case 132:
				// Miss animation, using sound 4. The miss is recorded only when the animation
				// ends.
				switch(renderer.stepBatuAnim(effectCounter, effectTimer)){
				case 1:
					score.recordMiss();
					setState(133);
					break;
				case 2:
					advanceEffectCounter();
					break;
				case 3:
					setEffectTimer(200);
					advanceEffectCounter();
					break;
				case 4:
					setEffectTimer(500);
					advanceEffectCounter();
					MainHolder.activity.playSound(4);
					break;
				};
				break;
			//===============================================
			// リセット加工用
			//===============================================
			case 133:
				// Clears both picks, then hands the turn to the computer through phase 202 (target
				// 110).
				cards.resetSelection();
				setState(202);
				//移動先: 202
				break;
			//===============================================
			// パス時のアニメ処理
			//===============================================
			case 134:
				// Pass animation. Code 4 waits 1000 ms instead of 500.
				switch(renderer.stepPassAnim(effectCounter, effectTimer)){
				case 1:
					score.recordMiss();
					setState(135);
					//移動先: 135
					break;
				case 2:
					advanceEffectCounter();
					break;
				case 3:
					setEffectTimer(200);
					advanceEffectCounter();
					break;
				case 4:
					setEffectTimer(1000);
					advanceEffectCounter();
					MainHolder.activity.playSound(4);
					break;
				};
				break;
			//===============================================
			// 1枚目リセット加工用
			//===============================================
			case 135:
				// After a pass only the first pick is open, so only it is cleared.
				cards.resetFirstSelection();
				setState(202);
				//移動先: 202
				break;
			//===============================================
			// コンピュータが正解した場合のスコア加算処理
			//===============================================
			case 140:
				// Computer match animation. Nothing is scored here; scoring is done in 141.
				switch(renderer.stepMaruAnim(effectCounter, effectTimer)){
				case 1:
					setState(141);
					//移動先: 141
					break;
				case 2:
					advanceEffectCounter();
					break;
				case 3:
					setEffectTimer(200);
					advanceEffectCounter();
					break;
				case 4:
					setEffectTimer(500);
					advanceEffectCounter();
					MainHolder.activity.playSound(3);
					break;
				};
				break;
			//===============================================
			// 正解後のカード更新加工用(コンピュータ)
			//===============================================
			case 141:
				// A computer match counts as the computer's pair and extends its streak. The
				// computer keeps playing (111) until the board is cleared.
				character.clearMatched(new int[][] {cards.getSelections()});
				cards.markSelectedMatched();
				score.addComputerPair();
				score.addComputerStreak();
				if(cards.isCleared()){
					score.finalizeScore();
					MainHolder.activity.recordResult(score.updateRanking());
					renderer.setScoreType(score.getPerformanceLevel());

					MainHolder.activity.refreshGameInfo();
					setState(250);
					//移動先: 250
					break;
				}
				setState(111);
				//移動先: 111
				break;
			//===============================================
			// コンピュータが間違えた場合の失敗アニメ処理
			//===============================================
			case 142:
				switch(renderer.stepBatuAnim(effectCounter, effectTimer)){
				case 1:
					setState(143);
					//移動先: 143
					break;
				case 2:
					advanceEffectCounter();
					break;
				case 3:
					setEffectTimer(200);
					advanceEffectCounter();
					break;
				case 4:
					setEffectTimer(500);
					advanceEffectCounter();
					MainHolder.activity.playSound(4);
					break;
				};
				break;
			//===============================================
			// 失敗後のカード更新加工用(コンピュータ)
			//===============================================
			case 143:
				cards.resetSelection();
				// The computer's streak is reset only when bonus 1 does not fire; then phase-out
				// back to the player (201, then 101).
				switch(character.rollSingleBonus(score.getComputerProgress())){
				case 1:
					MainHolder.activity.showMessage(resources.getString(R.string.skill_theworld));
					setEffectCounter(0);
					setState(240);
					break;
				default:
					score.resetComputerStreak();
					setState(201);
					break;
				};
				break;
			//===============================================
			// フェーズアウトが必要な処理の制御
			//===============================================
			case 200:
				// Phase-out animation before the jump. Code 3 arms a 500 ms timer. On finish the
				// counter is reset only for targets 130 and 132, and gotoState is cleared after
				// the jump.
				switch(renderer.stepPhase(effectCounter, effectTimer)){
				case 1:
					if((gotoState == 130) || (gotoState == 132)){
						setEffectCounter(0);
					}
					setState(gotoState);
					//移動先: gotoState
					setGoToState(0);
					break;
				case 2:
					advanceEffectCounter();
					break;
				case 3:
					setEffectTimer(500);
					advanceEffectCounter();
					break;
				}
				break;
			//===============================================
			// 次の手番へのフェーズアウト準備
			//===============================================
			case 201:
				// 201, 202 and 203 each set message 1, 2 or 3 and the target 101 (player's turn),
				// 110 (computer's turn) or 220 (hint), and all run through phase 200.
				setEffectCounter(0);
				renderer.setMessage(1);
				setGoToState(101);
				setState(200);
				break;
			case 202:
				setEffectCounter(0);
				renderer.setMessage(2);
				setGoToState(110);
				setState(200);
				//移動先: 200
				break;
			case 203:
				setGoToState(220);
				setEffectCounter(0);
				renderer.setMessage(3);
				setState(200);
				break;
			// Jumps to gotoState at once, with no animation.
			case 205:
				setState(gotoState);
				setGoToState(0);
				break;
			//===============================================
			// プレイヤーがカードを選んだ後の演出
			//===============================================
			case 210:
				// Player flip animation. On finish the opened cards are recorded, the counter is
				// reset and the game jumps to gotoState. Code 3 plays sound 6. State 211 does the
				// same for the computer.
				switch(renderer.stepPlayerFlip(effectCounter)){
				case 1:
					character.recordOpened(cards.getOpenedCards());
					setEffectCounter(0);
					setState(gotoState);
					//移動先: gotoState
					setGoToState(0);
					break;
				case 2:
					advanceEffectCounter();
					break;
				case 3:

					MainHolder.activity.playSound(6);
					advanceEffectCounter();
					break;
				};
				break;
			//===============================================
			// コンピュータがカードを選んだ後の演出
			//===============================================
			case 211:
				switch(renderer.stepComputerFlip(effectCounter)){
				case 1:
					character.recordOpened(cards.getOpenedCards());
					setEffectCounter(0);
					setState(gotoState);
					//移動先: gotoState
					setGoToState(0);
					break;
				case 2:
					advanceEffectCounter();
					break;
				case 3:

					MainHolder.activity.playSound(6);
					advanceEffectCounter();
					break;
				};
				break;
			//===============================================
			// カードヒント表示の開始
			//===============================================
			case 220:
				// Picks random cards as a hint and shows them for 3 seconds in 221. The player's
				// turn then follows through 201.
				character.rollSingleBonus(cards.pickRandomCards());
				character.recordOpened(cards.getOpenedCards());
				setEffectTimer(3000);
				setState(221);
				//移動先: 221
				MainHolder.activity.playSound(6);
				break;			
			//===============================================
			// ヒント表示
			//===============================================		
			case 221:
				if ( ! renderer.stepAndDraw(effectTimer)){
					cards.clearHints();
					setState(201);
				}
				break;
			//===============================================
			// スキル発動演出(カード一致後)
			//===============================================
			case 230:
				// Skill effect codes: 1 done, 2 advance, 3 arm a 2000 ms timer and advance, 4 set
				// the counter to 3, 5 play sound 5 and advance. Result 3 locks input (234) before
				// the player resumes; any other result goes straight back to 102.
				switch(renderer.stepSpeedEffect(character.getResult(), effectCounter,effectTimer)){
				case 1:
					switch(character.getResult()){
					case 3:
						setState(234);
						break;
					default:
						setState(102);
						break;
					};

					break;
				case 2:
					advanceEffectCounter();
					break;
				case 3:
					setEffectTimer(2000);
					advanceEffectCounter();
					break;
				case 4:
					setEffectCounter(3);
					break;
				case 5:
					MainHolder.activity.playSound(5);
					advanceEffectCounter();
					break;
				}
				
				break;

			case 234:
				cards.lockInput();
				setState(102);
				break;
			//===============================================
			// スキル発動演出
			//===============================================
			case 240:
				// Same codes as 230. Result 1 goes to 241, 2 to 242, and 4 starts the card
				// rearrangement (244). Any other result lets the computer pick (111).
				switch(renderer.stepSpeedEffect(character.getResult(), effectCounter, effectTimer)){
				case 1:
					switch(character.getResult()){
					case 1:
						//世界
						setState(241);
						//移動先: 241
						break;
					case 2:
						//悪魔
						setState(242);
						//移動先: 242
						break;
					case 4:
						//再配置
						setEffectCounter(0);
						cards.randomizeSettings();
						setState(244);
						//移動先: 244
						break;
					default:
						setState(111);
						//移動先: 111
						break;
					};
					break;
				case 2:
					advanceEffectCounter();
					break;
				case 3:
					setEffectTimer(2000);
					advanceEffectCounter();
					break;
				case 4:
					setEffectCounter(3);
					break;
				case 5:
					MainHolder.activity.playSound(5);
					advanceEffectCounter();
					break;
				}
				break;
			case 241:
				setState(111);
				break;
			case 242:
				// Moves one pair from the player's score and refreshes the display before the
				// computer plays.
				score.losePairToComputer();
				MainHolder.activity.updateScoreDisplay(score.getMatchedPairs());
				setState(111);
				break;
			case 244:
				// Runs the rotation animation until stepRotation returns false. Then the board is
				// rearranged, the character's record is reshuffled with the new settings and
				// expired, the settings are cleared, and the computer plays.
				if ( ! renderer.stepRotation(cards.getSettings(), effectCounter)){
					cards.rearrangeCards();
					character.shuffle(cards.getSettings());
					character.expireCards();
					cards.clearSettings();
					setState(111);
				} else {
					advanceEffectCounter();
				}
				
				
				break;
			//===============================================
			// スコア更新加工用
			//===============================================
			case 250:
				renderer.drawScoreAndPoints(score.getScore(), score.isNewRecord());
				break;
			//===============================================
			// リトライ / タイトルへ戻る
			//===============================================
			case 251:
				// Retry: the managers are reset as in 252, but play restarts through the card
				// intro (16) instead of the title.
				score.reset();
				character.reset();
				cards.resetBoard();
				MainHolder.activity.updateScoreDisplay(0);
				MainHolder.activity.refreshGameInfo();
				setEffectCounter(0);
				setState(16);
				break;
			case 252:
				score.reset();
				character.reset();
				cards.resetBoard();
				MainHolder.activity.updateScoreDisplay(0);
				setState(9);
				break;
			};
		};
	}

	public void setPauseFlg(boolean b){
		pauseFlg = b;
	}
	
	// 以降サーフェスのコールバック
	public void surfaceChanged(SurfaceHolder holder,
							   int format,
							   int width,
							   int height){
	}
	/**
	 * Starts a loop thread only if none is running. running is static, so this check spans every
	 * GameView.
	 */
	public void surfaceCreated(SurfaceHolder holder){
		if(!running){
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder){
		// Clearing running and joining waits for the current loop pass to finish, so the renderer
		// is not used after release.
		running = false;
		try{
			thread.join();
		}catch(InterruptedException e){}
		thread = null;
		renderer.release();
	}
}

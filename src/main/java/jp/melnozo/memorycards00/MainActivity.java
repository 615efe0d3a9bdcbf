/*
 * Sets up and hosts the memory card game: it reads the sound mode and the five stored scores from
 * the "memorycards" preferences, then lays out a scaled GameView above a ViewFlipper that holds a
 * banner ad and a StarBarView. On recreation it hands the saved Bundle to the game view's restore
 * methods. Other code calls back into it to play sounds, toggle sound, store results, switch or
 * refresh the bottom bar, show messages and ask yes/no questions. Pausing sets the game's pause
 * flag and stops the BGM, and resuming starts both again.
 */
package jp.melnozo.memorycards00;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/*----------------------------*
 * アプリ起動クラス
 *----------------------------*/
public class MainActivity extends Activity {
	/* field */
	Handler handler;
	ViewFlipper viewFlipper;
	Animation slideInAnimation;
	Animation slideOutAnimation;
	StarBarView menuView;
	Toast toast;
	GameView gameView;
	
	private SharedPreferences preferences;
	private SoundPlayer soundPlayer;
	private int soundMode;
	private int[] ranking;
	
	/* lifecycle */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MainHolder gets this activity before any view is built.
		MainHolder.activity = this;
		preferences = getSharedPreferences("memorycards", MODE_PRIVATE);
		// With no stored value the default is 1, so the first start has sound on; toggleSound
		// keeps the value at 0 or 1.
		soundMode = preferences.getInt("sound_mode", 1);
		// The ranking is loaded before any game can call recordResult.
		ranking = loadScores();
		soundPlayer = new SoundPlayer();
		soundPlayer.setSoundEnabled(soundMode);
		soundPlayer.loadSounds(this);
		handler = new Handler(Looper.getMainLooper());
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		// 480 x (960 + 94) units fit on the display
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The scale is the smaller of the two fits. For example, a 1080 x 2280 display gives 1080
		// / 480 = 2.25 and 2280 / 1054 ≈ 2.163, so s ≈ 2.163 and the height sets the scale.
		float s = Math.min(metrics.widthPixels / 480f, metrics.heightPixels / 1054f);
		gameView = new GameView(this, s);
		menuView = new StarBarView(this, s);
		AdView adView = new AdView(this);
		adView.setAdListener(new AdLoadListener(this));
		adView.loadAd(new AdRequest.Builder().build());
		viewFlipper = new ViewFlipper(this);
		// Adding the banner first makes it child 0 and the star bar child 1, the indices
		// setPlayMode takes.
		viewFlipper.addView(adView);
		viewFlipper.addView(menuView);
		// Moves from its place down by its own height, out of view; slideInAnimation below runs
		// the other way, up from one height below.
		slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		slideOutAnimation.setDuration(300);
		slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		slideInAnimation.setDuration(300);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		// The game view comes first, so the bottom bar sits under it.
		layout.addView(gameView);
		layout.addView(viewFlipper);
		setContentView(layout);
		gameView.requestFocus();
		
		// The Bundle is only non-null when the activity is recreated; it holds the entries written
		// by onSaveInstanceState.
		if (savedInstanceState != null) {
			gameView.restoreState(savedInstanceState);
			gameView.restoreScore(savedInstanceState);
			gameView.restoreCards(savedInstanceState);
			gameView.restoreCharacter(savedInstanceState);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		gameView.saveState(outState);
		// These keys, together with whatever gameView.saveState writes, must be present for the
		// restore calls in onCreate.
		outState.putParcelable("m_score", gameView.getManagerScore());
		outState.putParcelable("m_cards", gameView.getManagerCards());
		outState.putParcelable("m_chara", gameView.getManagerCharacter());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		gameView.setPauseFlg(true);
		soundPlayer.stopBgm();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		gameView.resume();
		soundPlayer.playBgm();
	}
	
	/* sound */
	public void playSound(int i) {
		soundPlayer.playSe(i);
	}
	
	public int getSoundMode() {
		return soundMode;
	}
	
	public void toggleSound() {
		// Flips 1 to 0 and 0 to 1; it relies on the stored mode being only 0 or 1.
		soundMode = 1 - soundMode;
		// apply() writes in the background, so the new mode is read back on the next start.
		preferences.edit().putInt("sound_mode", soundMode).apply();
		soundPlayer.setSoundEnabled(soundMode);
		if (soundMode == 1) {
			soundPlayer.playBgm();
		}
		else {
			soundPlayer.stopBgm();
		}
	}
	
	/* scores: the five best, highest first */
	public int[] loadScores() {
		// Missing keys read as 0, so a fresh install ranks {0, 0, 0, 0, 0}.
		int[] list = new int[5];
		for (int i = 0; i < 5; i++) {
			list[i] = preferences.getInt("score" + i, 0);
		}
		return list;
	}
	
	public int[] getRanking() {
		return ranking;
	}
	
	/**
	 * Only list[0..4] are stored, so the list needs at least five entries; ranking gets a clone,
	 * so later writes to list leave it unchanged.
	 */
	public void recordResult(int[] list) {
		SharedPreferences.Editor editor = preferences.edit();
		for (int i = 0; i < 5; i++) {
			editor.putInt("score" + i, list[i]);
		}
		editor.apply();
		ranking = list.clone();
	}
	
	/* bottom bar: child 0 the banner, child 1 the star bar */
	public void refreshGameInfo() {
		// run() is a plain method call, so the work happens on the caller's thread rather than
		// through handler.
		new FlipAnimateRunnable(this).run();
	}
	
	public void setPlayMode(int mode) {
		// mode is a child index: 0 shows the banner and 1 shows the star bar.
		viewFlipper.setDisplayedChild(mode);
	}
	
	/* from the game loop thread */
	public void updateScoreDisplay(int stars) {
		new StarUpdateRunnable(this, stars).run();
	}
	
	public void showMessage(String text) {
		new ToastPostRunnable(this, this, text).run();
	}
	
	/* dialogs */
	public void showRetireDialog() {
		ask(R.string.retire_message, new ResetClickListener(this));
	}
	
	public void handleMenuButton() {
		ask(R.string.exit_message, new ExitClickListener(this));
	}
	
	/**
	 * Only yes has a listener; no just closes the dialog.
	 */
	private void ask(int message, DialogInterface.OnClickListener yes) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_yes, yes)
				.setNegativeButton(R.string.dialog_no, null)
				.show();
	}
}// MainActivity

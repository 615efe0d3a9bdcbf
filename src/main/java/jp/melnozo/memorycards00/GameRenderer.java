/*
 * Draws the screens of a card-matching game onto a SurfaceHolder: the title, the board, turn
 * banners, skill effects, board rotation, the circle, × and pass marks, the score and the ranking.
 * A caller builds it, calls loadBitmaps and the set/load methods, then drives each animation by
 * calling a step method again and again with a step counter. Each frame locks the canvas, paints
 * layers back to front (background, field, cards or a screen image, header, overlays) and posts
 * the frame. Every step method returns an int code or a boolean that the caller uses to choose its
 * next step. Pacing is shared by throttleFrame and throttleTurn through 16.16 fixed-point tick
 * fields, and card states and positions come from the shared ManagerCards.
 */
package jp.melnozo.memorycards00;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.SurfaceHolder;

/**
 * Layout is written in a 480 by 960 unit space and multiplied by scale for destination rectangles,
 * while source rectangles stay in bitmap pixels.
 */
public class GameRenderer {
	
	//定数
	private final int frameLimit = 30;
	private final int hintLimit = frameLimit - 10;
	
	private Bitmap titleBitmap;				//タイトル
	private Bitmap scoreBitmap;				//スコア画面タイプ
	private Bitmap rankingBitmap;			//ランキング
	private Bitmap manualBitmap;			//遊び方
	private Bitmap titleTopBitmap;			//タイトル上部
	private Bitmap cardsBitmap;				//カード
	private Bitmap cardBackBitmap;			//カード種類（裏面）
	private Rect   cardBackSrc;				//カード種類（裏面）
	private Bitmap backBitmap;				//背景
	private Rect   backSrc;
	private RectF  backDst;
	private Bitmap fieldBitmap;				//フィールド
	private Rect   fieldSrc;
	private RectF  fieldDst;
	private Bitmap eyesBitmap;				//目
	/**
	 * Two 90x60 slices that lie side by side in the eyes bitmap; drawEyes picks one by index.
	 */
	private Rect[] eyeSrcs = new Rect[2];
	private RectF  eyesDst;
	private Bitmap maruBitmap;				//〇
	private Bitmap batuBitmap;				//×
	private Bitmap passBitmap;				//パス
	private Rect   markSrc;					//〇・×・パス
	private RectF  markDst;					//〇・×・パス
	private Bitmap soundMarkBitmap;			//サウンドマーク
	private Rect   soundSrc;				//サウンドマーク
	private RectF  soundDst;				//サウンドマーク
	private Bitmap speedLineBitmap;			//スピードライン
	private Rect   speedSrc;
	private RectF  speedDst;
	private Bitmap skillBitmap;				//スキル
	private Rect   skillSrc;
	private Bitmap starBitmap;				//星
	/**
	 * Eleven 48-pixel-wide slices of the star strip; rotateStars reorders them in place while
	 * starDsts stay fixed, so the strip appears to move.
	 */
	private Rect[] starSrcs = new Rect[11];
	private RectF[] starDsts = new RectF[11];
	private Bitmap headerTypeBitmap;		//ヘッダータイプ
	private Rect   headerSrc;
	private RectF  headerDst;
	private Bitmap rankinBitmap;			//順位
	private Rect   rankinSrc;
	private RectF  rankinDst;
	//ペイント
	private Paint bitmapPaint;
	private Paint blackPaint;
	private Paint fadePaint;
	private Paint overlayPaint;
	private Paint alphaPaint;
	//矩形
	private RectF  screenRect;
	private RectF  rotateClip;
	private RectF  bandRect;
	/**
	 * The centre of fieldDst at (240, 360) units, so the rotation in stepRotation turns the field
	 * about its middle.
	 */
	private float[] rotatePivot = new float[2];
	//フォント
	private Typeface typeface;
	private Paint titlePaint;				//タイトル表示用
	private Paint scorePaint;				//スコア表示用
	private Paint scoreValuePaint;			//スコア値表示用
	private Paint pointsPaint;				//ポイント表示用
	//文字列
	private StringBuffer messageBuffer;		//表示メッセージ
	private Paint.FontMetrics fontMetrics;	//フォント情報
	private float  messageX;
	private float  messageY;
	/**
	 * Left x that centres the current message, recomputed by setMessage and setMessageText from
	 * the measured text width.
	 */
	private float  messageCenterX;			//メッセージ幅考慮済センターX
	private float  scoreLabelX;				//スコアラベルＸ座標
	private float  scoreLabelY;				//スコアラベルＹ座標
	private float  scoreValueX;				//スコア値Ｘ座標
	private float  scoreValueY;				//スコア値Ｙ座標
	private float  pointsX;					//ポイントＸ座標
	private float  pointsY;					//ポイントＹ座標
	/**
	 * Filled by layoutPoints; until that runs, every ranking line is drawn at x 0.
	 */
	private float[] pointsXs = new float[5];
	private float[] pointsYs = new float[5];
	//タイマー
	private long lastTick;
	private long currentTick;
	private long lagTime;
	/**
	 * Target frame time used by postFrame through throttleFrame.
	 */
	private long turnDuration;
	private long frameBudget;
	/**
	 * Target frame time used by throttleAndPost and throttleTurn.
	 */
	private long timeBudget;
	//資源・描画先・保持
	private Resources resources;
	private AssetManager assets;
	/**
	 * Valid only between a successful lockCanvas and the matching unlockCanvasAndPost.
	 */
	private Canvas canvas;
	private SurfaceHolder holder;
	private ManagerCards cardManager;
	private Paint dimPaint;
	
	/**
	 * Multiplier from layout units to screen pixels, used by the paints, rectangles and offsets.
	 */
	float scale;
	
	//コンストラクタ
	GameRenderer(SurfaceHolder sh, float scale, ManagerCards mng){
		// MainHolder.activity must already be set, or this constructor cannot read resources or
		// assets.
		resources = MainHolder.activity.getResources();
		assets = MainHolder.activity.getAssets();
		
		holder = sh;
		// Scale is stored before initPaints runs, because initPaints multiplies every layout
		// coordinate by it.
		this.scale = scale;
		
		cardManager = mng;
		
		//ペイント
		initPaints();		
		//タイマー
		initTimers();		
	}
	
	//-------------------------------
	//	private layout methods
	//-------------------------------
	//ヘッダー表示
	private void drawHeader(){
		// headerTypeBitmap comes from setHeaderType, so that must be called before any frame that
		// draws the header.
		canvas.drawBitmap(headerTypeBitmap,
				headerSrc,
				headerDst,
				bitmapPaint);
	}
	
	//〇表示
	private void drawMaru(){
		// The circle, × and pass images share one 360x360 source and one destination centred on
		// the field.
		canvas.drawBitmap(maruBitmap,
				markSrc,
				markDst,
				bitmapPaint);
	}
	
	//×表示
	private void drawBatu(){
		canvas.drawBitmap(batuBitmap,
				markSrc,
				markDst,
				bitmapPaint);
	}
	
	//PASS表示
	private void drawPass(){
		canvas.drawBitmap(passBitmap,
				markSrc,
				markDst,
				bitmapPaint);	
	}
	
	//画面全体をオーバーレイ
	private void drawOverlay(){
		// Uses whatever alpha overlayPaint last received, from playDimFrames (200) or
		// drawBandFaded.
		canvas.drawRect(screenRect, overlayPaint);
	}
	
	//スピードライン描画
	private void drawSpeedLine(){
		// The 24-pixel-wide source is stretched across the full 480-unit width of the band.
		canvas.drawBitmap(speedLineBitmap,
				speedSrc,	//ソース
				speedDst,	//ディスティネーション
				bitmapPaint);
	}
	
	//スキル名描画
	private void drawSkill(){
		// Drawn into speedDst, the same band as the speed line, so the skill image sits on top of
		// it.
		canvas.drawBitmap(skillBitmap,
				skillSrc,	//ソース
				speedDst,	//ディスティネーション
				bitmapPaint);
	}
	
	//星描画
	private void drawStars(){
		// Draws all eleven slices in their fixed slots; any slide comes from the translation set
		// up by the caller.
		for(int i = 0; i < 11; i++){
			canvas.drawBitmap(starBitmap,
					starSrcs[i],	//ソース
					starDsts[i],	//ディスティネーション
					bitmapPaint);
		}
	}
	
	//タイトル表示
	private void playIntro(){
		// Draws up to three identical title frames and stops at the first failed lock.
		for(int i = 0; i < 3; i++){
			if(lockCanvas()){
				drawBackground();
				drawField();
				drawEyes(0);
				drawTitleAndSound();
				postFrame();
			}
			else {
				break;
			}
		}	
	}
	
	//スコア画面開始処理（3枚連続描画）
	private void playScoreFrames(){
		for(int i = 0; i < 3; i++){
			if(lockCanvas()){
				drawBackground();
				drawField();
				drawScoreBackground();
				drawHeader();
				postFrame();
			}
			else {
				break;
			}
		}
	}
	
	//盤面を描画する（3枚連続描画）
	private void playBoardFrames(){
		for(int i = 0; i < 3; i++){
			if(lockCanvas()){
				drawBackground();
				drawField();
				drawCards();
				drawHeader();
				postFrame();
			}
			else {
				break;
			}
		}			
	}
	
	//最初の暗転
	private void playDimFrames(){
		// Sets the overlay alpha that later drawOverlay calls in stepSpeedEffect keep using, and
		// posts without throttling.
		overlayPaint.setAlpha(200);
		for(int i = 0; i < 3; i++){
			if(lockCanvas()){
				drawBackground();
				drawField();
				drawCards();
				drawHeader();
				drawOverlay();	//スピードライン表示前の暗転
				postCanvas();
			}
			else {
				break;
			}
		}					
	}

	//１枚の描画
	private void drawFrame(){
		// A failed lock is skipped quietly, so the caller cannot tell whether a frame was drawn.
		if(lockCanvas()){
			drawBackground();
			drawField();
			drawCards();
			drawHeader();
			postFrame();
		}
	}
	
	//フィールドの指定領域だけを描画
	private void drawClippedFrame(){
		if(lockCanvas()){
			// Only the field area is repainted; anything drawn outside fieldDst is clipped away.
			canvas.clipRect(fieldDst);
			drawBackground();
			drawField();
			drawCards();
			drawHeader();
			postFrame();
		}		
	}
	
	//フレーム間隔を保つようにスリープする（時間は16ビット固定小数点）
	private void throttleFrame(){
		// Pacing: the frame budget is the target minus the time since lastTick minus the lag
		// carried over from the previous sleep.
		currentTick = System.currentTimeMillis() << 16;
		// For example, with 20 ms elapsed and 1 ms of lag, 33.33 − 20 − 1 gives about 12.33 ms in
		// fixed point.
		frameBudget = turnDuration - (currentTick - lastTick) - lagTime;
		// The budget never drops below 2 ms, so even a late frame sleeps a little.
		if(frameBudget < 2L << 16){
			frameBudget = 2L << 16;
		}
		lastTick = currentTick;
		// Shifting right by 16 truncates the fraction, so 12.33 ms becomes a 12 ms sleep.
		sleepFor(frameBudget >> 16);
		currentTick = System.currentTimeMillis() << 16;
		// Records how much longer than the budget the sleep took, measured from the pre-sleep
		// tick, for the next call to subtract.
		lagTime = currentTick - lastTick - frameBudget;
	}
	
	//スコア表示
	private void drawScore(int score, boolean newRecord){
		//背景
		canvas.drawBitmap(scoreBitmap,
				fieldSrc,
				fieldDst,
				bitmapPaint);
		//スコアラベル
		canvas.drawText("[ SCORE ]",
				scoreLabelX,
				scoreLabelY,
				scorePaint);
		//スコア値
		canvas.drawText(String.format("%1$,3d",score),
				scoreValueX,
				scoreValueY,
				scoreValuePaint);
		//ポイントラベル
		canvas.drawText("POINTS.",
				pointsX,
				pointsY,
				scorePaint);	
		// The rank badge is drawn only when the caller reports a new record.
		if(newRecord){
			//順位表紙
			canvas.drawBitmap(rankinBitmap,
					rankinSrc,
					rankinDst,
					bitmapPaint);			
		}
	}
	
	//スリープ
	private void sleepFor(long time){
		try {
			// An interrupted or failed sleep is ignored, and the frame simply goes out sooner.
			Thread.sleep(time);
		}
		catch(Exception ex){}
	}	

	//ポイントリスト描画
	private void drawPointsList(int[] pointsData){
		// Only the ranking bitmap is checked; pointsData must hold at least five entries.
		if(rankingBitmap != null){
			for(int i = 0; i < 5; i++){
				canvas.drawText(String.format("%1$,3d pts.",pointsData[i]),
						pointsXs[i],
						pointsYs[i],
						pointsPaint);
			}
		}
	}
	
	private void drawCardsFaded(int opacity){
		// fadePaint alpha applies to all 36 card backs in this pass.
		fadePaint.setAlpha(opacity);
		for(int i = 0; i < 36; i++){
			canvas.drawBitmap(cardBackBitmap,
	        		cardBackSrc,
	        		cardManager.getCardRectF(i),
	        		fadePaint);
		}		
	}
	
	/**
	 * index selects eyeSrcs[0] or eyeSrcs[1]; any other value is outside the two-element array.
	 */
	private void drawEyes(int index){
		//背景を描画
		canvas.drawBitmap(titleBitmap,
				fieldSrc,
				fieldDst,
				bitmapPaint);
		//目を描画
		canvas.drawBitmap(eyesBitmap,
				eyeSrcs[index],
				eyesDst,
				bitmapPaint);		
	}
	
	private void drawEyesFaded(int opacity){
		// alphaPaint is shared with drawScoreFaded, and each call sets the alpha it needs first.
		alphaPaint.setAlpha(opacity);
		canvas.drawBitmap(titleBitmap,
				fieldSrc,
				fieldDst,
				alphaPaint);
		canvas.drawBitmap(eyesBitmap,
				eyeSrcs[0],
				eyesDst,
				alphaPaint);	
	}
	
	//-------------------------------
	//	init methods
	//-------------------------------
	//ペイント類初期化
	private void initPaints(){
		//ビットマップ描画用ペイント
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		//黒塗りペイント
		blackPaint = new Paint();
		blackPaint.setColor(Color.rgb(0,0,0));
		//遷移用フェードペイント
		fadePaint = new Paint();
		//全体オーバーレイペイント
		overlayPaint = new Paint();
		overlayPaint.setColor(Color.rgb(0,0,0));
		//フェード用ペイント
		alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		//全体矩形
		screenRect = new RectF(0, 0, 480 * scale, 960 * scale);
		//回転矩形
		rotateClip = new RectF(0,96 * scale,480 * scale,616 * scale);
		// A band 108 units tall centred on y 360, the same centre as the field and the message
		// baseline.
		bandRect = new RectF(0,306 * scale, 480 * scale, 414 * scale);		
		rotatePivot[0] = 240 * scale;
		rotatePivot[1] = 360 * scale;
		//フォント
		typeface = Typeface.createFromAsset(assets, "font_a.TTF");
		//タイトルペイントの設定
		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTextSize(resources.
			getDimension(R.dimen.fontsize_xl));
		titlePaint.setColor(Color.rgb(255,255,255));
		titlePaint.setTypeface(typeface);
		//スコアペイント設定
		scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scorePaint.setTextSize(resources.
			getDimension(R.dimen.fontsize_m));
		scorePaint.setColor(Color.rgb(255,255,255));
		scorePaint.setTypeface(typeface);
		scorePaint.setShadowLayer(1.5f, 2 * scale, 2 * scale, 
				Color.rgb(50,50,50));
		//スコア値ペイント設定
		scoreValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scoreValuePaint.setTextSize(resources.
			getDimension(R.dimen.fontsize_xl));
		scoreValuePaint.setColor(Color.rgb(255,255,255));
		scoreValuePaint.setTypeface(typeface);	
		scoreValuePaint.setShadowLayer(1.5f, 2 * scale, 2 * scale, 
				Color.rgb(50,50,50));
		//ポイントペイント設定
		pointsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointsPaint.setTextSize(resources.
			getDimension(R.dimen.fontsize_l));
		pointsPaint.setColor(Color.rgb(255,255,255));
		pointsPaint.setTypeface(typeface);	
		pointsPaint.setShadowLayer(1.5f, 2 * scale, 2 * scale, 
				Color.rgb(50,50,50));
		//メッセージバッファ
		messageBuffer = new StringBuffer();
		//フォントメトリクス
		fontMetrics = titlePaint.getFontMetrics();
		messageX = 0;
		// Ascent is negative, so subtracting (ascent + bottom) / 2 centres the glyphs on y 360;
		// with ascent −30 and bottom 8 the baseline lands at 371.
		messageY = 360 * scale - 
			(fontMetrics.ascent + fontMetrics.bottom) / 2;
		//スコアラベルの設定
		fontMetrics = scorePaint.getFontMetrics();
		scoreLabelX = 40 * scale;
		scoreLabelY = 300 * scale -
			(fontMetrics.ascent + fontMetrics.bottom) / 2;
		// Subtracting the measured width right-aligns "POINTS." at x 264 units.
		pointsX = 264 * scale - scorePaint.measureText("POINTS.");
		pointsY = 380 * scale - 
			(fontMetrics.ascent + fontMetrics.bottom) / 2;
		//スコア値の設定
		fontMetrics = scoreValuePaint.getFontMetrics();
		scoreValueX = 48 * scale;
		scoreValueY = 346 * scale - 
			(fontMetrics.ascent + fontMetrics.bottom) / 2;
		//ポイントのY座標
		for(int i = 0 ; i < 5; i++){
			// Ranking rows are spaced 64 units apart, at y 288, 352, 416, 480 and 544 before
			// scaling.
			pointsYs[i] = (288 + i * 64) * scale;
		}
		
		dimPaint = new Paint();
		dimPaint.setAlpha(180);
		
	}
	
	private void drawScoreFaded(int opacity){
		alphaPaint.setAlpha(opacity);
		canvas.drawBitmap(scoreBitmap,
				fieldSrc,
				fieldDst,
				alphaPaint);
	}
	
	//タイマー類初期化
	private void initTimers(){	
		// 2184533 / 65536 is about 33.33 ms per frame.
		turnDuration = 2184533L;
		// 3276800 / 65536 is exactly 50 ms per frame.
		timeBudget = 3276800L;
		// Seeds currentTick so that an early markTime has a real start tick; lastTick stays 0
		// until then, which makes the first throttle fall back to the 2 ms minimum.
		currentTick = System.currentTimeMillis() << 16;
	}
	
	private void drawBandFaded(int opacity){
		// Changes the shared overlayPaint alpha, which stays in place for later drawOverlay calls.
		overlayPaint.setAlpha(opacity);
		canvas.drawRect(bandRect, overlayPaint);		
	}
	
	//星を回転
	private void rotateStars(){
		// Cyclic shift right by one: [s0..s10] becomes [s10, s0..s9], so every slot shows the
		// slice that was on its left.
		Rect tmp = starSrcs[10];
		for(int i = 10; i >=   1; i--){
			starSrcs[i] = starSrcs[i - 1];
		}
		starSrcs[0] = tmp;
	}
	
	private void drawMessageAt(int offset){
		// At offset 10 the x equals messageCenterX, so text enters from 480 units to the left and
		// is centred at offset 10; offset 20 pushes it 480 units to the right.
		messageX = messageCenterX - 480 * scale + offset * 48 * scale;
		canvas.drawText(messageBuffer.toString(), 
				messageX, 
				messageY, 
				titlePaint);		
	}
	
	private boolean lockCanvas(){
		// lockCanvas returns null when the surface is not available, and callers then skip
		// drawing.
		canvas = holder.lockCanvas();
		if(canvas != null){
			return true;
		}
		return false;
	}
	
	private void postFrame(){
		// Sleeps while the canvas is still locked, then posts, so the throttle sets the gap
		// between posted frames.
		throttleFrame();
		holder.unlockCanvasAndPost(canvas);
	}
	
	private void postCanvas(){
		holder.unlockCanvasAndPost(canvas);
	}
	
	private void throttleAndPost(){
		// Same as postFrame but paced with the 50 ms timeBudget.
		throttleTurn();
		holder.unlockCanvasAndPost(canvas);
	}

	//背景レイヤー描画
	private void drawBackground(){
		// No paint, so the background is drawn without filtering or alpha.
		canvas.drawBitmap(backBitmap,
				backSrc,
				backDst,
				null);		
	}
	
	//フィールドレイヤー描画
	private void drawField(){
        //フィールドを描画
        canvas.drawBitmap(fieldBitmap,
        		fieldSrc,
        		fieldDst,
        		null);
	}
	
	//カードレイヤー描画
	private void drawCards(){
        for(int i = 0; i < 36; i++){
			// States 0 and 2 show the back and state 1 shows the face from the card's own source
			// rectangle; any other state draws nothing for that slot.
			switch(cardManager.getCardState(i)){
			
			case 0:  //カード裏面
			case 2:
				canvas.drawBitmap(cardBackBitmap,
		        		cardBackSrc,
		        		cardManager.getCardRectF(i),
		        		null);
				break;
				
			case 1: //カード種類
		        canvas.drawBitmap(cardsBitmap,
		        		cardManager.getCardRect(i),
		        		cardManager.getCardRectF(i),
		        		bitmapPaint);
				break;
				
			default:
				break;
			}
        }
	}		
	
	//各種表示レイヤー描画
	private void drawTitleAndSound(){
		//タイトル表示
		canvas.drawBitmap(titleTopBitmap,
				headerSrc,
				headerDst,
				bitmapPaint);
		//サウンドマーク表示
		canvas.drawBitmap(soundMarkBitmap,
				soundSrc,
				soundDst,
				bitmapPaint);			
	}
	
	//ランキング表示
	private void drawRanking(){
		// Drawn only after loadRanking, since releaseRanking leaves the field empty.
		if(rankingBitmap != null){
			canvas.drawBitmap(rankingBitmap,
					fieldSrc,
					fieldDst,
					bitmapPaint);		
		}
	}
	
	//遊び方表示
	private void drawManual(){
		if(manualBitmap != null){
			canvas.drawBitmap(manualBitmap,
					fieldSrc,
					fieldDst,
					bitmapPaint);		
		}
	}
	
	//スコアボード表示
	private void drawScoreBackground(){
		canvas.drawBitmap(scoreBitmap,
				fieldSrc,
				fieldDst,
				bitmapPaint);		
	}
	
	//---------------------------
	//	public layout methods
	//---------------------------
	public int stepSpeedEffect(int skill, int step, long endTime){
		// Step 0 dims the board, step 1 loads the skill images, and later steps animate until
		// endTime.
		switch(step){
		
		case 0:
			//暗転描画
			playDimFrames();
			// Return code 5 follows the dimming step.
			return 5;
			
		case 1:
			// A skill outside 1 to 4 loads nothing and leaves both images as they were.
			switch(skill){
			case 1:
				//ストック画像ロード(スピード・スキル画像)
				speedLineBitmap = BitmapFactory.decodeResource(
						resources,
						R.drawable.speed_line_green);
				skillBitmap = BitmapFactory.decodeResource(
						resources,
						R.drawable.skill_theworld);				
				break;
				
			case 2:
				//ストック画像ロード(スピード・スキル画像)
				speedLineBitmap = BitmapFactory.decodeResource(
						resources,
						R.drawable.speed_line_orange);
				skillBitmap = BitmapFactory.decodeResource(
						resources,
						R.drawable.skill_demonictrade);						
				break;
				
			case 3:
				//ストック画像ロード(スピード・スキル画像)
				speedLineBitmap = BitmapFactory.decodeResource(
						resources,
						R.drawable.speed_line_red);
				skillBitmap = BitmapFactory.decodeResource(
						resources,
						R.drawable.skill_angelictears);						
				break;
				
			case 4:
				//ストック画像ロード(スピード・スキル画像)
				speedLineBitmap = BitmapFactory.decodeResource(
						resources,
						R.drawable.speed_line_blue);
				skillBitmap = BitmapFactory.decodeResource(
						resources,
						R.drawable.skill_chaoticrevolution);						
				break;				
			}
			
			//無効な値は無視する
			break;
			
		default:
			//現在時間と終了時間の比較
			if(endTime <= System.currentTimeMillis()){
				//タイムアップ時の処理
				speedLineBitmap.recycle();
				speedLineBitmap = null;
				skillBitmap.recycle();
				skillBitmap = null;
				return 1;
			}
			else {
				if(lockCanvas()){
					// Only the speed band is repainted; the rest of the board keeps the dimmed
					// frame.
					canvas.clipRect(speedDst);
					drawBackground();
					drawField();
					drawCards();
					drawHeader();
					drawOverlay();
					drawSpeedLine();
					
					//スライド表現
					canvas.save();
					// Step 2 draws the stars unshifted and step 3 shifts them 48 units right, one
					// slot width.
					canvas.translate((step - 2) * 48 * scale, 0);
					//星描画
					drawStars();
					//平行移動を戻す
					canvas.restore();
					
					drawSkill();	
					throttleAndPost();
					//スライドが終了したら
					if(step >= 3){
						//星を前方へ流す
						rotateStars();
						// From step 3 onward the slices are rotated once per frame and 4 is
						// returned.
						return 4;
					}
				}
				// Step 2, or a failed lock, returns 2.
				return 2;
			}
		}
		
		// Reached only by step 1 after the images load.
		return 3;
	}
	
	public int stepPhase(int step, long endTime){
		// Steps 1 to 7 fade the band in, 8 to 17 slide the message to the centre, 18 returns 3, 19
		// holds it until endTime, 20 to 29 slide it out, 30 to 37 fade the band out and 38 returns
		// 1.
		switch(step){

		case 0:
			//最初の盤面描画
			playBoardFrames();
			break;
			
		case 1 ://流れ帯フェード
		case 2 ://流れ帯フェード
		case 3 ://流れ帯フェード
		case 4 ://流れ帯フェード
		case 5 ://流れ帯フェード
		case 6 ://流れ帯フェード
		case 7 ://流れ帯フェード
			if(lockCanvas()){
				canvas.clipRect(bandRect);
				drawBackground();
				drawField();
				drawCards();
				// Band alpha rises 25 per step, from 25 at step 1 to 175 at step 7.
				drawBandFaded(step * 25);
				drawHeader();
				postFrame();
			}
			break;
			
		case 8 :
		case 9 :
		case 10 :
		case 11 :
		case 12 :
		case 13 :
		case 14 :
		case 15 :
		case 16 :
		case 17 :
			//帯表示
			if(lockCanvas()){
				canvas.clipRect(bandRect);
				drawBackground();
				drawField();
				drawCards();
				drawBandFaded(200);
				// Offsets 1 to 10 bring the message to the centre at step 17.
				drawMessageAt(step - 7);
				drawHeader();
				// Sliding frames post without throttling, so their pace depends on how fast the
				// caller loops.
				postCanvas();
			}
			break;
		
		case 18 :
			return 3; 
			
		case 19 ://帯表示（終了時）
			// Returns 4 for each centred frame drawn before endTime.
			if (endTime > System.currentTimeMillis() && lockCanvas()) {
				canvas.clipRect(bandRect);
				drawBackground();
				drawField();
				drawCards();
				drawBandFaded(200);
				drawMessageAt(10);
				drawHeader();
				postFrame();
				return 4;
			}
			// After endTime, or when no canvas is available, step 19 returns 2.
			break;
			
		case 20 :
		case 21 :
		case 22 :
		case 23 :
		case 24 :
		case 25 :
		case 26 :
		case 27 :
		case 28 :
		case 29 :
			//帯表示
			if(lockCanvas()){
				canvas.clipRect(bandRect);
				drawBackground();
				drawField();
				drawCards();
				drawBandFaded(200);
				// Offsets 11 to 20 move the text from the centre until it is 480 units to the
				// right.
				drawMessageAt(step - 9);
				drawHeader();
				postCanvas();
			}
			break;
			
		case 30 ://流れ帯フェード
		case 31 ://流れ帯フェード
		case 32 ://流れ帯フェード
		case 33 ://流れ帯フェード
		case 34 ://流れ帯フェード
		case 35 ://流れ帯フェード
		case 36 ://流れ帯フェード
		case 37 ://流れ帯フェード
			if(lockCanvas()){
				canvas.clipRect(bandRect);
				drawBackground();
				drawField();
				drawCards();
				// Alpha falls from 175 at step 30 to 0 at step 37.
				drawBandFaded((37 - step) * 25);
				drawHeader();
				postFrame();
			}
			break;		
			
		case 38 :
			return 1;
		}
		
		// Any step that does not return above, including unknown steps, returns 2.
		return 2;
	}
	
	public void drawBoard(){
		if(lockCanvas()){
			drawBackground();
			drawField();
			drawCards();
			drawHeader();
			postFrame();
		}
	}
	
	//各ビットマップの解放処理
	public void release(){
		// Recycles and nulls every bitmap; loadBitmaps and the set/load methods must run again
		// before the next draw.
		if(titleBitmap != null){
			titleBitmap.recycle();
			titleBitmap = null;
		}		
		if(scoreBitmap != null){
			scoreBitmap.recycle();
			scoreBitmap = null;
		}
		if(rankingBitmap != null){
			rankingBitmap.recycle();
			rankingBitmap = null;
		}
		if(manualBitmap != null){
			manualBitmap.recycle();
			manualBitmap = null;
		}
		if(titleTopBitmap != null){
			titleTopBitmap.recycle();
			titleTopBitmap = null;
		}		
		if(cardsBitmap != null){
			cardsBitmap.recycle();
			cardsBitmap = null;
		}				
		if(cardBackBitmap != null){
			cardBackBitmap.recycle();
			cardBackBitmap = null;
		}		
		if(backBitmap != null){
			backBitmap.recycle();
			backBitmap = null;
		}
		if(fieldBitmap != null){
			fieldBitmap.recycle();
			fieldBitmap = null;
		}
		if(eyesBitmap != null){
			eyesBitmap.recycle();
			eyesBitmap = null;
		}		
		if(maruBitmap != null){
			maruBitmap.recycle();
			maruBitmap = null;
		}		
		if(batuBitmap != null){
			batuBitmap.recycle();
			batuBitmap = null;
		}		
		if(passBitmap != null){
			passBitmap.recycle();
			passBitmap = null;
		}
		if(soundMarkBitmap != null){
			soundMarkBitmap.recycle();
			soundMarkBitmap = null;
		}		
		if(speedLineBitmap != null){
			speedLineBitmap.recycle();
			speedLineBitmap = null;
		}		
		if(skillBitmap != null){
			skillBitmap.recycle();
			skillBitmap = null;
		}		
		if(starBitmap != null){
			starBitmap.recycle();
			starBitmap = null;
		}		
		if(headerTypeBitmap != null){
			headerTypeBitmap.recycle();
			headerTypeBitmap = null;
		}		
		if(rankinBitmap != null){
			rankinBitmap.recycle();
			rankinBitmap = null;
		}		
	}
	
	//描画するメッセージをセットする
	public void setMessage(int kind){
		// Kinds other than 1, 2 and 3 keep the previous text, but its centre is still recomputed.
		switch(kind){
		
		case 3:
			messageBuffer.setLength(0);
			messageBuffer.append("START GAME");
			break;
			
		case 1:
			messageBuffer.setLength(0);
			messageBuffer.append("YOUR TURN");
			break;
			
		case 2:
			messageBuffer.setLength(0);
			messageBuffer.append("HER TURN");
			break;
		}
		
		//文字列の広がり幅（pixel、スケーリング済）を取得し幅調整済のセンター位置を計算する
		float width = titlePaint.measureText(messageBuffer.toString());
		// With scale 1 and a text width of 200 pixels, the centre x is (480 − 200) / 2 = 140.
		messageCenterX = (480 * scale - width) / 2;
	}
	
	//スコアと順位レイヤー描画
	public void drawScoreAndPoints(int score, boolean newRecord){
		if(lockCanvas()){
			drawBackground();
			drawField();
			drawScore(score, newRecord);	
			drawHeader();
			postFrame();
		}
	}
	
	//描画するメッセージを指定する
	public void setMessageText(String message){
		messageBuffer.setLength(0);
		messageBuffer.append(message);
		
		float width = titlePaint.measureText(messageBuffer.toString());
		messageCenterX = (480 * scale - width) / 2;	
	}
	
	//CardManagerを設定する
	public void setCardManager(ManagerCards mng){
		cardManager = mng;
	}
	
	//ポイントリストの表示位置を計算する
	public void layoutPoints(int[] pointsData){
		//右寄せ
		for(int i = 0; i < 5; i++){
			// Each line is right-aligned at x 410 units by subtracting the width of its own
			// formatted text.
			pointsXs[i] = 410 * scale - pointsPaint.
					measureText(String.format("%1$,3d pts.", pointsData[i]));
		}
	}
	
	//フレーム描画処理
	//終了時間を過ぎていればfalseを返す
	public boolean stepAndDraw(long endTime){
		// Once endTime has passed nothing is drawn; a failed lock still returns true so the loop
		// keeps going.
		if(endTime <= System.currentTimeMillis()){
			//タイムアップ時の処理
			return false;
		}
		else {
			if(lockCanvas()){
				drawBackground();
				drawField();
				drawCards();
				drawHeader();
				postFrame();
				return true;
			}
			else {
				//キャンバスが取得できない場合
				//状態は変化させずに次のループを待つ
				return true;
			}
		}		
	}
	
	/**
	 * Returns true while the rotation should continue. settings[0] of 1, 2 or 3 ends it after 10,
	 * 20 or 30 steps, and any other value never ends it.
	 */
	public boolean stepRotation(int[] settings, int step){
		// Step 0 posts up to three unrotated board frames and keeps the rotation going.
		switch(step){
		
		case 0:
			for(int i = 0; i < 3; i++){
				if(lockCanvas()){
					drawBackground();
					drawField();
					drawCards();
					drawHeader();
					postFrame();
				}
				else {
					break;
				}
			}
			return true;

		
		default :
			//フィールド・カード
			switch(settings[1]){
			
			case 1:
				if(lockCanvas()){
					canvas.clipRect(rotateClip);
					drawBackground();
					canvas.save();
					// 9 degrees per step, so steps 10, 20 and 30 reach 90, 180 and 270 degrees.
					// settings[1] of 1 turns clockwise and 2 counter-clockwise.
					canvas.rotate(step * 9, rotatePivot[0], rotatePivot[1]);
					drawField();
					drawCards();
					canvas.restore();
					drawHeader();
					throttleAndPost();
				}
				break;
			case 2:
				if(lockCanvas()){
					canvas.clipRect(rotateClip);
					drawBackground();
					canvas.save();
					canvas.rotate(step * -9, rotatePivot[0], rotatePivot[1]);
					drawField();
					drawCards();
					canvas.restore();
					drawHeader();
					throttleAndPost();
				}				
				break;
			}
			//終了判定
			switch(settings[0]){
			
			case 1 :
				return (step < 10);
				
			case 2 :
				return (step < 20);
				
			case 3 :
				return (step < 30);
			}
			return true;
		}
	}

	//〇メッセージアニメーション処理ルーチン
	public int stepMaruAnim(int step, long endTime){
		//通常状態を返す値
		int normalStep = 5;
		//時間切れ時に返す値
		int idleStep = 1;
		//描画できなかった場合などに返す値
		int waitStep = 2;			
		// Step 0 returns 3 and step 2 returns 4. Step 3 draws the mark until endTime and then
		// returns 1. Step 1 draws only the board before endTime. Failures and other steps return
		// 2.
		switch(step){

		//初期化
		case 0:
			return 3;
			
		case 3:
			//分岐
			if(endTime <= System.currentTimeMillis()){
				return idleStep;
			}
			else {
				if(lockCanvas()){
					drawBackground();
					drawField();
					drawCards();
					drawHeader();
					drawMaru();
					postFrame();
					return normalStep;
				}
				else {
					return waitStep;
				}					
			}
			
		default:
			return waitStep;
		
		case 1:
			//終了時間前なら盤面のみ描画
			if(endTime > System.currentTimeMillis()){
				// drawFrame returns nothing, so normalStep comes back even when the canvas could
				// not be locked.
				drawFrame();
				return normalStep;
			}
			return waitStep;
			
		case 2:
			return 4;
		}
	}	
	
	public void setHeaderType(int difficulty){
		// The old image is recycled first, so a difficulty outside 1 to 3 leaves the header null.
		if(headerTypeBitmap != null){
			headerTypeBitmap.recycle();
			headerTypeBitmap = null;
		}
		
		switch(difficulty){
		case 1:
			headerTypeBitmap = BitmapFactory.decodeResource(
					resources,
					R.drawable.header_easy);			
			break;
		case 2:
			headerTypeBitmap = BitmapFactory.decodeResource(
					resources,
					R.drawable.header_normal);			
			break;
		case 3:
			headerTypeBitmap = BitmapFactory.decodeResource(
					resources,
					R.drawable.header_hard);			
			break;			
		}
	}

	/**
	 * Must run before any drawing, since it creates the source and destination rectangles that the
	 * draw methods use.
	 */
	public void loadBitmaps(){
		//各ビットマップの読み込み及び描画位置の設定
		titleBitmap = BitmapFactory.decodeResource(
				resources,
				R.drawable.title);
		
		titleTopBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.title_top);
		
		cardsBitmap = BitmapFactory.decodeResource(
				resources,
				R.drawable.cards);
		
		//カード種類（裏面）
		cardBackBitmap = BitmapFactory.decodeResource(
				resources,
				R.drawable.cards_back);
		// A single 72x72 back image is scaled into each card rectangle from ManagerCards.
		cardBackSrc = new Rect(0, 0, 72, 72);
		
		backBitmap = BitmapFactory.decodeResource(
				resources,
				R.drawable.back);
		backSrc = new Rect(0, 0, 480, 960);
		backDst = new RectF(0, 0, 480 * scale, 960 * scale);
		
		fieldBitmap = BitmapFactory.decodeResource(
				resources,
				R.drawable.field);
		fieldSrc = new Rect(0, 0, 480, 480);
		// The 480-unit field square sits at y 120 to 600, centred on y 360.
		fieldDst = new RectF(0, 120 * scale, 480 * scale, 600 * scale);
		
		eyesBitmap = BitmapFactory.decodeResource(
				resources,
				R.drawable.eyes);
        eyeSrcs[0] = new Rect(0,0,90,60);
        eyeSrcs[1] = new Rect(90,0,180,60);
        // A 90x60 unit area to match the size of each eye slice.
        eyesDst = new RectF(308 * scale, 301 * scale, 398 * scale, 361 * scale);
		
		maruBitmap = BitmapFactory.decodeResource(
				resources,
				R.drawable.maru);
		
		batuBitmap = BitmapFactory.decodeResource(
				resources,
				R.drawable.batu);
		
		passBitmap = BitmapFactory.decodeResource(
				resources,
				R.drawable.pass);
        
        //〇・×・パス共通の位置
        markSrc = new Rect(0,0,360,360);
        // A 360-unit square centred at (240, 360), the middle of the field.
        markDst = new RectF(60 * scale, 180 * scale, 420 * scale, 540 * scale);
        
        soundMarkBitmap = BitmapFactory.decodeResource(
        		resources, 
        		R.drawable.sound_mark);
        // soundSrc is set only by setSoundMark, so that must run before any title, ranking or
        // manual frame.
        soundDst = new RectF(320 * scale, 20 * scale, 384 * scale, 84 * scale);
        
        //スピードライン
        speedSrc = new Rect(0, 0, 24, 240);
        // A 240-unit band centred on y 360.
        speedDst = new RectF(0, 240 * scale, 480 * scale, 480 * scale);
        
        skillSrc = new Rect(0,0,480,240);
        
        starBitmap = BitmapFactory.decodeResource(
        		resources,
        		R.drawable.speed_line_star);
        for(int i = 0; i < 11; i++){
        	// Slot i takes strip pixels 48i to 48i+48 and draws at x 48(i−1) to 48i units, so slot
        	// 0 starts off-screen at −48 and slot 10 ends at 480.
        	starSrcs[i] = new Rect(i * 48, 0, (i + 1) * 48, 176);
        	starDsts[i] = new RectF((i - 1) * 48 * scale, 272 * scale,
        			i * 48 * scale, 448 * scale);
        }
        
        headerSrc = new Rect(0,0,480,102);
        // Header source and destination are also used for titleTopBitmap in drawTitleAndSound.
        headerDst = new RectF(0, 0, 480 * scale, 102 * scale);
        
        rankinBitmap = BitmapFactory.decodeResource(
        		resources,
        		R.drawable.rankin);
        rankinSrc = new Rect(0, 0, 166, 31);
        // The 166x31 badge is drawn unscaled in layout units, just above the score label.
        rankinDst = new RectF(40 * scale, 248 * scale, 206 * scale, 279 * scale);
	}
	
	/**
	 * Needs loadRanking for the image and layoutPoints for the x positions of pointsData.
	 */
	public void drawRankingFrame(int[] pointsData){
		// 描画FRAME
		if (lockCanvas()) {
			drawBackground();
			drawField();
			drawRanking();
			drawPointsList(pointsData);
			drawTitleAndSound();
			postFrame();
		}			
	}

	//×メッセージアニメーション処理ルーチン
	public int stepBatuAnim(int step, long endTime){
		//通常状態を返す値
		int normalStep = 5;
		//時間切れ時に返す値
		int idleStep = 1;
		//描画できなかった場合などに返す値
		int waitStep = 2;			
		// Same return codes as stepMaruAnim, drawing the × image instead of the circle.
		switch(step){

		//初期化
		case 0:
			return 3;
			
		case 3:
			//分岐
			if(endTime <= System.currentTimeMillis()){
				return idleStep;
			}
			else {
				if(lockCanvas()){
					drawBackground();
					drawField();
					drawCards();
					drawHeader();
					drawBatu();
					postFrame();
					return normalStep;
				}
				else {
					return waitStep;
				}					
			}
			
		default:
			return waitStep;
		
		case 1:
			//終了時間前なら盤面のみ描画
			if(endTime > System.currentTimeMillis()){
				drawFrame();
				return normalStep;
			}
			return waitStep;
			
		case 2:
			return 4;
		}
	}
	
	public String getMessage(){
		return messageBuffer.toString();
	}
	
	public void setScoreType(int performanceLevel){
		if(scoreBitmap != null){
			scoreBitmap.recycle();
			scoreBitmap = null;			
		}
		// The old image is recycled first. Any performance level other than 1 to 3 leaves
		// scoreBitmap null.
		switch(performanceLevel){
		
		case 1:
			scoreBitmap = BitmapFactory.decodeResource(
					resources,
					R.drawable.score_win);		
			break;
			
		case 2:
			scoreBitmap = BitmapFactory.decodeResource(
					resources,
					R.drawable.score_draw);		
			break;
			
		case 3:
			scoreBitmap = BitmapFactory.decodeResource(
					resources,
					R.drawable.score_lose);		
			break;			
			
		}
	}
	
	//パスメッセージアニメーション処理ルーチン
	public int stepPassAnim(int step, long endTime){
		//通常状態を返す値
		int normalStep = 5;
		//時間切れ時に返す値
		int idleStep = 1;
		//描画できなかった場合などに返す値
		int waitStep = 2;			
		// Same return codes as stepMaruAnim, drawing the pass image instead.
		switch(step){

		//初期化
		case 0:
			return 3;
			
		case 3:
			//分岐
			if(endTime <= System.currentTimeMillis()){
				return idleStep;
			}
			else {
				if(lockCanvas()){
					drawBackground();
					drawField();
					drawCards();
					drawHeader();
					drawPass();
					postFrame();
					return normalStep;
				}
				else {
					return waitStep;
				}					
			}
			
		default:
			return waitStep;
		
		case 1:
			//終了時間前なら盤面のみ描画
			if(endTime > System.currentTimeMillis()){
				drawFrame();
				return normalStep;
			}
			return waitStep;
			
		case 2:
			return 4;
		}
	}

	public void loadRanking(){
		// Loads the image only when it is absent, so repeated calls decode it once until
		// releaseRanking.
		if(rankingBitmap == null){
			rankingBitmap = BitmapFactory.decodeResource(
					resources, 
					R.drawable.ranking);			
		}

	}
	
	public void setSoundMark(int state){		
		// State 0 shows the 64x64 mark; any other state uses a zero-size source rectangle.
		if(state == 0){
			soundSrc = new Rect(0,0,64,64);
		}
		else {
			soundSrc = new Rect(0, 0, 0, 0);
		}
	}
	
	public void releaseRanking(){
		if(rankingBitmap != null){
			rankingBitmap.recycle();
			rankingBitmap = null;
		}		
	}
	
	/**
	 * Step 0 draws title frames, steps 1 to 10 fade the eyes screen, 11 to 20 fade in the card
	 * backs, and 21 returns false to end.
	 */
	public boolean stepIntro(int step){
		switch(step){
		
		case 0 :
			playIntro();
			break;
		
		//タイトルフェード
		case 1 :
		case 2 :
		case 3 :
		case 4 :
		case 5 :
		case 6 :
		case 7 :
		case 8 :
		case 9 :
		case 10 :
			if(lockCanvas()){
				canvas.clipRect(fieldDst);
				drawBackground();
				drawField();
				// Title alpha runs from 225 at step 1 down to 0 at step 10.
				drawEyesFaded((10 - step) * 25);
				drawTitleAndSound();
				postFrame();
			}
			break;
			
		case 11 :
		case 12 :
		case 13 :
		case 14 :
		case 15 :
		case 16 :
		case 17 :
		case 18 :
		case 19 :
			if(lockCanvas()){
				canvas.clipRect(fieldDst);
				drawBackground();
				drawField();
				// Card-back alpha runs from 25 at step 11 up to 225 at step 19, then step 20 draws
				// them opaque.
				drawCardsFaded((step - 10) * 25);
				drawTitleAndSound();
				postFrame();
			}
			break;
			
		case 20 :
			if(lockCanvas()){
				canvas.clipRect(fieldDst);
				drawBackground();
				drawField();
				drawCardsFaded(255);
				drawTitleAndSound();
				postFrame();
			}
			break;
			
		case 21 :
			return false;
		}					
		
		return true;
	}

	public void loadManual(){
		if(manualBitmap == null){
			manualBitmap = BitmapFactory.decodeResource(
					resources, 
					R.drawable.manual);				
		}
	}
	
	//カード描画処理ルーチン
	public boolean stepCards(int step){
		// Follows stepIntro's timing, but fades out the score screen instead of the title and
		// draws the header.
		switch(step){
		
		case 0 :
			playScoreFrames();
			break;
		
		//スコア画面フェード
		case 1 :
		case 2 :
		case 3 :
		case 4 :
		case 5 :
		case 6 :
		case 7 :
		case 8 :
		case 9 :
		case 10 :
			if(lockCanvas()){
				canvas.clipRect(fieldDst);
				drawBackground();
				drawField();
				drawScoreFaded((10 - step) * 25);
				drawHeader();
				postFrame();
			}
			break;
			
		case 11 :
		case 12 :
		case 13 :
		case 14 :
		case 15 :
		case 16 :
		case 17 :
		case 18 :
		case 19 :
			if(lockCanvas()){
				canvas.clipRect(fieldDst);
				drawBackground();
				drawField();
				drawCardsFaded((step - 10) * 25);
				drawHeader();
				postFrame();
			}
			break;
			
		case 20 :
			if(lockCanvas()){
				canvas.clipRect(fieldDst);
				drawBackground();
				drawField();
				drawCardsFaded(255);
				drawHeader();
				postFrame();
			}
			break;
			
		case 21 :
			return false;
		}					
		
		return true;
	}		
	
	/**
	 * Step 0 posts board frames and returns 3; later steps update the cards before drawing so that
	 * the frame shows the new state.
	 */
	public int stepComputerFlip(int step){
		switch(step){
		
		case 0:
			//最初の盤面を描画
			playBoardFrames();
			return 3;
			
		default :
			//カード配置を先に更新
			cardManager.flipComputerCard(step);
			//指定範囲だけを描画
			drawClippedFrame();
			// Step 6 and above return 1 to end, and steps 1 to 5 return 2.
			if(step >= 6){
				return 1;
			}
			else {
				return 2;
			}
		}
	}
	
	public void releaseManual(){
		if(manualBitmap != null){
			manualBitmap.recycle();
			manualBitmap = null;
		}
	}
	
	/**
	 * Step 0 returns 3 without drawing; steps 4 and above return 1.
	 */
	public int stepPlayerFlip(int step){
		switch(step){
		case 0:
			return 3;
			
		default :
			//カード配置を先に更新
			cardManager.flipPlayerCard(step);
			//指定範囲だけを描画
			drawClippedFrame();
			if(step >= 4){
				return 1;
			}
			else {
				return 2;
			}
		}
	}
	
	public void drawManualFrame(){
		//Frameとして描画
		if(lockCanvas()){
			drawBackground();
			drawField();
			drawManual();
			drawTitleAndSound();
			postFrame();
		}		
	}
	
	/**
	 * step is passed as the eye index, so only 0 and 1 are valid.
	 */
	public void drawEyesFrame(int step){
		if(lockCanvas()){
			drawBackground();
			drawField();
			drawEyes(step);
			drawTitleAndSound();
			postFrame();
		}	
	}
	
	public void drawSimpleFrame(){
		if (lockCanvas()) {
			drawBackground();
			drawField();
			drawCards();
			drawHeader();
			postFrame();
		}		
	}
	
	/**
	 * Resets the pacing start to the last recorded tick, so the next throttle measures from that
	 * point.
	 */
	public void markTime(){
		lastTick = currentTick;
	}
	
	/**
	 * Works like throttleFrame but with the 50 ms timeBudget, sharing lastTick and lagTime with
	 * it.
	 */
	public void throttleTurn(){
		currentTick = System.currentTimeMillis() << 16;
		frameBudget = timeBudget - (currentTick - lastTick) - lagTime;
		if(frameBudget < 2L << 16){
			frameBudget = 2L << 16;
		}
		lastTick = currentTick;
		sleepFor(frameBudget >> 16);
		currentTick = System.currentTimeMillis() << 16;
		lagTime = currentTick - lastTick - frameBudget;		
	}
	
}

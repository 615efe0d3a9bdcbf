/*
 * Holds hit rectangles for buttons laid out on the 480x960 design canvas scaled by s, and maps a
 * touch point to a button number. The hit methods return the 1-based index of the first rectangle
 * containing the point, or 0 for none, and GameView switches on these numbers.
 */
package jp.melnozo.memorycards00;

import android.graphics.RectF;

public class TouchAreas {
	private float s;
	private RectF [] sceneButtons, menuButtons;
	private RectF resetButton;
	
	TouchAreas(float s){
		this.s = s;
		initRects();
	}
	
	/**
	 * In design units, the top row spans y 20 to 84, with x 22 to 236, 246 to 310, 320 to 384 and
	 * 394 to 458. The difficulty row spans y 418 to 506, with x 47 to 167, 180 to 300 and 313 to
	 * 433. Reset covers 408 to 448 by 152 to 192.
	 */
	private void initRects(){
		float ra = 20;
		float rb = ra + 64;
		float rc = 246;
		float rd = rc + 74;
		float re = rd + 74;
		sceneButtons = new RectF[7];
		sceneButtons[0] = new RectF(22 * s, ra * s, 236 * s, rb * s);
		sceneButtons[1] = new RectF(rc * s, ra * s, 310 * s, rb * s);
		sceneButtons[2] = new RectF(rd * s, ra * s, 384 * s, rb * s);
		sceneButtons[3] = new RectF(re * s, ra * s, 458 * s, rb * s);
		ra = 418;
		rb = ra + 88;
		rc = 47;
		rd = rc + 120;
		re = rd + 13;
		sceneButtons[4] = new RectF(rc * s, ra * s, rd * s, rb * s);
		sceneButtons[5] = new RectF(re * s, ra * s, (re + 120) * s, rb * s);
		sceneButtons[6] = new RectF((re + 133) * s, ra * s, (re + 253) * s, rb * s);
		
		resetButton = new RectF(408 * s, 152 * s, 448 * s, 192 * s);
		menuButtons  = new RectF[3];
		// Menu buttons cover x 74 to 224 and 256 to 406 at y 413 to 499, and x 58 to 422 at y 510
		// to 560.
		ra = 413;
		rb = ra + 86;
		menuButtons[0] = new RectF(74 * s, ra * s, 224 * s, rb * s);
		menuButtons[1] = new RectF(256 * s, ra * s, 406 * s, rb * s);
		rc = 510;
		rd = rc + 50;
		menuButtons[2] = new RectF(58 * s, rc * s, 422 * s, rd * s);
	}
	
	public int hitSceneButton(float x, float y){
		int r = 0;
		for(int i = 0; i < 7; i++){
			// RectF.contains excludes the right and bottom edges, so a point on those edges is a
			// miss.
			if(sceneButtons[i].contains(x, y)){
				r = i+1;
				break;
			}
		}
		return r;
	}
	
	public boolean hitResetButton(float x, float y){
		return resetButton.contains(x, y);
	}
	
	public int hitMenuButton(float x, float y){
		int r = 0;
		for(int i = 0; i < 3; i++){
			if(menuButtons[i].contains(x, y)){
				r = i+1;
				break;
			}
		}
		return r;
	}
}

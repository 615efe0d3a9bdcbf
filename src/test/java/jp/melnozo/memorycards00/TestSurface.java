package jp.melnozo.memorycards00;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Does a device's part for the game's SurfaceView: a holder that keeps the callbacks and locks a
 * canvas over a bitmap of the view's size; each posted frame is copied to the shown screen.
 */
@Implements(SurfaceView.class)
public class TestSurface extends ShadowSurfaceView {
	private final BitmapHolder holder = new BitmapHolder();
	private Bitmap buffer;
	private Bitmap shown;
	private int frames;

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	void create() {
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	void destroy() {
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
	}

	synchronized int frames() {
		return frames;
	}

	synchronized Bitmap screen() {
		return shown.copy(Bitmap.Config.ARGB_8888, false);
	}

	class BitmapHolder extends FakeSurfaceHolder {
		@Override
		public Canvas lockCanvas() {
			if (buffer == null) {
				buffer = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
			}
			return new Canvas(buffer);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (TestSurface.this) {
				shown = buffer.copy(Bitmap.Config.ARGB_8888, false);
				frames++;
			}
		}
	}
}

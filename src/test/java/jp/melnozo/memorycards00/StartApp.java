package jp.melnozo.memorycards00;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app: MainActivity under Robolectric, its host here, with the surface a device would
 * give. It runs the title screen for a moment and saves what it shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSurface.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver().start();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			app.surface().screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		app.stop();
		System.out.println("The title screen is in target/screen.png");
	}
}

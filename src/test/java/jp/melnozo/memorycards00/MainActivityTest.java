package jp.melnozo.memorycards00;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSurface.class)
public class MainActivityTest {
	@Test
	public void startsOnTitleAndDrawsIt() {
		AppDriver app = new AppDriver().start();
		try {
			// the EASY button of the title and the MENU button of its header
			assertTrue(app.shows(R.drawable.title, 107, 342, 107, 462));
			assertTrue(app.shows(R.drawable.title_top, 129, 52, 129, 52));
			assertEquals(0, app.activity().viewFlipper.getDisplayedChild());
		} finally {
			app.stop();
		}
	}
}

package ir.telnetix.www;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SplashScreenTest extends AppTest {

    @Test
    public void withNoServerReachableShowsNoConnectionAndReload() {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "9");  // nothing listens there
        try {
            splashScreen splash = Robolectric.buildActivity(splashScreen.class).setup().get();
            waitFor("the no-connection image", () -> splash.findViewById(R.id.img_noConnection).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, splash.findViewById(R.id.img_reload).getVisibility());
            assertEquals("خطا در برقراری ارتباط با سرور", ((android.widget.TextView) splash.findViewById(R.id.txt)).getText().toString());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}

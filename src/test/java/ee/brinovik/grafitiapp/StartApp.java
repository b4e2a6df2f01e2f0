package ee.brinovik.grafitiapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its users run it here, on its host Robolectric, and prints what the first
 * screen shows: mvn -q test -Dtest=StartApp (the test runs leave it out).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        LoginActivity first = Robolectric.setupActivity(LoginActivity.class);
        System.out.println("\n[" + first.getTitle() + "]\n" + TestSupport.texts(first.findViewById(android.R.id.content)) + "\n");
    }
}

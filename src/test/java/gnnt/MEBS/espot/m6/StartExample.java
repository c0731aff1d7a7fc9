package gnnt.MEBS.espot.m6;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start example (README): plays the host's part. Starts the stand-in market server, launches
 * the launcher activity from the manifest, agrees to the terms, logs in with the seeded account
 * and prints what MainActivity shows. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends AppRun {

    @Test
    public void run() throws Exception {
        System.out.println("stand-in market server: " + server.base());
        ActivityController<MainActivity> main = startMain();
        System.out.println("== MainActivity, home tab:");
        waitFor(() -> true);
        print(main.get().getWindow().getDecorView(), "  ");
        waitFor(login(main.get(), "trader01", "111111")::isFinishing);
        main.pause().resume();
        waitFor(() -> true);
        System.out.println("== MainActivity after login as trader01, user tab:");
        print(main.get().getWindow().getDecorView(), "  ");
    }

    /** Prints the text of every shown text view, in layout order. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

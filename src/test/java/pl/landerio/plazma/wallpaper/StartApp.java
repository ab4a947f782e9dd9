/*
 * Resolves the launcher activity from the package manager's launch intent, builds it through
 * Robolectric's setup(), and prints its class name and title. It then walks the content view tree
 * depth-first, printing each text it meets. The test asserts nothing; it passes unless launching
 * throws.
 */
package pl.landerio.plazma.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the phone's launcher would, under Robolectric, and prints what its screen
 * shows. Run alone: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen =
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so the content
        // view is inflated before it is walked.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("Screen " + screen.getName() + ", title: " + activity.getTitle());
        // android.R.id.content is the frame holding the activity's own layout, so window
        // decorations are skipped.
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view)
    {
        // Buttons are TextView subclasses, so their labels print too. Views that are neither
        // TextView nor ViewGroup print nothing, and children are visited in index order.
        if (view instanceof TextView)
            System.out.println("  [" + ((TextView) view).getText() + "]");
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}

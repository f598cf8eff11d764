package com.velvorix.topfun;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The app's start under Robolectric (its host here): starts the activity named by -Dactivity
 * (default the launcher, welcome.SplashActivity), follows the screens of the app that it starts for a few seconds
 * of app time, and prints the screen it reaches with its texts. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        backend.Backend.get();
        String name = System.getProperty("activity", "welcome.SplashActivity");
        Intent intent = new Intent().setClassName("com.velvorix.topfun", "com.velvorix.topfun." + name);
        Activity activity = null;
        for (int step = 0; step < 10 && intent != null && intent.getComponent() != null; step++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activity = controller.get();
            System.out.println("screen: " + type.getName());
            for (int i = 0; i < 50 && (intent = Shadows.shadowOf(activity).getNextStartedActivity()) == null; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
        System.out.println("reached: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView(), "  ");
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

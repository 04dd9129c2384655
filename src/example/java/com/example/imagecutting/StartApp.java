/*
 * Walks through the screens the app opens at start. It builds the first activity under Robolectric
 * and prints its visible views, then turns each intent that activity started into the next
 * activity, until the latest one starts nothing more.
 */
package com.example.imagecutting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (CutApplication, then the launcher SplashActivity), follows each
 * activity it starts and prints which screen opened and what it shows. README: the start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup() drives the activity through create, start and resume and makes it visible, so
        // its layout is attached before it is printed.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(activity);
        Intent next;
        // Each pass takes the next intent the current activity started; once a new screen is
        // built, the loop reads that screen's intents instead.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // An implicit intent names no class to build, so only its action is printed and the
            // same activity is asked again.
            if (next.getComponent() == null) {
                System.out.println("  asks Android: " + next.getAction());
                continue;
            }
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // Passing the intent lets the new screen read the extras it was started with.
            activity = Robolectric.buildActivity(screen, next).setup().get();
            print(activity);
        }
    }

    private static void print(Activity activity) {
        // A screen that called finish() during setup, such as one that forwards straight to the
        // next, is marked "(finished)".
        System.out.println("Screen opened: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished)" : ""));
        show(activity.getWindow().getDecorView(), "  ");
    }

    private static void show(View view, String indent) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before ViewGroup; buttons and edit fields are TextViews too, so they print with
        // their text.
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + " \""
                    + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup) {
            // Children keep the parent's indent, so the output is a flat list in layout order
            // rather than a nested tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view.getId() != View.NO_ID) {
            System.out.println(indent + view.getClass().getSimpleName() + " #"
                    + view.getResources().getResourceEntryName(view.getId()));
        }
    }
}

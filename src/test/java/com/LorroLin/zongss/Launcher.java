/*
 * Runs the single test below through JUnit so that Robolectric's runner supplies the Android
 * classes, which turns the app into a console program. run clears the app's shared state, builds
 * and starts the activity, then reads standard input until it ends. Each line is matched on its
 * first word and turned into a tap, a seek, a lifecycle change or a pause in time. A status line
 * is printed at the start and after every input line.
 */
package com.LorroLin.zongss;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts MainActivity under Robolectric and reads lines from standard input: Play, Pause, Next,
 * Previous or Download taps that button; "seek <seconds>" drags the seek bar; "back" presses Back
 * and the app goes to the background; "return" brings it back; "wait <seconds>" lets time pass.
 * After each line it prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Prints the trace of each failure and exits with 1 if anything failed, else with 0.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        Host.prepare();
        // Host.prepare has to come first, since setup() creates, starts and resumes the activity,
        // which then uses the cleared lists and the new player.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        print(activity);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // A blank line trims and splits to one empty word, so it falls to the help text.
            String[] word = line.trim().split("\\s+");
            switch (word[0]) {
                case "Play": tap(activity, R.id.imageView6); break;
                case "Pause": tap(activity, R.id.imageView4); break;
                case "Next": tap(activity, R.id.imageView9); break;
                case "Previous": tap(activity, R.id.imageView11); break;
                case "Download": tap(activity, R.id.imageView2); break;
                case "seek":
                    // Seconds become milliseconds: "seek 12.5" gives 12500; a missing or
                    // non-numeric argument throws and ends the run as a failure.
                    int ms = (int) (Double.parseDouble(word[1]) * 1000);
                    // The listener is called directly with fromUser true, because the tests show
                    // that only a user's drag moves the player.
                    shadowOf(MainActivity.seekbar).getOnSeekBarChangeListener().onProgressChanged(MainActivity.seekbar, ms, true);
                    Host.walk(100);
                    break;
                case "back":
                    activity.onBackPressed();
                    // Back alone does not finish the activity, so the lifecycle is stepped to
                    // stopped by hand, as when the app goes to the background.
                    controller.pause().stop();
                    break;
                case "return": controller.restart().resume(); break;
                // Host.walk moves in 10 ms steps and rounds up: "wait 0.015" runs two steps, 20
                // ms.
                case "wait": Host.walk((int) (Double.parseDouble(word[1]) * 1000)); break;
                default: System.out.println("Play, Pause, Next, Previous, Download, seek <s>, back, return or wait <s>");
            }
            print(activity);
        }
    }

    /** A finger can tap only a button that shows. */
    static void tap(MainActivity activity, int id) {
        View button = activity.findViewById(id);
        // Play and Pause share one spot and only one of them shows, so a hidden button is reported
        // instead of tapped.
        if (button.getVisibility() == View.VISIBLE) {
            Host.tap(button);
        } else {
            System.out.println(((TextView) button).getText() + " is not shown");
        }
    }

    static void print(MainActivity activity) {
        // Runs whatever the main looper has queued, so that the printed screen includes it.
        ShadowLooper.idleMainLooper();
        // The line reads: title | elapsed / total | which of Play or Pause shows | latest toast.
        String text = ((TextView) activity.findViewById(R.id.textView)).getText() + " | "
                + ((TextView) activity.findViewById(R.id.textView2)).getText() + " / "
                + ((TextView) activity.findViewById(R.id.textView3)).getText() + " | "
                + (activity.findViewById(R.id.imageView6).getVisibility() == View.VISIBLE ? "Play" : "Pause")
                + " shows | toast: " + ShadowToast.getTextOfLatestToast();
        System.out.println(text);
    }
}

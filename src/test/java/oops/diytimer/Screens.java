/*
 * Shared helpers for the Robolectric tests: they build saved rounds, drive the screens and read
 * what those screens show. round and save produce the same texts that make stores, and play writes
 * the handoff keys that main writes, so a test can start at any screen. Every tap ends with
 * idle(), which runs the main looper's queued work, so listeners, dialogs and list updates have
 * taken effect before the next assertion. waitFor mixes real sleeps with idle, so what play's
 * timer thread posts reaches the views.
 */
package oops.diytimer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on the screens, for the tests: taps, answers, wheel drags, and saved rounds. */
final class Screens {
    /** One round of INFORMJSON and BODYJSON: steps alternate title and time in ms. */
    static String[] round(String title, int repeat, Object... steps) {
        // Step times must be Integers, since the cast in the loop needs them; each time is written
        // quoted, while repeat, step and total go in as bare numbers. For example, round("Swim",
        // 3, "Lap", 20000, "Rest", 10000) gives step 2 and total 30000, without the repeat.
        StringBuilder body = new StringBuilder();
        long total = 0;
        for (int i = 0; i < steps.length; i += 2) {
            body.append(i == 0 ? "" : ",").append("{\"title\":\"" + steps[i] + "\",\"time\":\"" + steps[i + 1] + "\"}");
            total += (Integer) steps[i + 1];
        }
        return new String[] {"{\"title\":\"" + title + "\",\"repeat\":" + repeat + ",\"step\":" + steps.length / 2
                + ",\"total\":" + total + "}", "{\"json\":[" + body + "]}"};
    }

    /** Saves the rounds as make does, one after another. */
    static void save(String[]... rounds) {
        // Joins with commas and no brackets; main adds the brackets when it reads. currentCount is
        // set to the number of rounds.
        String inform = "", body = "";
        for (String[] round : rounds) {
            inform += (inform.isEmpty() ? "" : ",") + round[0];
            body += (body.isEmpty() ? "" : ",") + round[1];
        }
        prefs().edit().putString("INFORMJSON", inform).putString("BODYJSON", body)
                .putInt("currentCount", rounds.length).commit();
    }

    /** Hands the round to play as main does, through playinform and playtbody, and opens play. */
    static ActivityController<play> play(String[] round) {
        // Cutting off the leading "{\"json\":" and the final "}" leaves the bracketed array, the
        // same text main gets from getString("json").
        prefs().edit().putString("playinform", round[0])
                .putString("playtbody", round[1].substring("{\"json\":".length(), round[1].length() - 1)).commit();
        // setup runs play through create, start and resume, so it has read the handoff keys on
        // return.
        return Robolectric.buildActivity(play.class).setup();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SaveSate", Context.MODE_PRIVATE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets play's timer thread run for ms, showing what it publishes. */
    static void waitFor(long ms) throws InterruptedException {
        // Sleeps in 20 ms slices and idles after each, so the views follow the timer as it runs.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        // A last idle shows what was posted during the final slice.
        idle();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** Answers the question on screen with Yes or No, after checking it. */
    static void answer(String question, boolean yes) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is checked first, so an unexpected dialog fails here instead of being
        // answered.
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE));
    }

    /** The texts of a list's row, as the list shows it. */
    static View row(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        // A fresh row built with a null convertView, so it needs no layout pass and no recycled
        // views.
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(View row, int... ids) {
        String texts = "";
        // The texts are joined with single spaces, in the order of ids.
        for (int id : ids) texts += (texts.isEmpty() ? "" : " ") + ((TextView) row.findViewById(id)).getText();
        return texts;
    }

    /** In make's step dialog: types a title, drags the wheels by the given items and taps OK. */
    static void fillStep(String title, int hours, int mins, int secs) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null title leaves the field as the dialog filled it.
        if (title != null) ((EditText) dialog.findViewById(R.id.addstepedit)).setText(title);
        drag(dialog.findViewById(R.id.hour), hours);
        drag(dialog.findViewById(R.id.mins), mins);
        drag(dialog.findViewById(R.id.secs), secs);
        click(dialog.findViewById(R.id.ok));
    }

    /** make's + then the step dialog. */
    static void addStep(Activity make, String title, int hours, int mins, int secs) {
        click(make.findViewById(R.id.makeaddstep));
        fillStep(title, hours, mins, secs);
    }

    /** Drags a wheel up, a finger move of one item's height for each item. */
    static void drag(WheelView wheel, int items) {
        // No drag means no touch events at all, so the wheel keeps its item.
        if (items == 0) return;
        // One item is taken as a fifth of the wheel's height, starting from the middle: for a
        // 500-pixel wheel and 3 items the finger moves from 250 to -50 in steps of 100.
        float itemHeight = wheel.getHeight() / 5f, y = wheel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= items; i++)
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y - i * itemHeight, 0));
        // The finger lifts where the last move left it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y - items * itemHeight, 0));
    }

    /** Opens the screen that the last one started, with its intent, after checking which it is. */
    static <T extends Activity> ActivityController<T> next(Class<T> screen) {
        // Takes the next recorded start off the queue, so calling next twice reads two different
        // starts.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Starts the app as the launcher does, from the manifest's launcher entry. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the manifest's launcher intent, so the class started is whatever the manifest
        // names.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }
}

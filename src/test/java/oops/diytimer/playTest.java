/*
 * Tests play on a round handed over as main hands it: the timer through every step and repeat to
 * its end and a restart, pause and resume, prev and next with their bounds, and the back key. Each
 * test opens play through Screens.play, taps its buttons, and uses waitFor so play's timer thread
 * runs in real time, then compares the step texts, the playinform summary, the play button's
 * drawable and the sound and vibration shadows.
 */
package oops.diytimer;

import static oops.diytimer.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** play on the round that main hands it through playinform and playtbody. */
@RunWith(RobolectricTestRunner.class)
public class playTest {
    ActivityController<play> controller;

    play open(String[] round) {
        // controller is set only here, so every test must call open for close to work.
        controller = play(round);
        return controller.get();
    }

    /** Ends the timer thread, as leaving the screen does. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    static int image(play screen) {
        // The resource id the drawable was created from, compared against R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(R.id.playandpause)).getDrawable()).getCreatedFromResId();
    }

    static String shown(play screen) {
        return text(screen, R.id.playstep) + " " + text(screen, R.id.playsteptitle) + " " + text(screen, R.id.playsteptime);
    }

    @Test
    public void timerRunsEveryStepOfEveryRepeatThenEndsAndRestarts() throws Exception {
        play screen = open(round("Gym", 2, "Run", 1000, "Rest", 1000));
        click(screen.findViewById(R.id.playandpause));
        assertEquals(R.drawable.pause, image(screen));
        String seen = "";
        // Polls every 50 ms, at most 150 times, and stops once the title reads END.
        for (int i = 0; i < 150 && !text(screen, R.id.playsteptitle).equals("END"); i++) {
            waitFor(50);
            String now = text(screen, R.id.playinform).split("\n")[2].trim();
            // The third line is recorded only when it changes, so seen lists each total once, in
            // the order it was passed.
            if (!seen.endsWith(now + ";")) seen += now + ";";
        }
        // Two steps times two repeats: four stages in all.
        assertEquals("Totals 1/4;Totals 2/4;Totals 3/4;Totals 4/4;", seen);
        assertEquals("TIMER END 0:00:00", shown(screen));
        // The exact end text: 0 seconds remain of 4.
        assertEquals("Steps 2/2\nRepeats 2/2\nTotals 4/4 \n0:00:00/0:00:04", text(screen, R.id.playinform));
        assertEquals(R.drawable.restart, image(screen));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        SoundPool pool = ReflectionHelpers.getField(screen, "pool");
        // Both sounds were played during the run.
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.dbeep));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.beep));

        // A tap on the restart icon starts the round again from step 1.
        click(screen.findViewById(R.id.playandpause));
        waitFor(100);
        assertEquals(R.drawable.pause, image(screen));
        // 100 ms into a 1000 ms step, the remaining time shows as 0:00:00.
        assertEquals("STEP1 Run 0:00:00", shown(screen));
    }

    @Test
    public void pauseHoldsTheTimeAndPlayResumesFromIt() throws Exception {
        play screen = open(round("Gym", 0, "Run", 3000));
        assertEquals("STEP1 Run 0:00:03", shown(screen));
        click(screen.findViewById(R.id.playandpause));
        waitFor(500);
        // After 500 ms of 3000, the display reads 2 seconds.
        assertEquals("STEP1 Run 0:00:02", shown(screen));
        click(screen.findViewById(R.id.playandpause));
        assertEquals(R.drawable.play, image(screen));
        // While paused, 1.5 s passes without changing the time.
        waitFor(1500);
        assertEquals("STEP1 Run 0:00:02", shown(screen));
        click(screen.findViewById(R.id.playandpause));
        waitFor(300);
        assertEquals("STEP1 Run 0:00:02", shown(screen));
        // With repeat 0 the summary has only the step line and the times.
        assertEquals("Steps 1/1\n0:00:02/0:00:03", text(screen, R.id.playinform));
    }

    @Test
    public void prevAndNextAskThenMoveOneStepWithinTheRound() throws Exception {
        play screen = open(round("Gym", 2, "Run", 5000, "Rest", 6000));
        click(screen.findViewById(R.id.playprev));
        // Prev on the first step shows a toast and stays there.
        answer(string(R.string.prevmessage), true);
        assertEquals(string(R.string.thefirstpage), ShadowToast.getTextOfLatestToast());
        waitFor(100);
        assertEquals("STEP1 Run 0:00:05", shown(screen));

        click(screen.findViewById(R.id.playnext));
        // No leaves the step as it was.
        answer(string(R.string.nextmessage), false);
        waitFor(100);
        assertEquals("STEP1 Run 0:00:05", shown(screen));
        // Two steps forward: step 2, then step 1 of repeat 2, which is stage 3 of 4; 11 of 22
        // seconds remain.
        for (int i = 0; i < 2; i++) {
            click(screen.findViewById(R.id.playnext));
            answer(string(R.string.nextmessage), true);
        }
        waitFor(100);
        assertEquals("STEP1 Run 0:00:05", shown(screen));
        assertEquals("Steps 1/2\nRepeats 2/2\nTotals 3/4\n0:00:11/0:00:22", text(screen, R.id.playinform));

        // Prev crosses back into repeat 1 to step 2: 6 + 11 gives 17 seconds remaining.
        click(screen.findViewById(R.id.playprev));
        answer(string(R.string.prevmessage), true);
        waitFor(100);
        assertEquals("STEP2 Rest 0:00:06", shown(screen));
        assertEquals("Steps 2/2\nRepeats 1/2\nTotals 2/4\n0:00:17/0:00:22", text(screen, R.id.playinform));

        // From stage 2, two taps reach stage 4, and the third shows the last-page toast.
        for (int i = 0; i < 3; i++) {
            click(screen.findViewById(R.id.playnext));
            answer(string(R.string.nextmessage), true);
        }
        assertEquals(string(R.string.thelastpage), ShadowToast.getTextOfLatestToast());
        waitFor(100);
        assertEquals("STEP2 Rest 0:00:06", shown(screen));
        // Only the last step's 6 seconds remain of 22.
        assertEquals("Steps 2/2\nRepeats 2/2\nTotals 4/4\n0:00:06/0:00:22", text(screen, R.id.playinform));

        // Play then runs the last step from its full time, and the total with it.
        click(screen.findViewById(R.id.playandpause));
        waitFor(300);
        assertEquals("STEP2 Rest 0:00:05", shown(screen));
        assertEquals("Steps 2/2\nRepeats 2/2\nTotals 4/4\n0:00:05/0:00:22", text(screen, R.id.playinform));
    }

    @Test
    public void backKeyAsksAndClosesOnYes() {
        play screen = open(round("Gym", 0, "Run", 3000));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // No keeps play open.
        answer(string(R.string.quitmessage), false);
        assertFalse(screen.isFinishing());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        answer(string(R.string.quitmessage), true);
        assertTrue(screen.isFinishing());
    }
}

/*
 * Tests make on a new round: adding a step and its checks, editing a step in place, the repeat
 * counter and its bounds, saving with its confirmation and checks, and closing. Each test opens
 * make with ismodified false and drives it through Screens' taps and dialog answers, then reads
 * the list rows, the total text, arItem and the stored preferences.
 */
package oops.diytimer;

import static oops.diytimer.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** make on a new round, as main's New opens it (ismodified false). */
@RunWith(RobolectricTestRunner.class)
public class makeTest {
    make open() {
        // Written before setup, because make reads it when it is created.
        prefs().edit().putBoolean("ismodified", false).commit();
        return Robolectric.buildActivity(make.class).setup().get();
    }

    String rowOf(make screen, int position) {
        return rowText(row(screen, R.id.makelist, position), R.id.makeliststep, R.id.makelisttitle, R.id.makelisttime);
    }

    @Test
    public void addStepNeedsOneSecondAndCancelAddsNothing() {
        make screen = open();
        // Dragging 1, 2 and 30 items on a fresh dialog gives 1 h 2 min 30 s.
        addStep(screen, "Run", 1, 2, 30);
        assertEquals(1, screen.arItem.size());
        assertEquals("Step1 Run 1:02:30", rowOf(screen, 0));
        assertEquals("1:02:30", text(screen, R.id.maketotaltime));

        // The wheels of a new dialog stand at 0:00:00, whatever the last dialog chose.
        addStep(screen, "Rest", 0, 0, 0);
        // A step of zero time is refused with a toast, and the list keeps one step.
        assertEquals(string(R.string.morethan1sec), ShadowToast.getTextOfLatestToast());
        assertEquals(1, screen.arItem.size());

        click(screen.findViewById(R.id.makeaddstep));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is titled with the next step's number, Step2, since one step exists.
        assertEquals("Step2", ((TextView) dialog.findViewById(R.id.dialogtitle)).getText().toString());
        drag(dialog.findViewById(R.id.secs), 5);
        // Cancel discards the 5 seconds dragged; the zero-time add that follows is refused again,
        // so the new dialog did not keep them.
        click(dialog.findViewById(R.id.cancel));
        assertFalse(dialog.isShowing());
        addStep(screen, "Rest", 0, 0, 0);
        assertEquals(1, screen.arItem.size());
        assertEquals("1:02:30", text(screen, R.id.maketotaltime));
    }

    @Test
    public void editStepReplacesItInPlace() {
        make screen = open();
        addStep(screen, "Run", 0, 0, 10);
        addStep(screen, "Rest", 0, 0, 20);
        click(row(screen, R.id.makelist, 0).findViewById(R.id.makelistedit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Step1", ((TextView) dialog.findViewById(R.id.dialogtitle)).getText().toString());
        assertEquals("Run", ((EditText) dialog.findViewById(R.id.addstepedit)).getText().toString());
        // Editing presets the wheels from the step: Run's 10 seconds put the secs wheel on item
        // 10.
        assertEquals(10, ((WheelView) dialog.findViewById(R.id.secs)).getCurrentItem());
        // From 0:00:10, one minute and five seconds more give 0:01:15; with Rest's 20 seconds the
        // total is 0:01:35.
        fillStep("Sprint", 0, 1, 5);
        assertEquals("Step1 Sprint 0:01:15", rowOf(screen, 0));
        assertEquals("Step2 Rest 0:00:20", rowOf(screen, 1));
        assertEquals("0:01:35", text(screen, R.id.maketotaltime));
    }

    @Test
    public void repeatMultipliesTheTotalWithinZeroToAThousand() {
        make screen = open();
        addStep(screen, "Run", 0, 0, 10);
        View plus = screen.findViewById(R.id.makeplus), minus = screen.findViewById(R.id.makeminus);
        // The counter and its buttons stay hidden until repeat is checked.
        assertEquals(View.INVISIBLE, plus.getVisibility());
        click(screen.findViewById(R.id.makerepeatcheck));
        assertEquals(View.VISIBLE, plus.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.makecount).getVisibility());
        for (int i = 0; i < 3; i++) click(plus);
        assertEquals("3", text(screen, R.id.makecount));
        // 10 seconds times 3 gives 0:00:30.
        assertEquals("0:00:30", text(screen, R.id.maketotaltime));
        // Four taps from 3 stop at 0, and 0 counts as one pass, so the total goes back to 0:00:10.
        for (int i = 0; i < 4; i++) click(minus);
        assertEquals("0", text(screen, R.id.makecount));
        assertEquals("0:00:10", text(screen, R.id.maketotaltime));
        // 1001 taps stop at 1000; 10 seconds times 1000 is 10000 seconds, or 2:46:40.
        for (int i = 0; i < 1001; i++) click(plus);
        assertEquals("1000", text(screen, R.id.makecount));
        assertEquals("2:46:40", text(screen, R.id.maketotaltime));

        // Unchecking hides the counter and shows the total of a single pass.
        click(screen.findViewById(R.id.makerepeatcheck));
        assertEquals(View.INVISIBLE, plus.getVisibility());
        assertEquals("0:00:10", text(screen, R.id.maketotaltime));
    }

    @Test
    public void saveAsksThenNeedsATitleAndAStepAndAppendsTheRound() {
        String[] first = round("Gym", 0, "Run", 60000);
        save(first);
        make screen = open();
        // The confirmation comes before the checks; then the title is checked first, and the steps
        // after it.
        click(screen.findViewById(R.id.makesave));
        answer(string(R.string.save), true);
        assertEquals(string(R.string.pleasetypethetitle), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.playedittitle)).setText("Swim");
        click(screen.findViewById(R.id.makesave));
        answer(string(R.string.save), true);
        assertEquals(string(R.string.pleaseaddstep), ShadowToast.getTextOfLatestToast());

        addStep(screen, "Lap", 0, 1, 0);
        click(screen.findViewById(R.id.makerepeatcheck));
        click(screen.findViewById(R.id.makeplus));
        click(screen.findViewById(R.id.makeplus));
        click(screen.findViewById(R.id.makesave));
        // No keeps the screen open and stores nothing, so currentCount is still the 1 written by
        // save.
        answer(string(R.string.save), false);
        assertFalse(screen.isFinishing());
        assertEquals(1, prefs().getInt("currentCount", 0));

        click(screen.findViewById(R.id.makesave));
        answer(string(R.string.save), true);
        assertTrue(screen.isFinishing());
        // The new round is appended after the saved one; repeat is 2, while total holds one pass,
        // 60000.
        assertEquals(first[0] + ",{\"title\":\"Swim\",\"repeat\":2,\"step\":1,\"total\":60000}", prefs().getString("INFORMJSON", ""));
        assertEquals(first[1] + ",{\"json\":[{\"title\":\"Lap\",\"time\":\"60000\"}]}", prefs().getString("BODYJSON", ""));
        assertEquals(2, prefs().getInt("currentCount", 0));
    }

    @Test
    public void backKeyAndCancelCloseOnlyOnYes() {
        make screen = open();
        // The back key asks the same question as Cancel.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        answer(string(R.string.surecancel), false);
        assertFalse(screen.isFinishing());

        click(screen.findViewById(R.id.makecancel));
        answer(string(R.string.surecancel), false);
        assertFalse(screen.isFinishing());

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        answer(string(R.string.surecancel), true);
        assertTrue(screen.isFinishing());
    }
}

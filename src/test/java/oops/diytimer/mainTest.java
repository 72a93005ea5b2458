/*
 * Tests main started through the launcher intent: an empty start, a new round saved in make
 * showing in the list, an edit that replaces a round in place, and a tap that hands a round to
 * play. Rounds are seeded in the preferences with Screens' helpers, and each startActivity is
 * followed with next, so every test walks the same handoffs a user would. pause().resume() runs
 * main.onResume again, so the list reloads what make saved.
 */
package oops.diytimer;

import static oops.diytimer.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** main, started as the launcher starts it, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class mainTest {
    static int rows(Activity screen) {
        return ((ListView) screen.findViewById(R.id.mainlist)).getAdapter().getCount();
    }

    static String rowOf(Activity screen, int position) {
        return rowText(row(screen, R.id.mainlist, position), R.id.mainlisttitle, R.id.mainlisttotal);
    }

    @Test
    public void startShowsNoRoundAtFirst() throws Exception {
        Activity screen = launch().get();
        assertTrue(screen instanceof main);
        assertEquals(0, rows(screen));
    }

    @Test
    public void newRoundSavedInMakeIsListed() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        click(controller.get().findViewById(R.id.mainnew));
        make make = next(make.class).get();
        // The default is true, so this passes only if main wrote false.
        assertFalse(prefs().getBoolean("ismodified", true));
        ((EditText) make.findViewById(R.id.playedittitle)).setText("Gym");
        // 1 minute 30 seconds, which is 90000 ms; the row below shows it as 0:01:30.
        addStep(make, "Run", 0, 1, 30);
        click(make.findViewById(R.id.makesave));
        answer(string(R.string.save), true);
        assertTrue(make.isFinishing());

        controller.pause().resume();
        assertEquals(1, rows(controller.get()));
        assertEquals("Gym 0:01:30", rowOf(controller.get(), 0));
    }

    @Test
    public void editOpensMakeOnThatRoundAndSaveReplacesItInPlace() throws Exception {
        String[] first = round("Gym", 0, "Run", 60000), third = round("Yoga", 0, "Pose", 30000);
        save(first, round("Swim", 3, "Lap", 20000, "Rest", 10000), third);
        ActivityController<? extends Activity> controller = launch();
        // Swim's steps sum to 30000 ms, times 3 repeats, giving 90000 ms, or 0:01:30.
        assertEquals("Swim 0:01:30", rowOf(controller.get(), 1));
        click(row(controller.get(), R.id.mainlist, 1).findViewById(R.id.mainlistedit));
        make make = next(make.class).get();
        assertTrue(prefs().getBoolean("ismodified", false));
        assertEquals(1, prefs().getInt("indexnumber", -1));
        assertEquals("Swim", text(make, R.id.playedittitle));
        assertTrue(((CheckBox) make.findViewById(R.id.makerepeatcheck)).isChecked());
        assertEquals("3", text(make, R.id.makecount));
        assertEquals("0:01:30", text(make, R.id.maketotaltime));
        assertEquals("Step2 Rest 0:00:10", rowText(row(make, R.id.makelist, 1), R.id.makeliststep, R.id.makelisttitle, R.id.makelisttime));

        addStep(make, "Dive", 0, 0, 5);
        click(row(make, R.id.makelist, 0).findViewById(R.id.makelistedit));
        // The wheels start at Lap's 0:00:20, so five more seconds make Sprint 25000 ms; 25 + 10 +
        // 5 seconds times 3 is 0:02:00.
        fillStep("Sprint", 0, 0, 5);
        assertEquals("0:02:00", text(make, R.id.maketotaltime));
        click(make.findViewById(R.id.makesave));
        answer(string(R.string.save), true);

        // Index 1 is replaced and its neighbours are kept; the total of 40000 does not include the
        // repeat count.
        assertEquals(first[0] + ",{\"title\":\"Swim\",\"repeat\":3,\"step\":3,\"total\":40000}," + third[0],
                prefs().getString("INFORMJSON", ""));
        assertEquals(first[1] + ",{\"json\":[{\"title\":\"Sprint\",\"time\":\"25000\"},{\"title\":\"Rest\",\"time\":\"10000\"},"
                + "{\"title\":\"Dive\",\"time\":\"5000\"}]}," + third[1], prefs().getString("BODYJSON", ""));
        // Replacing a round leaves the count at 3.
        assertEquals(3, prefs().getInt("currentCount", 0));
        controller.pause().resume();
        assertEquals("Swim 0:02:00", rowOf(controller.get(), 1));
    }

    @Test
    public void tapOnARoundPlaysIt() throws Exception {
        save(round("Gym", 0, "Run", 60000), round("Swim", 2, "Lap", 20000, "Rest", 10000));
        ActivityController<? extends Activity> controller = launch();
        ListView list = controller.get().findViewById(R.id.mainlist);
        // Clicks position 1 through the list, so main's item listener runs.
        list.performItemClick(row(controller.get(), R.id.mainlist, 1), 1, 1);
        ActivityController<play> play = next(play.class);
        assertEquals("Swim", text(play.get(), R.id.playtitle));
        assertEquals("STEP1", text(play.get(), R.id.playstep));
        assertEquals("Lap", text(play.get(), R.id.playsteptitle));
        assertEquals("0:00:20", text(play.get(), R.id.playsteptime));
        // Two steps times two repeats give 4 in all; 30000 ms times 2 is 0:01:00.
        assertEquals("Steps 1/2\nRepeats 1/2\nTotals 1/4\n0:01:00/0:01:00", text(play.get(), R.id.playinform));
        play.pause().stop().destroy();
    }
}

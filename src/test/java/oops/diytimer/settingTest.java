/*
 * Opens settings from the play screen, checks the starting values, turns vibration and sound off
 * and moves the left-sound count, then checks the saved preferences and that play obeys them once
 * restarted. The screens are driven by the statically imported Screens helpers. Play is stopped
 * before settings is fetched and restarted only after the changes, so the new values must be
 * picked up when it comes back.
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
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class settingTest {
    @Test
    public void settingsOpenedFromPlayAreSavedAndUsedWhenPlayComesBack() {
        ActivityController<play> play = play(round("Gym", 0, "Run", 3000));
        click(play.get().findViewById(R.id.setting));
        play.pause().stop();

        setting screen = next(setting.class).get();
        CheckBox vibration = screen.findViewById(R.id.settingvibration);
        assertTrue(vibration.isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.settingstepsound)).isChecked());
        assertEquals("3", text(screen, R.id.settingleftsound));
        click(vibration);
        click(screen.findViewById(R.id.settingsound));
        // Three clicks take the count from 3 to 0, and the fourth checks that it stays at 0.
        for (int i = 0; i < 4; i++) click(screen.findViewById(R.id.settingminus));
        assertEquals("0", text(screen, R.id.settingleftsound));
        // Eleven clicks from 0 would give 11, so reading 10 shows the count is capped at 10.
        for (int i = 0; i < 11; i++) click(screen.findViewById(R.id.settingplus));
        assertEquals("10", text(screen, R.id.settingleftsound));
        // Each default is the opposite of the expected value, so a key that was never written
        // fails the check.
        assertFalse(prefs().getBoolean("isVibration", true));
        assertFalse(prefs().getBoolean("isSound", true));
        assertEquals(10, prefs().getInt("leftSound", 0));

        play.restart().resume();
        click(play.get().findViewById(R.id.playandpause));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
        // pool and leftSound are private fields of play, so they are read by reflection.
        SoundPool pool = ReflectionHelpers.getField(play.get(), "pool");
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.dbeep));
        assertEquals(10, (int) ReflectionHelpers.getField(play.get(), "leftSound"));
        play.pause().stop().destroy();
    }
}

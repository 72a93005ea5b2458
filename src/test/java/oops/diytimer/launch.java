/*
 * Prints, instead of checking, what the first screen shows when started as the launcher starts it:
 * the screen's class name, then a depth-first walk of its views. print counts a ListView's rows
 * and prints each row built from its adapter, walks into other view groups, and prints the text of
 * each visible TextView.
 */
package oops.diytimer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host here, Robolectric, as the launcher does, and prints what its first
 * screen shows: mvn -q test -Dtest=launch. Not one of the tests that mvn test runs.
 */
@RunWith(RobolectricTestRunner.class)
public class launch {
    @Test
    public void start() throws Exception {
        Activity screen = Screens.launch().get();
        System.out.println("== " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    static void print(View view) {
        // ListView is tested before ViewGroup, because a ListView is a ViewGroup too.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            System.out.println("rounds: " + list.getAdapter().getCount());
            // The rows come from the adapter, so every round prints, and not only the rows that
            // are attached.
            for (int i = 0; i < list.getAdapter().getCount(); i++) print(list.getAdapter().getView(i, null, list));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) view).getText());
        }
    }
}

/*
 * Edits playback options stored in "SaveSate": three checkboxes bound to isVibration, isSound and
 * isStepSound, and a leftSound counter changed by plus and minus buttons. Every change is
 * committed the moment it is made, so there is no save step, and leaving the screen keeps what was
 * set.
 */
package oops.diytimer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Settings that play reads in onResume from the "SaveSate" preferences, shown with play's
 * defaults. Each change is written at once.
 */
public class setting extends Activity {
    /**
     * Upper bound for plus; minus stops at 0, so the buttons keep a count that started from 0 to
     * 10 within that range.
     */
    final int maxLeftSound = 10;
    private SharedPreferences pref;
    private TextView settingleftsound;
    /**
     * Countdown beeps before a step ends.
     */
    private int leftSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        pref = getSharedPreferences("SaveSate", MODE_PRIVATE);

        bindCheckBox(R.id.settingvibration, "isVibration");
        bindCheckBox(R.id.settingsound, "isSound");
        bindCheckBox(R.id.settingstepsound, "isStepSound");

        // Defaults to 3 when no count has been saved yet.
        leftSound = pref.getInt("leftSound", 3);
        settingleftsound = findViewById(R.id.settingleftsound);
        settingleftsound.setText("" + leftSound);
        findViewById(R.id.settingplus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // At the bound the tap does nothing, and nothing is written.
                if (leftSound < maxLeftSound) setLeftSound(leftSound + 1);
            }
        });
        findViewById(R.id.settingminus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (leftSound > 0) setLeftSound(leftSound - 1);
            }
        });
    }

    /**
     * Shows the boolean under key, true if unset, and writes each change.
     */
    private void bindCheckBox(int id, final String key) {
        CheckBox box = findViewById(id);
        box.setChecked(pref.getBoolean(key, true));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // key is final so each box's listener writes to its own key.
                pref.edit().putBoolean(key, isChecked).commit();
            }
        });
    }

    /**
     * Keeps the field, the shown text and the stored value equal; both buttons go through here.
     */
    private void setLeftSound(int value) {
        leftSound = value;
        settingleftsound.setText("" + leftSound);
        pref.edit().putInt("leftSound", leftSound).commit();
    }
}

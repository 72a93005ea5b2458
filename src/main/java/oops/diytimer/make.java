/*
 * Lets the user build or edit one timer round (a title, an optional repeat count and a list of
 * timed steps) and writes it back into the shared preference file "SaveSate". onCreate wires every
 * control and then reads the stored rounds. When the "ismodified" flag is set, it loads the round
 * at "indexnumber" and fills the title, repeat count and step list from it. Each step is entered
 * in a dialog built by addStepDialog, whose time wheels set milliseconds and TEMPTIME; on OK the
 * step is written into BODY for a new round or into modifiedBODYJSON for an edited one, and
 * printListView reparses that text to refresh the list and TOTALTIME. The save button merges the
 * round into INFORMJSON and BODYJSON, commits them and closes the screen.
 */
package oops.diytimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rounds are kept as text, not as JSON arrays. INFORMJSON holds comma-joined summary objects with
 * title, repeat, step and total. BODYJSON holds comma-joined objects whose "json" member is the
 * step array of one round. Neither has outer brackets, so every reader wraps them in "[" and "]"
 * before parsing, and the Nth summary pairs with the Nth body. An empty string means no rounds are
 * stored yet.
 */
public class make extends Activity {
    /**
     * Display height in pixels, read once in onCreate; both onCreate and addStepDialog scale their
     * text sizes from it.
     */
    private int screenHeight;
    /**
     * Upper bound for repeatCounter, enforced only by the plus button.
     */
    final int maxRepeatCounterNumber = 1000;
    /**
     * Row of the step last opened through its edit button; printListView scrolls back to it after
     * an edit.
     */
    private int currentModifiedNumber;
    private int currentCount; // start with 0 (not 1)
    private Button okButton, cancelButton;
    private CheckBox makerepeatCheck;
    private EditText inputTitleEditText, inputStepTitleEditText;
    private TextView dialogTitle, dhour, dmin, dsec, makecount, maketotalprint, maketotaltime;
    private ImageView makeaddstep, makeplus, makeminus, makesave, makecancel;
    Dialog dialog;
    /**
     * isModified comes from the stored "ismodified" flag and picks which text holds the steps;
     * isCurrentStatNew tells printListView whether to jump to the last row; isRepeatCheck mirrors
     * the repeat checkbox.
     */
    private boolean isModified, isCurrentStatNew, isRepeatCheck;
    /**
     * Position of the edited round inside both INFORMJSON and BODYJSON, read from "indexnumber"
     * and counted from 0.
     */
    private int modifiedIndexNumber;
    ListView MyList;
    /**
     * The same list instance is handed to MyListAdapter2, so clearing or adding here and then
     * notifying the adapter is how the list view is refreshed.
     */
    public ArrayList<MyItem2> arItem;
    MyListAdapter2 MyAdapter;

    //===========================개인기록 전체 데이터 저장 관리================================
    private String INFORMJSON, BODYJSON, BODY,
        modifiedINFORMJSON, modifiedBODYJSON;
    /**
     * Number of steps in the round being built. A new round's first step assigns BODY instead of
     * appending to it, and save refuses while this is 0. In edit mode it starts from the stored
     * "step" value.
     */
    private int currentStep;
    /**
     * Length in milliseconds of the step shown in the open dialog; the OK button reads it to
     * reject steps shorter than one second.
     */
    private long milliseconds;
    //===========================메이킹 정보저장================================================
    private String TITLE = "";
    /**
     * REPEATS is the repeat count loaded from a stored round, STEPS the step count written on
     * save, and repeatCounter the count being edited, from 0 up to maxRepeatCounterNumber; 0 means
     * the round is not repeated.
     */
    private int REPEATS, STEPS, repeatCounter;
    /**
     * Sum of all step durations in milliseconds for one pass of the round, recomputed by
     * printListView; the displayed total multiplies it by repeatCounter when that is not 0.
     */
    private long TOTALTIME = 0;
    /**
     * One object reused for every step the dialog commits: its title and time are overwritten with
     * put and it is turned into text at once, so earlier steps keep their own values.
     */
    private JSONObject TEMPBODYJSON;
    /**
     * Title, and time in milliseconds as text, of the step in the open dialog; the title watcher
     * and the wheel scroll listener fill them and the OK button copies them into TEMPBODYJSON.
     */
    private String TEMPSTEPTITLE = "", TEMPTIME = "";

    //========시간 설정 관련 변수==============================================================
    private boolean timeChanged = false;
    /**
     * True between the start and the finish of a wheel scroll.
     */
    private boolean timeScrolled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //===============화면 해상도에 따른 컴포넌트 크기설정=======================================
        DisplayMetrics outMetrics = new DisplayMetrics ();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
        // One seventh of 87.5% of the screen height serves as a base size; for a 1920-pixel screen
        // it is 240, so the repeat count below gets 72 px and the two total labels get 48 px.
        int textSize = (int)((screenHeight * 0.875) * (1.0/7.0));

        // 리스트뷰 생성
        arItem = new ArrayList<MyItem2>();
        // The adapter inflates R.layout.makelist for each step row of arItem.
        MyAdapter = new MyListAdapter2(this, R.layout.makelist, arItem);
        MyList = findViewById(R.id.makelist);
        MyList.setAdapter(MyAdapter);

        //===============================화면 컴포넌트 사이즈 설정==================================
        makecount = findViewById(R.id.makecount);
        makecount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*0.3f);

        maketotalprint = findViewById(R.id.maketotalprint);
        maketotalprint.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*0.2f);

        maketotaltime = findViewById(R.id.maketotaltime);
        maketotaltime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*0.2f);

        //===============Round 이름 설정 에디트뷰====================================================
        inputTitleEditText = findViewById(R.id.playedittitle);
        // TITLE tracks the text after every edit, so save sees the latest title without reading
        // the field; the setText call in edit mode fills it through this watcher as well.
        TextWatcher inputTitleWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                TITLE = s.toString();
            }
        };
        inputTitleEditText.addTextChangedListener(inputTitleWatcher);

        //==============Round Repeat 활성화 체크박스=================================================
        makerepeatCheck = findViewById(R.id.makerepeatcheck);
        // This listener touches makecount, makeplus and makeminus. makeplus and makeminus are only
        // found later in onCreate, and the one setChecked call comes after that point, so moving
        // that call earlier would reach null views.
        makerepeatCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isRepeatCheck = true;

                    makecount.setVisibility(View.VISIBLE);
                    makeplus.setVisibility(View.VISIBLE);
                    makeminus.setVisibility(View.VISIBLE);
                } else {
                    // Unchecking drops the repeat count to 0, so a round saved with the box
                    // cleared carries "repeat" 0.
                    isRepeatCheck = false;
                    repeatCounter = 0;
                    makecount.setText("" + repeatCounter);

                    makecount.setVisibility(View.INVISIBLE);
                    makeplus.setVisibility(View.INVISIBLE);
                    makeminus.setVisibility(View.INVISIBLE);
                }
                //Round Repeat를 활성화 하면 TOTALTIME을 계산
                long tempTotalTime = TOTALTIME;
                // With repeatCounter 0 the total is one pass of TOTALTIME; otherwise it is
                // TOTALTIME times the count. For example, 90000 ms with a count of 3 gives 270000
                // ms, shown as 0:04:30. Hours are whole hours and are not wrapped at 24.
                if (repeatCounter != 0)
                    tempTotalTime = TOTALTIME * repeatCounter;
                long sec = tempTotalTime / 1000 % 60;
                long min = tempTotalTime / (60 * 1000) % 60;
                long hour = tempTotalTime / (60 * 60 * 1000);
                String temptotaltime = String.format("%d:%02d:%02d", hour, min, sec);
                maketotaltime.setText(temptotaltime); // TOTAL 값 계산
            }
        });

        //===============세이브 버튼==================================================
        makesave = findViewById(R.id.makesave);
        makesave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation dialog; only its positive button runs the save.
                AlertDialog.Builder BuilderSave = new AlertDialog.Builder(make.this);
                BuilderSave.setMessage(getString(R.string.save))
                        .setPositiveButton("예", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A round needs a title and at least one step; if either check
                                // fails, only a centered toast is shown and the screen stays open.
                                if (TITLE.isEmpty()) {
                                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.pleasetypethetitle), Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                                else
                                {
                                    if (currentStep == 0){
                                        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.pleaseaddstep), Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                    else
                                    {
                                        //수정모드일 경우
                                        if (isModified) {
                                            try {
                                                // Rebuild BODYJSON element by element: the element
                                                // at modifiedIndexNumber is replaced by {"json":
                                                // modifiedBODYJSON} and the others are kept as
                                                // parsed. firstCheck decides whether a comma
                                                // separator is needed, so the result again has no
                                                // outer brackets.
                                                boolean firstCheck = true;
                                                String tempBody = "";
                                                JSONArray minyoung = new JSONArray("["+BODYJSON+"]");
                                                for (int i = 0; i < minyoung.length(); i++)
                                                {
                                                    if (i == modifiedIndexNumber)  // index는 0부터 시작함
                                                    {
                                                        if (firstCheck) {
                                                            firstCheck = false;
                                                            tempBody = "{\"json\":"+modifiedBODYJSON+"}";
                                                        }
                                                        else
                                                        {
                                                            tempBody += "," + "{\"json\":" + modifiedBODYJSON + "}";
                                                        }
                                                    }
                                                    else {
                                                        if (firstCheck) {
                                                            firstCheck = false;
                                                            tempBody = minyoung.getJSONObject(i).toString();
                                                        } else {
                                                            tempBody += "," + minyoung.getJSONObject(i).toString();
                                                        }
                                                    }
                                                }
                                                BODYJSON = tempBody;

                                                // Fresh summary for the edited round; the loop below
                                                // puts it in place of the entry at the same index in
                                                // INFORMJSON, using the same comma-joining rules.
                                                JSONObject TEMP1 = new JSONObject();
                                                TEMP1.put("title", TITLE);
                                                TEMP1.put("repeat", repeatCounter);
                                                TEMP1.put("step", STEPS);
                                                TEMP1.put("total", TOTALTIME);

                                                firstCheck = true;
                                                minyoung = new JSONArray("["+INFORMJSON+"]");
                                                for (int i = 0; i < minyoung.length(); i++)
                                                {
                                                    if (i == modifiedIndexNumber)  // index는 0부터 시작함
                                                    {
                                                        if (firstCheck) {
                                                            firstCheck = false;
                                                            tempBody = TEMP1.toString();
                                                        }
                                                        else
                                                        {
                                                            tempBody +=  "," + TEMP1.toString();
                                                        }
                                                    }
                                                    else {
                                                        if (firstCheck) {
                                                            firstCheck = false;
                                                            tempBody = minyoung.getJSONObject(i).toString();
                                                        } else {
                                                            tempBody +=  "," + minyoung.getJSONObject(i).toString();
                                                        }
                                                    }
                                                }
                                                INFORMJSON = tempBody;


                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else {  //새롭게 추가한 타이머일 경우
                                            //기존에 Round가 하나 이상 있는 상태에서 Save 를 누르면 BODYJSON 포맷에 맞게
                                            if (BODYJSON.isEmpty()) BODYJSON = "{\"json\":[" + BODY + "]}";
                                            else BODYJSON += ",{\"json\":" + "[" + BODY + "]}";

                                            //마지막에 Round Title, Step등 Round전체 정보 INFORMJSON 에 추가
                                            JSONObject TEMP1 = new JSONObject();

                                            // For a new round, BODY has just been given outer
                                            // brackets to become the step array. The round's body
                                            // and summary are appended to the ends of BODYJSON and
                                            // INFORMJSON, so both keep the same order and the new
                                            // round takes the next index.
                                            try {
                                                TEMP1.put("title", TITLE);
                                                TEMP1.put("repeat", repeatCounter);
                                                TEMP1.put("step", STEPS);
                                                TEMP1.put("total", TOTALTIME);

                                                // An empty INFORMJSON means this is the first round,
                                                // so no leading comma is added; otherwise the comma
                                                // keeps the text a valid list body.
                                                if (INFORMJSON.isEmpty())
                                                    INFORMJSON = TEMP1.toString();
                                                else {
                                                    INFORMJSON += "," + TEMP1.toString();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }


                                        //SharedPreferences에 저장
                                        SharedPreferences pref = getSharedPreferences("SaveSate", MODE_PRIVATE);
                                        // The file name "SaveSate" and these keys must match what
                                        // onCreate reads. commit writes synchronously, so the data
                                        // is stored before finish runs.
                                        SharedPreferences.Editor edit = pref.edit();
                                        // Both texts are written whole, replacing what was stored
                                        // before.
                                        edit.putString("INFORMJSON", INFORMJSON);
                                        edit.putString("BODYJSON", BODYJSON);

                                        //currentCount is always -1 than real count. start with 0 .. but display start with 1
                                        if (!isModified)
                                        {
                                            // Only a new round raises the stored count; editing
                                            // leaves the number of rounds unchanged. The
                                            // pre-increment stores the raised value, e.g. a stored
                                            // 0 is saved as 1 after the first round.
                                            edit.putInt("currentCount", ++currentCount);
                                        }

                                        edit.commit();
                                        finish();
                                    }
                                }
                            }
                        }).setNegativeButton("아니오", null).show();
            }
        });

        //===============취소 버튼==================================================
        makecancel = findViewById(R.id.makecancel);
        makecancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On yes, cancel closes without writing anything, so all edits made on this screen
                // are discarded.
                AlertDialog.Builder BuilderCancel = new AlertDialog.Builder(make.this);
                BuilderCancel.setMessage(getString(R.string.surecancel))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton(getString(R.string.no), null).show();
            }
        });

        //===============Round Repeat 증가 플러스 버튼==================================================
        makeplus = findViewById(R.id.makeplus);
        makeplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs before the increment, so a count of 999 still becomes 1000 but
                // 1000 goes no higher; the shown total is then rescaled by the new count.
                if (repeatCounter <= maxRepeatCounterNumber-1) {
                    repeatCounter += 1;
                    makecount.setText("" + repeatCounter);

                    //Round Repeat를 변경하면 TOTALTIME을 계산
                    long tempTotalTime = TOTALTIME;
                    if (repeatCounter != 0)
                        tempTotalTime = TOTALTIME * repeatCounter;
                    long sec = tempTotalTime / 1000 % 60;
                    long min = tempTotalTime / (60 * 1000) % 60;
                    long hour = tempTotalTime / (60 * 60 * 1000);
                    String temptotaltime = String.format("%d:%02d:%02d", hour, min, sec);
                    maketotaltime.setText(temptotaltime); // TOTAL 값 계산
                }
            }
        });

        //===============Round Repeat 감소 마이너스 버튼==================================================
        makeminus = findViewById(R.id.makeminus);
        makeminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A count of 0 is not decremented, so repeatCounter never goes negative; stepping
                // back to 0 shows the single-pass total.
                if (repeatCounter >= 1) {
                    repeatCounter -= 1;
                    makecount.setText("" + repeatCounter);

                    //Round Repeat를 변경하면 TOTALTIME을 계산
                    long tempTotalTime = TOTALTIME;
                    if (repeatCounter != 0)
                        tempTotalTime = TOTALTIME * repeatCounter;

                    long sec = tempTotalTime / 1000 % 60;
                    long min = tempTotalTime / (60 * 1000) % 60;
                    long hour = tempTotalTime / (60 * 60 * 1000);
                    String temptotaltime = String.format("%d:%02d:%02d", hour, min, sec);
                    maketotaltime.setText(temptotaltime); // TOTAL 값 계산
                }
            }
        });

        //===============Round Step 추가 + 버튼==================================================
        makeaddstep = findViewById(R.id.makeaddstep);
        makeaddstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pos -1 marks a new step; addStepDialog then appends rather than replaces, and
                // does not read the position.
                isCurrentStatNew = true;
                addStepDialog(isCurrentStatNew, -1);
            }
        });

        //===================Round Repeat 기본 비활성화위해, INVISIBLE처리===============================
        if (!isRepeatCheck)
        {
            // isRepeatCheck is still false at this point, so the repeat controls start hidden;
            // edit mode checks the box again below when the loaded count is above 0.
            makecount.setVisibility(View.INVISIBLE);
            makeplus.setVisibility(View.INVISIBLE);
            makeminus.setVisibility(View.INVISIBLE);
        }

        //===============전달받은 Index 값에 따른 Modify 모드 결정===================================
        SharedPreferences pref = getSharedPreferences("SaveSate", MODE_PRIVATE);
        // Missing keys give an empty store, a count of 0 and new-round mode.
        INFORMJSON = pref.getString("INFORMJSON", "");
        BODYJSON = pref.getString("BODYJSON", "");
        currentCount = pref.getInt("currentCount", 0);
        // Whether this screen edits a stored round, and which one; this screen reads these two
        // keys but does not write them.
        isModified = pref.getBoolean("ismodified", false);
        modifiedIndexNumber = pref.getInt("indexnumber", 0);

        //==============modified 된 데이터를 불러옵니다=================================================
        TEMPBODYJSON = new JSONObject();
        if (isModified)
        {
            try {
                // Pick the summary and the step array of the round at modifiedIndexNumber;
                // modifiedBODYJSON keeps that array as text with its brackets, unlike BODY.
                JSONArray minyoung = new JSONArray("["+INFORMJSON+"]");
                modifiedINFORMJSON = minyoung.getJSONObject(modifiedIndexNumber).toString();

                minyoung = new JSONArray("["+BODYJSON+"]");
                modifiedBODYJSON = minyoung.getJSONObject(modifiedIndexNumber).getString("json");

                // Wrapping the single summary in brackets makes it a one-element array, so element
                // 0 is that summary.
                minyoung = new JSONArray("["+modifiedINFORMJSON+"]");
                TITLE = minyoung.getJSONObject(0).getString("title");
                // The numbers were stored with put as int and long values; getString turns them
                // back into text before they are parsed.
                REPEATS = Integer.parseInt(minyoung.getJSONObject(0).getString("repeat"));
                STEPS = Integer.parseInt(minyoung.getJSONObject(0).getString("step"));
                TOTALTIME = Long.parseLong(minyoung.getJSONObject(0).getString("total"));

                inputTitleEditText.setText(TITLE);
                if (REPEATS > 0)
                {
                    // setChecked runs the checkbox listener before repeatCounter is assigned, so
                    // the total it shows is replaced by the calculation below, which uses REPEATS.
                    makerepeatCheck.setChecked(true);
                    makecount.setText(REPEATS+"");
                    repeatCounter = REPEATS;
                }
                //Round Repeat를 변경하면 TOTALTIME을 계산
                long tempTotalTime = TOTALTIME;
                if (REPEATS != 0)
                    tempTotalTime = TOTALTIME * REPEATS;

                long sec = tempTotalTime / 1000 % 60;
                long min = tempTotalTime / (60 * 1000) % 60;
                long hour = tempTotalTime / (60 * 60 * 1000);
                String temptotaltime = String.format("%d:%02d:%02d", hour, min, sec);
                maketotaltime.setText(temptotaltime); // TOTAL 값 계산

                // The loaded step count becomes currentStep, so new steps are numbered after the
                // stored ones.
                currentStep = Integer.parseInt(minyoung.getJSONObject(0).getString("step"));

                minyoung = new JSONArray(modifiedBODYJSON);
                // Fill the list directly from the stored steps, e.g. a step time of 3723000 shows
                // as 1:02:03; TOTALTIME keeps the stored total until printListView recomputes it.
                for (int i = 0; i < minyoung.length(); i++)
                {
                    tempTotalTime =  Long.parseLong(minyoung.getJSONObject(i).getString("time"));
                    sec = tempTotalTime / 1000 % 60;
                    min = tempTotalTime / (60 * 1000) % 60;
                    hour = tempTotalTime / (60 * 60 * 1000);
                    temptotaltime = String.format("%d:%02d:%02d", hour, min, sec);
                    arItem.add(new MyItem2("Step"+(i+1), minyoung.getJSONObject(i).getString("title"), temptotaltime));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Tell the list view that its rows changed so it redraws them.
            MyAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Rebuilds the list and TOTALTIME from a full JSON array of steps, each with a title and a
     * time in milliseconds as text. Every caller passes the complete current step text, so the
     * list is cleared first and rows are labeled Step1, Step2 and so on by position. A parse
     * failure prints the stack trace and leaves only the rows read so far.
     */
    public void printListView(String parameter){
        arItem.clear();
        TOTALTIME = 0;
        try {
            JSONArray newPrint = new JSONArray(parameter);

            for (int i = 0; i < newPrint.length(); i++)
            {
                String tempTime = newPrint.getJSONObject(i).getString("time");
                long TTIME = Long.parseLong(tempTime);

                long sec = TTIME / 1000 % 60;
                long min = TTIME / (60 * 1000) % 60;
                long hour = TTIME / (60 * 60 * 1000);

                String totaltimeprint = String.format("%d:%02d:%02d", hour, min, sec);

                // TOTALTIME becomes the plain sum of the step times, before any repeat factor.
                TOTALTIME += Long.parseLong(tempTime);
                arItem.add(new MyItem2("Step"+(i+1), newPrint.getJSONObject(i).getString("title"), totaltimeprint));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // After adding a step, jump to the last row; after an edit, return to the row that was
        // edited.
        if (isCurrentStatNew) {
            MyList.setSelection(MyAdapter.getCount() - 1);  // 리스트뷰의 맨 아래로 이동
        }
        else MyList.setSelection(currentModifiedNumber);
        MyAdapter.notifyDataSetInvalidated();

        //Round Repeat를 변경하면 TOTALTIME을 계산
        long tempTotalTime = TOTALTIME;
        // The same repeat-scaled total as the checkbox and plus and minus handlers.
        if (repeatCounter != 0)
            tempTotalTime = TOTALTIME * repeatCounter;

        long sec = tempTotalTime / 1000 % 60;
        long min = tempTotalTime / (60 * 1000) % 60;
        long hour = tempTotalTime / (60 * 60 * 1000);
        String temptotaltime = String.format("%d:%02d:%02d", hour, min, sec);
        maketotaltime.setText(temptotaltime); // TOTAL 값 계산
    }

    //===============Round Step 추가 + 버튼 => addStepDialog==================================================
    void addStepDialog(final boolean isNew, final int pos) {
        // Opens the full-screen step dialog. With isNew true a step is appended and pos is
        // ignored; with isNew false the step at pos, counted from 0, is replaced and its title and
        // time are preloaded. Listeners are attached before the wheels and title are preset, and
        // the dialog is shown last; OK writes to BODY or modifiedBODYJSON depending on isModified.
        dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog);

        // The base size is one sixth of the screen height scaled by 0.4: a 1920 px screen gives
        // 320, then 128 px for the title and 64 px for the hour, minute and second labels.
        int textSize = (int)(screenHeight * (1.0/6.0));
        textSize = (int) (textSize * 0.4);
        dialogTitle = dialog.findViewById(R.id.dialogtitle);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        dhour = dialog.findViewById(R.id.dhour);
        dhour.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*0.5f);

        dmin = dialog.findViewById(R.id.dmin);
        dmin.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*0.5f);

        dsec = dialog.findViewById(R.id.dsec);
        dsec.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*0.5f);

        okButton = dialog.findViewById(R.id.ok);
        cancelButton = dialog.findViewById(R.id.cancel);

        inputStepTitleEditText = dialog.findViewById(R.id.addstepedit);

        // The step title is kept in TEMPSTEPTITLE on every change, including the preload done by
        // setText further down.
        TextWatcher addstepWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                TEMPSTEPTITLE = s.toString();
            }
        };
        inputStepTitleEditText.addTextChangedListener(addstepWatcher);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheels give whole seconds, so this rejects a step of 0:00:00. milliseconds
                // starts at 0 in each dialog and is set only when a wheel scroll finishes or when
                // an existing step is loaded below.
                if (milliseconds >= 1000) {
                    if (isModified) { //수정모드일 경우
                        if (isNew) { //Add Step 더하기 버튼 누를 경우
                            // Edit mode, new step: copy every stored step, append the new one and
                            // wrap the result in brackets, since modifiedBODYJSON is kept as a
                            // full array.
                            try {
                                TEMPBODYJSON.put("title", TEMPSTEPTITLE);
                                TEMPBODYJSON.put("time", TEMPTIME);

                                JSONArray oops = new JSONArray(modifiedBODYJSON);
                                String modifiedNewBody = "";
                                boolean firstCheck = true;
                                for (int i = 0; i < oops.length(); i++) {
                                    if (firstCheck) {
                                        firstCheck = false;
                                        modifiedNewBody = oops.getJSONObject(i).toString();
                                    } else {
                                        modifiedNewBody += "," + oops.getJSONObject(i).toString();
                                    }
                                }
                                modifiedNewBody += "," + TEMPBODYJSON.toString();
                                modifiedBODYJSON = "[" + modifiedNewBody + "]";
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // STEPS follows currentStep so the saved summary carries the new
                            // count, and the next new step's dialog title shows the following
                            // number.
                            currentStep++;
                            STEPS = currentStep;
                            printListView(modifiedBODYJSON);
                            dialog.dismiss();
                        } else {
                            // isNew : False 일경우
                            try {
                                // Edit mode, existing step: rebuild the array with the entry at
                                // pos replaced by the dialog's values, keeping the order and the
                                // comma rules of firstCheck.
                                TEMPBODYJSON.put("title", TEMPSTEPTITLE);
                                TEMPBODYJSON.put("time", TEMPTIME);

                                JSONArray oops = new JSONArray(modifiedBODYJSON);
                                String modifiedNewBody = "";
                                boolean firstCheck = true;
                                for (int i = 0; i < oops.length(); i++) {
                                    if (i == pos) {
                                        if (firstCheck) {
                                            firstCheck = false;
                                            modifiedNewBody = TEMPBODYJSON.toString();
                                        } else {
                                            modifiedNewBody += "," + TEMPBODYJSON.toString();
                                        }
                                    } else {
                                        if (firstCheck) {
                                            firstCheck = false;
                                            modifiedNewBody = oops.getJSONObject(i).toString();
                                        } else {
                                            modifiedNewBody += "," + oops.getJSONObject(i).toString();
                                        }
                                    }
                                }
                                modifiedBODYJSON = "[" + modifiedNewBody + "]";
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            milliseconds = 0;
                            printListView(modifiedBODYJSON);

                            dialog.dismiss();
                        }
                    }
                    else {  //신규 타이머 생성일 경우
                        if (isNew) { //Add Step 더하기 버튼 누를 경우
                            try {
                                TEMPBODYJSON.put("title", TEMPSTEPTITLE);
                                TEMPBODYJSON.put("time", TEMPTIME);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // BODY has no brackets: the first step assigns it and later ones
                            // append after a comma, e.g. two steps give {...},{...}, which is
                            // wrapped in brackets before it goes to printListView.
                            if (currentStep == 0)
                                BODY = TEMPBODYJSON.toString();
                            else
                                BODY += "," + TEMPBODYJSON.toString();

                            printListView("[" + BODY + "]");

                            // Here currentStep rises after the list refresh; printListView does
                            // not read it, so this order does not change the rows.
                            currentStep++;
                            STEPS = currentStep;
                            dialog.dismiss(); //대화상자 닫기
                        } else {
                            try {
                                TEMPBODYJSON.put("title", TEMPSTEPTITLE);
                                TEMPBODYJSON.put("time", TEMPTIME);

                                //대화상자 닫고, 내용을 수정합니다
                                boolean firstCheck = true;
                                // New round, existing step: parse BODY, substitute the step at pos
                                // and store the result back without brackets.
                                JSONArray bodySteps = new JSONArray("[" + BODY + "]");
                                String tempBody = "";
                                //제이슨 어레이 파싱해서 임시 제이슨 어레이에 다시 복구시킬 수 있어야 한다

                                for (int i = 0; i < bodySteps.length(); i++) {
                                    if (i == pos) {
                                        if (firstCheck) {
                                            firstCheck = false;
                                            tempBody = TEMPBODYJSON.toString();
                                        } else {
                                            tempBody += "," + TEMPBODYJSON.toString();
                                        }
                                    } else {
                                        if (firstCheck) {
                                            firstCheck = false;
                                            tempBody = bodySteps.getJSONObject(i).toString();
                                        } else {
                                            tempBody += "," + bodySteps.getJSONObject(i).toString();
                                        }
                                    }
                                }

                                BODY = tempBody;
                                milliseconds = 0;
                                printListView("[" + BODY + "]");
                                dialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Steps shorter than one second are refused with a centered toast, and the
                    // dialog stays open.
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.morethan1sec), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        //===============대화상자 취소 버튼==================================================
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling drops the pending title and time and leaves the stored step text
                // untouched.
                TEMPSTEPTITLE = "";
                TEMPTIME = "";
                dialog.dismiss(); //대화상자 닫기
            }
        });

        //===============Wheel 관련 Listeners==================================================
        final WheelView hours = dialog.findViewById(R.id.hour);
        // Hours run from 0 to 9 and minutes and seconds from 0 to 59, shown with two digits;
        // cyclic wheels wrap from the last value back to the first.
        hours.setViewAdapter(new NumericWheelAdapter(this, 0, 9, "%02d"));
        hours.setCyclic(true);  // 순환적 스크롤 동작
        final WheelView mins = dialog.findViewById(R.id.mins);
        mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
        mins.setCyclic(true);
        final WheelView secs = dialog.findViewById(R.id.secs);
        secs.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
        secs.setCyclic(true);

        // Each dialog starts at 0:00:00; for an existing step, the wheels are moved to its time
        // further down.
        hours.setCurrentItem(0); //default value
        mins.setCurrentItem(0); //default value
        secs.setCurrentItem(0); //default value
        // The wheels start at 0:00:00, so a time left from an earlier dialog is dropped.
        milliseconds = 0;

        // add listeners
        addChangingListener(mins, "min");
        addChangingListener(hours, "hour");
        addChangingListener(secs, "sec");

        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!timeScrolled) {
                    timeChanged = true;
                    timeChanged = false;
                }
            }
        };
        hours.addChangingListener(wheelListener);
        mins.addChangingListener(wheelListener);
        secs.addChangingListener(wheelListener);

        // Tapping a wheel item scrolls the wheel to it with animation.
        OnWheelClickedListener click = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        hours.addClickingListener(click);
        mins.addClickingListener(click);
        secs.addClickingListener(click);

        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }
            // milliseconds and TEMPTIME are recomputed from all three wheels, not only the one
            // that scrolled, so they match the time shown once a scroll ends.
            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                timeChanged = true;

                //스크롤링이 끝나고 나서 시,분,초 값을 계산해서 milliseconds 변수에 저장
                int TempHours = hours.getCurrentItem();
                int TempMins = mins.getCurrentItem();
                int TempSecs = secs.getCurrentItem();
                // The long literals keep the arithmetic in long; for example, wheels at 1, 2 and 3
                // give 3600000 + 120000 + 3000 = 3723000 ms.
                milliseconds = (TempHours * 60 * 60 * 1000L) + (TempMins * 60 * 1000L) + (TempSecs * 1000L);
                TEMPTIME = Long.toString(milliseconds);

                timeChanged = false;
            }
        };

        hours.addScrollingListener(scrollListener);
        mins.addScrollingListener(scrollListener);
        secs.addScrollingListener(scrollListener);

        // Preset the dialog: a new step gets the next number and an empty title; an existing step
        // gets its number from pos and its stored title and time.
        if (isModified)
        {
            if (isNew) { //수정모드 + Add Step 더하기 버튼 누르기
                TEMPSTEPTITLE = "";
                // TEMPSTEPTITLE is cleared because the title field starts empty and its watcher
                // has not fired yet in this dialog.
                dialogTitle.setText("Step" + (currentStep+1));
            }
            else //수정모드 + 수정버튼 누르기
            {
                dialogTitle.setText("Step"+(pos+1));
                try {
                    // Reading the stored step also sets milliseconds, so OK passes the one-second
                    // check without the user moving a wheel.
                    JSONArray oops = new JSONArray(modifiedBODYJSON);
                    TEMPSTEPTITLE = oops.getJSONObject(pos).getString("title");
                    inputStepTitleEditText.setText(TEMPSTEPTITLE);

                    TEMPTIME = oops.getJSONObject(pos).getString("time");
                    // Split the stored time back into wheel positions, e.g. 3723000 ms moves the
                    // wheels to 1, 2 and 3.
                    milliseconds = Long.parseLong(TEMPTIME);
                    long sec = milliseconds / 1000 % 60;
                    long min = milliseconds / (60 * 1000) % 60;
                    int hour = (int)(milliseconds / (60 * 60 * 1000));

                    hours.setCurrentItem(hour);
                    mins.setCurrentItem((int)min);
                    secs.setCurrentItem((int)sec);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            //신규생성추가 모드
            if (isNew) { //Add Step 더하기 버튼 누를 경우
                TEMPSTEPTITLE = "";
                dialogTitle.setText("Step" + (currentStep+1));
            }
            else //수정버튼 누를 경우
            {
                dialogTitle.setText("Step"+(pos+1));
                //순차적으로 저장되고 있는거니깐, 기존 문자열 다시 분리해서 저장해야 함
                try {
                    // BODY lacks brackets, so it is wrapped before the step at pos is read.
                    JSONArray oops = new JSONArray("[" + BODY + "]");
                    TEMPSTEPTITLE = oops.getJSONObject(pos).getString("title");
                    inputStepTitleEditText.setText(TEMPSTEPTITLE);

                    TEMPTIME = oops.getJSONObject(pos).getString("time");
                    milliseconds = Long.parseLong(TEMPTIME);
                    long sec = milliseconds / 1000 % 60;
                    long min = milliseconds / (60 * 1000) % 60;
                    int hour = (int)(milliseconds / (60 * 60 * 1000));

                    hours.setCurrentItem(hour);
                    mins.setCurrentItem((int)min);
                    secs.setCurrentItem((int)sec);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Shown only after every listener and preset is in place.
        dialog.show();
    } //end of addStepDialog

    /**
     * Adds an empty changing listener to the wheel
     * @param wheel the wheel
     * @param label the wheel label
     */
    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
    } //end of addChangingListener

    protected void onDestroy(){
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK){
            // Back asks for the same confirmation as the cancel button.
            // The key is consumed here, so the screen closes only when Yes is chosen.
            AlertDialog.Builder BuilderBack = new AlertDialog.Builder(make.this);
            BuilderBack.setMessage(getString(R.string.surecancel))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), null)
                    .show();
            return true;
        }

        // Other keys keep the default handling.
        return super.onKeyDown(keycode, event);
    }

    //======================이하 정의된 class ====================================================
    class MyItem2{
        /**
         * Display text of one list row: the step label, the title and the time formatted as
         * h:mm:ss.
         */
        String Step;
        String Title;
        String Time;

        MyItem2(String step, String title, String time){
            Step = step;
            Title = title;
            Time = time;
        }
    }

    /**
     * Adapter over the same arItem list that the activity fills; rows are inflated from
     * R.layout.makelist.
     */
    class MyListAdapter2 extends BaseAdapter{
        Context maincon;
        LayoutInflater Inflater;
        ArrayList<MyItem2> arSrc;
        int layout;

        public MyListAdapter2(Context context, int alayout, ArrayList<MyItem2> aarSrc){
            maincon = context;
            Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arSrc = aarSrc;
            layout = alayout;
        }

        public int getCount(){
            return arSrc.size();
        }
        /**
         * getItem returns the row's title, not the row object.
         */
        public String getItem(int position){
            return arSrc.get(position).Title;
        }
        public long getItemId(int position){
            return position;
        }

        /**
         * Reuses convertView when the list supplies one. Every text and the edit listener are set
         * again for the current position, so a reused row shows and edits the step at this
         * position.
         */
        public View getView(final int position, View convertView, ViewGroup parent){
            if(convertView == null){
                convertView = Inflater.inflate(layout, parent, false);
            }

            final TextView makeliststep = convertView.findViewById(R.id.makeliststep);
            // Even rows get a red step label and odd rows a blue one; both branches set a color,
            // so recycled rows do not keep the previous one.
            if (position % 2 == 0)
                makeliststep.setBackgroundColor(Color.RED);
            else
                makeliststep.setBackgroundColor(Color.BLUE);
            makeliststep.setText(arSrc.get(position).Step);

            TextView makelisttitle = convertView.findViewById(R.id.makelisttitle);
            makelisttitle.setText(arSrc.get(position).Title);

            TextView makelisttime = convertView.findViewById(R.id.makelisttime);
            makelisttime.setText(arSrc.get(position).Time);

            Button edit = convertView.findViewById(R.id.makelistedit);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Opening a step for editing records its row, so printListView can scroll back
                    // to it afterwards.
                    isCurrentStatNew = false;
                    currentModifiedNumber = position;
                    addStepDialog(isCurrentStatNew, currentModifiedNumber);
                }
            });

            return convertView;
        }
    }   //end of MyListAdapter2 class
}

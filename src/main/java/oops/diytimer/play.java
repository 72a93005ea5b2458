/*
 * Runs a step timer defined by two JSON strings stored in the "SaveSate" preferences. "playinform"
 * holds the total, step count, repeat count and title, and "playtbody" holds an array of steps,
 * each with a title and a time in milliseconds. The play button starts, pauses and resumes the
 * clock, while the prev and next buttons, after a confirmation dialog, move the current step and
 * leave the timer paused until play is pressed. A TimerThread started in onResume and stopped in
 * onPause polls the clock every 50 ms and publishes a print code that onProgressUpdate turns into
 * screen text, beeps and vibration. When the last step runs out, EndCeremony flashes the step
 * views through mHandler.
 */
package oops.diytimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

public class play extends Activity {
	
	private String title,stepCurrentTitle,BODY;
	/**
	 * totaltime is the length of one pass through all steps. realTotalTimeFix is the length of the
	 * whole run and stays fixed once initSetAndPrint sets it, while realTotalTime is moved by prev
	 * and next.
	 */
	private long totaltime,stepCurrentTime,realTotalTime,realTotalTimeFix;
	/**
	 * totalsteps is steps times repeats, so currentStep counts from 1 through every repeat rather
	 * than restarting within each pass.
	 */
	private int steps, repeats,totalsteps;
	private int currentStep; //현재 스텝의 위치. 
	private TextView playtitle,playstep,playsteptitle,playsteptime,playinform;
	private ImageView playprev,playandpause,playnext,setting;
	/**
	 * isFirstOk true means the next play press restarts from step 1. isPrevOrNextCheck marks that
	 * prev or next moved the step, so the next play press restarts the step clock instead of
	 * resuming it.
	 */
	private boolean isPause=true,isFirstOk=true,isPrevOrNextCheck = false;
	private String INFORM;
	/**
	 * Sum of the durations of steps already passed in this run; the worker subtracts it so the
	 * total remaining can be computed from the current step's start time alone.
	 */
	private long sumOfPreviousStepTime;
	/**
	 * startTime marks the start of the current step and startTotalTime the start of the run. The
	 * pauseTime values hold the elapsed time at the moment of pausing, and the calibration values
	 * hold how long a pause lasted so it can be added back.
	 */
	private long startTime,startTotalTime, calibration, calibration2,totalStepLeftTime,curStepLeftTime,pauseTimeTotal,pauseTimeCur,calibrationSumTotal=0,calibrationSumCur=0,deltaTotalTime,deltaTime; //시간저장용.
	private int printType;
	private int screenHeight;
	private Vibrator vibrator;
	private boolean isVibration,isSound;
	private boolean isStepSound;//스텝변경시 사운드.
	/**
	 * Counts down the warning beeps left before the current step ends; it is reset to leftSound on
	 * every step change.
	 */
	private int leftSoundCounter; //왼쪽사운드용 카운터.
	private int leftSound;
	private SoundPool pool;
	private int dbeep,beep; //사운드.

	/*핸들러 정의*/
	Handler mHandler=new Handler(){
		 @Override
		 public void handleMessage(Message msg){
			 // This handler runs on the main thread, which lets EndCeremony's background thread
			 // change views by message code: 0 vibrates and beeps, 1 and 2 alternate which views
			 // are shown, and 3 shows them all again.
			 if(msg.what==0){ //진동과 소리.
				//--진동
				if(isVibration){ vibrator.vibrate(500); }	
				//--사운드.
				if(isSound&&isStepSound){ pool.play(dbeep, 1f,1f,0,0,1f); }
			 }
			 if(msg.what==1){ //****부르르 떠는부분때문에.
				playsteptime.setVisibility(View.INVISIBLE);
			 	playstep.setVisibility(View.VISIBLE);
			 	playsteptitle.setVisibility(View.VISIBLE);
			 }
			 if(msg.what==2){ //****부르르 떠는부분때문에.
				playsteptime.setVisibility(View.VISIBLE);
			 	playstep.setVisibility(View.INVISIBLE);
			 	playsteptitle.setVisibility(View.INVISIBLE);
			 }	
			 if(msg.what==3){ //****부르르 효과 원상복귀.
				playsteptime.setVisibility(View.VISIBLE);
			 	playstep.setVisibility(View.VISIBLE);
			 	playsteptitle.setVisibility(View.VISIBLE);
			 }
		 }
	};//핸들러끝.

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//화면 활성화 계속 켜줌.	
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// load returns the sound IDs that later play calls use; the pool mixes up to 10 streams on
		// the music stream, matching the volume keys set below.
		pool=new SoundPool(10,AudioManager.STREAM_MUSIC,0); //음악 로딩.
		dbeep=pool.load(this,R.raw.dbeep,1);
		beep=pool.load(this,R.raw.beep,1);
		DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	screenHeight=dm.heightPixels; //스크린.
    	// Text sizes follow the screen height in pixels. On a 1920 px tall screen, upViewHeight is
    	// 213 and middleTimeHeight is 640, so the title gets 85.2 px text and the step time gets
    	// 256 px text.
    	int upViewHeight=(int)(screenHeight*(1.0/9.0)); //1/9를 주자.
    	int middleTimeHeight=(int)(screenHeight*(1.0/3.0)); //1/3을 주자.
    	playtitle=findViewById(R.id.playtitle); //타이틀부분.
    	playtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, upViewHeight*0.4F);
    	playstep=findViewById(R.id.playstep); //스텝부분.
    	playstep.setTextSize(TypedValue.COMPLEX_UNIT_PX, upViewHeight*0.3F);
    	playsteptitle=findViewById(R.id.playsteptitle); //스텝부분 타이틀.
    	playsteptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, upViewHeight*0.3F);
    	playsteptime=findViewById(R.id.playsteptime); //스텝부분 시간.
    	playsteptime.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleTimeHeight*0.4F);
    	playinform=findViewById(R.id.playinform); //밑에 인포부분.
    	playinform.setTextSize(TypedValue.COMPLEX_UNIT_PX, upViewHeight*0.3F);
    	
		playprev = findViewById(R.id.playprev); //이전버튼.
		playprev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(play.this)
				.setMessage(getString(R.string.prevmessage))
				.setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() //카운트타이머 멈추고 아이콘 플레이로 바꿈.
				{public void onClick(DialogInterface dialog, int which) {
					// Prev stops the clock and sets isPrevOrNextCheck, so the next play press
					// starts the chosen step fresh from its full time.
					isPause=true; //멈춰줌.
					isFirstOk=false; //초기화.
					isPrevOrNextCheck=true;
					leftSoundCounter=leftSound; //뱉어줌.
					playandpause.setImageResource(R.drawable.play); //이미지 플레이로 바꿈.
					try{
						JSONArray bodyJson = new JSONArray(BODY);
						if(currentStep!=1){ //첫번째가 아닐때에만.
							currentStep = currentStep-1; //스텝 하나 앞으로 땡김.			
							//--시간 공식
							long elapsedBeforeStep=0; //전체순번 밀리세컨드 담을 변수.									
							// The time elapsed before the new step is the whole passes before its
							// repeat plus the steps before it in this pass. With step times 10000,
							// 20000 and 30000, totaltime 60000 and two repeats, moving to
							// currentStep 4 gives repeat 2 and real step 1. That makes the elapsed
							// time 60000, so realTotalTime is 120000 - 60000 = 60000.
							elapsedBeforeStep+=totaltime*(getCurrentRepeat_Main(currentStep)-1); //구해.****전체.
							for(int i=0;i<getRealStep_Main(currentStep)-1;i++){ //리얼스텝 직전까지의 스텝 시간을 더함.
								  elapsedBeforeStep+=Long.parseLong(bodyJson.getJSONObject(i).getString("time"));
							}
							realTotalTime = realTotalTimeFix-elapsedBeforeStep; //전체시간 설정해줌.										
							int realStep2=getRealStep_Main(currentStep);
							stepCurrentTitle = bodyJson.getJSONObject(realStep2-1).getString("title");
							stepCurrentTime = Long.parseLong(bodyJson.getJSONObject(realStep2-1).getString("time"));
							calibrationSumCur=0;
							// This runs after stepCurrentTime already holds the new, earlier step.
							// The sum therefore drops exactly that step's length, undoing what was
							// added when the step was passed.
							sumOfPreviousStepTime-=stepCurrentTime;
						}else{ //현재 스탭이 첫번째일때.
							// At step 1 nothing moves: the step and total are reset to their full
							// values, and a toast says this is the first step.
							currentStep=1;
							realTotalTime = realTotalTimeFix;
							Context toastContext = getApplicationContext();
							CharSequence cs=getString(R.string.thefirstpage);
							int durationToast = Toast.LENGTH_LONG;
							final Toast toast = Toast.makeText(toastContext, cs, durationToast);
							toast.show();	
							int realStep2=getRealStep_Main(currentStep);
							stepCurrentTitle = bodyJson.getJSONObject(realStep2-1).getString("title");
							stepCurrentTime = Long.parseLong(bodyJson.getJSONObject(realStep2-1).getString("time"));	
							calibrationSumCur=0;
						}			
					}catch (JSONException e) { e.printStackTrace(); }								
				}}).setNegativeButton(getString(R.string.no),null /*리스너 없음 */)	.show();
			}
		});
    	
		playandpause = findViewById(R.id.playandpause);
		playandpause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first press, or the first press after a run ended, resets everything through
				// initSetAndPrint and starts counting at once.
				if(isFirstOk){ //처음 시작.
					initSetAndPrint();
					isFirstOk=false;
					isPause=false;
					playandpause.setImageResource(R.drawable.pause);
					playnext.setVisibility(View.VISIBLE);
					playprev.setVisibility(View.VISIBLE);
					//--진동.
					if(isVibration){ vibrator.vibrate(500); }
					//--소리. 
					if(isSound&&isStepSound){ pool.play(dbeep, 1f,1f,0,0,1f); }	
				}
				else if(isPause){
					if(isPrevOrNextCheck){ //prevOrNextCheck true일때 카운트시작.
						isPrevOrNextCheck=false; //초기화.
						playandpause.setImageResource(R.drawable.pause);					
						// After prev or next, both clocks restart now and every pause correction
						// is cleared, so the chosen step counts down from its full time.
						startTime=System.currentTimeMillis();
						startTotalTime=startTime; //START시간 찍자.
						calibration=0; //0으로 calibration보정.
						calibration2=0;
						calibrationSumTotal=0;
						calibrationSumCur=0;
						isPause=false;
					}else{ //카운트 해줘야함.
						playandpause.setImageResource(R.drawable.pause);
						long tempCurrentTime=System.currentTimeMillis(); //잠시 현재시간 받아줌.
						// When resuming, subtracting the elapsed time stored at pause from the
						// elapsed time now gives the pause length. For example, a step starts at
						// 0, is paused at 4000 (pauseTimeCur 4000) and resumed at 9000, so
						// calibration2 is 5000. The worker then computes 10000 - 9000 + 5000 =
						// 6000 ms left for a 10000 ms step.
						calibration=tempCurrentTime-startTotalTime-pauseTimeTotal;
						calibration2=tempCurrentTime-startTime-pauseTimeCur;
						calibrationSumTotal+=calibration; //계속 누적됨.
						calibrationSumCur+=calibration2; //계속 누적됨.
						isPause=false;					
					}
				}else{
					playandpause.setImageResource(R.drawable.play);
					long tempCurrentTime=System.currentTimeMillis(); //잠시 현재시간 받아줌.
					// Pausing records the elapsed time since the run and the step started. The
					// worker's inner loop sees isPause and stops updating.
					pauseTimeTotal=tempCurrentTime-startTotalTime;
					pauseTimeCur=tempCurrentTime-startTime;
					isPause=true;		
				}
			}
		});		
		
		playnext = findViewById(R.id.playnext);
		playnext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(play.this)
				.setMessage(getString(R.string.nextmessage))
				.setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() //카운트타이머 멈추고 아이콘 플레이로 바꿈.
				{public void onClick(DialogInterface dialog, int which) {
					isPause=true; //멈춰줌.
					isFirstOk=false; //초기화.
					isPrevOrNextCheck=true;
					leftSoundCounter=leftSound; //뱉어줌.
					playandpause.setImageResource(R.drawable.play);
					try{
						JSONArray bodyJson = new JSONArray(BODY);
						if(currentStep != totalsteps ){ //현재 스탭이 마지막이 아닐때.
							currentStep = currentStep+1;  //스텝 다음번으로.					
							//--시간 공식.
							long elapsedBeforeStep=0; //전체순번 밀리세컨드 담을 변수.									
							elapsedBeforeStep+=totaltime*(getCurrentRepeat_Main(currentStep)-1); //구해.****전체.
							for(int i=0;i<getRealStep_Main(currentStep)-1;i++){ //리얼스텝 직전까지의 스텝 시간을 더함.
								  elapsedBeforeStep+=Long.parseLong(bodyJson.getJSONObject(i).getString("time"));
							}
							realTotalTime = realTotalTimeFix-elapsedBeforeStep; //전체시간 설정해줌.	
							// The step being left is added before stepCurrentTime is replaced
							// below. Reversing that order would add the new step's time instead.
							sumOfPreviousStepTime+=stepCurrentTime;
						}else{
							currentStep = totalsteps;	//마지막 스텝 유지.	
							// At the last step the step stays put, and the total shown is just
							// that step's time.
							realTotalTime = Long.parseLong(bodyJson.getJSONObject(getRealStep_Main(currentStep)-1).getString("time"));
							Context toastContext = getApplicationContext();
							CharSequence cs=getString(R.string.thelastpage);
							int durationToast = Toast.LENGTH_LONG;
							final Toast toast = Toast.makeText(toastContext, cs, durationToast);
							toast.show();				
						}
						int realStep2=getRealStep_Main(currentStep);
						stepCurrentTitle = bodyJson.getJSONObject(realStep2-1).getString("title");
						stepCurrentTime = Long.parseLong(bodyJson.getJSONObject(realStep2-1).getString("time"));
						calibrationSumCur=0;
					}catch (JSONException e) { e.printStackTrace(); }								
				}}).setNegativeButton(getString(R.string.no),null /*리스너 없음 */)	.show();
			}
		});
		
		setting = findViewById(R.id.setting); //세팅 버튼 눌렀을때.
		setting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {										
				// Opens the settings screen; onResume rereads the sound and vibration choices on
				// return.
				Intent intent=new Intent(play.this,oops.diytimer.setting.class);
				startActivity(intent);			
			}
		});
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC); 
		
		SharedPreferences pref = getSharedPreferences("SaveSate",MODE_PRIVATE);	
		INFORM = pref.getString("playinform", "");
		BODY = pref.getString("playtbody", "");
		try {
			// "playinform" holds one JSON object without brackets, so it is wrapped in [ ] and
			// read as element 0. If parsing fails, the fields not yet read keep their defaults.
			JSONArray ja = new JSONArray("[" + INFORM + "]");
			totaltime = Long.parseLong(ja.getJSONObject(0).getString("total"));
			steps = Integer.parseInt(ja.getJSONObject(0).getString("step"));
			repeats = Integer.parseInt(ja.getJSONObject(0).getString("repeat"));
			title = ja.getJSONObject(0).getString("title");
		} catch (JSONException e) {e.printStackTrace();}
		
		// Shows step 1 and the full totals before play is pressed; the first play press calls it
		// again to reset the clocks.
		initSetAndPrint();
	}
	
	
	/**
	 * Maps the run-wide step number to its step within one pass: with 3 steps, 4 gives 1 and 6
	 * gives 3. steps must be nonzero, or % throws ArithmeticException.
	 */
	public int getRealStep_Main(int par){ //해당 순번에 맞는 실제 스탭번호.
		int realStep=0;
		realStep=par%steps; //나눠.
		if(realStep==0)realStep=steps;
		return realStep;
	}
	
	/**
	 * Gives the 1-based repeat holding a run-wide step: with 3 steps, 4 and 6 both give 2, while 3
	 * gives 1.
	 */
	public int getCurrentRepeat_Main(int par){ //해당 순번에 맞는 실제 순번번호.
		int realCurRepeat=0;
		if(par%steps==0) realCurRepeat=par/steps; //나눠.
		else realCurRepeat=(par/steps)+1;
		return realCurRepeat;
	}
	
	/**
	 * Resets the run to step 1 and restarts both clocks; it is called from onCreate and from the
	 * first play press.
	 */
	public void initSetAndPrint(){
		JSONArray bodyJson;
		try {
			bodyJson = new JSONArray(BODY);	
			stepCurrentTitle = bodyJson.getJSONObject(0).getString("title");
			stepCurrentTime = Long.parseLong(bodyJson.getJSONObject(0).getString("time"));					
		} catch (JSONException e) { e.printStackTrace(); }
		currentStep=1;		
		leftSoundCounter=leftSound; //뱉어줌.
		
		playtitle.setText(title); //타이틀.
		playstep.setText("STEP1");
		playsteptitle.setText(stepCurrentTitle);
		playsteptime.setText(getHourMinSecPrint(stepCurrentTime)); 
		String infr;
		// A repeat count below 1 is treated as a single pass. With steps 3, repeats 2 and
		// totaltime 60000, totalsteps is 6 and the run lasts 120000 ms.
		if(repeats>=1){
			totalsteps=steps*repeats;
			realTotalTime=totaltime*repeats;
			totalStepLeftTime=realTotalTime;
			realTotalTimeFix=realTotalTime; //고정값.
			infr="Steps 1/"+steps+"\nRepeats 1/"+repeats+"\nTotals "+currentStep+"/"+totalsteps+"\n"+getHourMinSecPrint(realTotalTime)+"/"+getHourMinSecPrint(realTotalTimeFix);
		}else{
			totalsteps=steps;
			realTotalTime=totaltime;
			totalStepLeftTime=realTotalTime;
			realTotalTimeFix=realTotalTime; //고정값.
			infr="Steps 1/"+steps+"\n"+getHourMinSecPrint(realTotalTime)+"/"+getHourMinSecPrint(realTotalTimeFix);
		}		
		playinform.setText(infr);			
		startTime = System.currentTimeMillis(); //start시간.
		startTotalTime=startTime; //start
	}
	
	//**밀리세컨드를 시:분:초 문자열로 전환해주는 함수.
		public String getHourMinSecPrint(long TTIME){
			// For 3725000 ms, sec is 5, min is 2 and hour is 1, printed as "1:02:05"; hours are
			// not wrapped at 24.
			long sec=TTIME%60000/1000;
			long min=TTIME%3600000/60000;
			long hour=TTIME/3600000;
			return String.format("%01d:%02d:%02d",hour,min,sec);
		}
	
	/**
	 * Keeps flashing while the timer stays stopped: up to 20 rounds 300 ms apart, about 6 seconds.
	 * Each round alternates message 1 and 2 and sends 0 for vibration and sound. Pressing play
	 * ends the loop early, and message 3 always restores the views afterwards.
	 */
	class EndCeremony extends Thread { //종료시에 부르르 떨어주는 쓰레드.(is진동 체크)
		boolean cross; int counter=0; //부르르 떨도록 하기 위한 용도.
		@Override
		public void run() {
			while(counter<20&&isPause==true){ //*****플레이버튼 안눌린 상태는 타임0:00:00 이런 상황에서도 돌아가고 있음.
				if(cross){ cross=false; mHandler.sendEmptyMessage(1); } //부르르 효과.
				else{ cross=true; mHandler.sendEmptyMessage(2); }
				counter++;
				mHandler.sendEmptyMessage(0); //진동과 소리울려줌.
				try{Thread.sleep(300);}catch(InterruptedException e){}
			}
			mHandler.sendEmptyMessage(3); //원상복귀.
		}
	}//타임종료시 부르르 떨어주는 함수용 쓰레드.			
	
	/**
	 * doInBackground computes the times off the main thread and publishes codes, and
	 * onProgressUpdate, on the main thread, turns each code into view updates and feedback.
	 */
	class TimerThread extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The outer loop lives until stopThread or a confirmed back press sets isExit. While
			// paused, it publishes 3 every 50 ms so a prev or next choice appears at once.
			while(!isExit){ //onpause같은 데서 꺼줌.
				if(isPause==false){
					while(true){
						  // This is checked first, on the total computed in the previous round, so
						  // a run whose total dropped below zero ends even if the step clock has
						  // not.
						  if(totalStepLeftTime<0){ calibrationSumTotal=0;calibrationSumCur=0; printType=0; publishProgress(String.valueOf(printType)); isFirstOk=true; isPause=true; break; } //totalsteps 갯수가 소진되어버린 마지막 타임(0:00:00)일때.
						  if(isExit==true)break;
						  if(isPause==true) break; //일시정지 일때 안쪽 루프 끊어버림.
						  long currentTimeTemp=System.currentTimeMillis(); //현재시간 일시적으로 받음.
						  deltaTotalTime=currentTimeTemp-startTotalTime;
						  deltaTime=currentTimeTemp-startTime;
						  // Both counts use time since the current step started, and the total
						  // also subtracts the lengths of passed steps. For example, a 30000 ms
						  // run whose first 10000 ms step is done, 2000 ms into step 2, gives
						  // 30000 - 2000 - 10000 = 18000.
						  curStepLeftTime = stepCurrentTime-deltaTime+calibrationSumCur; //시작한시간 + 일시정지 보정치.
						  totalStepLeftTime = realTotalTimeFix-deltaTime+calibrationSumCur-sumOfPreviousStepTime; //시작한시간 + 일시정지 보정치.
							if(curStepLeftTime<0){	//만일 현재 스텝의 시간이 다 되었으면. 
									if(totalsteps==currentStep){ //마지막 스탭이었을 경우.
										calibrationSumTotal=0;calibrationSumCur=0;
										isFirstOk=true;
										printType=0; publishProgress(String.valueOf(printType)); //0을 설정해주고 퍼블리쉬.
										isPause=true; break;
									}else{
										currentStep = currentStep+1;	
										// The finished step's length is added before the next step
										// is loaded. Then the step clock restarts and its pause
										// correction is cleared.
										sumOfPreviousStepTime+=stepCurrentTime;
										JSONArray bodyJson;						
										try {
											bodyJson = new JSONArray(BODY);	
											int realStep=getRealStep(currentStep);						
											stepCurrentTitle = bodyJson.getJSONObject(realStep-1).getString("title");
											stepCurrentTime = Long.parseLong(bodyJson.getJSONObject(realStep-1).getString("time"));
											startTime = System.currentTimeMillis(); //start시간.
											calibrationSumCur=0;
										} catch (JSONException e) { e.printStackTrace(); }
										printType=1; publishProgress(String.valueOf(printType)); //****1을 설정해주고 퍼블리쉬.****
									}
							}else{
								printType=2; publishProgress(String.valueOf(printType)); 
							}
							try{Thread.sleep(50);}catch(InterruptedException e){}
					}
				}
				else{ //일시정지 일때.
					printType=3; publishProgress(String.valueOf(printType)); //NEXT,PLEV만 담당.
				}
				try{Thread.sleep(50);}catch(InterruptedException e){}
			}//여기는 종료시 백버튼, 타임0:00:00 이런 상황.
			
			return "";
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
			// Each publishProgress hands on the printType it was made for, as the worker may have
			// set the next one by now. 0 is the end screen, 1 a step change, 2 a running tick, 3 paused.
			int printType=Integer.parseInt(progress[0]);
			if(printType==0){
				Log.e("타입", "0");
				playstep.setText("TIMER");
				playsteptitle.setText("END");
				playsteptime.setText(getHourMinSecPrint(0));
				String infrOK;
				if(repeats>=1){
					infrOK = "Steps "+steps+"/"+steps+"\nRepeats "+repeats+"/"+repeats+"\nTotals " +currentStep+"/"+totalsteps+" " +"\n"+getHourMinSecString(0)+"/"+getHourMinSecString(realTotalTimeFix);								
				}else{
					infrOK = "Steps "+steps+"/"+steps+"\n"+getHourMinSecString(0)+"/"+getHourMinSecString(realTotalTimeFix);
				}		
				playinform.setText(infrOK); //변경.																					
				playnext.setVisibility(View.INVISIBLE);
				playprev.setVisibility(View.INVISIBLE);
				playandpause.setImageResource(R.drawable.restart); //아이콘 리플레이로 바꿈.
				isPause=true; //플레이버튼 프레스 확인용.	
				totalStepLeftTime=0;
				curStepLeftTime=0;
				// initSetAndPrint does not reset sumOfPreviousStepTime, so it is cleared here;
				// otherwise a restarted run would show too little total time.
				sumOfPreviousStepTime=0;
				//--추가 유동진동부분.
				EndCeremony thread = new EndCeremony();
				thread.start(); //마지막에 진동효과.
			}
			else if(printType==1){
				Log.e("타입", "1");
				playstep.setText("STEP"+getRealStep(currentStep));
				playsteptitle.setText(stepCurrentTitle);
				playsteptime.setText(getHourMinSecPrint(stepCurrentTime));
				String infr;
				if(repeats>=1){
					infr="Steps "+getRealStep(currentStep)+"/"+steps+"\nRepeats "+getCurrentRepeat(currentStep)+"/"+repeats+"\nTotals " +currentStep+"/"+totalsteps+"\n"+getHourMinSecString(totalStepLeftTime)+"/"+getHourMinSecString(realTotalTimeFix);							
				}else{
					infr="Steps "+getRealStep(currentStep)+"/"+steps+"\n"+getHourMinSecString(totalStepLeftTime)+"/"+getHourMinSecString(realTotalTimeFix);
				}							
				playinform.setText(infr);	
				//--진동
				if(isVibration){ vibrator.vibrate(500); }
				//--사운드.
				if(isSound&&isStepSound){ pool.play(dbeep, 1f,1f,0,0,1f); }	
				//--왼쪽사운드 카운터 설정.
				leftSoundCounter=leftSound; //뱉어줌.
			}
			else if(printType==2){
				Log.e("타입", "2");
				playstep.setText("STEP"+getRealStep(currentStep));
				playsteptitle.setText(stepCurrentTitle);
				playsteptime.setText(getHourMinSecPrint(curStepLeftTime));
				String infr;
				if(repeats>=1){
					infr="Steps "+getRealStep(currentStep)+"/"+steps+"\nRepeats "+getCurrentRepeat(currentStep)+"/"+repeats+"\nTotals " +currentStep+"/"+totalsteps+"\n"+getHourMinSecString(totalStepLeftTime)+"/"+getHourMinSecString(realTotalTimeFix);							
				}else{
					infr="Steps "+getRealStep(currentStep)+"/"+steps+"\n"+getHourMinSecString(totalStepLeftTime)+"/"+getHourMinSecString(realTotalTimeFix);
				}							
				playinform.setText(infr);	
				
				//--왼쪽사운드부분.
				if((leftSoundCounter+1)*1000>=curStepLeftTime){
					if(leftSoundCounter!=0){
						//--진동
						if(isVibration){ vibrator.vibrate(500); }
						//--사운드.
						if(isSound&&isStepSound){ pool.play(beep, 1f,1f,0,0,1f); }
					}
					leftSoundCounter--;
				}
			}//printType==3은 일시정지 같은거.
			else if(printType==3){
				Log.e("타입", "3");
				// While paused, only a pending prev or next changes the screen; a plain pause
				// leaves the last running tick on display.
				if(isPrevOrNextCheck){
					playstep.setText("STEP"+getRealStep_Main(currentStep));
					playsteptitle.setText(stepCurrentTitle);
					playsteptime.setText(getHourMinSecPrint(stepCurrentTime));
					String infr;
					if(repeats>=1){
						infr="Steps "+getRealStep(currentStep)+"/"+steps+"\nRepeats "+getCurrentRepeat(currentStep)+"/"+repeats+"\nTotals " +currentStep+"/"+totalsteps+"\n"+getHourMinSecString(realTotalTime)+"/"+getHourMinSecString(realTotalTimeFix);							
					}else{
						infr="Steps "+getRealStep(currentStep)+"/"+steps+"\n"+getHourMinSecString(realTotalTime)+"/"+getHourMinSecString(realTotalTimeFix);
					}							
					playinform.setText(infr);
				}//Next, Prev눌렀떄 빨리 바뀌도록 하기 위함.
			}
		}

		@Override
		protected void onPostExecute(String result) {
		}
		
		@Override
		protected void onCancelled() {
		}
		
	      /**
	       * Formats the same way as getHourMinSecPrint, e.g. 3725000 ms as "1:02:05".
	       */
	      public String getHourMinSecString(long TTIME){ //밀리세컨드를 시:분:초 문자열로 전환해주는 함수.
		    	long sec=TTIME%60000/1000;
		    	long min=TTIME%3600000/60000;
		    	long hour=TTIME/3600000;		    	
		    	return String.format("%01d:%02d:%02d",hour,min,sec);
	      }
	      
	    	/**
	    	 * Uses the same mapping as getRealStep_Main and must agree with it, since both are
	    	 * used to label the same step.
	    	 */
	    	public int getRealStep(int par){ //해당 순번에 맞는 실제 스탭번호.
	    		int realStep=0;
	            realStep=par%steps;
	            if(realStep==0)realStep=steps;
	            return realStep;
	    	}
	    	
	    	public int getCurrentRepeat(int par){ //해당 순번에 맞는 실제 순번번호.
	    		int realCurRepeat=0;
	    		if(par%steps==0) realCurRepeat=par/steps;
	    		else realCurRepeat=(par/steps)+1;
	    		return realCurRepeat;
	    	}	
	}
    
    /**
     * Read by the worker loop. onResume starts a fresh TimerThread, and onPause or a confirmed
     * back press sets this flag to end the current one.
     */
    boolean isExit; //쓰레드 끄는 부분.
	void startThread(){ 
		isExit=false; //초기화.
		TimerThread thread=new TimerThread(); 
		thread.execute(); //여기 백그라운드부분		
	}
	void stopThread(){ isExit=true;	}  
    
    @Override
    public void onStop(){
    	super.onStop();
    }
    
    @Override
    public void onStart(){
    	super.onStart();
    }
    
    @Override
    public void onRestart(){
    	super.onRestart();
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();   	
    	// Frees the sounds loaded in onCreate.
    	pool.release(); //사운드 해제.
    }
    
    @Override
    public void onResume(){
    	super.onResume();
   	 	//***쓰레드 작성.
    	startThread();
    	//**화면 돌아올때.. 세팅에서 어떤거 선정됬냐.
    	SharedPreferences pref = getSharedPreferences("SaveSate",MODE_PRIVATE);
    	// These preferences are reread here so changes from the settings screen apply on return,
    	// and the beep counter is reset to the new leftSound.
    	isVibration=pref.getBoolean("isVibration",true);
    	isSound=pref.getBoolean("isSound",true);
    	isStepSound=pref.getBoolean("isStepSound",true);
    	leftSound=pref.getInt("leftSound", 3); //기본값3.
    	leftSoundCounter=leftSound; //뱉어줌.
    	if(isSound){ }
    }
    
    @Override
    public void onPause(){
    	super.onPause();
   	 	//***쓰레드 제거.
    	stopThread();
    	//**화면 나갈때. 멈춰줌.. 어차피 플레이 어쩌고 돌아왔을때의 처리가 다 있음...
    	if(!isBackkey){ //backkey 누른게 아니라면.
	    	// Leaving the screen any way other than a confirmed back press freezes a running timer
	    	// just like the pause button. Play then resumes it with the time away subtracted.
	    	if(!isPause){
	    		playandpause.setImageResource(R.drawable.play);
	    		long tempCurrentTime=System.currentTimeMillis(); //잠시 현재시간 받아줌.
	    		pauseTimeTotal=tempCurrentTime-startTotalTime; 
	    		pauseTimeCur=tempCurrentTime-startTime;
	    		isPause=true;
	    	}
    	}
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState){
    	super.onSaveInstanceState(outState);
    }
    
    boolean isBackkey=false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch (keyCode) { 
    	case KeyEvent.KEYCODE_BACK: { 
    		new AlertDialog.Builder(this)    		
    		.setMessage(getString(R.string.quitmessage))
    		.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() 
    		{public void onClick(DialogInterface dialog, int which) {
    			// isBackkey makes onPause skip the pause bookkeeping, and isExit ends the worker
    			// before finish.
    			isBackkey=true;
    			isExit=true;
    			finish();					
    		}})
    		.setNegativeButton(getString(R.string.no),null /*리스너 없음 */)
    		.show();
    		return true; //종료는 다이얼로그에서 확인했을 때만.
    	} 
    	default: 
    	} 
    	return super.onKeyDown(keyCode, event); 
    }
}

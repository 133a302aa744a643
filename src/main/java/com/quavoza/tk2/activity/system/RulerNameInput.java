/*
 * Takes a ruler name, checks it on the device, then posts it to the server on a background thread.
 * The isNickCheck extra decides whether the post creates a ruler or renames the current one.
 * onClick copies the text into inputNick and, once every check passes, shows a progress dialog and
 * starts the matching Runnable. That Runnable stores the reply in baseInfoVO and posts a code to
 * mHandler. On the main thread, mHandler finishes with RESULT_OK on success or shows a toast for
 * the error code, then dismisses the progress dialog.
 */
package com.quavoza.tk2.activity.system;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2BaseInfoVO;
import com.quavoza.util.QuavoZaUtil;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class RulerNameInput extends ManiaActivity {
	private TextView title_label;
	/**
	 * Both buttons share this activity as click listener and have their click sound turned off in
	 * onCreate.
	 */
	private final int[] BTN_ID={
			R.id.ruler_name_btn
			,R.id.title_back_btn
	};
	private RestManager restManager;
	private EditText changeRulerName;
	private String inputNick;
	private TK2BaseInfoVO baseInfoVO;
	private Boolean nickCheck; // true일 경우 군주 생성, false일 경우 군주 이름 변경
	private static final int CHANGE_NICK = 0;
	private static final int CREATE_RULER = 1;
	
	public InputFilter filterAlphaKor = new InputFilter(){
		 
		  // The pattern is tested against the whole source argument, not only start to end, so one
		  // disallowed character drops the entire inserted chunk. The range ㄱ-ㅣ covers Hangul
		  // compatibility jamo and 가-힣 covers complete syllables.
		  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
                  // 허용할 문자열을 지정합니다. 여기서는 알파벳, 한글을 표현합니다.
		          Pattern ps = Pattern.compile("^[ㄱ-ㅣ가-힣a-zA-Z]*$");
		          if(!ps.matcher(source).matches()){
                      // 허용되지 않는 문자가 있으면 "" 를 반환하고, 아니면 null을 반환해 입력을 그대로 둡니다.
		              return "";
		          } else {
		              return null;
		          }
		  }
	 };		
	
	/**
	 * Same rule as filterAlphaKor but Hangul only, so Latin letters are dropped too.
	 */
	public InputFilter filterKor = new InputFilter(){
					 
			  // Pasting "가a" returns an empty string here, so neither character is inserted.
			  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
		                  // 허용할 문자열을 지정합니다. 여기서는 한글을 표현합니다.
				          Pattern ps = Pattern.compile("^[ㄱ-ㅣ가-힣]*$");
		                  if(!ps.matcher(source).matches()) {
		                      // 허용되지 않는 문자가 있으면 "" 를 반환하고, 아니면 null을 반환해 입력을 그대로 둡니다.
		                      return "";
				          } else {
				              return null;
				          }
			  }
		 };
	
	private Runnable changeNick = new Runnable() {
		public void run() {

			// Renaming sends the client version, session token, member id and new nick; createNick
			// sends the same fields without mToken.
			MultiValueMap<String, String> _postParam=new LinkedMultiValueMap<String, String>();
			_postParam.add("clientVersion", getString(R.string.version));
			_postParam.add("mToken", globalVO.getmToken());
			_postParam.add("mId", globalVO.getmId());
			_postParam.add("nick", inputNick);

			try {
				// postForObject blocks this worker thread. baseInfoVO is written before the
				// message is sent, so the handler reads the fresh reply.
				baseInfoVO = restManager.postForObject(TK2Urls.CHANGE_NICK,_postParam, TK2BaseInfoVO.class);
				mHandler.sendEmptyMessage(CHANGE_NICK);
			} catch (RestClientException e) {
		        // Code 101 falls to the handler's default branch and defaultHandleMessage; the
		        // progress dialog is still dismissed afterwards.
		        mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};
	
	private Runnable createNick = new Runnable() {
		public void run() {
			// 군주 생성 요청
			MultiValueMap<String, String> _postParam = new LinkedMultiValueMap<String, String>();
			_postParam.add("clientVersion", getString(R.string.version));
			_postParam.add("mId", globalVO.getmId());
			_postParam.add("nick", inputNick);

			try {
				baseInfoVO = restManager.postForObject(TK2Urls.CREATE_RULER, _postParam, TK2BaseInfoVO.class);
				mHandler.sendEmptyMessage(CREATE_RULER);
			} catch (RestClientException e) {
		        mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ruler_name_main);
		
		changeRulerName = (EditText) findViewById(R.id.ruler_name_edittext);
		// Without the extra, the screen is in create mode; a caller must pass false to rename.
		nickCheck = getIntent().getBooleanExtra("isNickCheck", true); // 기본값은 true
		title_label = (TextView)findViewById(R.id.title_tv);
		title_label.setText("군주 이름 입력");
		Button checkBtn = (Button) findViewById(R.id.ruler_name_btn);
		Button backBtn = (Button) findViewById(R.id.title_back_btn);
		backBtn.setText(R.string.menu_sub5_1);
		
		restManager = new RestManager();
		
		makeHandler();
		
		for(int nBtnId:BTN_ID){
			findViewById(nBtnId).setOnClickListener(this);
			findViewById(nBtnId).setSoundEffectsEnabled(false);
		}
		
		if (nickCheck) { // 군주 생성일 경우
			checkBtn.setText(R.string.btn_ok);
		}
		
		// 기존 군주 이름 표시
		if (globalVO.getBaseInfo() != null) {
			// When base info is already loaded, the current nick is prefilled and selected so that
			// typing replaces it.
			changeRulerName.setText(globalVO.getBaseInfo().getRulerInfo().getNick());
			changeRulerName.selectAll();
		}
		changeRulerName.requestFocus();
	}
	
  private void makeHandler(){
	// The handler is built in onCreate on the main thread, so handleMessage runs there and may
	// touch views and finish the activity.
	mHandler = new Handler() {
		  @Override
		  public void handleMessage(Message msg) {
	      	switch (msg.what) {
			  case CHANGE_NICK:
				  // Code 122 has its own message; any other failure shows the generic error text
				  // with the code filled in. CREATE_RULER below handles the reply the same way.
				  if (baseInfoVO.isSuccess()){
		              Intent it= new Intent();
				      setResult(RESULT_OK,it);
					  finish();
				  } else if (baseInfoVO.getCode().equals("122")) {
					  Toast.makeText(mCtx, getString(R.string.nick_122), Toast.LENGTH_SHORT).show();
				  } else {
					  String errorMsg = getString(R.string.error_message, baseInfoVO.getCode());
					  Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
				  }
				  break;
			  case CREATE_RULER:
				  if (baseInfoVO.isSuccess()){
		              Intent it= new Intent();
				      setResult(RESULT_OK,it);
					  finish();
				  } else if (baseInfoVO.getCode().equals("122")) {
					  Toast.makeText(mCtx, getString(R.string.nick_122), Toast.LENGTH_SHORT).show();
				  } else {
					  String errorMsg = getString(R.string.error_message, baseInfoVO.getCode());
					  Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
				  }
				  break;
			  default:
				  defaultHandleMessage(msg);
				  break;
			  }
		  	  // Dismissal follows every message, including failures and the default branch, so
		  	  // each reply ends the waiting dialog.
		  	  if (progress != null) {
		  		  progress.dismiss();
		  	  }
		  }
	};

  }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The text is captured before the switch, so the background Runnable posts exactly what
		// was in the field at click time.
		inputNick = changeRulerName.getText().toString();

		switch (clickID) {
			case R.id.title_back_btn :
				finish();
				break;
			case R.id.ruler_name_btn :
				// StringUtils.isEmpty treats null and "" alike; an empty field shows a dialog and
				// nothing is sent.
				if (StringUtils.isEmpty(inputNick)) {
					QuavoZaUtil.simpleDialog((Activity)mCtx, "입력값을 정확히 입력해주세요.");
				} else {
					// matches() needs the whole string to fit, so pattern1 means Latin letters
					// only, pattern2 syllables only and pattern3 jamo only. ps checks only that
					// every character belongs to one of these sets.
					Pattern pattern1 = Pattern.compile("[a-zA-Z]*$");
					Pattern pattern2 = Pattern.compile("[가-힣]*$");				
					Pattern pattern3 = Pattern.compile("[ㄱ-ㅣ]*$");				
		            Pattern ps = Pattern.compile("^[ㄱ-ㅣ가-힣a-zA-Z]*$");
		            
		            if (ps.matcher(inputNick).matches()) {
		    			// Exactly one of Latin-only and syllable-only must hold: "Kim" passes,
		    			// while "Kim이" and "가ㄱ" match neither and are rejected.
		    			Boolean entTypeCheck1 = pattern1.matcher(inputNick).matches();
		    			Boolean entTypeCheck2 = pattern2.matcher(inputNick).matches();
		    			Boolean entTypeCheck3 = pattern3.matcher(inputNick).matches();
		    			//입력형식이 영문 or 한글 2개 중 1개만 입력 되도록
		    			if(entTypeCheck1 && !entTypeCheck2 || !entTypeCheck1 && entTypeCheck2){
		    				entTypeCheck1 = true;
		    			} else {
		    				entTypeCheck1 = false;
		    			}
		    			//한글 자음만 입력 못하도록
		    			if(entTypeCheck1 && !entTypeCheck3){
		    				entTypeCheck1 = true;
		    			} else {
		    				entTypeCheck1 = false;
		    			}
		    			
		    			// After both checks, entTypeCheck1 is true only for a name that is all
		    			// Latin or all syllables and is not jamo-only.
		    			if (entTypeCheck1) {
		    				// Length counts chars, so at most 8 pass: "홍길동" has 3 and is accepted,
		    				// while a 9-letter Latin name is rejected.
		    				if(changeRulerName.getText().length()<9) {
			    				if (nickCheck) {
						    		// Create mode runs createNick and rename mode runs changeNick.
						    		// Each first shows an indeterminate progress dialog that the
						    		// user cannot cancel.
						    		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
						    		new Thread(createNick).start();
					    		} else {
						    		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
								    new Thread(changeNick).start();		    					
					    		}
		    				} else {
		    					// nickError2 reports the length limit, and nickError1 reports a
		    					// broken character or mixing rule.
		    					Toast.makeText(mCtx, getString(R.string.nickError2), Toast.LENGTH_SHORT).show();
		    				}
		    			} else {
		    				Toast.makeText(mCtx, getString(R.string.nickError1), Toast.LENGTH_SHORT).show();		    				
		    			}
		            } else {
	    				Toast.makeText(mCtx, getString(R.string.nickError1), Toast.LENGTH_SHORT).show();		    				
		            }
				}
				break;
		}
	}
}

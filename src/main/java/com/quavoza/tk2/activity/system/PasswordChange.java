/*
 * Lets the user set a new password: validate requires both fields filled and equal, then
 * changePass posts the new password with mToken and the mId stored under the G_TK2 preferences
 * from a worker thread. The worker keeps the reply in resultVO and posts only a code to mHandler,
 * which reads resultVO on the UI thread, shows a toast, and closes the screen on success; the
 * progress dialog is dismissed after every message.
 */
package com.quavoza.tk2.activity.system;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.XMLResultVO;
import com.quavoza.util.QuavoZaUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class PasswordChange extends ManiaActivity {
    private final static int CHANGE_PASS = 0;
    private final static int CHANGE_PASS_ERROR = 1;

    /**
     * Only the back button goes through this loop; the OK button is wired separately in onCreate.
     */
    private final int[] BTN_ID = {R.id.title_back_btn};
    private RestManager restManager;
    private EditText pass;
    private EditText passOK;
    /**
     * Written by the worker before it posts CHANGE_PASS and read by the handler only for that
     * code.
     */
    private XMLResultVO resultVO;
 
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_change_main);
        
        restManager = new RestManager();
        pass = (EditText)findViewById(R.id.pass_change_pass_edittext);
        passOK = (EditText)findViewById(R.id.pass_change_pass_ok_edittext);
        pass.requestFocus();
               
        findViewById(R.id.pass_change_ok_btn).setOnClickListener(this);
        findViewById(R.id.pass_change_ok_btn).setSoundEffectsEnabled(false);

        // Back Button 정보 기입
        Button backBtn = ((Button)findViewById(R.id.title_back_btn));
        backBtn.setText(R.string.systeminfo_user);

        for (int id : BTN_ID) {
            Button btn = (Button) findViewById(id);
            btn.setOnClickListener(this);
            btn.setSoundEffectsEnabled(false);
        }

        // Must run before a click can start changePass, which posts to mHandler.
        makeHandler();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (clickID) {
            case R.id.title_back_btn:
                finish();
                break;

            case R.id.pass_change_ok_btn:
            	// validate shows its own toast when a check fails, so no dialog opens and nothing
            	// is sent.
            	if (validate()) {
	                progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
	                new Thread(changePass).start();
            	}
                break;

            default:
                break;
        }
    }

    /**
     * 비밀번호 변경 쓰레드
     */
    private Runnable changePass = new Runnable() {
        public void run() {
            MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            map.add("clientVersion", getString(R.string.version));
            map.add("mToken", globalVO.getmToken());
            // mId is read from the stored preferences rather than globalVO, while mToken comes
            // from globalVO.
            map.add("mId", QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
            // Sent exactly as typed, without trimming; validate only compared the two fields.
            map.add("mPass", pass.getText().toString());

            try {
                resultVO = restManager.postForObject(TK2Urls.UPDATE_USER, map, XMLResultVO.class);
                // Posted only after resultVO is assigned, so the handler sees this reply.
                mHandler.sendEmptyMessage(CHANGE_PASS);
            } catch (RestClientException e) {
                // 101 goes to defaultHandleMessage. Any other failure posts CHANGE_PASS_ERROR,
                // which shows android_error.
                mHandler.sendEmptyMessage(101);
                e.printStackTrace();
            } catch (Exception e) {
                mHandler.sendEmptyMessage(CHANGE_PASS_ERROR);
                e.printStackTrace();
            }
        }
    };

    private void makeHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case CHANGE_PASS:
                        // An unsuccessful reply shows save_fail and keeps the screen open with
                        // both fields filled for another try.
                        if(resultVO.isSuccess()) {
                            Toast.makeText(mCtx, getString(R.string.password_change_ok), Toast.LENGTH_SHORT).show();
                            ((Activity) mCtx).finish();
                        } else {
                            Toast.makeText(mCtx, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case CHANGE_PASS_ERROR:
                        Toast.makeText(mCtx, getString(R.string.android_error), Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        defaultHandleMessage(msg);
                        break;
                }
                // Dismissed for every code, including 101, which was passed on to
                // defaultHandleMessage.
                if (progress != null) progress.dismiss();
            }
        };
    }
    
    /**
     * Returns true only when every check passes, showing one toast for the first that fails: first
     * field blank, second blank, then a mismatch. isBlank rejects whitespace-only text, but the
     * equality test compares the raw text, so "abc " and "abc" fail as not equal.
     */
    private boolean validate() {
    	boolean result = false;
    	if (StringUtils.isBlank(pass.getText())) {
    		Toast.makeText(this, getString(R.string.login_main_passwd_no), Toast.LENGTH_SHORT).show();
    	} else if (StringUtils.isBlank(passOK.getText())) {
    		Toast.makeText(this, getString(R.string.pass_change_passok_empty), Toast.LENGTH_SHORT).show();
    	} else if (!pass.getText().toString().equals(passOK.getText().toString())) {
    		Toast.makeText(this, getString(R.string.pass_change_pass_not_equals), Toast.LENGTH_SHORT).show();
    	} else {
    		result = true;
    	}
    	
    	return result;
    }
}

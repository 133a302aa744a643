/*
 * Asks the server to recover the password for an e-mail address: validate rejects a blank field,
 * then findPass posts the address with mToken and the mId stored under the G_TK2 preferences from
 * a worker thread. The worker keeps the reply in resultVO and posts only a code to mHandler, which
 * on the UI thread shows a toast and closes the screen on success. A failed reply with code "128"
 * shows passwordFindFail, and any other code is shown through error_message.
 */
package com.quavoza.tk2.activity.system;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class PasswordFind extends ManiaActivity {
    private final static int FIND_PASS = 0;
    private final static int FIND_PASS_ERROR = 1;

    /**
     * Only the back button is looped over; the find button is wired separately above.
     */
    private final int[] BTN_ID = {R.id.title_back_btn};
    private RestManager restManager;
    private EditText mEmail;
    /**
     * Written by the worker before FIND_PASS is posted; the handler reads it only for that code.
     */
    private XMLResultVO resultVO;
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_find_main);
        
        restManager = new RestManager();
        mEmail = (EditText)findViewById(R.id.user_email_edittext);
        mEmail.requestFocus();
               
        findViewById(R.id.password_find_btn).setOnClickListener(this);
        findViewById(R.id.password_find_btn).setSoundEffectsEnabled(false);

        // Back Button 정보 기입
        Button backBtn = ((Button)findViewById(R.id.title_back_btn));
        ((TextView)findViewById(R.id.title_tv)).setText(getString(R.string.passwordFind));
        backBtn.setText(R.string.systeminfo_user);

        for (int id : BTN_ID) {
            Button btn = (Button) findViewById(id);
            btn.setOnClickListener(this);
            btn.setSoundEffectsEnabled(false);
        }

        // Must run before a click can start findPass, which posts to mHandler.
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

            case R.id.password_find_btn:
                // 입력값 검사는 UI 쓰레드에서 (Toast 표시)
                if (validate()) {
                    progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
                    new Thread(findPass).start();
                }
                
                break;

            default:
                break;
        }
    }

    /**
     * 비밀번호 찾기 쓰레드
     */
    private Runnable findPass = new Runnable() {
        public void run() {
            MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            map.add("clientVersion", getString(R.string.version));
            map.add("mToken", globalVO.getmToken());
            map.add("mId", QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
            // The address is sent as typed, untrimmed; validate rejects only blank input.
            map.add("mEmail", mEmail.getText().toString());

            try {
                resultVO = restManager.postForObject(TK2Urls.FIND_PASSWORD, map, XMLResultVO.class);
                // Posted only after resultVO is assigned, so the handler reads this reply.
                mHandler.sendEmptyMessage(FIND_PASS);
            } catch (RestClientException e) {
                // 101 is passed on to defaultHandleMessage; any other exception posts
                // FIND_PASS_ERROR, shown as android_error.
                mHandler.sendEmptyMessage(101);
                e.printStackTrace();
            } catch (Exception e) {
                mHandler.sendEmptyMessage(FIND_PASS_ERROR);
                e.printStackTrace();
            }
        }
    };

    private void makeHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
            	String errorMsg;
                switch (msg.what) {
                    case FIND_PASS:
                        // On success the passwordFindOK toast is shown and the screen closes;
                        // otherwise it stays open for another try.
                        if(resultVO.isSuccess()) {
                            Toast.makeText(mCtx, getString(R.string.passwordFindOK), Toast.LENGTH_SHORT).show();
                            ((Activity) mCtx).finish();
                        } else {
                            // Compared as text, code "128" picks passwordFindFail; any other code,
                            // e.g. "500", instead becomes the argument of error_message.
                            if (resultVO.getCode().equals("128")) {
                                Toast.makeText(mCtx, getString(R.string.passwordFindFail), Toast.LENGTH_SHORT).show();
                            } else {
	                            errorMsg = getString(R.string.error_message, resultVO.getCode());
	                            Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case FIND_PASS_ERROR:
                        Toast.makeText(mCtx, getString(R.string.android_error), Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        defaultHandleMessage(msg);
                        break;
                }
                // Dismissed for every code, including 101.
                if (progress != null) progress.dismiss();
            }
        };
    }
    
    /**
     * Returns true only for a non-blank address; whitespace-only text also counts as blank and
     * shows login_main_email_no.
     */
    private boolean validate() {
    	boolean result = false;
    	if (StringUtils.isBlank(mEmail.getText())) {
    		Toast.makeText(this, getString(R.string.login_main_email_no), Toast.LENGTH_SHORT).show();
    	} else {
    		result = true;
    	}
    	
    	return result;
    }
}

/*
 * Runs a one-to-one chat screen with the member named by the toMid and toNick extras: it loads the
 * conversation, sends messages, sends gold, and polls for new rows every ten seconds. Each request
 * runs on a new thread and hands its TK2ChatListVO reply to mHandler, which on the UI thread
 * appends the rows through addChatList and dismisses the progress dialog. The first successful
 * fetch sets chatroomID, and addChatList keeps lastSeq at the newest row's seq; later requests
 * send both. Each successful fetch queues one DO_REFRESH, and the lifecycle methods pause and
 * resume this chain through isRefresh and isRefreshStopped.
 */
package com.quavoza.tk2.activity.system;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.activity.ManiaListActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.activity.battle.adapter.MessageAdapter;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2ChatListVO;
import com.quavoza.util.QuavoZaUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class Message extends ManiaListActivity {
    /**
     * Values of msg.what for mHandler; a request that throws RestClientException sends 101
     * instead, which the handler passes to defaultHandleMessage.
     */
    private final static int GET_CHAT_LIST = 0;
    private final static int GET_CHAT_LIST_ERROR = 1;
    private final static int DO_SEND_MSG = 2;
    private final static int DO_SEND_MSG_ERROR = 3;
    private final static int DO_REMIT_GOLD = 4;
    private final static int DO_REMIT_GOLD_ERROR = 5;
    private final static int DO_REFRESH = 6; // 대화내용 갱신

    private int[] BTN_IDS = {R.id.title_back_btn, R.id.sendMsgBtn, R.id.remitGoldBtn};
    private MessageAdapter adt;
    private RestManager restManager;
    /**
     * Replaced by msg.obj at the start of every handled message, so addChatList always works on
     * the reply now being handled.
     */
    private TK2ChatListVO chatResultVO;
    private String toMid;
    private String toNick;
    /**
     * Unset until a successful fetch copies it from the reply; until then getChatting leaves it
     * out and sends only the version, mId and toMid.
     */
    private String chatroomID;
    /**
     * The newest shown row's seq as text; unset until a reply with rows arrives, then sent as seq
     * by all three requests.
     */
    private String lastSeq;
    private EditText msgEdit;
    private InputMethodManager imm;
    /**
     * Amount picked in the remit dialog and read by remitGold; set to 0 when the dialog opens and
     * when it returns without RESULT_OK.
     */
    private int gold;
    private int refreshTime = 10; // 대화내용 갱신주기 10초
    /**
     * Read only when a delayed DO_REFRESH arrives; clearing it ends the polling chain.
     */
    private boolean isRefresh = true;
    /**
     * Set when a DO_REFRESH arrived while paused, so the chain ended; onResume starts it again.
     */
    private boolean isRefreshStopped = false;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        setContentView(R.layout.message_main);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The starting intent must carry extras: getExtras() returns null when it has none, and
        // these calls would then throw.
        toMid = getIntent().getExtras().getString("toMid");
        toNick = getIntent().getExtras().getString("toNick");

        msgEdit = (EditText) findViewById(R.id.sendMsgEdittext);

        for (int id : BTN_IDS) {
            findViewById(id).setOnClickListener(this);
            findViewById(id).setSoundEffectsEnabled(false);
        }
        ((TextView) findViewById(R.id.title_tv)).setText("");
        // The title reads a space, the nickname coloured with ruler_color, then the chatTitle
        // text, appended after title_tv is cleared.
        SpannableStringBuilder sps = new SpannableStringBuilder();
        sps.append(" ").append(QuavoZaUtil.getColorText(this, toNick, R.color.ruler_color));
        sps.append(getString(R.string.chatTitle));
        ((TextView) findViewById(R.id.title_tv)).append(sps);

        restManager = new RestManager();
        makeHandler();

        // The dialog stays up until the first reply reaches mHandler, which dismisses it after any
        // message.
        progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
        new Thread(getChatting).start();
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

            case R.id.sendMsgBtn:
                // isNotBlank also rejects text made only of spaces, so such input shows the toast
                // and sends nothing.
                if (StringUtils.isNotBlank(msgEdit.getText())) {
                    progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
                    new Thread(sendChatMsg).start();
                } else {
                    Toast.makeText(mCtx, "글을 입력해 주세요.", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.remitGoldBtn:
                gold = 0;
                // The dialog is opened by this action string with the nickname; its result returns
                // to onActivityResult under request code 0.
                Intent intent = new Intent("com.quavoza.tk2.REMIT_GOLD_DIALOG");
                intent.putExtra("toNick", toNick);

                startActivityForResult(intent, 0);

                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the gold extra is read and sent at once; any other result leaves gold at 0
        // and sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            gold = data.getExtras().getInt("gold");
            progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
            new Thread(remitGold).start();
        } else {
            gold = 0;
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Serves the first load, each poll and the restart in onResume. chatroomID and seq are added
     * only when non-blank, so the first call sends just the version, mId and toMid.
     */
    private Runnable getChatting = new Runnable() {
        public void run() {
            MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            map.add("clientVersion", getString(R.string.version));
            map.add("mId", globalVO.getmId());
            map.add("toMid", toMid);
            if (StringUtils.isNotBlank(chatroomID))
                map.add("chatroomID", chatroomID);
            if (StringUtils.isNotBlank(lastSeq))
                map.add("seq", lastSeq);

            try {
                // Each request hands its own reply to the handler in the message, so replies
                // that arrive together are not mixed up.
                mHandler.obtainMessage(GET_CHAT_LIST, restManager.postForObject(TK2Urls.GET_CHATTING, map, TK2ChatListVO.class)).sendToTarget();
            } catch (RestClientException e) {
                mHandler.sendEmptyMessage(101);
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the trimmed text with chatroomID and, once known, lastSeq, but no toMid; DO_SEND_MSG
     * appends the rows of its reply like a fetch.
     */
    private Runnable sendChatMsg = new Runnable() {
        public void run() {
            MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            map.add("clientVersion", getString(R.string.version));
            map.add("mId", globalVO.getmId());
            map.add("msg", msgEdit.getText().toString().trim());
            map.add("chatroomID", chatroomID);
            if (StringUtils.isNotBlank(lastSeq))
                map.add("seq", lastSeq);

            try {
                mHandler.obtainMessage(DO_SEND_MSG, restManager.postForObject(TK2Urls.SEND_CHAT_MSG, map, TK2ChatListVO.class)).sendToTarget();
            } catch (RestClientException e) {
                mHandler.sendEmptyMessage(101);
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the amount as decimal text, e.g. gold 500 becomes "500", with toMid, chatroomID and
     * lastSeq; DO_REMIT_GOLD appends the rows of its reply.
     */
    private Runnable remitGold = new Runnable() {
        public void run() {
            MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            map.add("clientVersion", getString(R.string.version));
            map.add("mId", globalVO.getmId());
            map.add("chatroomID", chatroomID);
            map.add("gold", String.valueOf(gold));
            map.add("toMid", toMid);

            if (StringUtils.isNotBlank(lastSeq))
                map.add("seq", lastSeq);

            try {
                mHandler.obtainMessage(DO_REMIT_GOLD, restManager.postForObject(TK2Urls.REMIT_GOLD, map, TK2ChatListVO.class)).sendToTarget();
            } catch (RestClientException e) {
                mHandler.sendEmptyMessage(101);
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the handler that all replies go through; it must exist before any thread starts, and
     * each message ends by dismissing progress, whatever its code.
     */
    private void makeHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Every message replaces chatResultVO, including 101 whose obj is null; only the
                // three reply cases read it afterwards.
                chatResultVO = (TK2ChatListVO) msg.obj;
                switch (msg.what) {
                    case GET_CHAT_LIST:
                        // Only a successful fetch stores the room, shows rows and queues the next
                        // poll.
                        if (chatResultVO.isSuccess()) {
                            // Copied on every successful fetch, so sends and remittances use the
                            // room this reply names.
                            chatroomID = chatResultVO.getChatroomID();

                            addChatList();

                            // 10초 후 대화내용 갱신 예약
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mHandler.sendEmptyMessage(DO_REFRESH);
                                }
                            }, 10000);
                        }
                        break;

                    case DO_REFRESH: // 대화내용 갱신
                        // Checked when the delayed message arrives. If the screen is paused at
                        // that moment, the chain stops, and onResume restarts it.
                        if (isRefresh) {
                            new Thread(getChatting).start();
                        } else {
                            isRefreshStopped = true;
                        }

                        break;

                    case GET_CHAT_LIST_ERROR:
                        break;

                    case DO_SEND_MSG:
                        if (chatResultVO.isSuccess()) {
                            // Cleared only on success, so a failed send keeps the typed text for
                            // another try.
                            msgEdit.setText("");
                            imm.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
                            // As for a fetch: the adapter is made here if the first fetch failed.
                            addChatList();
                        }
                        break;

                    case DO_REMIT_GOLD:
                        if (chatResultVO.isSuccess()) {
                            imm.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
                            addChatList();
                        }
                        break;

                    default:
                        defaultHandleMessage(msg);
                        break;
                }
                // Runs after every code, including DO_REFRESH, when the dialog may already be
                // gone.
                if (progress != null)
                    progress.dismiss();
            }
        };
    }

    /**
     * Shows the rows of a successful reply (a fetch, a send or a remittance) after the current last
     * one. The first reply fills a new adapter and later replies are appended.
     */
    private void addChatList() {
        if (adt == null) {
            adt = new MessageAdapter(mCtx, chatResultVO.getChatList());
            getListView().setAdapter(adt);
        } else {
            adt.addItems(chatResultVO.getChatList());
        }

        // An empty list leaves lastSeq as it was: rows with seq 41, 42 and 43 set it to "43", and
        // a later empty reply keeps "43".
        if (chatResultVO.getChatList().size() > 0) {
            lastSeq = String.valueOf(chatResultVO.getChatList().get(chatResultVO.getChatList().size() - 1).getSeq());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so a DO_REFRESH still queued from before the pause goes on with the
        // chain when it arrives.
        isRefresh = true;
        // True only when a DO_REFRESH came during the pause, so nothing is queued now; one fetch
        // is started directly, with no progress dialog, and its success queues the next poll.
        if (isRefreshStopped) {
            isRefreshStopped = false;
            new Thread(getChatting).start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The queued DO_REFRESH is not removed; it is only kept from fetching when it arrives.
        isRefresh = false;
    }

    @Override
    public void onDestroy() {
        // Cleared before super, so a DO_REFRESH still queued after destruction starts no fetch.
        isRefresh = false;
        super.onDestroy();
    }
}

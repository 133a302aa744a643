/*
 * Receives GCM push messages, shows them to the user, and reports the device's registration id to
 * the game server. onMessage reads the push extras and drops tick (type 2) and message (type 3)
 * pushes that the user has switched off in the G_TK2 preferences. It then vibrates and, when
 * pushMsg is non-blank, posts a status-bar notification if none of the app's activities is on top,
 * then calls dialogNotification. That method either launches PushDialog with the extras when the
 * screen is locked, or hands them to the handler, which builds a custom toast per pushType from
 * the pushMsg JSON. onRegistered posts the registration id with the stored member id, and
 * onUnregistered clears GCMRegistrar's registered-on-server flag.
 */
package com.quavoza.tk2;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.quavoza.tk2.activity.Intro;
import com.quavoza.tk2.activity.system.PushDialog;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.XMLResultVO;
import com.quavoza.util.JsonUtil;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.QuavozaGlobalVO;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class GCMIntentService extends GCMBaseIntentService {
    private static final String tag = "QUAVOZA";

    /**
     * Sender id passed to the base class by the no-argument constructor.
     */
    public final static String PROJECT_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Set by onMessage; the handler is handed this push's bundle in its message, so a newer push
     * cannot replace it first.
     */
    private Bundle gcmBundle;
    /**
     * Parsed pushMsg from the latest onMessage call that was made while the app was not in the
     * foreground; only its "msg" entry is read, for the notification text.
     */
    private HashMap<String, String> msgMap;
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the service, and the toast is built there rather than on the thread running onMessage.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle gcmBundle = (Bundle) msg.obj;
            Context context = getApplicationContext();
            int duration = Toast.LENGTH_LONG;

            // A new toast is made for every message and stored in the field, replacing the
            // reference to the previous one.
            toast = new Toast(GCMIntentService.this.getApplicationContext());
            LayoutInflater inflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.push_dialog_main, null);
            // The close button is hidden because a toast takes no touch input.
            layout.findViewById(R.id.dialogCloseBtn).setVisibility(View.GONE);
            
            ((TextView)layout.findViewById(R.id.title_tv)).setText(getString(R.string.pushDialogTitle));
            TextView pushHeader = (TextView)layout.findViewById(R.id.pushTypeHeader);
            ImageView pushImg = (ImageView)layout.findViewById(R.id.pushTypeImage);
            
            // pushType must be a decimal string; values outside 0 to 5 match no case and show the
            // layout with only its title set.
            int pushType = Integer.parseInt(gcmBundle.getString("pushType"));
            // Parsed again from the same bundle, independent of the msgMap field; each case reads
            // its own keys such as nick, msg, soldierRate, tick or gold.
            HashMap<String, Object> msgMap = (HashMap<String, Object>) JsonUtil.jsonParse(gcmBundle.getString("pushMsg"));
            
            SpannableStringBuilder sps = new SpannableStringBuilder();
            switch(pushType){
                case 0:
                    // Rumor push: the header is the nick in the ruler colour followed by
                    // pushRumorMsg formatted with the msg value.
                    pushImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_rumor));
                    
                    sps.append(QuavoZaUtil.getColorText(GCMIntentService.this.getApplicationContext(), msgMap.get("nick").toString(), R.color.ruler_color))
                            .append(getString(R.string.pushRumorMsg, msgMap.get("msg")));
                    
                    pushHeader.setText(sps);
                    break;
                case 1:
                    // Battle push: the header reads nick plus pushMsgBattle, and the first content
                    // block shows a force string.
                    sps.append(QuavoZaUtil.getColorText(GCMIntentService.this.getApplicationContext(), msgMap.get("nick").toString(), R.color.ruler_color))
                            .append(getString(R.string.pushMsgBattle));
                    
                    pushHeader.setText(sps);
                    pushImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_attack_normal));
                    layout.findViewById(R.id.pushContent1).setVisibility(View.VISIBLE);
                    
                    ((TextView)layout.findViewById(R.id.pushContent1TextView)).setText(getResources().getIdentifier("force_"+msgMap.get("soldierRate"), "string", getPackageName()));
                    break;
                case 2:
                    // Tick-change push has no nick; it shows a fixed header, the msg text and a
                    // tick image.
                    pushHeader.setText(getString(R.string.pushTickChange));
                    pushImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_tickinfo));
                    layout.findViewById(R.id.pushContent2).setVisibility(View.VISIBLE);
                    
                    ((TextView)layout.findViewById(R.id.pushContent2TextView)).setText(msgMap.get("msg").toString());
                    
                    Drawable drawable = null;
                    // Only ticks 1 to 4 have an image; any other value leaves drawable null, so
                    // the image view is cleared.
                    switch(Integer.parseInt(msgMap.get("tick").toString())){
                        case 1:
                            drawable = getResources().getDrawable(R.drawable.statusbar_img_tick_1t);
                            break;
                        case 2:
                            drawable = getResources().getDrawable(R.drawable.statusbar_img_tick_2t);
                            break;
                        case 3:
                            drawable = getResources().getDrawable(R.drawable.statusbar_img_tick_3t);
                            break;
                        case 4:
                            drawable = getResources().getDrawable(R.drawable.statusbar_img_tick_4t);
                            break;
                    }
                    
                    ((ImageView)layout.findViewById(R.id.pushContent2ImgView)).setImageDrawable(drawable);
                    break;
                case 3:
                    // Message push: the nick header plus the msg text in the third content view.
                    sps.append(QuavoZaUtil.getColorText(GCMIntentService.this.getApplicationContext(), msgMap.get("nick").toString(), R.color.ruler_color))
                            .append(getString(R.string.pushMsg));
                    
                    pushHeader.setText(sps);
                    pushImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_message));
                    TextView tv = ((TextView)layout.findViewById(R.id.pushContent3));
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(msgMap.get("msg").toString());
                    break;
                case 4:
                    // The battle result for the current member is keyed by its member id
                    HashMap<String, Object> battleResultMap = (HashMap<String, Object>) JsonUtil.jsonParse(msgMap.get(((QuavozaGlobalVO)getApplication()).getmId()).toString());
                    try{
                        // The nested map comes from a second JSON parse of the string stored under
                        // the member id in pushMsg.
                        sps.append(QuavoZaUtil.getColorText(GCMIntentService.this.getApplicationContext(), battleResultMap.get("nick").toString(), R.color.ruler_color))
                            .append(getString(getResources().getIdentifier("pushBattleResult"+battleResultMap.get("isAtt").toString()+battleResultMap.get("isWin").toString(), "string", getPackageName())));
                        pushHeader.setText(sps);
                        pushImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_attack_victory));
                        layout.findViewById(R.id.pushContent4).setVisibility(View.VISIBLE);
                        ((TextView)layout.findViewById(R.id.pushContent4_1TextView)).setText(QuavoZaUtil.numberFormat(battleResultMap.get("reputation").toString(),true));
                        ((TextView)layout.findViewById(R.id.pushContent4_2TextView)).setText(QuavoZaUtil.numberFormat(battleResultMap.get("territory").toString(),true));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    // Gold remittance push: the nick header plus the formatted gold amount in the
                    // fifth content block.
                    sps.append(QuavoZaUtil.getColorText(GCMIntentService.this.getApplicationContext(), msgMap.get("nick").toString(), R.color.ruler_color))
                            .append(getString(R.string.pushRemitGold));
                    pushHeader.setText(sps);
                    pushImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_message));
                    layout.findViewById(R.id.pushContent5).setVisibility(View.VISIBLE);
                    TextView tv2 = ((TextView)layout.findViewById(R.id.pushContent5Text));
                    tv2.setVisibility(View.VISIBLE);
                    tv2.setText(QuavoZaUtil.numberFormat(msgMap.get("gold").toString(), true));
                    break;
            }
            toast.setView(layout);
            toast.setDuration(duration);
            // Placed at the top of the screen, 150 pixels down.
            toast.setGravity(Gravity.TOP,0,150);
            toast.show();
            
        }
    };
    /**
     * Holds the most recently shown toast; written only by the handler.
     */
    private Toast toast;

    /**
     * Forwards PROJECT_ID as the sender id to the base class.
     */
    public GCMIntentService() {
        this(PROJECT_ID);
    }

    public GCMIntentService(String project_id) {
        super(project_id);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // The app counts as running when the top activity of the most recent of up to 10 running
        // tasks has a class name containing this package name.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
        ComponentName topActivity = taskList.get(0).topActivity;
        String topActivityClassName = topActivity.getClassName();
        boolean isTk2Running = false;
        if (topActivityClassName.contains(this.getPackageName())) {
            isTk2Running = true;
        }

        // Kept in a field so dialogNotification can pass the same extras to PushDialog or the
        // handler.
        gcmBundle = intent.getExtras();
        // Logs every extra; a null value here would throw on toString.
        for (String key : gcmBundle.keySet()) {
            String value = gcmBundle.get(key).toString();
            Log.d(tag, "onMessage. " + key + " : " + value);
        }
        
        int pushType = Integer.parseInt(gcmBundle.getString("pushType"));
        // Preference defaults to true, so tick pushes are shown until the user turns them off.
        if(pushType == 2 && !QuavoZaUtil.getBooleanPreferences(getApplicationContext(), "G_TK2", "settingTick", true)){
            return;
        }
        
        // Same rule for message pushes, using the settingMsg preference.
        if(pushType == 3 && !QuavoZaUtil.getBooleanPreferences(getApplicationContext(), "G_TK2", "settingMsg", true)){
            return;
        }
        
        // Vibration
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 1000 ms before the pushMsg check, so a push with a blank pushMsg still
        // vibrates but shows nothing.
        v.vibrate(1000);
        
        if (StringUtils.isNotBlank(gcmBundle.getString("pushMsg"))) {
            try {
                // Status bar notification only when the app is not in the foreground
                if (!isTk2Running) {
                    // Status-bar text is the msg entry of the pushMsg JSON.
                    msgMap = (HashMap<String, String>)JsonUtil.jsonParse(gcmBundle.getString("pushMsg"));
                    generateNotification(context, msgMap.get("msg"));
                }
                // The dialog or toast is shown whether or not the app is in the foreground.
                dialogNotification(context);
            } catch (Exception e) {
                // Any parse or display failure is only printed, so the push is dropped without
                // retry.
                e.printStackTrace();
            }
        }
    }

    private void dialogNotification(Context context) {
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // On the lock screen a toast is not used; the PushDialog activity is started with the push
        // extras instead.
        if (km.inKeyguardRestrictedInputMode()) {
            Intent pushDialogIntent = new Intent(context, PushDialog.class);
            pushDialogIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pushDialogIntent.putExtras(gcmBundle);
            // Request code 0 with FLAG_ONE_SHOT, so this pending intent can be sent only once.
            PendingIntent pie = PendingIntent.getActivity(context, 0, pushDialogIntent, PendingIntent.FLAG_ONE_SHOT);
            try {
                pie.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }else{
            // The message code is ignored; the handler takes everything from the bundle it carries.
            handler.sendMessage(handler.obtainMessage(0, gcmBundle));
        }
    }

    @Override
    protected void onError(Context context, String errorId) {
            Log.d(tag, "onError. errorId : " + errorId);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
            Log.d(tag, "onRegistered.");
        // Sends the member id from the G_TK2 preferences, mobile type "0" and the new registration
        // id to the push-key registration endpoint.
        RestManager rm = new RestManager();
        MultiValueMap<String, String> formData = new LinkedMultiValueMap<String, String>();
        formData.add("mId", QuavoZaUtil.getStringPreferences(context, "G_TK2", "mId"));
        formData.add("mobileType", "0");
        formData.add("pushKey", regId);
        
        rm.postForObject(TK2Urls.REG_PUSH_KEY, formData, XMLResultVO.class);
        
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
            Log.d(tag, "onUnregistered.");
        // Only clears the flag when it is currently set.
        if (GCMRegistrar.isRegisteredOnServer(this)) {
            GCMRegistrar.setRegisteredOnServer(context, false);
        }
    }

    private static void generateNotification(Context context, String message) {
        int icon = R.drawable.icon_pushtk_belt;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);
        String title = context.getString(R.string.app_name);
        Intent notificationIntent = new Intent(context, Intro.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and no flags, so an existing matching PendingIntent is reused.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.setLatestEventInfo(context, title, message, intent);
        // The notification is removed when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Always uses id 0, so each new notification replaces the previous one.
        notificationManager.notify(0, notification);
    }
}

/*
 * Collects static Android helpers that callers use independently of each other. They cover
 * SharedPreferences reads and writes keyed by file name and key, launching an activity by class
 * name with string extras, OK/Cancel alert dialogs, app exit, MediaStore path lookups, EditText
 * blank checks, and span, number and time formatting. Methods keep nothing between calls, and each
 * one that opens a Cursor closes it before returning. appExitDialog builds on simpleDialog and
 * appExit, and appExit on requestKillProcess. The number formatters follow the default locale, and
 * the time formatter follows string resources.
 */
package com.quavoza.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.tk2.R;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class QuavoZaUtil {
    
    
    /**
     * Reads an int from the private preferences file called name; a key that was never stored
     * yields 0, and the Context overload below behaves the same.
     */
    public static int getIntPreferences(Activity context ,String name, String pfName)
    {
        // Every setter below commits synchronously on the calling thread.
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getInt(pfName, 0);
    }
    
    public static int getIntPreferences(Context context ,String name, String pfName)
    {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getInt(pfName, 0);
    }
    
    /**
     * Same lookup, but a missing key yields null2Value instead of 0.
     */
    public static int getIntPreferences(Activity context ,String name, String pfName, int null2Value)
    {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getInt(pfName, null2Value);
    }
    
    /**
     * A missing key yields the empty string; the Context overload further down does the same.
     */
    public static String getStringPreferences(Activity context ,String name, String pfName)
    {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString( pfName, "" );
    }
    
    public static String getStringPreferences(Activity context ,String name, String pfName, String nullToValue)
    {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getString(pfName,  nullToValue);
    }
    
    /**
     * A missing key reads as false; the overload below takes its own default instead.
     */
    public static boolean getBooleanPreferences(Activity context ,String name, String pfName)
    {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getBoolean(pfName, false);
    }
    
    public static boolean getBooleanPreferences(Context context ,String name, String pfName, boolean defaultValue)
    {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getBoolean(pfName, defaultValue);
    }
    
    /**
     * Replaces any earlier value stored under pfName in the same file.
     */
    public static void setIntPreferences(Activity context ,String name, String pfName, int value)
    {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(pfName, value);
        ed.commit();
    }
    
    public static void setStringPreferences(Activity context ,String name, String pfName, String value)
    {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(pfName, value);
        ed.commit();
    }
    
    public static void setStringPreferences(Context context ,String name, String pfName, String value)
    {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(pfName, value);
        ed.commit();
    }
    
    public static void setBooleanPreferences(Context context ,String name, String pfName, boolean value)
    {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(pfName, value);
        ed.commit();
    }
    
    /**
     * Removes every key in the file called name; removePreferences below drops just one key.
     */
    public static void clearGroupPreferences(Activity context ,String name)
    {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.clear();
        ed.commit();
    }
    
    public static void removePreferences(Activity context ,String name, String pfName)
    {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.remove(pfName);
        ed.commit();
    }
    
    /**
     * Loads the target by its fully qualified class name, copies each map entry as a String extra,
     * and starts it from the calling activity; with isFinish true the caller is finished after the
     * start request. A name that cannot be loaded shows a short centered toast instead, and no
     * activity is started.
     */
    @SuppressWarnings("unchecked")
    public static void startActivity(Activity context, String moveClass, HashMap<String, String> putExtras, boolean isFinish)
    {
        try 
        {
            Intent intent = new Intent( context.getApplicationContext(), Class.forName(moveClass) );
            
            // A null or empty map starts the activity with no extras.
            if ( putExtras != null && !putExtras.isEmpty()) 
            {
            
                Set keys = putExtras.keySet();
                
                for(Iterator iterator = keys.iterator(); iterator.hasNext();)
                { 
                    
                    String key = (String) iterator.next(); 
                    intent.putExtra(key, putExtras.get(key) );
                }
            }
            
            context.startActivity( intent );
            
            if(isFinish)
                context.finish();
            
        } catch (ClassNotFoundException e) {
            Toast toast = Toast.makeText(context, "Class를 찾을수 없습니다.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0 );
            toast.show();
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the MediaStore DATA column of the first row for contentUri, or the empty string when
     * the query returns no rows.
     */
    public static String getRealPathFromURI(Activity context,Uri contentUri) 
    {
        String realPath = "";

         // Need to get the path for the photo just selected from the Gallery        
          
          String[] proj = { MediaStore.Images.Media.DATA };//사진의 경로를 담은 String 배열 변수

          Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);
          int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
          if(cursor.moveToFirst()){realPath = cursor.getString(column_index);}
          // The cursor is released from the activity's management before it is closed, so the
          // activity will not requery or close it again later.
          context.stopManagingCursor(cursor);
          cursor.close();
          
          return realPath;
    }
    
    /**
     * Each simpleDialog overload builds and immediately shows an AlertDialog with the given title,
     * an optional message and an OK button, adding Cancel when a negative listener is passed; a
     * null listener leaves that button just closing the dialog.
     */
    public static void simpleDialog(Activity context, String title, OnClickListener positive, OnClickListener negative){
        AlertDialog.Builder simpleDialog = new AlertDialog.Builder(context);
        
        simpleDialog.setTitle(title);
        simpleDialog.setPositiveButton(R.string.dialog_ok_button, positive);
        simpleDialog.setNegativeButton(R.string.dialog_cancel_button, negative);
        simpleDialog.create().show();
    }    
    
    public static void simpleDialog(Activity context, String title, String msg, OnClickListener positive){
        AlertDialog.Builder simpleDialog = new AlertDialog.Builder(context);
        
        simpleDialog.setTitle(title);
        simpleDialog.setMessage(msg);
        simpleDialog.setPositiveButton(R.string.dialog_ok_button, positive);
        simpleDialog.create().show();
    }
    
    public static void simpleDialog(Activity context, String title, String msg, OnClickListener positive, OnClickListener negative){
        AlertDialog.Builder simpleDialog = new AlertDialog.Builder(context);
        
        simpleDialog.setTitle(title);
        simpleDialog.setMessage(msg);
        simpleDialog.setPositiveButton(R.string.dialog_ok_button, positive);
        simpleDialog.setNegativeButton(R.string.dialog_cancel_button, negative);
        simpleDialog.create().show();
    }
    
    public static void simpleDialog(Activity context, String title, OnClickListener positive){
        AlertDialog.Builder simpleDialog = new AlertDialog.Builder(context);
        
        simpleDialog.setTitle(title);
        simpleDialog.setPositiveButton(R.string.dialog_ok_button, positive);
        simpleDialog.create().show();
    }
    
    /**
     * Here title is a string resource ID rather than text.
     */
    public static void simpleDialog(Activity context, int title, OnClickListener positive, OnClickListener negative){
        AlertDialog.Builder simpleDialog = new AlertDialog.Builder(context);
        
        simpleDialog.setTitle(title);
        simpleDialog.setPositiveButton(R.string.dialog_ok_button, positive);
        simpleDialog.setNegativeButton(R.string.dialog_cancel_button, negative);
        simpleDialog.create().show();
    }
    
    /**
     * Title-only notice whose OK button just dismisses the dialog.
     */
    public static void simpleDialog(Activity context, String Title){
        AlertDialog.Builder simpleDialog = new AlertDialog.Builder(context);
        
        simpleDialog.setTitle(Title);
        simpleDialog.setPositiveButton(R.string.dialog_ok_button, null);
        simpleDialog.create().show();
    }
    
    public static void simpleDialog(Activity context, String Title, String content){
        AlertDialog.Builder simpleDialog = new AlertDialog.Builder(context);
        
        simpleDialog.setTitle(Title);
        simpleDialog.setMessage(content);
        simpleDialog.setPositiveButton(R.string.dialog_ok_button, null);
        simpleDialog.create().show();
    }
    
    
    /**
     * Chooses the exit path by API level. Levels 5 to 7 call restartPackage on this package, and
     * levels 8 to 10 start the watcher in requestKillProcess and finish the activity. Every other
     * level ends the process with System.exit(0).
     */
    public static void appExit(final Activity context)
    {
        // Build.VERSION.SDK holds the API level as a string such as "8", so it is parsed before
        // the switch.
        int sdkVersion = Integer.parseInt( android.os.Build.VERSION.SDK );
        
        switch( sdkVersion )
        {
            case 5:
            case 6:
            case 7:
            {
                final ActivityManager activityManager = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );
                
                activityManager.restartPackage( context.getPackageName() );
                break;
            }
            case 8:
            case 9:
            case 10:
            {
                // Finishing right after starting the watcher lets the process leave the
                // foreground, which is the state the watcher waits for before restarting the
                // package.
                requestKillProcess( context );
                context.finish();
                break;
            }
            default:
                System.exit(0);
        }
    }
    
    /**
     * Below API level 8 the package is restarted at once. Otherwise a thread named "Process
     * Killer" polls the running processes for this app's process name until that process reaches
     * background importance, then calls restartPackage.
     */
    @SuppressWarnings("unused")
    public static void requestKillProcess( final Context context )
    {
        if( Integer.parseInt( android.os.Build.VERSION.SDK ) < 8 )
        {
            final ActivityManager am = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );
            
            am.restartPackage( context.getPackageName() );
        }
        else
        {
            new Thread( new Runnable(){
                public void run()
                {
                    final ActivityManager am = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );
                    
                    final String name = context.getApplicationInfo().processName;
                    
                    // The while loop has no exit condition. Each break leaves only the scan of the
                    // process list, so polling goes on after restartPackage or yield, and a pass
                    // that finds no matching name simply polls again.
                    while( true )
                    {
                        final List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                            
                        for( ActivityManager.RunningAppProcessInfo info : list )
                        {
                            if( info.processName.equals( name ) )
                            {
                                // Importance values grow as a process becomes less visible, so >=
                                // IMPORTANCE_BACKGROUND means background or lower.
                                if( info.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND )
                                {
                                    am.restartPackage( context.getPackageName() );
                                    break;
                                }
                                else
                                {
                                    Thread.yield();
                                    break;
                                }
                            }   
                        }
                    }
                }
            }, "Process Killer" ).start();
        }
    }
    
    /**
     * Returns true as soon as one field is blank after trimming, so "  " counts as empty; an empty
     * list returns false.
     */
    public static boolean isEmptyEditTexts( ArrayList<EditText> arr )
    {
        boolean result = false;
        
        for (EditText editText : arr) 
        {
            if( editText.getText().toString().trim().equals("") )
            {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    public static boolean isEmptyEditText( EditText text )
    {
        boolean result = false;
        
        if( text.getText().toString().trim().equals("") )
        {
            result = true;
        }
        
        return result;
    }
    
    public static String editTextToTrim( EditText text )
    {   
        return text.getText().toString().trim();
    }
    
    /**
     * Sorts external images by DATE_ADDED ascending and reads the last row, so the result is the
     * DATA path of the most recently added image, or the empty string when there are none.
     */
    public static String getLastCameraImagePath( Activity activity )
    {
        String path =  "";
        
        String[] projection = {
                                MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.DATA
                              };
        
        Cursor c = activity.managedQuery( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED );
        
        if( c.moveToLast() )
        {
            long id = c.getLong( c.getColumnIndexOrThrow( MediaStore.Images.Media._ID ) );
            
            int column_index = c.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );
            
            Uri baseUri = ContentUris.withAppendedId( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id );
            path = c.getString( column_index );
        }
        activity.stopManagingCursor(c);
        c.close();
        
        return path;
    }
    
    /**
     * Asks for confirmation with OK and Cancel. Only OK runs appExit, and Cancel has a null
     * listener, so it just closes the dialog.
     */
    public static void appExitDialog(final Activity context)
    {
        simpleDialog( context, "종료하시겠습니까?", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) 
            {
                appExit( context );
            }
        }, null);
    }
    
    /** 문자열 리소스로부터 리소스 ID를 구한다. */
    public static int getDrawableID( Activity act, String name )
    {
        // getIdentifier returns 0 when no drawable of that name exists in this package, so 0 means
        // not found.
        return act.getResources().getIdentifier(name, "drawable", act.getPackageName());
    }
    
    /**
     * Divides the longer side by the shorter, so the result is at least 1 for positive sides, e.g.
     * 720 and 1280 give about 1.78 in either order. A zero side gives an infinite or NaN float
     * rather than an exception.
     */
    public static float getRate(float w, float h)
    {
        float result = 0;
        
        if(w > h)
            result = w / h;
        else 
            result = h / w;
        
        return result;
    }
    
    /**
     *  숫자에 0을 붙여 리턴한다.
     *  
     *  @param s   0을 붙일 문자.
     *  @param num String의 자리수.
     *  @return 0이 num자리수만큼 붙어서 돌아온다.
     */
    public static String addZero(String s, int num)
    {
        // Left-pads with (num minus length) zeros, e.g. ("7", 3) gives "007". When s already has
        // num or more characters the count is zero or negative, the loop does nothing and s comes
        // back unchanged.
        StringBuffer value = new StringBuffer();
        
        int sNum = num - s.length();
        for( int i = 0; i < sNum; i++ )
        {
            value.append("0");
        }
        
        value.append(s);
        return value.toString();
    }
    
    /**
     *  숫자에 0을 붙여 리턴한다.
     *  
     *  @param s   0을 붙일 문자.
     *  @param num String의 자리수.
     *  @return 0이 num자리수만큼 붙어서 돌아온다.
     */
    public static String addZero(int s, int num)
    {
        // Pads the decimal form, e.g. (42, 4) gives "0042".
        return addZero(String.valueOf(s), num);
    }
    
    
    public static String makeUriStr( String uri, Object[] args )
    {
        StringBuffer str = new StringBuffer();
        
        str.append(uri);
        
        for(Object obj : args)
        {
            str.append("/").append(obj);
        }
        
        return str.toString();
    }
    
    public static String makeUriStr( String uri, Object obj )
    {
        StringBuffer str = new StringBuffer();
        
        str.append(uri)
                    .append("/").append(obj);
        
        return str.toString();
    }
    
    /**
     * Parses the joined string, so the result follows the same slash rules as makeUriStr.
     */
    public static Uri makeUri( String uri, Object[] args )
    {
        return Uri.parse( makeUriStr(uri, args) );
    }
    
    public static Uri makeUri( String uri, Object obj )
    {
        return Uri.parse( makeUriStr(uri, obj) );
    }
    
    /**
     * True only for a non-null cursor with at least one row; the cursor position is not moved.
     */
    public static boolean isCursorCheck( Cursor c )
    {
        boolean result = false;
        
        if( c != null && c.getCount() > 0 )
        {
            result = true;
        }
        
        return result;
    }
    
    /**
     * Reference density that both pixel conversions below scale against.
     */
    private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;
	
	/**
	 * Divides by the 1.5 reference, multiplies by the device density and truncates, e.g. 30 at
	 * density 2.0 gives 30 / 1.5 * 2.0 = 40.
	 */
	public static int DPFromPixel(Context context, int pixel) 
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int)(pixel / DEFAULT_HDIP_DENSITY_SCALE * scale);
	}
	
	/**
	 * Inverse of DPFromPixel, e.g. 40 at density 2.0 gives 30. Unlike the other helpers it is not
	 * static, so calling it needs an instance.
	 */
	public int PixelFromDP(Context context, int DP) 
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int)(DP / scale * DEFAULT_HDIP_DENSITY_SCALE);
	}
    
    private static Typeface face = null;
    
    /**
     * view must be a ViewGroup, or the cast throws. TextView and its Button and EditText
     * subclasses get the typeface. Only the listed container types are descended into, so text
     * inside other kinds of child group is left unchanged.
     */
    @SuppressWarnings("unused")
    public static void setFontForView( View view, Typeface typeface )
    {
        // adjust all the text view 1 by 1...
        ViewGroup group = ( ViewGroup ) view;
        int childCnt = group.getChildCount();
        
        for ( int i = 0; i < childCnt; i++ )
        {
            View v = group.getChildAt( i );
            if ( v instanceof TextView || v instanceof Button || v instanceof EditText )
            {
                ( ( TextView ) v ).setTypeface( typeface );
            }
            else if ( v instanceof LinearLayout || v instanceof RelativeLayout || v instanceof ScrollView ||  v instanceof FrameLayout || v instanceof Spinner || v instanceof ListView )
            {
                setFontForView( v, typeface );
            }
        }
    }
    
    public static String getStringPreferences(Context context ,String name, String pfName)
    {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString( pfName, "" );
    }
    
    /**
     * Colors the whole string with the color resource colorID. Both span ends are exclusive, so
     * text inserted later at either edge is not colored.
     */
    public static SpannableStringBuilder getColorText(Context ctx, String str, int colorID)
    {
        SpannableStringBuilder sps = new SpannableStringBuilder(str);
        sps.setSpan( new ForegroundColorSpan( ctx.getResources().getColor( colorID ) )
                            , 0, str.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE );
        
        return sps;
    }
    
    public static SpannableStringBuilder getColorText(Context ctx, String str, int colorID, int textSize)
    {
        SpannableStringBuilder sps = new SpannableStringBuilder(str);
        sps.setSpan( new ForegroundColorSpan( ctx.getResources().getColor( colorID ) )
                            , 0, str.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE );
        // AbsoluteSizeSpan with one argument reads textSize as pixels.
        sps.setSpan( new AbsoluteSizeSpan( textSize ), 0, str.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return sps;
    }
    
    public static SpannableStringBuilder getSizeText(Context ctx, String str, int textSize)
    {
        SpannableStringBuilder sps = new SpannableStringBuilder(str);
        sps.setSpan( new AbsoluteSizeSpan( textSize ), 0, str.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return sps;
    }
    
    /**
     * Strips every '+' before parsing, so "+1234" formats as "1,234" in a locale that groups with
     * commas; text that is not an int in range makes parseInt throw NumberFormatException.
     */
    public static String numberFormat(String num)
    {
        String s = num.replaceAll("[+]", "");
        
        NumberFormat nf = NumberFormat.getInstance();
        return nf.format( Integer.parseInt(s) );
    }
    
    public static String numberFormat(String num, boolean isSign)
    {
        String s = num.replaceAll("[+]", "");
        
        NumberFormat nf = NumberFormat.getInstance();
        int intValue = Integer.parseInt(s);
        
        // With isSign, only values above zero gain a '+': 5 gives "+5" and 0 gives "0", while
        // negatives keep the formatter's own minus.
        return isSign ? (intValue > 0 ? "+":"") + nf.format( intValue ) : nf.format( intValue ); 
    }
    
    public static String numberFormat(int num, boolean isSign)
    {
        NumberFormat nf = NumberFormat.getInstance();       
        return isSign ? (num > 0 ? "+":"") + nf.format(num) : nf.format(num);
    }
    
    public static String numberFormat(long num, boolean isSign)
    {
        NumberFormat nf = NumberFormat.getInstance();       
        return isSign ? (num > 0 ? "+":"") + nf.format(num) : nf.format(num);
    }
    
    public static String numberFormat(int num)
    {
        NumberFormat nf = NumberFormat.getInstance();
        return nf.format(num);
    }
    
    public static String numberFormat(long num)
    {
        NumberFormat nf = NumberFormat.getInstance();
        return nf.format(num);
    }
    
    public static String numberFormat(BigDecimal num)
    {
        NumberFormat nf = NumberFormat.getInstance();
        return nf.format(num);
    }
    
    /**
     * 1분 이하는 1분
     * 60분 - 1시간 변환
     * 24시간 - 1일
     */
    public static String getMinute2After(String minute)
    {
        return getMinute2After(Integer.parseInt(minute));
    }
    
    /**
     * 1분 이하는 1분
     * 60분 - 1시간 변환
     * 24시간 - 1일
     */
    public static String getMinute2After(int minute)
    {
        String minuteStr = "";
        
        // Under an hour the minutes are shown, with 0 raised to 1, e.g. 0 gives "1분" and 45 gives
        // "45분".
        if (minute < 60)
        {
            minuteStr = String.valueOf(minute + (minute >= 1 ? 0 : 1)) + "분";
        }
        else
        {
            int hours = (minute / 60);
            hours += (hours < 1 ? 1 : 0);
            
            // From 60 minutes up the output uses whole hours, e.g. 150 gives "2시간". From 24 hours
            // on it uses whole days, so 1500 minutes, which is 25 hours, gives "1일".
            if (hours >= 24)
            {
                int days = (hours / 24);
                minuteStr = String.valueOf(days + (days >= 1 ? 0 : 1)) + "일";
                
            }
            else
            {
                minuteStr = String.valueOf(hours) + "시간";
            }
        }
        
        return minuteStr;
    }
    
    /**
     * Reads the "_data" column of the first row for the intent's data URI and returns it as a file
     * path. The finally block closes the cursor even when there is no row and getString throws.
     */
    public static String getDataPathFromIntent(Context ctx, Intent intent)
    {
        Cursor c = ctx.getContentResolver().query(intent.getData(), null, null, null, null);
        Uri uri;
        try {
            // moveToNext from the starting position before the first row lands on the first row.
            c.moveToNext();
            String path = c.getString(c.getColumnIndex("_data"));
            uri = Uri.fromFile(new File(path));
        } finally {
            c.close();
        }
        
        return uri.getPath();
    }
    
    public static String getSecond2Format(Context ctx, String seconds)
    {
        return getSecond2Format(ctx, Integer.parseInt(seconds));
    }
    
    /**
     * Picks the largest whole unit by integer division: days if there are any, else hours, else
     * minutes when there are at least 2, else raw seconds. Negative input uses the odd-numbered
     * formats with its absolute value, and all other input uses the even-numbered ones.
     */
    public static String getSecond2Format(Context ctx, int seconds)
    {
        String value;
        int minute, hour, day, second;

        if (seconds < 0) 
        {
            int abs = Math.abs(seconds);
            // abs / 60 is already integer division, so Math.round leaves it unchanged. For
            // example, -90000 gives 1500 minutes, 25 hours and 1 day, which picks timeFormat1 with
            // 1.
            minute = Math.round(abs / 60);
            hour = Math.round(minute / 60);
            day = Math.round(hour / 24);
            second = abs % 60;
            
            if (day > 0) 
            {
                value = ctx.getString(R.string.timeFormat1, day);
            }
            else 
            {
                if (hour > 0) 
                {
                    value = ctx.getString(R.string.timeFormat3, hour);
                }
                else 
                {
                    if (minute >= 2) 
                    {
                        value = ctx.getString(R.string.timeFormat5, minute);
                    }
                    else 
                    {
                        value = ctx.getString(R.string.timeFormat7, abs);
                    }
                }
                
            }
        }
        else 
        {
            // For example, 7200 gives 120 minutes and 2 hours, which picks timeFormat4 with 2. An
            // input of 90 gives 1 minute and falls through to timeFormat8 with 90 seconds.
            minute = Math.round(seconds / 60);
            hour = Math.round(minute / 60);
            day = Math.round(hour / 24);
            second = seconds % 60;
            
            if (day > 0) 
            {
                value = ctx.getString(R.string.timeFormat2, day);
            }
            else 
            {
                if (hour > 0) 
                {
                    value = ctx.getString(R.string.timeFormat4, hour);
                }
                else 
                {
                    if (minute >= 2) 
                    {
                        value = ctx.getString(R.string.timeFormat6, minute);
                    }
                    else 
                    {
                        value = ctx.getString(R.string.timeFormat8, seconds);
                    }
                }
                
            }
        }
        
        return value;
    }
    
    /**
     * Maps null to the empty string and returns any other string unchanged.
     */
    public static String getNull2Default(String str)
    {
        return str == null ? "" :  str;
    }
}

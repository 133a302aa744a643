/*
 * A numeric keypad view that keeps an amount shown in a text view in step with a seekbar and
 * reports each change to a KeyPadEventListener. init inflates the keypad layout and walks it to
 * route every ImageButton click to onClick. onClick edits the digit string, clamps it to max, then
 * sets the seekbar, which calls onProgressChanged. keypadState records whether the last input came
 * from keys or the seekbar, and it decides whether a progress change is forwarded as is or rounded
 * to the selected unit. max starts at 0 and onClick clamps every typed value to it, so setMax has
 * to be called before the keys give anything but 0.
 */
package com.quavoza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavoza.tk2.R;
import com.quavoza.util.QuavoZaUtil;

public class KeyPadView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Target of every displayed update; setFocusedEditText can swap in an outside EditText, and
     * later updates then go there.
     */
    private TextView keypadEditText;
    private TextView keypadLabel;
    private SeekBar keypadSeekbar;
    private KeyPadEventListener keypadEventListener;
    /**
     * Each mode's value is also the number of low digits onProgressChanged replaces with zeros
     * (HUNDRED 2, THOUSAND 3, 10THOUSAND 4).
     */
    public static final int SEEKBAR_MODE_ONE = 1;
    public static final int SEEKBAR_MODE_HUNDRED = 2;
    public static final int SEEKBAR_MODE_THOUSAND = 3;
    public static final int SEEKBAR_MODE_10THOUSAND = 4;
    private int seekbarMode;
    private int max = 0;
    private int min = 0;
    /**
     * Unit buttons, of which setSelectedBtn keeps exactly one selected; 10THOUSAND has no button
     * here.
     */
    private int[] selectedBtnIds = new int[] {R.id.keypad_thousand, R.id.keypad_hundred, R.id.keypad_one};
    private boolean isBtnClickMode = false;

    public static final int KEYPAD_STATE_KEY = 1;
    public static final int KEYPAD_STATE_SEEKBAR = 2;
    /**
     * KEY forwards progress changes unchanged; SEEKBAR makes onProgressChanged round them to
     * seekbarMode.
     */
    private int keypadState = KEYPAD_STATE_KEY;

    public KeyPadView(Context context) {
        super(context);
        init();
    }

    public KeyPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyPadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater infService = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false and addView follows, so the findViewById calls below can only run
        // after addView.
        View v = infService.inflate(R.layout.keypad, this, false);
        addView(v);
        addButtonEventListener(v);
        keypadEditText = (TextView) findViewById(R.id.keypad_edittext);
        keypadEditText.setText("0");
        keypadLabel = (TextView)findViewById(R.id.keypad_label);
        keypadSeekbar = (SeekBar) findViewById(R.id.keypad_seekbar);
        seekbarMode = SEEKBAR_MODE_ONE;
        // Matches the initial SEEKBAR_MODE_ONE so the selected button and the mode agree.
        findViewById(R.id.keypad_one).setSelected(true);
        keypadSeekbar.setOnSeekBarChangeListener(this);
    }

    public void setKeyPadEventListener(KeyPadEventListener keypadEventListener) {
        this.keypadEventListener = keypadEventListener;
    }

    /**
     * Recurses only into these four container types; ImageButtons inside any other ViewGroup get
     * no click listener.
     */
    private void addButtonEventListener(View view) {
        ViewGroup g = (ViewGroup) view;
        int childCnt = g.getChildCount();

        for(int i=0; i<childCnt; i++) {
            View v = g.getChildAt(i);
            if(v instanceof ImageButton) {
                v.setOnClickListener(this);
            }
            else if(v instanceof LinearLayout || v instanceof RelativeLayout || v instanceof ScrollView || v instanceof FrameLayout) {
                addButtonEventListener(v);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Guards against a null passed to setFocusedEditText.
        if(keypadEditText != null) {
            // Commas are stripped and an empty text becomes "0" so Integer.parseInt below accepts
            // the value.
            String value = keypadEditText.getText().toString().trim().replaceAll(",", "");
            if(value.length() == 0)
                value = "0";
            switch(v.getId()) {
                case R.id.keypad_clear:
                    keypadState = KEYPAD_STATE_KEY;
                    value = "0";
                    if(keypadEventListener != null)
                        keypadEventListener.onChangeEvent(0);
                    break;
                case R.id.keypad_del:
                    keypadState = KEYPAD_STATE_KEY;
                    int len = value.length();
                    // For example "1234" becomes "123", and a single digit such as "5" becomes
                    // "0".
                    if(len < 2)
                        value = "0";
                    else if(len >= 2) {
                        value = value.substring(0, len - 1);
                    }
                    isBtnClickMode = true;
                    break;
                case R.id.keypad_7:
                case R.id.keypad_8:
                case R.id.keypad_9:
                case R.id.keypad_4:
                case R.id.keypad_5:
                case R.id.keypad_6:
                case R.id.keypad_1:
                case R.id.keypad_2:
                case R.id.keypad_3:
                case R.id.keypad_0:
                case R.id.keypad_000:
                    // Typing after a seekbar change starts a new number instead of appending to
                    // the rounded one.
                    if(keypadState == KEYPAD_STATE_SEEKBAR)
                        value = "0";
                    keypadState = KEYPAD_STATE_KEY;
                    // Each button's tag holds its digits. A lone "0" is replaced by a nonzero tag,
                    // while the "0" and "000" tags parse to 0 and leave "0". Otherwise the tag is
                    // appended, so "12" plus "000" gives "12000".
                    if(value.equals("0")) {
                        if(Integer.parseInt(v.getTag().toString()) > 0) {
                            value = v.getTag().toString();
                        }
                        else {
                            value = "0";
                        }
                    }
                    else
                        value += v.getTag();
                    isBtnClickMode = true;
                    break;
                // Unit buttons change only the mode and selection; value passes through unchanged
                // and is re-applied below.
                case R.id.keypad_thousand:
                    keypadState = KEYPAD_STATE_SEEKBAR;
                    seekbarMode = SEEKBAR_MODE_THOUSAND;
                    setSelectedBtn(v.getId());
                    break;
                case R.id.keypad_hundred:
                    keypadState = KEYPAD_STATE_SEEKBAR;
                    seekbarMode = SEEKBAR_MODE_HUNDRED;
                    setSelectedBtn(v.getId());
                    break;
                case R.id.keypad_one:
                    keypadState = KEYPAD_STATE_SEEKBAR;
                    seekbarMode = SEEKBAR_MODE_ONE;
                    setSelectedBtn(v.getId());
                    break;
                case R.id.keypad_min:
                    keypadState = KEYPAD_STATE_KEY;
                    value = String.valueOf(min);
                    if(keypadEventListener != null)
                        keypadEventListener.onChangeEvent(min);
                    break;
                case R.id.keypad_max:
                    keypadState = KEYPAD_STATE_KEY;
                    value = String.valueOf(max);
                    if(keypadEventListener != null)
                        keypadEventListener.onChangeEvent(max);
                    break;
                case R.id.keypad_ok:
                    if(keypadEventListener != null)
                        keypadEventListener.onKeypadOkEvent(keypadSeekbar.getProgress());
                    break;
            }

            // A digit string beyond int range makes parseInt throw NumberFormatException before
            // the clamp.
            int intValue = Integer.parseInt(value);
            // Only max is enforced here: with max 5000, "800" plus 9 gives 8009 and is shown as
            // 5000. min is applied only on the seekbar path.
            if(max < intValue) {
                intValue = max;
            }
            value = String.valueOf(intValue);
            keypadEditText.setText(QuavoZaUtil.numberFormat(value));
            // Setting the progress calls onProgressChanged, which notifies the listener for typed
            // values.
            keypadSeekbar.setProgress(intValue);
        }
    }

    private void setSelectedBtn(int viewId) {
        for(int id : selectedBtnIds) {
            View v = findViewById(id);
            v.setSelected(id == viewId);
        }
    }

    public void setFocusedEditText(EditText e) {
        this.keypadEditText = e;
    }

    /**
     * Resets the seekbar and the text to 0 each time max changes.
     */
    public void setMax(int max) {
        this.max = max;
        keypadSeekbar.setMax(max);
        keypadSeekbar.setProgress(0);
        keypadEditText.setText("0");
    }

    /**
     * Takes effect only on the next min button press or rounded seekbar change.
     */
    public void setMin(int min) {
        this.min = min;
    }

    public void setKeyPadLabel(String label) {
        keypadLabel.setText(label);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Zero is shown without notifying the listener.
        if(progress == 0) {
            keypadEditText.setText(QuavoZaUtil.numberFormat(progress));
        }
        else {
            // Typed or min/max values arrive here in KEY state and are forwarded unrounded.
            if (keypadState == KEYPAD_STATE_KEY) {
                isBtnClickMode = false;
                keypadSeekbar.setProgress(progress);
                if(keypadEventListener != null)
                    keypadEventListener.onChangeEvent(progress);
            }
            else {
                String seekValue = String.valueOf(progress);
                int idx = seekValue.length();
                String edtTxt = keypadEditText.getText().toString().trim().replaceAll(",", "");
                int value = edtTxt.length() == 0 ? 0 : Integer.parseInt(edtTxt);
                // round the progress down to the selected unit by replacing its lower digits with zeros
                switch (seekbarMode) {
                    case SEEKBAR_MODE_ONE:
                        break;
                    case SEEKBAR_MODE_HUNDRED:
                        if(progress < 100) {
                            seekValue = "100";
                        }
                        else {
                            // Example: in HUNDRED mode progress 1234 gives "12" + "00" = 1200 and
                            // 57 becomes 100; in THOUSAND mode 45678 becomes 45000.
                            seekValue = seekValue.substring(0, Math.max(0, idx - seekbarMode));
                            seekValue += "00";
                        }
                        progress = Integer.parseInt(seekValue);
                        break;
                    case SEEKBAR_MODE_THOUSAND:
                        if(progress < 1000) {
                            seekValue = "1000";
                        }
                        else {
                            seekValue = seekValue.substring(0, Math.max(0, idx - seekbarMode));
                            seekValue += "000";
                        }
                        progress = Integer.parseInt(seekValue);
                        break;
                    case SEEKBAR_MODE_10THOUSAND:
                        if(progress < 10000) {
                            seekValue = "10000";
                        }
                        else {
                            seekValue = seekValue.substring(0, Math.max(0, idx - seekbarMode));
                            seekValue += "0000";
                        }
                        progress = Integer.parseInt(seekValue);
                        break;
                }

                // show progress value to keypadEditText
                if (value != progress) {
                    // Rounding up can pass max: with max 50 in HUNDRED mode, 30 rounds to 100 and
                    // is clamped back to 50.
                    if (progress < min) {
                        progress = min;
                    } else if (progress > max) {
                        progress = max;
                    }
                    Log.i("QUAVOZA", "progress : " + progress);
                    keypadEditText.setText(QuavoZaUtil.numberFormat(progress));
                    keypadSeekbar.setProgress(progress);
                    if(keypadEventListener != null)
                        keypadEventListener.onChangeEvent(progress);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touching the seekbar switches to SEEKBAR state, so dragged values are rounded and
        // checked against min and max.
        keypadState = KEYPAD_STATE_SEEKBAR;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        keypadState = KEYPAD_STATE_SEEKBAR;
    }
}

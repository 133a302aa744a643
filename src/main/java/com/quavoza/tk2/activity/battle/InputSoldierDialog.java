/*
 * Lets the player enter a soldier count on a keypad and shows what that count costs before handing
 * it back to the caller. onCreate reads four leadership and experience extras and two weights,
 * works out the total leadership, shows the ruler's current gold, food and soldiers, and caps the
 * keypad. Each keypad change recomputes gold and food left, the leadership needed and soldiers
 * left. OK returns the count with RESULT_OK, while the back button finishes without setting a
 * result.
 */
package com.quavoza.tk2.activity.battle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.vo.TK2RulerVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.view.KeyPadEventListener;
import com.quavoza.view.KeyPadView;

public class InputSoldierDialog extends ManiaActivity implements KeyPadEventListener {
	
	private KeyPadView keypad ;
	
	/**
	 * Each id here gets this activity as click listener, with sound effects off; onClick handles
	 * them through clickID.
	 */
	private final int[] BTN_ID = {R.id.title_back_btn} ;
	
	private TextView title_label ;
	
	private TK2RulerVO ruler ;
	
	private TextView topLabel ;
	
	private TextView leadership ;
	private TextView gold ;
	private TextView food ;
	
	private TextView nowGold ;
	private TextView nowFood ;
	
	// 입력시 현재병사수 변경
	private TextView nowSoldier ;
	private TextView soldier ;
	private TextView nowLeadership ;
	
	private int foodNum ; // 병사수에 따른 식량
	private int goldNum ; // 병사수에 따른 금량
	private int leadershipNum ;  //병사수에 대한 통솔력
	
	/**
	 * Filled from the intent extras in onCreate; a missing key reads as 0.
	 */
	private int gcLeaderShip ;
	private int gcvLeaderShip ;
	private int gcBattleExp ;
	private int gcvBattleExp ;
	
	/**
	 * Both weights come from the shared game variables and feed only into totLeaderShip.
	 */
	private double battleExpWeight ;
	private double gcvLeaderShipWeight ;
	
	/**
	 * Held as text because it is both shown in nowLeadership and parsed for the comparison in
	 * onChangeEvent.
	 */
	private String totLeaderShip ;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        setContentView(R.layout.input_soldier_dialog_main1) ;

        ruler = globalVO.getBaseInfo().getRulerInfo() ;
        
        title_label = (TextView)findViewById(R.id.title_tv) ;
        title_label.setText("병사수 입력") ;
		
		for(int id : BTN_ID) {
			Button btn = (Button)findViewById(id);
			btn.setOnClickListener(this);
			btn.setSoundEffectsEnabled(false);
		}

		gcLeaderShip = getIntent().getExtras().getInt("gCLeadership") ;
		gcvLeaderShip = getIntent().getExtras().getInt("gCVLeadership") ;
		gcBattleExp = getIntent().getExtras().getInt("gCExp") ;
		gcvBattleExp = getIntent().getExtras().getInt("gCVExp") ;
		
		battleExpWeight = globalVO.getTk2VariablesVO().getBattleExpWeight() ;
		gcvLeaderShipWeight = globalVO.getTk2VariablesVO().getvLDSWeight() ;
		
		// Own leadership plus weighted experience, added to the weighted secondary part, each
		// truncated to int. Example: 10 + 20*0.5 = 20, and (4 + 8*0.5)*0.5 = 4, so the text is
		// "24". It is kept as text and parsed back in onChangeEvent.
		totLeaderShip = String.valueOf(((int)((gcLeaderShip + (gcBattleExp * battleExpWeight)))) + ((int)((gcvLeaderShip + (gcvBattleExp * battleExpWeight)) * gcvLeaderShipWeight))) ;
		
        leadership = (TextView) findViewById(R.id.input_soldier_needed_leadership) ;
        gold = (TextView) findViewById(R.id.input_soldier_needed_gold) ;
        food = (TextView) findViewById(R.id.input_soldier_needed_food) ;
        nowGold = (TextView) findViewById(R.id.input_soldier_now_gold) ;
        nowFood = (TextView) findViewById(R.id.input_soldier_now_food) ;
        
        nowSoldier = (TextView) findViewById(R.id.input_soldier_now_soldier) ;
        soldier = (TextView) findViewById(R.id.input_soldier_needed_soldier) ;
        nowLeadership = (TextView) findViewById(R.id.input_soldier_now_leadership) ;
        
        nowGold.setText(QuavoZaUtil.numberFormat(ruler.getGold())) ;
        nowFood.setText(QuavoZaUtil.numberFormat(ruler.getFood())) ;        
        nowSoldier.setText(QuavoZaUtil.numberFormat(ruler.getSoldierCnt())) ;
        nowLeadership.setText(totLeaderShip) ;
        
        keypad = (KeyPadView)findViewById(R.id.input_soldier_keyPad) ;
        keypad.setKeyPadEventListener(this) ;
        keypad.setKeyPadLabel(getString(R.string.soldier)) ;
        
        // The cap is the smallest of the soldier count, gold divided by 0.5 and food. For example,
        // 1000 soldiers, 300 gold and 800 food give min(1000, 600) = 600, then min(600, 800) =
        // 600.
        int max = globalVO.getBaseInfo().getRulerInfo().getSoldierCnt() ;
        max = (int)Math.min(max, globalVO.getBaseInfo().getRulerInfo().getGold() / 0.5) ;
        max = (int)Math.min((double)max, globalVO.getBaseInfo().getRulerInfo().getFood()) ;
        keypad.setMax(max) ;
        
        leadership.setText("0") ;
        gold.setText("0") ;
        food.setText("0") ;
    }
	
	public void onClick(View v){
		super.onClick(v);
		
		switch (clickID) {
			case R.id.title_back_btn:
				finish();
				break;
		}
	}
	
	/* 변화가 있을때 */
	@Override
	public void onChangeEvent(int soldierCnt) {
		// Gold costs half a unit per soldier, truncated, and food costs one unit per soldier. For
		// example, 7 soldiers leave gold minus 3 and food minus 7.
		gold.setText(QuavoZaUtil.numberFormat(ruler.getGold() - (int)(soldierCnt * 0.5))) ;
		food.setText(QuavoZaUtil.numberFormat(ruler.getFood() - soldierCnt * 1)) ;

		// Leadership needed is the square root of the count over three, truncated. For example,
		// 900 soldiers need 10 and 100 soldiers need 3.
		leadershipNum = (int)(Math.sqrt(soldierCnt) / 3d);
		
		// Turns red only when the need exceeds the total; an equal value keeps the normal colour.
		if(leadershipNum > Integer.parseInt(totLeaderShip)){
			leadership.setTextColor(getResources().getColor(R.color.redcolor));
		}else{
			leadership.setTextColor(getResources().getColor(R.color.general_color));
		}
		
		leadership.setText(QuavoZaUtil.numberFormat(leadershipNum));
		// Shows the ruler's soldiers left after the entered count.
		soldier.setText(QuavoZaUtil.numberFormat(ruler.getSoldierCnt() - soldierCnt));
	}
	
	/* ok 버튼 눌림*/
	@Override
	public void onKeypadOkEvent(int soldierCnt) {
		// The result intent carries only the entered count, under the key soldierCnt.
		Intent it = new Intent() ;
	
		it.putExtra("soldierCnt", soldierCnt) ;
			
		setResult(RESULT_OK, it);
		finish();
	}
}

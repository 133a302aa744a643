/*
 * Previews and collects how much food the player spends to raise peasant loyalty. onCreate shows
 * the ruler's people, loyalty and food, caches four configured weights, and caps the keypad at the
 * smaller of the food needed to reach loyalty 100 and the food held. onChangeEvent uses those
 * cached weights to show the loyalty gain, the remaining food and a population inflow. Confirming
 * returns only the food amount to the caller under the key food.
 */
package com.quavoza.tk2.activity.homeaffairs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.util.GameFormulaUtil;
import com.quavoza.tk2.vo.TK2RulerVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.view.KeyPadEventListener;
import com.quavoza.view.KeyPadView;

public class homeGovernDialog extends ManiaActivity implements KeyPadEventListener {
	
	private KeyPadView keypad;
	private TK2RulerVO ruler;
	private TextView people;
	private TextView nextPeople;
	private TextView popularValue;
	private TextView nextPopularValue;
	private TextView food;
	private TextView nextFood;
	/**
	 * Loyalty gain for the current pad value; the preview adds it to the current loyalty.
	 */
	private int nextPLoyalty = 0;
    private double peasantLoyaltyUpWeight;	//충성도당 기준 국정투자금 얼마??	
    private double governWellOfficerWeight; //국정세부능력에 따른 각 가중치 여기서는 치무가지수 
    private double influxAddPeopleVariable;//유입인구변수에 대한 변수 
    private double influxAddPeopleWeight; //유입 인구에 대한 가중치...
	/**
	 * Population inflow shown in the preview, recomputed on every keypad change.
	 */
	private int peopleValue;
	private int max = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.input_popular_dialog_main1);
		
		ruler = globalVO.getBaseInfo().getRulerInfo();
	
		people = (TextView)findViewById(R.id.input_popula_people_value);
		nextPeople =(TextView) findViewById(R.id.input_popula_people);
		popularValue = (TextView)findViewById(R.id.input_popular_value);
		nextPopularValue= (TextView)findViewById(R.id.input_popular_change_value);
		food = (TextView)findViewById(R.id.input_popular_food_value);
		nextFood = (TextView) findViewById(R.id.input_popular_food_change_value);
		
		people.setText(QuavoZaUtil.numberFormat(ruler.getPeople()));
		popularValue.setText(QuavoZaUtil.numberFormat(ruler.getPeasantLoyalty()));
		food.setText(QuavoZaUtil.numberFormat(ruler.getFood()));
		nextPopularValue.setText("0");
		nextFood.setText("0");
		nextPeople.setText("0");
		TextView tv =(TextView) findViewById(R.id.title_tv);
		tv.setText(getString(R.string.menu_lv2_govern));
		
		
		keypad = (KeyPadView)findViewById(R.id.input_soldier_keyPad);
		keypad.setKeyPadEventListener(this);
		keypad.setKeyPadLabel(getString(R.string.food));
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.title_back_btn).setSoundEffectsEnabled(false); //사운드 끄기.
		
		peasantLoyaltyUpWeight = globalVO.getBaseInfo().getVariablesVO().getPeasantLoyaltyUpWeight();
		
		governWellOfficerWeight = globalVO.getBaseInfo().getVariablesVO().getGovernWellOfficerWeight();
		influxAddPeopleVariable = globalVO.getBaseInfo().getVariablesVO().getInfluxaddPeopleVariable();
		influxAddPeopleWeight = globalVO.getBaseInfo().getVariablesVO().getInfluxAddPeopleWeight();
					
		// This is the food needed to lift loyalty to 100, the inverse of the gain formula in
		// onChangeEvent. The officer factor is 1 because its term is multiplied by 0. For example,
		// loyalty 60, 10,000 people and weight 2 give 40 * 5,000 = 200,000.
		max = (int)((100 - ruler.getPeasantLoyalty()) * (1/(0 * governWellOfficerWeight + 1)) * (ruler.getPeople() / peasantLoyaltyUpWeight));
		// The keypad limit is whichever is smaller: the food that reaches loyalty 100 or the food
		// held.
		keypad.setMax((int) Math.min(max,  ruler.getFood()));	
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(clickID){
			case R.id.title_back_btn :
				finish();
				break;
		}
	}

	@Override
	public void onChangeEvent(int padValue) {
		// The inflow doesn't use padValue. It depends on the current population, the two influx
		// values and whatever GameFormulaUtil.randomCDF(0.8) returns, and it is recomputed on each
		// keypad change.
		peopleValue = (int) (ruler.getPeople() * influxAddPeopleWeight
			* (1-(1 - (GameFormulaUtil.randomCDF(0.8)))* influxAddPeopleVariable ));
											
		// The gain is food per person times the weight, truncated; padValue is cast to double
		// first so the division is not integer division. With the numbers from onCreate, 200,000
		// food for 10,000 people at weight 2 gives 40.
		nextPLoyalty = (int)((double)padValue / ruler.getPeople() * peasantLoyaltyUpWeight * (0 * governWellOfficerWeight + 1));
		nextPopularValue.setText(QuavoZaUtil.numberFormat(ruler.getPeasantLoyalty()  + nextPLoyalty));
		nextFood.setText(QuavoZaUtil.numberFormat(ruler.getFood() - padValue));
		nextPeople.setText(QuavoZaUtil.numberFormat(ruler.getPeople() + peopleValue));
		
	}
	
	@Override
	public void onKeypadOkEvent(int padValue) {
		Intent it = new Intent();
		// Only the food amount is returned; the loyalty and population previews are not passed
		// back.
		it.putExtra("food",padValue);		
		setResult(RESULT_OK,it);
		finish();
	}

}

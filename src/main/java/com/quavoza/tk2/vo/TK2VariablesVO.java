/*
 * Holds a flat set of numeric tuning values read from a "variables" XML element by the Simple XML
 * framework, with one double per child element named exactly after its field. Every element is
 * optional, so a missing one leaves its field at the Java default 0.0 instead of failing the read.
 * The framework fills the annotated fields directly by reflection. The getters and setters serve
 * only other code that reads or overrides values after loading, and none of them validates, scales
 * or derives anything.
 */
package com.quavoza.tk2.vo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The persister expects the root element "variables". Strict mode is not turned off here, so a
 * child element with no matching field makes the read fail instead of being skipped.
 */
@Root(name="variables")
public class TK2VariablesVO {
	
	/**
	 * Each field takes its element name from the field name, case included, so the XML must spell
	 * it the same way. For example, <battleExpWeight>2.5</battleExpWeight> sets this field to 2.5,
	 * and text that does not parse as a number stops the whole read.
	 */
	@Element(required=false)
	private double battleExpWeight;

	/**
	 * The element for this field is vLDSWeight with a lowercase first letter, matching the field
	 * as written.
	 */
	@Element(required=false)
	private double vLDSWeight;
	
	/**
	 * The gold weight and the four letter-suffixed reward weights below are independent values;
	 * nothing in this class ties them together or requires them to sum to any total.
	 */
	@Element(required=false)
	private double rewardGoldWeight;
	
	@Element(required=false)
	private double rewardSWeight;
	
	@Element(required=false)
	private double rewardAWeight;
	
	@Element(required=false)
	private double rewardBWeight;
	
	@Element(required=false)
	private double rewardCWeight;
	
	/**
	 * The value is stored as given, and a zero from a missing element is not replaced by any
	 * fallback here, so any caller that divides by it has to guard against the zero itself.
	 */
	@Element(required=false)
	private double basicExchangeRate;
	
	@Element(required=false)
	private double foodTaxOfficerWeight;
	
	@Element(required=false)
	private double homeaffairsDevGoldWeight;
	
	@Element(required=false)
	private double homeaffairsInfoGoldWeight;
	
	/**
	 * Unlike its neighbours, this field is not named as a weight, but it is still a plain double
	 * with the same optional, default-zero handling.
	 */
	@Element(required=false)
	private double homeaffairsEnlistSoldierGold;
	
	@Element(required=false)
	private double homeaffairsEnlistReputationWeight;
	
	@Element(required=false)
	private double homeaffairsEnlistOfficerWeight;
	
	@Element(required=false)
	private double homeaffairsEnlistVariableWeight;
	
	/**
	 * The Decrease group mixes Rate and Weight suffixes. The class treats both alike and applies
	 * no range, such as 0 to 1, to the rates.
	 */
	@Element(required=false)
	private double homeaffairsEnlistDecreasePeopleRate;
	
	@Element(required=false)
	private double homeaffairsEnlistDecreaseReputationWeight;
	
	@Element(required=false)
	private double homeaffairsEnlistDecreaseOfficerWeight;
	
	@Element(required=false)
	private double homeaffairsEnlistDecreasePLoyaltyRate;
	
	@Element(required=false)
	private double homeaffairsEnlistDecreaseVariableRate;
	
	@Element(required=false)
	private double homeaffairsTrainingGoldWeight;
	
	@Element(required=false)
	private double homeaffairsTrainingAttOfficerWeight;
	
	@Element(required=false)
	private double homeaffairsTrainingDefOfficerWeight;
	
	/**
	 * This object enforces no cap of its own; a negative or NaN value from the XML or from a
	 * setter is kept as is.
	 */
	@Element(required=false)
	private double homeaffairsTrainingMaxMorale;
	
	@Element(required=false)
	private double peasantLoyaltyUpWeight;
	
	@Element(required=false)
	private double governWellOfficerWeight;
	
	@Element(required=false)
	private double peasantLoyaltyUpRandomWeight;
	
	@Element(required=false)
	private double influxAddPeopleWeight;
	
	/**
	 * The element name is influxaddPeopleVariable with a lowercase a, exactly as the field is
	 * spelled, so its case differs from the influxAddPeopleWeight element above.
	 */
	@Element(required=false)
	private double influxaddPeopleVariable;
	
	/**
	 * Four gold minimums and four base probabilities follow, one for each letter suffix S, A, B
	 * and C. Each is read separately, and no ordering between the tiers is checked.
	 */
	@Element(required=false)
	private double appointSMinGold;
	
	@Element(required=false)
	private double appointAMinGold;
	
	@Element(required=false)
	private double appointBMinGold;
	
	@Element(required=false)
	private double appointCMinGold;
	
	@Element(required=false)
	private double appointSBaseProbability;
	
	@Element(required=false)
	private double appointABaseProbability;
	
	@Element(required=false)
	private double appointBBaseProbability;
	
	@Element(required=false)
	private double appointCBaseProbability;
	
	/**
	 * Like the rest, this value is held as a double, so a whole number in the XML such as 10 is
	 * read as 10.0.
	 */
	@Element(required=false)
	private double appointLogNumber;
	
	/**
	 * This class does not clamp the base probabilities above to this value or to 1.0; any such
	 * limit has to be applied by the code that uses them.
	 */
	@Element(required=false)
	private double appointMaxProbability;
	
	/**
	 * Like every field here, this reads as 0.0 when absent, and a caller cannot tell that apart
	 * from an explicit 0 in the XML.
	 */
	@Element(required=false)
	private double appointMinReputation;
	

	/**
	 * The getters and setters from here down are plain field accessors. The XML binding does not
	 * go through them, so logic added to a setter would not run when the file is loaded.
	 */
	public double getBattleExpWeight() {
		return battleExpWeight;
	}

	public void setBattleExpWeight(double battleExpWeight) {
		this.battleExpWeight = battleExpWeight;
	}

	public double getvLDSWeight() {
		return vLDSWeight;
	}

	public void setvLDSWeight(double vLDSWeight) {
		this.vLDSWeight = vLDSWeight;
	}

	public double getRewardGoldWeight() {
		return rewardGoldWeight;
	}

	public void setRewardGoldWeight(double rewardGoldWeight) {
		this.rewardGoldWeight = rewardGoldWeight;
	}

	public double getRewardSWeight() {
		return rewardSWeight;
	}

	public void setRewardSWeight(double rewardSWeight) {
		this.rewardSWeight = rewardSWeight;
	}

	public double getRewardAWeight() {
		return rewardAWeight;
	}

	public void setRewardAWeight(double rewardAWeight) {
		this.rewardAWeight = rewardAWeight;
	}

	public double getRewardBWeight() {
		return rewardBWeight;
	}

	public void setRewardBWeight(double rewardBWeight) {
		this.rewardBWeight = rewardBWeight;
	}

	public double getRewardCWeight() {
		return rewardCWeight;
	}

	public void setRewardCWeight(double rewardCWeight) {
		this.rewardCWeight = rewardCWeight;
	}

	public double getBasicExchangeRate() {
		return basicExchangeRate;
	}

	public void setBasicExchangeRate(double basicExchangeRate) {
		this.basicExchangeRate = basicExchangeRate;
	}

	public double getFoodTaxOfficerWeight() {
		return foodTaxOfficerWeight;
	}

	public void setFoodTaxOfficerWeight(double foodTaxOfficerWeight) {
		this.foodTaxOfficerWeight = foodTaxOfficerWeight;
	}

	public double getHomeaffairsDevGoldWeight() {
		return homeaffairsDevGoldWeight;
	}

	public void setHomeaffairsDevGoldWeight(double homeaffairsDevGoldWeight) {
		this.homeaffairsDevGoldWeight = homeaffairsDevGoldWeight;
	}

	public double getHomeaffairsInfoGoldWeight() {
		return homeaffairsInfoGoldWeight;
	}

	public void setHomeaffairsInfoGoldWeight(double homeaffairsInfoGoldWeight) {
		this.homeaffairsInfoGoldWeight = homeaffairsInfoGoldWeight;
	}

	public double getHomeaffairsEnlistSoldierGold() {
		return homeaffairsEnlistSoldierGold;
	}

	public void setHomeaffairsEnlistSoldierGold(double homeaffairsEnlistSoldierGold) {
		this.homeaffairsEnlistSoldierGold = homeaffairsEnlistSoldierGold;
	}

	public double getHomeaffairsEnlistReputationWeight() {
		return homeaffairsEnlistReputationWeight;
	}

	public void setHomeaffairsEnlistReputationWeight(double homeaffairsEnlistReputationWeight) {
		this.homeaffairsEnlistReputationWeight = homeaffairsEnlistReputationWeight;
	}

	public double getHomeaffairsEnlistOfficerWeight() {
		return homeaffairsEnlistOfficerWeight;
	}

	public void setHomeaffairsEnlistOfficerWeight(double homeaffairsEnlistOfficerWeight) {
		this.homeaffairsEnlistOfficerWeight = homeaffairsEnlistOfficerWeight;
	}

	public double getHomeaffairsEnlistVariableWeight() {
		return homeaffairsEnlistVariableWeight;
	}

	public void setHomeaffairsEnlistVariableWeight(double homeaffairsEnlistVariableWeight) {
		this.homeaffairsEnlistVariableWeight = homeaffairsEnlistVariableWeight;
	}

	public double getHomeaffairsEnlistDecreasePeopleRate() {
		return homeaffairsEnlistDecreasePeopleRate;
	}

	public void setHomeaffairsEnlistDecreasePeopleRate(double homeaffairsEnlistDecreasePeopleRate) {
		this.homeaffairsEnlistDecreasePeopleRate = homeaffairsEnlistDecreasePeopleRate;
	}

	public double getHomeaffairsEnlistDecreaseReputationWeight() {
		return homeaffairsEnlistDecreaseReputationWeight;
	}

	public void setHomeaffairsEnlistDecreaseReputationWeight(double homeaffairsEnlistDecreaseReputationWeight) {
		this.homeaffairsEnlistDecreaseReputationWeight = homeaffairsEnlistDecreaseReputationWeight;
	}

	public double getHomeaffairsEnlistDecreaseOfficerWeight() {
		return homeaffairsEnlistDecreaseOfficerWeight;
	}

	public void setHomeaffairsEnlistDecreaseOfficerWeight(double homeaffairsEnlistDecreaseOfficerWeight) {
		this.homeaffairsEnlistDecreaseOfficerWeight = homeaffairsEnlistDecreaseOfficerWeight;
	}

	public double getHomeaffairsEnlistDecreasePLoyaltyRate() {
		return homeaffairsEnlistDecreasePLoyaltyRate;
	}

	public void setHomeaffairsEnlistDecreasePLoyaltyRate(double homeaffairsEnlistDecreasePLoyaltyRate) {
		this.homeaffairsEnlistDecreasePLoyaltyRate = homeaffairsEnlistDecreasePLoyaltyRate;
	}

	public double getHomeaffairsEnlistDecreaseVariableRate() {
		return homeaffairsEnlistDecreaseVariableRate;
	}

	public void setHomeaffairsEnlistDecreaseVariableRate(double homeaffairsEnlistDecreaseVariableRate) {
		this.homeaffairsEnlistDecreaseVariableRate = homeaffairsEnlistDecreaseVariableRate;
	}

	public double getHomeaffairsTrainingGoldWeight() {
		return homeaffairsTrainingGoldWeight;
	}

	public void setHomeaffairsTrainingGoldWeight(double homeaffairsTrainingGoldWeight) {
		this.homeaffairsTrainingGoldWeight = homeaffairsTrainingGoldWeight;
	}

	public double getHomeaffairsTrainingAttOfficerWeight() {
		return homeaffairsTrainingAttOfficerWeight;
	}

	public void setHomeaffairsTrainingAttOfficerWeight(double homeaffairsTrainingAttOfficerWeight) {
		this.homeaffairsTrainingAttOfficerWeight = homeaffairsTrainingAttOfficerWeight;
	}

	public double getHomeaffairsTrainingDefOfficerWeight() {
		return homeaffairsTrainingDefOfficerWeight;
	}

	public void setHomeaffairsTrainingDefOfficerWeight(double homeaffairsTrainingDefOfficerWeight) {
		this.homeaffairsTrainingDefOfficerWeight = homeaffairsTrainingDefOfficerWeight;
	}

	public double getHomeaffairsTrainingMaxMorale() {
		return homeaffairsTrainingMaxMorale;
	}

	public void setHomeaffairsTrainingMaxMorale(double homeaffairsTrainingMaxMorale) {
		this.homeaffairsTrainingMaxMorale = homeaffairsTrainingMaxMorale;
	}

	public double getPeasantLoyaltyUpWeight() {
		return peasantLoyaltyUpWeight;
	}

	public void setPeasantLoyaltyUpWeight(double peasantLoyaltyUpWeight) {
		this.peasantLoyaltyUpWeight = peasantLoyaltyUpWeight;
	}

	public double getGovernWellOfficerWeight() {
		return governWellOfficerWeight;
	}

	public void setGovernWellOfficerWeight(double governWellOfficerWeight) {
		this.governWellOfficerWeight = governWellOfficerWeight;
	}

	public double getPeasantLoyaltyUpRandomWeight() {
		return peasantLoyaltyUpRandomWeight;
	}

	public void setPeasantLoyaltyUpRandomWeight(double peasantLoyaltyUpRandomWeight) {
		this.peasantLoyaltyUpRandomWeight = peasantLoyaltyUpRandomWeight;
	}

	public double getInfluxAddPeopleWeight() {
		return influxAddPeopleWeight;
	}

	public void setInfluxAddPeopleWeight(double influxAddPeopleWeight) {
		this.influxAddPeopleWeight = influxAddPeopleWeight;
	}

	public double getInfluxaddPeopleVariable() {
		return influxaddPeopleVariable;
	}

	public void setInfluxaddPeopleVariable(double influxaddPeopleVariable) {
		this.influxaddPeopleVariable = influxaddPeopleVariable;
	}

	/**
	 * The appoint accessors below follow the same pattern; setting a value after loading changes
	 * only this instance, not the XML it came from.
	 */
	public double getAppointSMinGold() {
		return appointSMinGold;
	}

	public void setAppointSMinGold(double appointSMinGold) {
		this.appointSMinGold = appointSMinGold;
	}


	public double getAppointAMinGold() {
		return appointAMinGold;
	}

	public void setAppointAMinGold(double appointAMinGold) {
		this.appointAMinGold = appointAMinGold;
	}


	public double getAppointBMinGold() {
		return appointBMinGold;
	}

	public void setAppointBMinGold(double appointBMinGold) {
		this.appointBMinGold = appointBMinGold;
	}


	public double getAppointCMinGold() {
		return appointCMinGold;
	}

	public void setAppointCMinGold(double appointCMinGold) {
		this.appointCMinGold = appointCMinGold;
	}


	public double getAppointSBaseProbability() {
		return appointSBaseProbability;
	}


	public void setAppointSBaseProbability(double appointSBaseProbability) {
		this.appointSBaseProbability = appointSBaseProbability;
	}


	public double getAppointABaseProbability() {
		return appointABaseProbability;
	}


	public void setAppointABaseProbability(double appointABaseProbability) {
		this.appointABaseProbability = appointABaseProbability;
	}


	public double getAppointBBaseProbability() {
		return appointBBaseProbability;
	}


	public void setAppointBBaseProbability(double appointBBaseProbability) {
		this.appointBBaseProbability = appointBBaseProbability;
	}


	public double getAppointCBaseProbability() {
		return appointCBaseProbability;
	}


	public void setAppointCBaseProbability(double appointCBaseProbability) {
		this.appointCBaseProbability = appointCBaseProbability;
	}


	public double getAppointLogNumber() {
		return appointLogNumber;
	}


	public void setAppointLogNumber(double appointLogNumber) {
		this.appointLogNumber = appointLogNumber;
	}


	public double getAppointMaxProbability() {
		return appointMaxProbability;
	}


	public void setAppointMaxProbability(double appointMaxProbability) {
		this.appointMaxProbability = appointMaxProbability;
	}


	public double getAppointMinReputation() {
		return appointMinReputation;
	}


	public void setAppointMinReputation(double appointMinReputation) {
		this.appointMinReputation = appointMinReputation;
	}
	
	
	
	
	
}

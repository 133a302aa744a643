/*
 * Holds the child views of one status-log list item so that an adapter can bind data into them.
 * Each child is looked up from the base view the first time it is needed, and the reference is
 * then kept in a field. The constructor loads a typeface from the app assets and applies it to the
 * base view. A caller shows one of seven row layouts with setRow, then fills that layout with the
 * matching setRowNData method. Those methods take plain strings or a map keyed by names such as
 * gold or food, and format numeric values through QuavoZaUtil.numberFormat. Where a setter
 * switches on a type code, a code that matches no case leaves the views as an earlier bind set
 * them.
 */
package com.quavoza.tk2.activity.status.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoza.tk2.R;
import com.quavoza.util.QuavoZaUtil;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Package-private, so only code in this adapter package can create it. One instance is tied to one
 * inflated item view and caches lookups against that view only. A wrapper must not be shared
 * between different base views, or its cached children would point into the wrong item.
 */
class StatusLogListAdapterWrapper {
    /**
     * Used to open the font asset, to read string resources and to build colored text through
     * QuavoZaUtil.getColorText.
     */
    private Context ctx;
    /**
     * The inflated item layout. Every findViewById in this class searches under it, so each cached
     * child belongs to this view's tree.
     */
    private View base;
    /**
     * Null until loadTypeface runs. After that it keeps the loaded font so a second call does not
     * read the asset again.
     */
    private Typeface typeface;

    private ImageView image1;
    private TextView title;
    private TextView date;
    private LinearLayout listHD;
    private TextView hdTitle1;
    private TextView hdTitle2;

    private LinearLayout row0;
    private TextView row0Gold;
    private TextView row0Food;
    private TextView row0pLoyalty;

    private LinearLayout row1;
    private TextView row1Reputation;
    private TextView row1Territory;
    private TextView row1gName;
    private TextView row1BattleType;

    private LinearLayout row2;
    private TextView row2gold;
    private ImageView row2goldIcon;
    private TextView row2Loyalty;
    private ImageView row2LoyaltyIcon;
    private TextView row2dev;
    private ImageView row2devIcon;
    private TextView row2goldbar;
    private ImageView row2goldbarIcon;
    private TextView row2training;
    private ImageView row2trainingIcon;
    private TextView row2morale;
    private ImageView row2moraleIcon;
    private TextView row2info;
    private ImageView row2infoIcon;
    private TextView row2SoldierCnt;
    private ImageView row2SoldierCntIcon;
    private TextView row2Food;
    private ImageView row2FoodIcon;
    private TextView row2pLoyalty;
    private ImageView row2pLoyaltyIcon;
    private TextView row2people;
    private ImageView row2peopleIcon;

    private LinearLayout row3;
    private TextView row3Loyalty;
    private ImageView row3LoyaltyIcon;
    private TextView row3gold;
    private ImageView row3goldIcon;
    private TextView row3Msg;

    private LinearLayout row4;
    private TextView row4Msg;

    private LinearLayout row5;
    private TextView row5Msg;

    private LinearLayout row6;
    private TextView row6ItemName;
    private TextView row6Msg;

    /**
     * The array is filled from the row fields while the object is being initialized, before any of
     * them has been assigned. So every slot starts null, and setRow writes the looked-up layouts
     * into the array slots themselves, not into the row fields.
     */
    private LinearLayout[] rows = new LinearLayout[]{row0, row1, row2, row3, row4, row5, row6};

    /**
     * The order matters here: loadTypeface must run before setFontForView, because the typeface
     * field is still null until it does.
     */
    public StatusLogListAdapterWrapper(View convertView, Context ctx) {
        this.base = convertView;
        this.ctx = ctx;

        loadTypeface();
        QuavoZaUtil.setFontForView(base, typeface);
    }

    /**
     * Shows exactly the row layout whose position equals idx and hides the other six with GONE, so
     * hidden rows take no space. For example, setRow(2) makes only log_list_row_type2 visible. Any
     * idx outside 0 to 6, such as 7 or -1, matches no position, and all seven rows end up GONE.
     */
    public void setRow(int idx) {

        // Each slot is looked up only while it is still null, so repeat calls on the same wrapper
        // reuse the layouts found on the first call. All seven slots must be filled before the
        // loop below, because it touches every one of them.
        if (rows[0] == null)
            rows[0] = (LinearLayout) base.findViewById(R.id.log_list_row_type0);
        if (rows[1] == null)
            rows[1] = (LinearLayout) base.findViewById(R.id.log_list_row_type1);
        if (rows[2] == null)
            rows[2] = (LinearLayout) base.findViewById(R.id.log_list_row_type2);
        if (rows[3] == null)
            rows[3] = (LinearLayout) base.findViewById(R.id.log_list_row_type3);
        if (rows[4] == null)
            rows[4] = (LinearLayout) base.findViewById(R.id.log_list_row_type4);
        if (rows[5] == null)
            rows[5] = (LinearLayout) base.findViewById(R.id.log_list_row_type5);
        if (rows[6] == null)
            rows[6] = (LinearLayout) base.findViewById(R.id.log_list_row_type6);

        // Every row is assigned a visibility on every call, not just the one being shown. This
        // clears whichever row a recycled view displayed in its previous bind.
        for (int i = 0; i < rows.length; i++) {
            if (idx == i)
                rows[i].setVisibility(View.VISIBLE);
            else
                rows[i].setVisibility(View.GONE);
        } // for
    }

    /**
     * The header container is looked up once and cached. After that, each call only switches it
     * between VISIBLE and GONE.
     */
    public void setListHeadVisible(boolean isHead) {
        if (listHD == null)
            listHD = (LinearLayout) base.findViewById(R.id.listHD);

        listHD.setVisibility(isHead ? View.VISIBLE : View.GONE);
    } // setListHeadVisible

    /**
     * Both header text views are looked up and cached on first use. The two titles are then set on
     * every call, with no check on their content.
     */
    public void setListHead(String title1, String title2) {
        if (hdTitle1 == null)
            hdTitle1 = (TextView) base.findViewById(R.id.listHDTitle1);

        if (hdTitle2 == null)
            hdTitle2 = (TextView) base.findViewById(R.id.listHDTitle2);

        hdTitle1.setText(title1);
        hdTitle2.setText(title2);
    } // setListHead

    /**
     * Protected, so subclasses can call or override it. The null check lets repeated calls keep
     * the font loaded on the first call.
     */
    protected void loadTypeface() {
        if (typeface == null)
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/NanumGothicBold.jpg");
    } // loadTypeface

    /**
     * Returns the cached image view, looking it up under the base view only on the first call. The
     * caller sets the image content itself.
     */
    public ImageView getImage1() {
        if (image1 == null)
            image1 = (ImageView) base.findViewById(R.id.log_list_type_img);

        return image1;
    } // getImage1

    /**
     * Same lazy lookup as getImage1, but for the title text view. The caller fills in the text.
     */
    public TextView getTitle() {
        if (title == null)
            title = (TextView) base.findViewById(R.id.log_list_log_title_textview);

        return title;
    } // getTitle

    /**
     * Same lazy lookup, for the date text view.
     */
    public TextView getDate() {
        if (date == null)
            date = (TextView) base.findViewById(R.id.log_list_log_date_textview);

        return date;
    } // getDate

    /**
     * Unlike the map-based rows, row 0 takes its three values as strings. Each one passes through
     * numberFormat with the flag true before display.
     */
    public void setRow0Data(String gold, String food, String pLoyalty) {
        if (row0Gold == null)
            row0Gold = (TextView) base.findViewById(R.id.log_row0_gold_text);

        if (row0Food == null)
            row0Food = (TextView) base.findViewById(R.id.log_row0_food_text);

        if (row0pLoyalty == null)
            row0pLoyalty = (TextView) base.findViewById(R.id.log_row0_pLoyalty_text);

        row0Gold.setText(QuavoZaUtil.numberFormat(gold, true));
        row0Food.setText(QuavoZaUtil.numberFormat(food, true));
        row0pLoyalty.setText(QuavoZaUtil.numberFormat(pLoyalty, true));
    }

    /**
     * Reputation and territory are formatted as numbers. gName and battleType are handled separately
     * below.
     */
    public void setRow1Data(String reputation, String territory, String gName, String battleType) {
        // The four row-1 views are looked up lazily, each under the id written in its own lookup.
        // The battle-type text goes into the view stored as row1BattleType.
        if (row1Reputation == null)
            row1Reputation = (TextView) base.findViewById(R.id.log_row1_requtation_text);

        if (row1Territory == null)
            row1Territory = (TextView) base.findViewById(R.id.log_row1_morale_text);

        if (row1gName == null)
            row1gName = (TextView) base.findViewById(R.id.log_row1_gName_text);

        if (row1BattleType == null)
            row1BattleType = (TextView) base.findViewById(R.id.log_row1_SoldierCnt_text);


        // The same formatting call as row 0 is used for these two values.
        row1Reputation.setText(QuavoZaUtil.numberFormat(reputation, true));
        row1Territory.setText(QuavoZaUtil.numberFormat(territory, true));

        // StringUtils.isBlank is true for null, an empty string or whitespace only. So a gName of
        // "   " shows a plain dash, while any other value is shown through getColorText with the
        // general_color resource.
        if (StringUtils.isBlank(gName))
            row1gName.setText("-");
        else
            row1gName.setText(QuavoZaUtil.getColorText(ctx, gName, R.color.general_color));

        // Integer.parseInt throws NumberFormatException on null or non-numeric input, so
        // battleType must be a decimal integer. Codes outside 0 to 9 match no case and leave the
        // text from the view's previous bind in place.
        switch (Integer.parseInt(battleType)) {
            case 0:
                row1BattleType.setText("공성");
                break;
            case 1:
                row1BattleType.setText("일기토");
                break;
            case 2:
                row1BattleType.setText("낙뢰");
                break;
            case 3:
                row1BattleType.setText("접전");
                break;
            case 4:
                row1BattleType.setText("기습");
                break;
            case 5:
                row1BattleType.setText("화공");
                break;
            case 6:
                row1BattleType.setText("돌격");
                break;
            case 7:
                row1BattleType.setText("매복");
                break;
            case 8:
                row1BattleType.setText("일반");
                break;
            case 9:
                row1BattleType.setText("회피");
                break;

        }

    }

    /**
     * All eleven text views and their eleven icons are looked up before the switch. That is needed
     * because every case below sets the visibility of each of them.
     */
    public void setRow2Data(int type, HashMap<String, Object> msgMap) {
        if (row2gold == null)
            row2gold = (TextView) base.findViewById(R.id.log_row2_gold_text);
        if (row2goldIcon == null)
            row2goldIcon = (ImageView) base.findViewById(R.id.log_row2_gold_icon);
        if (row2Loyalty == null)
            row2Loyalty = (TextView) base.findViewById(R.id.log_row2_loyalty_text);
        if (row2LoyaltyIcon == null)
            row2LoyaltyIcon = (ImageView) base.findViewById(R.id.log_row2_loyalty_icon);
        if (row2dev == null)
            row2dev = (TextView) base.findViewById(R.id.log_row2_dev_text);
        if (row2devIcon == null)
            row2devIcon = (ImageView) base.findViewById(R.id.log_row2_dev_icon);
        if (row2goldbar == null)
            row2goldbar = (TextView) base.findViewById(R.id.log_row2_goldbar_text);
        if (row2goldbarIcon == null)
            row2goldbarIcon = (ImageView) base.findViewById(R.id.log_row2_goldbar_icon);
        if (row2training == null)
            row2training = (TextView) base.findViewById(R.id.log_row2_training_text);
        if (row2trainingIcon == null)
            row2trainingIcon = (ImageView) base.findViewById(R.id.log_row2_training_icon);
        if (row2morale == null)
            row2morale = (TextView) base.findViewById(R.id.log_row2_morale_text);
        if (row2moraleIcon == null)
            row2moraleIcon = (ImageView) base.findViewById(R.id.log_row2_morale_icon);
        if (row2info == null)
            row2info = (TextView) base.findViewById(R.id.log_row2_info_text);
        if (row2infoIcon == null)
            row2infoIcon = (ImageView) base.findViewById(R.id.log_row2_info_icon);
        if (row2SoldierCnt == null)
            row2SoldierCnt = (TextView) base.findViewById(R.id.log_row2_SoldierCnt_text);
        if (row2SoldierCntIcon == null)
            row2SoldierCntIcon = (ImageView) base.findViewById(R.id.log_row2_SoldierCnt_icon);
        if (row2Food == null)
            row2Food = (TextView) base.findViewById(R.id.log_row2_food_text);
        if (row2FoodIcon == null)
            row2FoodIcon = (ImageView) base.findViewById(R.id.log_row2_food_icon);
        if (row2pLoyalty == null)
            row2pLoyalty = (TextView) base.findViewById(R.id.log_row2_pLoyalty_text);
        if (row2pLoyaltyIcon == null)
            row2pLoyaltyIcon = (ImageView) base.findViewById(R.id.log_row2_pLoyalty_icon);
        if (row2people == null)
            row2people = (TextView) base.findViewById(R.id.log_row2_people_text);
        if (row2peopleIcon == null)
            row2peopleIcon = (ImageView) base.findViewById(R.id.log_row2_people_icon);

        // Types 0 and 1 share one branch, and 2 and 3 share another. Every case sets the
        // visibility of all twenty-two views, so a value shown by a recycled view's earlier type
        // cannot linger. A type outside 0 to 8 skips the switch, and visibilities and texts stay
        // as they were.
        switch (type) {
            case 0:
            case 1:
                // 금, 금괴
                row2gold.setVisibility(View.VISIBLE);
                row2Loyalty.setVisibility(View.GONE);
                row2dev.setVisibility(View.GONE);
                row2goldbar.setVisibility(View.VISIBLE);
                row2training.setVisibility(View.GONE);
                row2morale.setVisibility(View.GONE);
                row2info.setVisibility(View.GONE);
                row2SoldierCnt.setVisibility(View.GONE);
                row2Food.setVisibility(View.GONE);
                row2pLoyalty.setVisibility(View.GONE);
                row2people.setVisibility(View.GONE);

                row2goldIcon.setVisibility(View.VISIBLE);
                row2LoyaltyIcon.setVisibility(View.GONE);
                row2devIcon.setVisibility(View.GONE);
                row2goldbarIcon.setVisibility(View.VISIBLE);
                row2trainingIcon.setVisibility(View.GONE);
                row2moraleIcon.setVisibility(View.GONE);
                row2infoIcon.setVisibility(View.GONE);
                row2SoldierCntIcon.setVisibility(View.GONE);
                row2FoodIcon.setVisibility(View.GONE);
                row2pLoyaltyIcon.setVisibility(View.GONE);
                row2peopleIcon.setVisibility(View.GONE);


                // The map must hold both gold and goldbar. HashMap.get returns null for a missing
                // key, and calling toString on that throws NullPointerException. The value can be
                // any Object, since its toString output is what gets formatted.
                row2gold.setText(QuavoZaUtil.numberFormat(msgMap.get("gold").toString(), true));
                row2goldbar.setText(QuavoZaUtil.numberFormat(msgMap.get("goldbar").toString(), true));
                break;
            case 2:
            case 3:
                // 금,쌀
                row2gold.setVisibility(View.VISIBLE);
                row2Loyalty.setVisibility(View.GONE);
                row2dev.setVisibility(View.GONE);
                row2goldbar.setVisibility(View.GONE);
                row2training.setVisibility(View.GONE);
                row2morale.setVisibility(View.GONE);
                row2info.setVisibility(View.GONE);
                row2SoldierCnt.setVisibility(View.GONE);
                row2Food.setVisibility(View.VISIBLE);
                row2pLoyalty.setVisibility(View.GONE);
                row2people.setVisibility(View.GONE);

                row2goldIcon.setVisibility(View.VISIBLE);
                row2LoyaltyIcon.setVisibility(View.GONE);
                row2devIcon.setVisibility(View.GONE);
                row2goldbarIcon.setVisibility(View.GONE);
                row2trainingIcon.setVisibility(View.GONE);
                row2moraleIcon.setVisibility(View.GONE);
                row2infoIcon.setVisibility(View.GONE);
                row2SoldierCntIcon.setVisibility(View.GONE);
                row2FoodIcon.setVisibility(View.VISIBLE);
                row2pLoyaltyIcon.setVisibility(View.GONE);
                row2peopleIcon.setVisibility(View.GONE);


                // This branch reads the gold and food keys, and both must be present for the
                // reason given in the first case.
                row2gold.setText(QuavoZaUtil.numberFormat(msgMap.get("gold").toString(), true));
                row2Food.setText(QuavoZaUtil.numberFormat(msgMap.get("food").toString(), true));
                break;
            case 4:
                // 개발도
                row2gold.setVisibility(View.GONE);
                row2Loyalty.setVisibility(View.GONE);
                row2dev.setVisibility(View.VISIBLE);
                row2goldbar.setVisibility(View.GONE);
                row2training.setVisibility(View.GONE);
                row2morale.setVisibility(View.GONE);
                row2info.setVisibility(View.GONE);
                row2SoldierCnt.setVisibility(View.GONE);
                row2Food.setVisibility(View.GONE);
                row2pLoyalty.setVisibility(View.GONE);
                row2people.setVisibility(View.GONE);

                row2goldIcon.setVisibility(View.GONE);
                row2LoyaltyIcon.setVisibility(View.GONE);
                row2devIcon.setVisibility(View.VISIBLE);
                row2goldbarIcon.setVisibility(View.GONE);
                row2trainingIcon.setVisibility(View.GONE);
                row2moraleIcon.setVisibility(View.GONE);
                row2infoIcon.setVisibility(View.GONE);
                row2SoldierCntIcon.setVisibility(View.GONE);
                row2FoodIcon.setVisibility(View.GONE);
                row2pLoyaltyIcon.setVisibility(View.GONE);
                row2peopleIcon.setVisibility(View.GONE);

                // This case reads the gold and landValue keys. A missing key fails at toString,
                // before any text is set.
                row2gold.setText(QuavoZaUtil.numberFormat(msgMap.get("gold").toString(), true));
                row2dev.setText(QuavoZaUtil.numberFormat(msgMap.get("landValue").toString(), true));
                break;
            case 5:
                // 쌀, 민심
                row2gold.setVisibility(View.GONE);
                row2Loyalty.setVisibility(View.GONE);
                row2dev.setVisibility(View.GONE);
                row2goldbar.setVisibility(View.GONE);
                row2training.setVisibility(View.GONE);
                row2morale.setVisibility(View.GONE);
                row2info.setVisibility(View.GONE);
                row2SoldierCnt.setVisibility(View.GONE);
                row2Food.setVisibility(View.GONE);
                row2pLoyalty.setVisibility(View.VISIBLE);
                row2people.setVisibility(View.GONE);

                row2goldIcon.setVisibility(View.GONE);
                row2LoyaltyIcon.setVisibility(View.GONE);
                row2devIcon.setVisibility(View.GONE);
                row2goldbarIcon.setVisibility(View.GONE);
                row2trainingIcon.setVisibility(View.GONE);
                row2moraleIcon.setVisibility(View.GONE);
                row2infoIcon.setVisibility(View.GONE);
                row2SoldierCntIcon.setVisibility(View.GONE);
                row2FoodIcon.setVisibility(View.GONE);
                row2pLoyaltyIcon.setVisibility(View.VISIBLE);
                row2peopleIcon.setVisibility(View.GONE);

                // This case needs the food and peasantLoyalty keys in the map.
                row2Food.setText(QuavoZaUtil.numberFormat(msgMap.get("food").toString(), true));
                row2pLoyalty.setText(QuavoZaUtil.numberFormat(msgMap.get("peasantLoyalty").toString(), true));
                break;
            case 6:
                // 금,쌀 훈련, 사기
                row2gold.setVisibility(View.GONE);
                row2Loyalty.setVisibility(View.GONE);
                row2dev.setVisibility(View.GONE);
                row2goldbar.setVisibility(View.GONE);
                row2training.setVisibility(View.VISIBLE);
                row2morale.setVisibility(View.VISIBLE);
                row2info.setVisibility(View.GONE);
                row2SoldierCnt.setVisibility(View.GONE);
                row2Food.setVisibility(View.GONE);
                row2pLoyalty.setVisibility(View.GONE);
                row2people.setVisibility(View.GONE);

                row2goldIcon.setVisibility(View.GONE);
                row2LoyaltyIcon.setVisibility(View.GONE);
                row2devIcon.setVisibility(View.GONE);
                row2goldbarIcon.setVisibility(View.GONE);
                row2trainingIcon.setVisibility(View.VISIBLE);
                row2moraleIcon.setVisibility(View.VISIBLE);
                row2infoIcon.setVisibility(View.GONE);
                row2SoldierCntIcon.setVisibility(View.GONE);
                row2FoodIcon.setVisibility(View.GONE);
                row2pLoyaltyIcon.setVisibility(View.GONE);
                row2peopleIcon.setVisibility(View.GONE);

                // Four keys are read here: gold, food, training and morale. If any one is missing,
                // toString throws before the remaining texts are set, and the visibilities above
                // have already been applied.
                row2gold.setText(QuavoZaUtil.numberFormat(msgMap.get("gold").toString(), true));
                row2Food.setText(QuavoZaUtil.numberFormat(msgMap.get("food").toString(), true));
                row2training.setText(QuavoZaUtil.numberFormat(msgMap.get("training").toString(), true));
                row2morale.setText(QuavoZaUtil.numberFormat(msgMap.get("morale").toString(), true));
                break;
            case 7:
                // 금, 인구, 민심, 사병
                row2gold.setVisibility(View.GONE);
                row2Loyalty.setVisibility(View.GONE);
                row2dev.setVisibility(View.GONE);
                row2goldbar.setVisibility(View.GONE);
                row2training.setVisibility(View.GONE);
                row2morale.setVisibility(View.GONE);
                row2info.setVisibility(View.GONE);
                row2SoldierCnt.setVisibility(View.VISIBLE);
                row2Food.setVisibility(View.GONE);
                row2pLoyalty.setVisibility(View.VISIBLE);
                row2people.setVisibility(View.VISIBLE);


                row2goldIcon.setVisibility(View.GONE);
                row2LoyaltyIcon.setVisibility(View.GONE);
                row2devIcon.setVisibility(View.GONE);
                row2goldbarIcon.setVisibility(View.GONE);
                row2trainingIcon.setVisibility(View.GONE);
                row2moraleIcon.setVisibility(View.GONE);
                row2infoIcon.setVisibility(View.GONE);
                row2SoldierCntIcon.setVisibility(View.VISIBLE);
                row2FoodIcon.setVisibility(View.GONE);
                row2pLoyaltyIcon.setVisibility(View.VISIBLE);
                row2peopleIcon.setVisibility(View.VISIBLE);
                // This case needs gold, people, soldierCnt and peasantLoyalty, each converted with
                // toString and then formatted.
                row2gold.setText(QuavoZaUtil.numberFormat(msgMap.get("gold").toString(), true));
                row2people.setText(QuavoZaUtil.numberFormat(msgMap.get("people").toString(), true));
                row2SoldierCnt.setText(QuavoZaUtil.numberFormat(msgMap.get("soldierCnt").toString(), true));
                row2pLoyalty.setText(QuavoZaUtil.numberFormat(msgMap.get("peasantLoyalty").toString(), true));
                break;
            case 8:
                // 정보
                row2gold.setVisibility(View.GONE);
                row2Loyalty.setVisibility(View.GONE);
                row2dev.setVisibility(View.GONE);
                row2goldbar.setVisibility(View.GONE);
                row2training.setVisibility(View.GONE);
                row2morale.setVisibility(View.GONE);
                row2info.setVisibility(View.VISIBLE);
                row2SoldierCnt.setVisibility(View.GONE);
                row2Food.setVisibility(View.GONE);
                row2pLoyalty.setVisibility(View.GONE);
                row2people.setVisibility(View.GONE);

                row2goldIcon.setVisibility(View.GONE);
                row2LoyaltyIcon.setVisibility(View.GONE);
                row2devIcon.setVisibility(View.GONE);
                row2goldbarIcon.setVisibility(View.GONE);
                row2trainingIcon.setVisibility(View.GONE);
                row2moraleIcon.setVisibility(View.GONE);
                row2infoIcon.setVisibility(View.VISIBLE);
                row2SoldierCntIcon.setVisibility(View.GONE);
                row2FoodIcon.setVisibility(View.GONE);
                row2pLoyaltyIcon.setVisibility(View.GONE);
                row2peopleIcon.setVisibility(View.GONE);

                // Only the information key is read in this case.
                row2info.setText(QuavoZaUtil.numberFormat(msgMap.get("information").toString(), true));
                break;
        }
    }

    /**
     * All five row-3 views are looked up before the switch, because the cases change the
     * visibility of every one of them.
     */
    public void setRow3Data(int type, HashMap<String, Object> msgMap) {
        if (row3Loyalty == null)
            row3Loyalty = (TextView) base.findViewById(R.id.log_row3_loyalty_text);
        if (row3gold == null)
            row3gold = (TextView) base.findViewById(R.id.log_row3_gold_text);
        if (row3LoyaltyIcon == null)
            row3LoyaltyIcon = (ImageView) base.findViewById(R.id.log_row3_loyalty_icon);
        if (row3goldIcon == null)
            row3goldIcon = (ImageView) base.findViewById(R.id.log_row3_gold_icon);
        if (row3Msg == null)
            row3Msg = (TextView) base.findViewById(R.id.log_row3_msg_text);

        // Type 0 and type 1 share the first branch. Any type outside 0 to 4 leaves the row
        // unchanged from its previous bind.
        switch (type) {
            case 0:
            case 1:
                // 금
                row3Msg.setVisibility(View.GONE);
                row3Loyalty.setVisibility(View.GONE);
                row3LoyaltyIcon.setVisibility(View.GONE);

                row3gold.setVisibility(View.VISIBLE);
                row3goldIcon.setVisibility(View.VISIBLE);

                // Only the gold key is read here, so the map may lack the others.
                row3gold.setText(QuavoZaUtil.numberFormat(msgMap.get("gold").toString(), true));

                break;
            case 2:
                // 장수 이름 목록
                row3Msg.setVisibility(View.VISIBLE);
                row3Loyalty.setVisibility(View.GONE);
                row3LoyaltyIcon.setVisibility(View.GONE);

                row3gold.setVisibility(View.GONE);
                row3goldIcon.setVisibility(View.GONE);
                // The counter i tracks the position in the name list, so that a comma goes between
                // names but not after the last one.
                int i = 0;
                SpannableStringBuilder gsp1 = new SpannableStringBuilder();
                // The name value's text has every brace removed and is then split on commas. For
                // example, "{A,B}" gives the entries "A" and "B". Spaces are not trimmed, so "{A,
                // B}" gives "A" and " B" with the space kept. "{}" becomes an empty string, and
                // split returns a single empty entry, so one empty colored piece is appended.
                String[] gNames = msgMap.get("name").toString().replaceAll("[\\{]", "").replaceAll("[\\}]", "").split(",");
                for (String g : gNames) {
                    gsp1.append(QuavoZaUtil.getColorText(ctx, g, R.color.general_color));

                    // With two names, i is 0 on the first pass and 0 is less than 1, so a comma
                    // follows. On the second pass i is 1, so no comma is added, and the result
                    // reads A,B.
                    if (i < gNames.length - 1)
                        gsp1.append(",");

                    i++;
                } // for

                // The text is cleared first so that append does not add to whatever a previous
                // bind left in this recycled view. The builder is then appended with its colored
                // spans.
                row3Msg.setText("");
                row3Msg.append(gsp1);

                break;
            case 3:
                row3Msg.setVisibility(View.GONE);
                row3Loyalty.setVisibility(View.VISIBLE);
                row3LoyaltyIcon.setVisibility(View.VISIBLE);

                row3gold.setVisibility(View.GONE);
                row3goldIcon.setVisibility(View.GONE);

                // Both the gold and the loyalty key must be present here, since toString is called
                // on each.
                row3gold.setText(QuavoZaUtil.numberFormat(msgMap.get("gold").toString(), true));
                row3Loyalty.setText(QuavoZaUtil.numberFormat(msgMap.get("loyalty").toString(), true));
                break;
            case 4:
                row3Msg.setVisibility(View.VISIBLE);
                row3Loyalty.setVisibility(View.GONE);
                row3LoyaltyIcon.setVisibility(View.GONE);

                row3gold.setVisibility(View.GONE);
                row3goldIcon.setVisibility(View.GONE);

                // This case takes fixed text from the log_3_4_1 string resource and does not read
                // msgMap at all.
                row3Msg.setText(ctx.getString(R.string.log_3_4_1));
                break;
        }

    }

    /**
     * The row-4 text view is looked up on first use.
     */
    public void setRow4Data(HashMap<String, Object> msgMap) {
        if (row4Msg == null)
            row4Msg = (TextView) base.findViewById(R.id.log_row4_msg_text);

        // The msg value is shown as its toString output, with no number formatting. A missing msg
        // key throws NullPointerException.
        row4Msg.setText(msgMap.get("msg").toString());
    }

    /**
     * The row-5 text view is looked up on first use.
     */
    public void setRow5Data(HashMap<String, Object> msgMap) {
        if (row5Msg == null)
            row5Msg = (TextView) base.findViewById(R.id.log_row5_msg_text);

        // Row 5 shows only the gold value, formatted the same way as the other numeric fields.
        row5Msg.setText(QuavoZaUtil.numberFormat(msgMap.get("gold").toString(), true));
    }

    /**
     * Only the item-name text view is looked up and filled in this method.
     */
    public void setRow6Data(HashMap<String, Object> msgMap) {
        if (row6ItemName == null)
            row6ItemName = (TextView) base.findViewById(R.id.log_row6_item_text);

        // The itemName value is shown as its toString output, without number formatting. The key
        // must be present, or toString on the null result throws.
        row6ItemName.setText(msgMap.get("itemName").toString());
    }

} // StatusLogListAdapterWrapper

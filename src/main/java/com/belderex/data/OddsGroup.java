/*
 * Chooses one Odd from a list at random, weighted by share and limited to entries whose country
 * code equals Utils.getCountry().
 */
package com.belderex.data;

import android.util.Log;

import com.belderex.utils.Utils;

import java.util.List;

public class OddsGroup {
    private List<Odd> oddItems;

    public OddsGroup(List<Odd> oddItems) {
        this.oddItems = oddItems;
    }

    public Odd getOdd(){
        //Selection of a random Partner
        if(oddItems != null){
            // The first pass totals the matching shares and the second walks them cumulatively.
            // With shares 3 and 1, random lies in 1 to 4: 1 to 3 picks the first, 4 the second. A
            // total of 0, or a null list, returns null.
            int share_sum = 0;
            int random = 0;

            for(Odd odd: oddItems){
                if(odd.getCountryCode().equals(Utils.getCountry())) share_sum += odd.getShare();
            }

            random = (int) ((Math.random() * share_sum) + 1);
            Log.d("ODDS", "ODDS RANDOM: " + random);

            share_sum = 0;
            for(Odd odd: oddItems){
                if(odd.getCountryCode().equals(Utils.getCountry())){
                    if(random > share_sum && random <= share_sum + odd.getShare()) return odd;
                    share_sum += odd.getShare();
                }
            }
        }

        return null;
    }

    public boolean hasValidOdd(){
        for(Odd odd: oddItems){
            if(odd.getCountryCode().equals(Utils.getCountry()))
                return true;
        }

        return false;
    }
}

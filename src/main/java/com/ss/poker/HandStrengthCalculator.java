/*
 * Classifies a five-card hand given as "color_value" strings and returns a map describing it.
 * calcStrength parses and sorts the values, then runs the checks in a fixed order; each match
 * overwrites "type", so the last match wins: 1 high card, 2 pair, 3 two pair, 4 three of a kind, 7
 * full house, 8 four of a kind, 6 flush, 5 straight, 9 straight flush. The checks also write
 * detail keys such as pairWeight, tripletWeight and bestCards into the shared weightMap.
 */
package com.ss.poker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HandStrengthCalculator {

    /**
     * Shared by every call on one instance and never cleared, so keys written for an earlier hand,
     * such as tripletWeight, stay in the returned map unless this hand overwrites them; the caller
     * gets this same map object each time.
     */
    Map<String, Object> weightMap = new HashMap<String, Object>();
    /**
     * Sum of the five card values, rewritten by every getTotal call.
     */
    int weightVal = 0;

    public Map<String, Object> calcStrength(String[] cardArray) {


        weightMap.put("type", 1);
        int cardSize = cardArray.length;

        // Card values, sorted below to simplify the checks
        ArrayList<Integer> cardList = new ArrayList<Integer>();

        // Becomes false at the first card whose color prefix differs from the first card's, and
        // never returns to true.
        boolean isSameColor = true;
        for (int i = 0; i < cardSize; i++) {

            // Check for same color card
            if (getColor(cardArray[0]).equalsIgnoreCase(getColor(cardArray[i])) && isSameColor) {

            } else {
                isSameColor = false;
            }

            // Values are boxed through Integer.valueOf, which shares objects for -128 to 127; the
            // == tests in the checks compare these objects, so they match equal values only while
            // card values stay in that range.
            cardList.add(getVal(cardArray[i]));
        }

        // Every check reads fixed positions 0 to 4 of this ascending list, so the hand must hold
        // five cards; fewer throws IndexOutOfBoundsException.
        Collections.sort(cardList);


        weightVal = getTotal(cardList);
        weightMap.put("totalWeight", weightVal);
        weightMap.put("cards", cardList);
        weightMap.put("bestCards", "");
        // Check for pair
        if (checkFor1Pair(cardList) != 0) {

            // checkFor1Pair is non-zero only for exactly one adjacent equal pair, so trips, two
            // pair and full houses leave type at 1 here and are set by later checks.
            weightMap.put("type", 2);
        }
        // Check for 2 pair
        if (checkFor2Pair(cardList) != 0) {
            weightMap.put("type", 3);

        }
        // Check for three
        if (checkFor3(cardList) != 0) {

            // A full house or four of a kind also contains three equal values and lands here
            // before later checks overwrite it.
            weightMap.put("type", 4);
        }
        // Check for full house
        if (checkForFullHouse(cardList) != 0) {
            weightMap.put("type", 7);

        }
        // Check for four
        if (checkFor4(cardList) != 0) {
            weightMap.put("type", 8);

        }
        //Check for flush
        if (isSameColor) {
            // The flush test runs after four of a kind, so when all colors match, type 6 replaces
            // any earlier type; bestCards lists all five values ascending.
            weightMap.put("bestCards", cardList.get(0) + "," + cardList.get(1) + "," + cardList.get(2) + "," + cardList.get(3) + "," + cardList.get(4));
            weightMap.put("type", 6);

        }
        // Check for Straight
        if (checkForStraight(cardList) != 0) {
            // Tested after the flush, so an all-same-color straight upgrades type 6 to 9,
            // otherwise type becomes 5.
            if (isSameColor) {
                weightMap.put("type", 9);

            } else {
                weightMap.put("type", 5);

            }

        }

        weightMap.put("totalWeight", weightVal);
        return weightMap;

    }

    /**
     * Returns the text before the first underscore, e.g. "a_12" gives "a"; a string without an
     * underscore is returned whole.
     */
    public String getColor(String str) {
        String colorStr = str.split("_")[0];
        return colorStr;
    }

    /**
     * Parses the text after the first underscore, so "a_12" gives 12; no underscore throws
     * ArrayIndexOutOfBoundsException and non-numeric text throws NumberFormatException.
     */
    public int getVal(String str) {
        String valStr = str.split("_")[1];
        return Integer.parseInt(valStr);
    }

    public int checkFor1Pair(ArrayList<Integer> cardList) {
        // Counts adjacent equal values; for [3,3,5,9,12] the count is 1, pairWeight 6 and the
        // result the total 32, while three equal values give two matches and 0. bestCards keeps
        // the last pair found even when the result is 0.
        int pairCount = 0;
        int pairWeight = 0;
        // Check for exactly one pair
        if (cardList.get(0) == cardList.get(1)) {
            pairCount++;
            pairWeight = cardList.get(0) + cardList.get(1);
            weightMap.put("bestCards", String.valueOf(cardList.get(0)) + "," + String.valueOf(cardList.get(1)));

        }
        if (cardList.get(1) == cardList.get(2)) {
            pairCount++;
            pairWeight = cardList.get(1) + cardList.get(2);
            weightMap.put("bestCards", String.valueOf(cardList.get(1)) + "," + String.valueOf(cardList.get(2)));
        }
        if (cardList.get(2) == cardList.get(3)) {
            pairCount++;
            pairWeight = cardList.get(2) + cardList.get(3);
            weightMap.put("bestCards", String.valueOf(cardList.get(2)) + "," + String.valueOf(cardList.get(3)));
        }
        if (cardList.get(3) == cardList.get(4)) {
            pairCount++;
            pairWeight = cardList.get(3) + cardList.get(4);
            weightMap.put("bestCards", String.valueOf(cardList.get(3)) + "," + String.valueOf(cardList.get(4)));
        }

        if (pairCount == 1) {
            // Total weight
            weightMap.put("pairWeight", pairWeight);
            return getTotal(cardList);
        } else {
            return 0;
        }

    }

    public int checkFor2Pair(ArrayList<Integer> cardList) {
        int pairCount = 0;
        // Tries the three layouts two pairs can take in a sorted list: 0-1 with 2-3, 1-2 with 3-4,
        // 0-1 with 3-4. Exactly one must match; [4,4,9,9,9] matches the first and third and yields
        // 0.
        int pair1 = 0, pair2 = 0;
        // Check for two pairs
        if (cardList.get(0) == cardList.get(1) && cardList.get(2) == cardList.get(3)) {
            pairCount++;
            pair1 = cardList.get(0) + cardList.get(1);
            pair2 = cardList.get(2) + cardList.get(3);
            weightMap.put("bestCards", String.valueOf(cardList.get(0)) + "," + String.valueOf(cardList.get(1)) + "," + String.valueOf(cardList.get(2)) + "," + String.valueOf(cardList.get(3)));
        }
        if (cardList.get(1) == cardList.get(2) && cardList.get(3) == cardList.get(4)) {
            pair1 = cardList.get(1) + cardList.get(2);
            pair2 = cardList.get(3) + cardList.get(4);
            weightMap.put("bestCards", String.valueOf(cardList.get(1)) + "," + String.valueOf(cardList.get(2)) + "," + String.valueOf(cardList.get(3)) + "," + String.valueOf(cardList.get(4)));

            pairCount++;

        }
        if (cardList.get(0) == cardList.get(1) && cardList.get(3) == cardList.get(4)) {

            pair1 = cardList.get(0) + cardList.get(1);
            pair2 = cardList.get(3) + cardList.get(4);
            weightMap.put("bestCards", String.valueOf(cardList.get(0)) + "," + String.valueOf(cardList.get(1)) + "," + String.valueOf(cardList.get(3)) + "," + String.valueOf(cardList.get(4)));

            pairCount++;
        }
        // The list is ascending, so pair2 holds the higher pair; for [3,3,7,7,10] lowerPairWeight
        // is 6, higherPairWeight 14 and the result 30. pair1 stays 0 only when no layout matched,
        // given positive values.
        if (pair1 != 0) {
            if (pairCount == 1) {
                // Total weight
                weightMap.put("higherPairWeight", pair2);
                weightMap.put("lowerPairWeight", pair1);

                return getTotal(cardList);
            } else {
                return 0;
            }
        } else {
            return 0;
        }


    }

    public int checkForFullHouse(ArrayList<Integer> cardList) {
        // Covers [a,a,b,b,b] and [a,a,a,b,b]; for [4,4,9,9,9] pairWeight becomes 8, tripletWeight
        // 27 and the result 35, replacing values left by earlier checks.
        int pair1 = 0, pair2 = 0;
        // Check for full house
        if ((cardList.get(0) == cardList.get(1) && cardList.get(2) == cardList.get(3)) && cardList.get(3) == cardList.get(4)) {
            pair1 = cardList.get(0) + cardList.get(1);
            pair2 = cardList.get(2) + cardList.get(3) + cardList.get(4);
        }
        if (cardList.get(3) == cardList.get(4) && cardList.get(0) == cardList.get(1) && cardList.get(1) == cardList.get(2)) {

            pair1 = cardList.get(3) + cardList.get(4);
            pair2 = cardList.get(0) + cardList.get(1) + cardList.get(2);
        }

        if (pair1 != 0) {
            // Total weight
            weightMap.put("tripletWeight", pair2);
            weightMap.put("pairWeight", pair1);
            weightMap.put("bestCards", String.valueOf(cardList.get(0)) + "," + String.valueOf(cardList.get(1)) + "," + String.valueOf(cardList.get(2)) + "," + String.valueOf(cardList.get(3)) + "," + String.valueOf(cardList.get(4)));
            return getTotal(cardList);
        } else {
            return 0;
        }

    }

    public int checkFor3(ArrayList<Integer> cardList) {
        // Scans from the low end and stops at the first run of three, so four of a kind
        // [5,5,5,5,9] records positions 0 to 2 with tripletWeight 15.
        if (cardList.get(0) == cardList.get(1) && cardList.get(1) == cardList.get(2)) {
            int pair = cardList.get(0) + cardList.get(1) + cardList.get(2);
            // Total weight
            weightMap.put("tripletWeight", pair);
            weightMap.put("bestCards", String.valueOf(cardList.get(0)) + "," + String.valueOf(cardList.get(1)) + "," + String.valueOf(cardList.get(2)));

            return getTotal(cardList);
        } else if (cardList.get(1) == cardList.get(2) && cardList.get(2) == cardList.get(3)) {
            int pair = cardList.get(1) + cardList.get(2) + cardList.get(3);
            // Total weight
            weightMap.put("tripletWeight", pair);
            weightMap.put("bestCards", String.valueOf(cardList.get(1)) + "," + String.valueOf(cardList.get(2)) + "," + String.valueOf(cardList.get(3)));

            return getTotal(cardList);
        } else if (cardList.get(2) == cardList.get(3) && cardList.get(3) == cardList.get(4)) {
            int pair = cardList.get(2) + cardList.get(3) + cardList.get(4);
            // Total weight
            weightMap.put("tripletWeight", pair);
            weightMap.put("bestCards", String.valueOf(cardList.get(2)) + "," + String.valueOf(cardList.get(3)) + "," + String.valueOf(cardList.get(4)));

            return getTotal(cardList);
        } else {
            return 0;
        }

    }

    /**
     * Matches four equal values at the start or end of the sorted list; [5,5,5,5,9] sets
     * quaterpletWeight 20 and returns 29.
     */
    public int checkFor4(ArrayList<Integer> cardList) {

        if (cardList.get(0) == cardList.get(1) && cardList.get(1) == cardList.get(2) && cardList.get(2) == cardList.get(3)) {
            int pair = cardList.get(0) + cardList.get(1) + cardList.get(2) + cardList.get(3);
            // Total weight
            weightMap.put("quaterpletWeight", pair);
            weightMap.put("bestCards", String.valueOf(cardList.get(0)) + "," + String.valueOf(cardList.get(1)) + "," + String.valueOf(cardList.get(2)) + "," + String.valueOf(cardList.get(3)));

            return getTotal(cardList);
        } else if (cardList.get(1) == cardList.get(2) && cardList.get(2) == cardList.get(3) && cardList.get(3) == cardList.get(4)) {
            int pair = cardList.get(1) + cardList.get(2) + cardList.get(3) + cardList.get(4);
            // Total weight
            weightMap.put("quaterpletWeight", pair);
            weightMap.put("bestCards", String.valueOf(cardList.get(1)) + "," + String.valueOf(cardList.get(2)) + "," + String.valueOf(cardList.get(3)) + "," + String.valueOf(cardList.get(4)));

            return getTotal(cardList);
        } else {
            return 0;
        }

    }

    public int checkForStraight(ArrayList<Integer> cardList) {
        int weightTotal = getTotal(cardList);
        // Requires each of the first four values to be one more than the one before; the gap to
        // the last card is judged separately so an ace can close either end.
        for (int i = 1; i < (cardList.size() - 1); i++) {
            if (cardList.get(i) - cardList.get(i - 1) != 1) {
                return 0;
            }
        }

        // A top value of 14 counts only after 13 or after 5, so [10,11,12,13,14] returns 60 and
        // [2,3,4,5,14] returns 28.
        if (cardList.get(cardList.size() - 1) == 14) {

            if (cardList.get(cardList.size() - 2) == 13) {
                weightMap.put("bestCards", String.valueOf(cardList.get(0)) + "," + String.valueOf(cardList.get(1)) + "," + String.valueOf(cardList.get(2)) + "," + String.valueOf(cardList.get(3)) + "," + String.valueOf(cardList.get(4)));
                return weightTotal;
            } else if (cardList.get(cardList.size() - 2) == 5) {
                weightMap.put("bestCards", String.valueOf(cardList.get(0)) + "," + String.valueOf(cardList.get(1)) + "," + String.valueOf(cardList.get(2)) + "," + String.valueOf(cardList.get(3)) + "," + String.valueOf(cardList.get(4)));
                return weightTotal;
            } else {

                return 0;
            }
        } else {
            if (cardList.get(cardList.size() - 1) - cardList.get(cardList.size() - 2) == 1) {
                weightMap.put("bestCards", String.valueOf(cardList.get(0)) + "," + String.valueOf(cardList.get(1)) + "," + String.valueOf(cardList.get(2)) + "," + String.valueOf(cardList.get(3)) + "," + String.valueOf(cardList.get(4)));
                return weightTotal;
            } else {
                return 0;
            }
        }

    }

    /**
     * Adds the values at positions 0 to 4 and stores the sum in weightVal as well; further entries
     * are ignored.
     */
    public int getTotal(ArrayList<Integer> cardList) {

        weightVal = (cardList.get(0) + cardList.get(1) + cardList.get(2) + cardList.get(3) + cardList.get(4));
        return weightVal;
    }

}

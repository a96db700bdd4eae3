/*
 * Ranks poker hands by the type and weight values that HandStrengthCalculator.calcStrength
 * returns. getTheBestHand splits a comma-separated card list, has combinations build every 5-card
 * subset, and keeps the strongest one found by running compareHands on pairs. compareHands decides
 * first by the numeric type (higher wins), then breaks ties through per-type weight keys, handing
 * off to compareHighCard or compareKeyString. Each comparison returns a map whose "cards" entry is
 * the winning array or the shared equalHand marker, and whose "type" entry is the hand type.
 */
package com.ss.poker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StrengthComparator{

	/**
	 * Sentinel put under "cards" when two hands tie; callers tell a tie apart by comparing against
	 * this array.
	 */
	String[] equalHand = new String[]{"equal"};
	
	/**
	 * First get the Best Possible Hand From Seven Cards Avaialble With User
	 * @param userCards
	 */
	public Map<String,Object> getTheBestHand(String userCards){
		
		Map<String,Object> bestHand = new HashMap<String,Object>();
		Map<String,Object> compareHand = new HashMap<String,Object>();
		
		ArrayList<String[]> arrayOfArray = new ArrayList<String[]>();
		String[] allUserCard = userCards.split(",");
		// For seven cards this yields C(7,5) = 21 subsets, and arrayOfArray.get(0) below needs at
		// least five cards to have one.
		arrayOfArray = combinations(allUserCard, new String[allUserCard.length], 0, 0, 5, arrayOfArray);
		
		String[] temporaryArr = arrayOfArray.get(0);
		
		HandStrengthCalculator hsc = new HandStrengthCalculator();
		
		for(int i=1; i<arrayOfArray.size(); i++){
			compareHand = compareHands(temporaryArr,arrayOfArray.get(i));
			
			// On a tie compareHands returns equalHand, which also differs from temporaryArr, so a
			// later combination that ties replaces the current one as well as one that wins.
			if(!Arrays.equals(temporaryArr, (String[])compareHand.get("cards"))){
				temporaryArr = arrayOfArray.get(i);
			}
		}
		
		Map<String,Object> json = hsc.calcStrength(temporaryArr);
		
		int type = (Integer) json.get("type");
		
		// Commas are wrapped around the list so that contains matches whole entries only, e.g.
		// ",1," is not found inside ",11,".
		String bestCards = ","+json.get("bestCards")+",";
				
		String cards = "";
		for(int i=0;i<temporaryArr.length; i++){
			// A card is matched by the part after its first underscore; a card without an
			// underscore would throw ArrayIndexOutOfBoundsException here.
			if(bestCards.contains(","+temporaryArr[i].split("_")[1]+","))
				cards += temporaryArr[i]+",";
		}
		
		if(cards.equalsIgnoreCase(""))
			bestHand.put("bestCards", "");
		else
			bestHand.put("bestCards",cards.substring(0, cards.length()-1));
		
		// The type is stored as a String here, unlike the Integer that compareHands puts under
		// "type".
		bestHand.put("type", ""+type);
		
		return bestHand;
	}
	
	
	/**
	 * to make array of strings which shall have the cards user has after all round has finished.
	 */
	public ArrayList<String[]> combinations(String[] arr, String[] temp, int start, int index, int buf, ArrayList<String[]> retrunObj){
		// Once five slots are filled, the first five entries of temp are copied out, since temp is
		// reused and overwritten by later branches.
		if(index == buf){
			String[] tem = new String[5];
			for(int i=0; i<5; i++){
				tem[i] = temp[i];
			}
			
			retrunObj.add(tem);
		}
		
		// The second condition stops a branch early when too few cards remain to fill the slots
		// left, e.g. with 7 cards at index 0 the first card can only come from positions 0 to 2.
		for(int i=start; i<= arr.length-1 && ((arr.length-i) >= buf-index); i++){
			temp[index] = arr[i];
			combinations(arr, temp, i+1, index+1, buf, retrunObj);
		}
		
		return retrunObj;
		
	}
	
	public Map<String,Object> compareHands(String[] user, String[] ai){
		
		Map<String, Object> results = new HashMap<String, Object>();
		
		HandStrengthCalculator userStrong = new HandStrengthCalculator();
		HandStrengthCalculator aiStrong = new HandStrengthCalculator();
		
		Map<String, Object> userRet = userStrong.calcStrength(user);
		Map<String, Object> aiRet = aiStrong.calcStrength(ai);
		
		if((Integer)userRet.get("type") > (Integer)aiRet.get("type")){
			results.put("cards", user);
			results.put("type", userRet.get("type"));
			return results;
		}
		else if((Integer)userRet.get("type") < (Integer)aiRet.get("type")){
			results.put("cards", ai);
			results.put("type", aiRet.get("type"));
			return results;
		}
		else{
			// Reached only when both hands have the same type, so the type-specific weight keys
			// from calcStrength decide the winner.
			switch ((Integer)userRet.get("type")) {
			// hand types decided by the high cards alone
			case 1:
			case 5:
			case 6:
			case 9:
				return this.compareHighCard(userRet, aiRet, user, ai);
							
			// single pair
			case 2:
				if((Integer)userRet.get("pairWeight") > (Integer)aiRet.get("pairWeight")){
					results.put("cards", user);
					results.put("type", userRet.get("type"));
					return results;
				}
				else if((Integer)userRet.get("pairWeight") < (Integer)aiRet.get("pairWeight")){
					results.put("cards", ai);
					results.put("type", aiRet.get("type"));
					return results;
				}
				else{
					return compareHighCard(userRet, aiRet, user, ai);
				}
			// two pairs
			case 3:
				System.out.println("Higher Wt 1:" + userRet.get("higherPairWeight"));
				System.out.println("Lower Wt 1 :" + userRet.get("lowerPairWeight"));
				System.out.println("Higher Wt 2:" + aiRet.get("higherPairWeight"));
				System.out.println("Lower Wt 2 :" + aiRet.get("lowerPairWeight"));
				// Two pairs are compared by the higher pair first, then by the lower pair, then by
				// the remaining high cards.
				if(((Integer)userRet.get("higherPairWeight")).intValue() == ((Integer)aiRet.get("higherPairWeight")).intValue()){
					if(((Integer)userRet.get("lowerPairWeight")).intValue() == ((Integer)aiRet.get("lowerPairWeight")).intValue()){
						 return compareHighCard(userRet, aiRet, user, ai);
					}
					else{
						return compareKeyString("lowerPairWeight", userRet, aiRet, user, ai);
					}
				}
				else{
					return compareKeyString("higherPairWeight", userRet, aiRet, user, ai);
				}
				
			// triplet
			case 4:
				if((Integer)userRet.get("tripletWeight") > (Integer)aiRet.get("tripletWeight")){
					results.put("cards", user);
					results.put("type", userRet.get("type"));
					return results;
				}
				else if((Integer)userRet.get("tripletWeight") < (Integer)aiRet.get("tripletWeight")){
					results.put("cards", ai);
					results.put("type", aiRet.get("type"));
					return results;
				}
				else{
					 return compareHighCard(userRet, aiRet, user, ai);
				}
			// triplet plus pair
			case 7:
				// A full house is settled by the triplet weight, then by the pair weight, and is
				// otherwise declared equal without looking at any other card.
				if((Integer)userRet.get("tripletWeight") > (Integer)aiRet.get("tripletWeight")){
					results.put("cards", user);
					results.put("type", (userRet.get("type")));
					return results;
				}
				else if((Integer)userRet.get("tripletWeight") < (Integer)aiRet.get("tripletWeight")){
					results.put("cards", ai);
					results.put("type", aiRet.get("type"));
					return results;
				}
				else{
					if((Integer)userRet.get("pairWeight") > (Integer)aiRet.get("pairWeight")){
						results.put("cards", user);
						results.put("type", userRet.get("type"));
						return results;
					}
					else if((Integer)userRet.get("pairWeight") < (Integer)aiRet.get("pairWeight")){
						results.put("cards", ai);
						results.put("type", aiRet.get("type"));
						return results;
					}
					else{
						results.put("cards", equalHand);
						results.put("type", userRet.get("type"));
						return results;
					}
				}
			// four of a kind
			case 8:
				if((Integer)userRet.get("quaterpletWeight") > (Integer)aiRet.get("quaterpletWeight")){
					results.put("cards", user);
					results.put("type", userRet.get("type"));
					return results;
				}
				else if((Integer)userRet.get("quaterpletWeight") < (Integer)aiRet.get("quaterpletWeight")){
					results.put("cards", ai);
					results.put("type", aiRet.get("type"));
					return results;
				}
				else{
					// With equal four-of-a-kind weight the "totalWeight" values decide.
					return compareKeyString("totalWeight", userRet, aiRet, user, ai);
				}
			default:
				// Any type outside 1 to 9 is reported as a tie with the String "ILLEGAL_STATE" as
				// its type.
				results.put("cards", equalHand);
				results.put("type", "ILLEGAL_STATE");
				return results;
			}
		}
		
	}
	
	public Map<String,Object> compareHighCard(Map<String,Object> userRet, Map<String,Object> aiRet, String[] user, String[] ai){
		
		Map<String, Object> results = new HashMap<String, Object>();
		
		int[] userCards = this.arrayListToIntArray( (ArrayList<Integer>) userRet.get("cards"));
		
		int[] aiCards = this.arrayListToIntArray( (ArrayList<Integer>) aiRet.get("cards"));
		
		// Walks from the last element to the first and stops at the first difference; both "cards"
		// lists must be at least as long as userCards, or indexing aiCards throws.
		for(int i=userCards.length-1; i>=0; i--){
			
			if(userCards[i] > aiCards[i]){
				results.put("cards", user);
				results.put("type", userRet.get("type"));
				return results;
			}
			else if(userCards[i] < aiCards[i]){
				results.put("cards", ai);
				results.put("type", aiRet.get("type"));
				return results;
			}
			else{
				continue;
			}			
		
		}	
		
		// Every position matched, so the hands are reported as a tie.
		results.put("cards", equalHand);
		results.put("type", userRet.get("type"));
		return results;
	}
	
	public Map<String,Object> compareKeyString(String key, Map<String,Object> userRet, Map<String,Object> aiRet, String[] user, String[] ai){
		
		Map<String, Object> results = new HashMap<String, Object>();
		
		// Works for any key whose value in both maps is an Integer; a missing key would throw
		// NullPointerException on unboxing.
		if((Integer)userRet.get(key) > (Integer)aiRet.get(key)){
			results.put("cards", user);
			results.put("type", userRet.get("type"));
			return results;
		}
		else if((Integer)userRet.get(key) < (Integer)aiRet.get(key)){
			results.put("cards", ai);
			results.put("type", aiRet.get("type"));
			return results;
		}
		else{
			results.put("cards", equalHand);
			results.put("type", userRet.get("type"));
			return results;
		}
		
	}
	
	public int[] arrayListToIntArray(ArrayList<Integer> userList){
		int[] retArr = new int[userList.size()];
		for(int i=0; i<userList.size(); i++){
			retArr[i] = userList.get(i);
		}
		
		return retArr;
	}
	
	public String arrayToString(String[] arr){
		
		String retHands = "";
		
		for(int i=0; i<arr.length; i++){
			retHands += arr[i]+",";
		}
		
		// Drops the trailing comma; arr must not be empty, since for an empty array substring(0,
		// -1) throws.
		return retHands.substring(0, retHands.length()-1);
		
	}
	
}

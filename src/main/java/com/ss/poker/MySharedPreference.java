/*
 * Persists app settings and in-app billing bookkeeping in one private preferences file: a pro
 * flag, a reward counter, the current item id, a comma-joined SKU list and a "#::#"-joined order
 * id list. initSharedPref must run before any other method, because every method reads the static
 * myPreference and would otherwise hit a null reference. Each setter writes through an Editor and
 * commits synchronously, so a value is stored by the time the setter returns. The list getters
 * split the stored strings and drop empty pieces, so an unset key yields an empty list rather than
 * one holding "".
 */
package com.ss.poker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;

public class MySharedPreference {
	
	private static SharedPreferences myPreference;
	
	public static final String isApplicationTypePro = "is_app_pro";
	
	public static final String rewardCounter = "reward_counter";
	
	public static final String unConsumedItems = "unconsumed_items";
	
	public static final String currentItemKey = "current_sku_item";
	
	public static final String iabOrderIds = "iab_order_ids";
	
	public static void initSharedPref(Context mContext){
		myPreference = mContext.getSharedPreferences("com.ss.pokerdate", Context.MODE_PRIVATE);
	}
	
	public static boolean contains(String key){
		return myPreference.contains(key);
	}
	
	public static void setIsApplicationPro(boolean proType){
		
		Editor edit = myPreference.edit();
		edit.putBoolean(isApplicationTypePro, proType);
		edit.commit();
	}
	
	public static boolean isAppPro(){
		return myPreference.getBoolean(isApplicationTypePro, false);
	}
	
	public static int getRewardCounter(){
		return myPreference.getInt(rewardCounter, 0);
	}
	
	public static void setRewardCounter(int count){
		Editor edit = myPreference.edit();
		edit.putInt(rewardCounter, count);
		edit.commit();
	}
	
	/**
	 * Returns 0 if no item exists else the current item id
	 */
	public static int getCurrentItemId(){
		// Falls back to 0 when nothing was stored, so callers can test for "greater than 0" to
		// tell whether an item id exists.
		return myPreference.getInt(currentItemKey, 0);
	}
	
	public static void setCurrentItemId(int item){
		Editor edit = myPreference.edit();
		edit.putInt(currentItemKey, item);
		edit.commit();
	}
	
	/**
	 * Loads the comma separated list of stored SKUs
	 */
	public static ArrayList<String> getConsumedItems(){
		String items = myPreference.getString(unConsumedItems, "");
		// An unset key gives "", and "".split(",") yields one empty piece, which the loop below
		// filters out, so the result is an empty list.
		String[] item = items.split(",");
		ArrayList<String> bufferList = new ArrayList<String>();
		
		for(int i=0;i<item.length; i++){
			if(!item[i].equals(""))
				bufferList.add(item[i]);
		}
		
		return bufferList;
			
	}
	
	/**
	 * Stores the list of SKUs as a comma separated string
	 * @param items
	 */
	public static void updateConsumedItems(ArrayList<String> items){
		
		// Joins with a comma only between entries, e.g. ["a","b"] becomes "a,b" and an empty list
		// stores "", which the getter reads back as an empty list.
		String itemString = "";
		
		for(int i=0; i< items.size(); i++){
			itemString += items.get(i);
			if(i < items.size()-1)
				itemString += ",";
		}
		
		System.out.println(" Update Consumed Items by user :: "+itemString);
		
		Editor edit = myPreference.edit();
		edit.putString(unConsumedItems, itemString);
		edit.commit();
		
	}
	
	public static String getOrderIdsAsString(){
		// Shows the stored ids with "+" in place of the "#::#" separator.
		return myPreference.getString(iabOrderIds, "").replace("#::#","+");
	}
	
	public static ArrayList<String> getOrderIds(){
		String orderIds = myPreference.getString(iabOrderIds, "");
		
		String[] orderIdList = orderIds.split("#::#");
		
		ArrayList<String> bufferList = new ArrayList<String>();
		
		for(int i=0;i<orderIdList.length; i++)
			if(!orderIdList[i].equals(""))
				bufferList.add(orderIdList[i].toUpperCase());
		
		return bufferList;		
	}
	
	public static void updateOrderIds(String orderId){
		String orderString = myPreference.getString(iabOrderIds, "");
		
		// The separator is added only when something is already stored, e.g. stored "ABC" plus
		// "def" becomes "ABC#::#DEF", while an empty store becomes just "DEF".
		if(orderString.equals(""))
			orderString = "";
		else
			orderString = "#::#";
		
		orderString = myPreference.getString(iabOrderIds, "")+orderString+orderId.toUpperCase();
		
		Editor edit = myPreference.edit();
		edit.putString(iabOrderIds, orderString);
		edit.commit();
	}

}

package com.ss.poker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.common.CommonTools;
import com.ss.poker.util.IabHelper;
import com.ss.poker.util.IabResult;
import com.ss.poker.util.Inventory;
import com.ss.poker.util.Purchase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppManager {

	public static final String TAG = "POKER_INAPP ::";

	private static final boolean enablesDebugLogging = true;

	/**
	 * SKU Array order matters: item ids passed to the purchase flow are
	 * 1-based indexes into this array
	 */
	private static final String[] SKU_ITEM_ARRAY = new String[] {
			
			//IN-APP ITEM ids for chips
			"pokerdate.chipsbundle.package1", //id for the product in developer console
			"pokerdate.chipsbundle.package2", 
			"pokerdate.chipsbundle.package3", 
			"pokerdate.chipsbundle.package4", 
			"pokerdate.chipsbundle.package5", 
			"pokerdate.chipsbundle.package6", 
			"pokerdate.chipsbundle.package7",
			
			//IN APP item ids for coins 
			"pokerdate.coin.package1", 
			"pokerdate.coin.package2", 
			"pokerdate.coin.package3", 
			"pokerdate.coin.package4" };


	
	/**
	 * SKU ID for the item we want
	 */
	private static String CURRENT_ITEM_KEY = ""; 			
	private static final String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlcgCCmJGNsDVo7Zy8RkQRJsBMeeG2Wv3vEeNisCKOvedRDNEdtWutXN2fIwIv3pU0WA0OYshC75Fc93Z5UNiTMqTSbwdwuy3mB/EZADRJIbRdTWSv1Pf0R4SFyFGZqSTSryYn/MkgBgDwHNNrAqq7+X/yDbgYPqRvnVdlWLMNb5oRkLiWwx5oxT//BCJYwnlPIf9R6IWyMntWUkPPiXhYJpeuOrp+vP4lZ3IAc3ukr3JRiv855imiyVysqMqG9FfUPeFXYSP02ZNwt2Ae64r+q73KQ6dHjuBfGEzurOqtMnYrFSi6mRarnZCP51hC1rSEDNQko8V9k+A8uovgSJe2QIDAQAB";

	/**
	 * 1-based index into SKU_ITEM_ARRAY of the item being bought
	 */
	private static int CURRENT_ITEM_ID = -1;

	// (arbitrary) request code for the purchase flow
	private static final int RC_REQUEST = 10001;

	// The helper object
	public static IabHelper mHelper;

	//stores SKUs that were given to the user but not yet consumed
	private static ArrayList<String> listOfConsumedItems;
	
	
	private static boolean isItemConsumed = false;
	
	private static Activity act;
	public static AlertDialog.Builder bld;
	public static AlertDialog showAlertDialog;
	
	public static root rootObj;
	
	public static void initInApp(Activity currentActivity){
		
		act = currentActivity;
		
		CommonTools.log(TAG, "Creating IAB helper.");
		
		bld = new AlertDialog.Builder(act);
		showAlertDialog = bld.create();
		
		try {
			mHelper = new IabHelper(act, base64EncodedPublicKey);
			
			/**
			 * This is to help reinitialize the product key
			 * if you had already purchased any product earlier but didnot consumed it
			 */			
			if(MySharedPreference.getCurrentItemId() > 0){
				CURRENT_ITEM_KEY = SKU_ITEM_ARRAY[MySharedPreference.getCurrentItemId()-1];
			}

			
			listOfConsumedItems = MySharedPreference.getConsumedItems();
			
			// enable debug logging (for a production application, you should
			// set this to false).
			mHelper.enableDebugLogging(enablesDebugLogging);

			// Start setup. This is asynchronous and the specified listener will
			// be called once setup completes.
			CommonTools.log(TAG,"Starting setup.");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					CommonTools.log(TAG,"Setup finished.");
					
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						complain("Problem setting up in-app billing: " + result);
						return;
					}
	
					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
						return;
	
					// IAB is fully set up. Now, let's get an inventory of stuff we
					// own.  
					CommonTools.log(TAG,"Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * This would be your listener For IAB product purchase
	 */
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	CommonTools.log(TAG,"Purchase finished: " + result + ", purchase: "+ purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) 
            	return;

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                setWaitScreen(false);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            CommonTools.log(TAG,"Purchase successful.");
            
            //giving gold or gems to the user
            giveGoldOrGemsToUser(purchase, CURRENT_ITEM_ID);
            CommonTools.log(TAG,"Purchase is " + CURRENT_ITEM_KEY + ". Starting consumption.");
            try {
            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    };
    
    
    /**
     * This is an Inventory Q/A Listener
     */
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {
        	CommonTools.log(TAG,"Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) 
            	return;

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            CommonTools.log(TAG,"Query inventory was successful.");
            for(int i = 0; i < listOfConsumedItems.size(); i++){
            	Purchase p = inventory.getPurchase(listOfConsumedItems.get(i));
            	if(!(p != null && verifyDeveloperPayload(p))){
            		//these items can no longer be handled,
            		//so it is better we remove them from our list
            		if(!listOfConsumedItems.get(0).equals("")) {
            			listOfConsumedItems.remove(i);
            			i--;
            		}
            	}
            }
            MySharedPreference.updateConsumedItems(listOfConsumedItems);
                      
            for(int i = 0; i < SKU_ITEM_ARRAY.length; i++){
            	Purchase p = inventory.getPurchase(SKU_ITEM_ARRAY[i]);
            	if (p != null && verifyDeveloperPayload(p)) {
                    CommonTools.log(TAG,"We have " + SKU_ITEM_ARRAY[i] + ". Consuming it.");
                    
                    if(! listOfConsumedItems.contains(SKU_ITEM_ARRAY[i])){
                    	/**
                         * Give the user his goods here
                         **/
                    	giveGoldOrGemsToUser(p, (i+1));
                    }
                    
                    mHelper.consumeAsync(inventory.getPurchase(SKU_ITEM_ARRAY[i]), mConsumeFinishedListener);
                }
            }
            
            CommonTools.log(TAG,"Initial inventory query finished; enabling main UI.");
        }
    };
    
    
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        	CommonTools.log(TAG,"Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) 
            	return;

            if (result.isSuccess()) {
                // successfully consumed, so the item no longer needs tracking
            	CommonTools.log(TAG,"Consumption successful. Provisioning.");
              
                alert("Your purchase is successful.");
                listOfConsumedItems.remove(purchase.getSku());
                MySharedPreference.updateConsumedItems(listOfConsumedItems);
            }
            else {
                complain("Error while consuming: " + result);
            }
            
            setWaitScreen(false);
            CommonTools.log(TAG,"End consumption flow.");            
        }
    };
    
    
	public static void startInAppPurchaseWithSku(int type, root root){
		
		rootObj = root;
		if(mHelper != null)
			mHelper.flagEndAsync();
		
		try {
			if(type <= SKU_ITEM_ARRAY.length){
				
				//Updates the current sku that is passed to the in-app manager
				CURRENT_ITEM_ID = type;
				MySharedPreference.setCurrentItemId(CURRENT_ITEM_ID);
				
				CURRENT_ITEM_KEY = SKU_ITEM_ARRAY[type-1];
				
				
				CommonTools.log("f", "the value of inapp "+CURRENT_ITEM_KEY);
				
				/**
				 * Now before sending the user for a purchase we check if
				 * there is any product that needs a consumption for this user
				 */
				if(listOfConsumedItems.size() == 0)
					mHelper.launchPurchaseFlow(act, CURRENT_ITEM_KEY, RC_REQUEST, mPurchaseFinishedListener, "mypurchasetoken");
				else
					sendConsumptionRequestBeforePurchase();						
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Queries the inventory on the UI thread so that pending purchases
	 * get consumed before a new one is started
	 */
	public static void sendConsumptionRequestBeforePurchase(){
		act.runOnUiThread(new Runnable() {
			public void run() {
				try {
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
    
    
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    	CommonTools.log(TAG,"onActivityResult(" + requestCode + "," + resultCode + "," + data);
        
    	if (requestCode == RC_REQUEST){
    		if(data == null)
    			return;
    		
    		int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            
            if (resultCode == Activity.RESULT_OK) {            
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    alert("Your purchase is in process, in case you do not get successful response in 1 min then please quit the application and restart it again.");
                    
                }
                catch (JSONException e) {
                	alert("Failed to parse purchase data.");
                    e.printStackTrace();
                }
            }            
        }
    }
    
 
	
	/** Verifies the developer payload of a purchase. */
    static boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        
        /**
         * Provide your own authentication code
         * 
         * If the payload in the Purchase is to be used to ensure that the
         * purchase is a local one, then it is the responsibility of the client
         * application to supply the payload at purchase-time, and to verify 
         * the payload in the Purchase when provisioning the content.
         * 
         * TODO: the payload is not checked yet, every purchase is accepted
         */               
        return true;
    }

    
    static void alert(String message) {
    	if(showAlertDialog.isShowing())
    		showAlertDialog.cancel();

    	showAlertDialog.setMessage(message);
    	showAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
    			new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				showAlertDialog.cancel();				
			}
		});
		CommonTools.log(TAG, "Showing alert dialog: " + message);
		showAlertDialog.show();                            
    }

    
    static void complain(String message) {
    	CommonTools.log(TAG,"**** TrivialDrive Error: " + message);
    }

    
    /**
     * Records the SKU as not yet consumed, hands the purchase to rootObj
     * and stores its order id
     */
    static void giveGoldOrGemsToUser(Purchase p, int itemId){
    	
    	listOfConsumedItems.add(p.getSku());
    	MySharedPreference.updateConsumedItems(listOfConsumedItems);
    	
    	rootObj.executeOrder(p);
    	
    	MySharedPreference.updateOrderIds(p.getOrderId());
    	
    }
   
    
    /**
     * TODO: Implement it
     * Set disabled to false when purchase has been completed by user, otherwise
     * set it to true
     * @param disabled is a boolean value to enable and disable user inputs
     */
    static void setWaitScreen(boolean disabled){
    	
    }
	
}

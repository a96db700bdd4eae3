/*
 * Builds and runs a chat screen with one friend, laid over the root object's GL surface view. The
 * constructor copies the friend and user identifiers from the passed map into static fields. It
 * then inflates and sizes the layout on the UI thread, wires the listeners and asks the server for
 * messages. Server pages and pushed messages are written to MessageDbHelper first, and the list
 * the adapter shows is refilled from that store. Block, unmatch and clear requests go out through
 * httpRequestHandler, while closing, opening a profile and sending go to
 * instance.callCppAndroidChat or instance.callFromC. dismisDialog detaches the view and the
 * keyboard listener again.
 */
package com.ss.poker.ChatApp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.common.CommonTools;
import com.ss.poker.ChatApp.Adapter.ChatAdapter;
import com.ss.poker.ChatApp.DbHelper.MessageDbHelper;
import com.ss.poker.ChatApp.Model.ChatMessage;
import com.ss.poker.ChatApp.Utils.CommonUtils;
import com.ss.poker.R;
import com.ss.poker.root;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chatViewControler implements View.OnClickListener {

    /**
     * Activity whose window, focused view, system services and UI thread the controller uses.
     */
    private Activity act;
    /**
     * Root object that supplies the context, strings, inflater and GL surface view, and the
     * callCppAndroidChat and callFromC hand-offs.
     */
    private root instance;
    /**
     * Static and set to instance by every constructor, so the most recently built controller
     * decides which context every instance uses.
     */
    private static Context mContext;
    public HashMap<String, String> map;
    public View inflatedView;
    private Handler handler;
    private ImageButton btnSendMessage;
    private TextView tv_username, txtHello, tv_touser;
    private ImageView img_user, newMsgImg;
    private RecyclerView recChat;
    private RelativeLayout relFlag, relProfile, relBack, rel_no_chat;
    private RelativeLayout relativeNewChat;
    private EditText etMessageInput;
    private TextView newMsgTv, txtBlock;
    private ChatAdapter chatAdapter;
    private  LinearLayout layoutMessageInput;
    public JSONObject friendsDetailsObj, loginUserDetailsObj;
    /**
     * Makes the keyboard listener scroll to the bottom once per keyboard opening instead of on
     * every layout pass while the keyboard stays up.
     */
    private Boolean isKeybaordOpenOnce = false;
    /**
     * True while a page of older messages is in flight, so further drags to the top do not start
     * overlapping requests.
     */
    private boolean isLoadMoreCalls = false;
    /** The keyboard listener on the decor view; dismisDialog takes it off again. */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private httpRequestHandler client;
    int etTag  ;
    /**
     * Mirrors the server's is_blocked value; it picks the flag menu title, makes sentMessage offer
     * an unblock instead of sending, and goes into the close payload.
     */
    public boolean isBlock = false;
    /**
     * Set only after a successful unmatch, then reported to the native side by backClick.
     */
    public boolean isUnMatch = false;
    /**
     * Static handle to the latest constructed controller; showDisconnectPopUp routes its popup
     * through it.
     */
    public static chatViewControler chatView;
    /**
     * Screen height divided by width, computed before createRef reads it; below 1.8 the header is
     * switched to its small size.
     */
    private float screenRatio;
    /**
     * True when the map merely contains the key "isProfile", whatever its value; backClick then
     * adds isProfile to the close payload.
     */
    private Boolean isProfile = false;
    /**
     * Static, so every construction overwrites them for all instances; userRefId and friendToken
     * both come from the map's "friendToken". A userStatusResponse of "0" or "5" is treated
     * throughout as a deleted or suspended profile.
     */
    public static String userToken="",friendToken="",userSessionId="",userRefId="",selfRefid="",userStatusResponse="";
    /**
     * At most one of each is tracked; a field is null whenever no dialog of that kind is showing,
     * which showSingleButtonCustomPopup relies on as its guard.
     */
    private AlertDialog doubleDialog, singleDialog;

    /**
     * Created on the UI thread inside the constructor's runnable, so it is null until that
     * runnable has run.
     */
    MessageDbHelper dbHelper;

    /**
     * Expects the map to carry friendName, because the name is passed straight into String.replace
     * when the header text is built.
     */
    public chatViewControler(root obj, Activity act, HashMap<String, String> map) {
        this.instance = obj;
        mContext = instance;
        etTag = 1;
        this.chatView  = this;
        this.friendToken = map.get("friendToken");
        this.userToken = map.get("userToken");
        String name = map.get("friendName");
        String profileImage = map.get("friendProfileImg");
        this.userSessionId = map.get("friendSessionId");
        this.selfRefid = map.get("userID");
        this.userRefId = map.get("friendToken");
        isProfile = map.containsKey("isProfile");

        try {
            // A missing userStatusDS is collapsed to the empty string, so the later
            // equalsIgnoreCase calls on this field see a value and fall to the normal branch.
            userStatusResponse = map.get("userStatusDS");
            userStatusResponse  = userStatusResponse==null?"":userStatusResponse;


        }catch (Exception e){

        }

        this.act = act;
        this.map = map;

        // All view work is posted to the UI thread, whatever thread calls the constructor; the
        // identifier fields above are already set when the runnable runs.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                dbHelper = new MessageDbHelper(instance);

                WindowManager _width = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                Display display = _width.getDefaultDisplay();
                display.getMetrics(metrics);
                // Example: 1080 by 2340 pixels gives 2.17 and keeps the normal header, while 1080
                // by 1920 gives 1.78 and takes the small header in createRef.
                float screenWidth = metrics.widthPixels;
                float screenHeight = metrics.heightPixels;
                 screenRatio = screenHeight/screenWidth;

                // Order matters: createRef finds the views that performClickActions wires and that
                // loadlocalChatList's response later fills.
                createRef();
                performClickActions();
                loadlocalChatList();
                tv_username.setText(name);
                tv_touser.setText(instance.getString(R.string.str_touser).replace("{{user}}", name));

                CommonUtils.loadGlideCircleImage(mContext, img_user, profileImage);

                // Status "0" and "5" show a fixed notice; any other status keeps the banner hidden
                // but primes it with the block text for when the server reports a block.
                if(userStatusResponse != null) {

                    if (userStatusResponse.equalsIgnoreCase("0")) {
                        txtBlock.setVisibility(View.VISIBLE);
                        txtBlock.setText("This Profile has been Deleted.");
                    } else if (userStatusResponse.equalsIgnoreCase("5")) {
                        txtBlock.setVisibility(View.VISIBLE);
                        txtBlock.setText("This Profile is Suspended");
                    } else {
                        txtBlock.setVisibility(View.GONE);
                        txtBlock.setText(instance.getString(R.string.str_user_block).replace("{{user}}", name));
                    }
                }

                recChat.setLayoutManager(new LinearLayoutManager(instance.getApplicationContext()));
                // This second call replaces the layout manager set on the line above, so the
                // activity-context manager is the one in effect.
                recChat.setLayoutManager(new LinearLayoutManager(instance));
                // The adapter starts empty; the first server response replaces its list with the
                // stored messages.
                chatAdapter = new ChatAdapter(new ArrayList<ChatMessage>(), instance.getApplicationContext());
                recChat.setAdapter(chatAdapter);

                // Resize mode lets the listener below see the keyboard as a shrunken visible
                // frame; backClick switches the window back to pan mode.
                act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                final View decorView = act.getWindow().getDecorView();
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();

                        decorView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = decorView.getHeight();
                        // Example: a decor view 2340 tall whose visible frame ends at 1500 gives a
                        // keyboard height of 840.
                        int keybHeight = screenHeight - r.bottom;

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutMessageInput.getLayoutParams();
                        // keyboard counts as open when it covers more than 15% of the window
                        if (keybHeight > screenHeight * 0.15) {

                            // Example: 840 + 22 − a navigation bar of 126 gives a bottom margin of
                            // 736 pixels.
                            params.bottomMargin = keybHeight + 22 - navigationBarHeight;
                            layoutMessageInput.setLayoutParams(params);

                            if (!isKeybaordOpenOnce) {
                                CommonTools.log("here==>", "" + recChat.computeVerticalScrollRange());
                                // The 50 ms delay lets the resized layout settle before scrolling;
                                // scrolling by the full range lands on the newest message because
                                // RecyclerView stops at its end.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        recChat.scrollBy(0, recChat.computeVerticalScrollRange());
                                    }
                                }, 50);

                                isKeybaordOpenOnce = true;
                            }

                        } else {
                            params.bottomMargin = 22;
                            layoutMessageInput.setLayoutParams(params);
                            // Resetting here lets the next keyboard opening scroll to the bottom
                            // again.
                            isKeybaordOpenOnce = false;
                        }

                    }
                });

            }
        });
    }

    /**
     * Zero when there is no virtual navigation bar or no system dimension for it; the keyboard
     * margin subtracts it.
     */
    private int navigationBarHeight = 0;
    /**
     * System status-bar height, used only to size the top spacer in createRef.
     */
    private int statusBarHeight =0;

    /**
     * Returns what the input method manager reports about hiding the keyboard, or false when the
     * activity has no focused view to take a window token from.
     */
    public boolean dismissKeyboard() {
        View view = act.getCurrentFocus();
        boolean isKeyboardUp = false;

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            isKeyboardUp = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return isKeyboardUp;
    }



    private void createRef() {

        client = new httpRequestHandler();

        // The chat layout is added to the root view of the GL surface view, so it is drawn above
        // the game surface.
        inflatedView = instance.getLayoutInflater().inflate(R.layout.activity_main, null, false);
        ((ViewGroup) instance.getGLSurfaceView().getRootView()).addView(inflatedView);
        // Having a click listener makes the root clickable, so taps on empty parts of the chat are
        // consumed here instead of reaching views below it.
        inflatedView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTools.log("TAG", "onClick: fosdfio");
            }
        });   handler = new Handler();
        relFlag = (RelativeLayout) inflatedView.findViewById(R.id.rel_flag);
        relativeNewChat = (RelativeLayout) inflatedView.findViewById(R.id.relativeNewChat);
        relProfile = (RelativeLayout) inflatedView.findViewById(R.id.rel_profile);
        relBack = (RelativeLayout) inflatedView.findViewById(R.id.rel_back);
        btnSendMessage = (ImageButton) inflatedView.findViewById(R.id.btn_send_message);
        etMessageInput = (EditText) inflatedView.findViewById(R.id.et_message_input);
        etMessageInput.requestFocus();
        tv_username = (TextView) inflatedView.findViewById(R.id.tv_username);
        img_user = (ImageView) inflatedView.findViewById(R.id.img_user);
        tv_touser = (TextView) inflatedView.findViewById(R.id.tv_touser);
        rel_no_chat = (RelativeLayout) inflatedView.findViewById(R.id.rel_no_chat);
        newMsgTv = (TextView) inflatedView.findViewById(R.id.newMsgTv);
        newMsgImg = (ImageView) inflatedView.findViewById(R.id.newMsgImg);
        recChat = (RecyclerView) inflatedView.findViewById(R.id.rec_chat);
        txtBlock = (TextView) inflatedView.findViewById(R.id.txtBlock);
        txtHello = (TextView) inflatedView.findViewById(R.id.txtHello);
        txtHello = (TextView) inflatedView.findViewById(R.id.txtHello);

        // getIdentifier returns 0 when the system has no such dimension, which leaves the height
        // at 0.
        int resourceId = act.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (!instance.hasVirtualNavigationBar(act)) {
            CommonTools.log("TAG", "getNavigationBarHeight: test-- physical btns exist");
            navigationBarHeight = 0;
        } else {
            if (resourceId > 0) {
                navigationBarHeight = act.getResources().getDimensionPixelSize(resourceId);
               // The spacer view is resized to the navigation bar height only when the layout
               // contains it.
               View view =  inflatedView.findViewById(R.id.Navigation_bar_height);

                if (view != null) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = navigationBarHeight;
                    view.setLayoutParams(layoutParams);
                }


            }
        }
        int resourceStatusId = act.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceStatusId > 0) {
            statusBarHeight = act.getResources().getDimensionPixelSize(resourceStatusId);

        }

        View view2 =  inflatedView.findViewById(R.id.top_status_bar_height);

        if (view2 != null) {
            ViewGroup.LayoutParams layoutParams2 = view2.getLayoutParams();
            // The top spacer covers the status bar plus the app's own top margin.
            layoutParams2.height = statusBarHeight + act.getResources().getDimensionPixelSize(R.dimen.top_margin);
            view2.setLayoutParams(layoutParams2);
        }



        // Short screens, with a ratio under 1.8 as computed in the constructor, get the smaller
        // header height and top padding.
        if (screenRatio < 1.8) {
           View headerView = inflatedView.findViewById(R.id.rel_header);

           RelativeLayout.LayoutParams layoutHeaderParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
            CommonTools.log("TAG", "createRef: "+act.getResources().getDimensionPixelSize(R.dimen.header_height_small));
            layoutHeaderParams.height = act.getResources().getDimensionPixelSize(R.dimen.header_height_small);
            headerView.setPadding(headerView.getPaddingLeft(),act.getResources().getDimensionPixelSize(R.dimen.margin_top_statusbar_small),headerView.getPaddingRight(),headerView.getPaddingBottom());
            headerView.setLayoutParams(layoutHeaderParams);
        }

        // The block banner starts hidden; the constructor and loadChatList decide when it shows.
        txtBlock.setVisibility(View.GONE);
        // The keyboard listener reads this bar's layout params, and that listener is registered
        // only after createRef has returned.
        layoutMessageInput = (LinearLayout) inflatedView.findViewById(R.id.layoutMessageInput);

    }

    /**
     * The flag, profile, back, send and "Hello" views all go through this class's onClick switch.
     */
    private void performClickActions() {
        relFlag.setOnClickListener(this);
        relProfile.setOnClickListener(this);
        relBack.setOnClickListener(this);
        btnSendMessage.setOnClickListener(this);
        txtHello.setOnClickListener(this);

        etMessageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Statuses "0" and "5" leave the send icon unchanged; otherwise it is grey when
                // the trimmed text is empty and active as soon as it is not.
                if(userStatusResponse != null) {

                    if (userStatusResponse.equalsIgnoreCase("0") || userStatusResponse.equalsIgnoreCase("5")) {
                        CommonTools.log("TAG", "onTextChanged: This Profile is suspended.");
                    } else {
                        if (etMessageInput.getText().toString().trim().equalsIgnoreCase("")) {
                            btnSendMessage.setImageResource(R.drawable.ic_send_grea);
                        } else {
                            btnSendMessage.setImageResource(R.drawable.ic_send);
                        }
                    }
                }
                // Each change to the input text also scrolls the list to the newest message after
                // 50 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        recChat.scrollBy(0, recChat.computeVerticalScrollRange());
                    }
                }, 50);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        recChat.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // True only between the start of a finger drag and the return to idle, so programmatic
            // scrolls never trigger loading.
            private boolean isScrolling = false;


            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                // Older messages load only when the user is dragging, not during programmatic
                // scrolls. The first item must also be fully visible, and no load may be in
                // flight. loadChatList clears isLoadMoreCalls when the page arrives or fails.
                if (firstVisibleItemPosition == 0 && isScrolling && !isLoadMoreCalls) {


                    // The oldest stored message's server id is the cursor for the "old" request;
                    // an empty store makes the same request as the first load.
                    List<ChatMessage> list = dbHelper.getFirstReocrd(friendToken);
                    // The null entry at index 0 is the top loading row; loadChatList or
                    // dropLoadingRow removes it when the request ends.
                    chatAdapter.chatMessages.add(0,null);


                    // The insert notification is posted because RecyclerView rejects adapter
                    // changes made while it is inside a scroll callback.
                    recyclerView.post(new Runnable() {
                        public void run() {
                            chatAdapter.notifyItemInserted(0);;
                        }
                    });

                    if(list.size()> 0) {
                        loadChatList(list.get(0).getServer_id(), "old", false);
                    }else{
                        loadChatList("", "", true);
                    }

                        // Set once the request has been issued; every response path of
                        // loadChatList sets it back to false.
                        isLoadMoreCalls = true;
                }
            }
        });
    }

    /**
     * Replaces the adapter's list wholesale. With isBottom set it jumps to the last item at once.
     * Otherwise it waits 1000 ms and scrolls to position len − 1, where len is the size of the
     * page just fetched, so a page of 20 messages scrolls to position 19.
     */
    private void updateChatMessages(List<ChatMessage> chatMessages, boolean isBottom, int len) {
        chatAdapter.chatMessages = chatMessages;
        if(!isBottom) {
            chatAdapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    recChat.scrollToPosition(len - 1);
                }
            }, 1000);
        }else{
            chatAdapter.notifyDataSetChanged();
            recChat.scrollToPosition(chatAdapter.getItemCount() - 1);
        }

    }

    /**
     * Asks for what follows the newest stored message, passing its server id with "new", or makes
     * a plain first load when the store holds nothing for this friend; either way the list ends at
     * the bottom.
     */
    private void loadlocalChatList(){

        List<ChatMessage> lastNewMsglist = dbHelper.getLastMessageObj(friendToken);
        dbHelper.getFirstReocrd(friendToken);
        if(lastNewMsglist.size() > 0 ) {
            loadChatList(lastNewMsglist.get(0).getServer_id(), "new", true);
        }else{
            loadChatList("", "", true);
        }

    }

    /**
     * Goes through the static chatView, so the popup appears on the latest controller. It is
     * non-cancelable, and repeated calls show one popup while the first is still up.
     */
    public void showDisconnectPopUp(){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 chatView.showSingleButtonCustomPopup(instance.getString(R.string.disconnect),
                         instance.getString(R.string.str_Reconnect) , CommonUtils.RECONNECT);
            }
        });
    }

    /**
     * Takes the first element of the result array as the friend's record and refreshes the name,
     * greeting, avatar and block text from it; malformed JSON is only printed.
     */
    private void getFriendsDetails() {
        Map<String, String> param = CommonUtils.getFriendsPostData(friendToken, userToken);
        CommonTools.log("paramfrnd", param.toString());
        client.callApiWithPostDataMap(mContext, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray resultArray = jsonObject.getJSONArray("result");


                    friendsDetailsObj = resultArray.getJSONObject(0);
                    tv_username.setText(friendsDetailsObj.getString("name"));
                    tv_touser.setText(instance.getString(R.string.str_touser).replace("{{user}}", friendsDetailsObj.getString("name")));
                    CommonUtils.loadGlideCircleImage(mContext, img_user, friendsDetailsObj.getString("profile_image"));

                    txtBlock.setText(instance.getString(R.string.str_user_block).replace("{{user}}", friendsDetailsObj.getString("name")));


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonTools.log("API Error", error.toString());
            }
        });
    }

    /**
     * Fetches one page of messages, stores each in the local database and refreshes the list from
     * the store. isInitialOrTop is "new", "old" or empty, and isScroll picks the scroll behaviour
     * used by updateChatMessages.
     */
    private void loadChatList(String lastMsgId, String isInitialOrTop, boolean isScroll) {
        Map<String, String> param = CommonUtils.loadChatListParameters(friendToken, userToken, lastMsgId, isInitialOrTop);
        CommonTools.log("param==>", "lastMsgId");
        CommonTools.log("param==>", param.toString());
        client.callApiWithPostDataMap(mContext, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectRes = new JSONObject(response);

                    // Reading the code through toString lets a numeric 200 and a string "200"
                    // match alike.
                    String statusCode = jsonObjectRes.get("statusCode").toString();

                    if (statusCode.equalsIgnoreCase("200")) {

                        JSONObject result = jsonObjectRes.getJSONObject("result");
                        JSONObject extraReponseObj = result.getJSONObject("extra");
                        CommonTools.log("extraReponseObj", extraReponseObj.toString());


                        // Any value other than "0" counts as blocked and shows the banner.
                        String blockStatus = extraReponseObj.getString("is_blocked").toString();


                        if (blockStatus.equalsIgnoreCase("0")) {


                          // Never null here, since the constructor replaced a missing status with
                          // the empty string; a deleted or suspended profile keeps its notice
                          // visible even when not blocked.
                          if(userStatusResponse != null) {
                              if(userStatusResponse.equalsIgnoreCase("0") || userStatusResponse.equalsIgnoreCase("5")) {
                                  txtBlock.setVisibility(View.VISIBLE);
                              }else{
                                  txtBlock.setVisibility(View.GONE);
                              }
                              isBlock = false;
                          }

                        } else {
                            txtBlock.setVisibility(View.VISIBLE);
                            isBlock = true;
                        }


                        JSONArray resultArray = result.getJSONArray("chats");



                        for (int i = 0; i < resultArray.length(); i++) {

                            JSONObject chatObj = resultArray.getJSONObject(i);
                            CommonTools.log("chatOBj", chatObj.toString());

                            // The converted local time is expected as a date and a time separated
                            // by a space; the stored row keeps both halves plus the original UTC
                            // string.
                            String msgTime =  CommonUtils.convertUTCtoLocal(chatObj.get("msgtime").toString());

                            String[] localTime = msgTime.split(" ");
                            String date = localTime[0];
                            String time = localTime[1];

                            dbHelper.insertMessage(chatObj.get("id").toString(), chatObj.get("type").toString(), chatObj.get("message").toString(), date, time, chatObj.get("msgtime").toString(), chatObj.get("message_type").toString(), userToken, friendToken);

                        }


                        // The loading row is removed before the list is replaced, so the null
                        // placeholder never ends up in the refreshed list.
                        if (chatAdapter.chatMessages != null && chatAdapter.chatMessages.size()>0 &&chatAdapter.chatMessages.get(0) == null) {


                            chatAdapter.chatMessages.remove(0);
                            chatAdapter.notifyItemRemoved(0); //hide progress bar at top
                        }

                        // The page size lets updateChatMessages land on the last newly loaded item
                        // when the list is not sent to the bottom.
                        int len = resultArray.length();
                        List<ChatMessage> localChatlist = dbHelper.getAllMessages(friendToken);
                        updateChatMessages(localChatlist, isScroll , len);
                        isLoadMoreCalls = false;

                        // Runs after the refill, so the empty-state view reflects the stored
                        // messages rather than the placeholder.
                        updateUI();


                    } else {
                        // A non-200 status, a parse error or a network error all end in
                        // dropLoadingRow, so the next drag to the top can retry.
                        dropLoadingRow();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dropLoadingRow();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonTools.log("API Error", error.toString());
                dropLoadingRow();
            }
        });
    }

    /**
     * A page that did not arrive takes the loading row off the top and lets the next drag to the
     * top try again.
     */
    private void dropLoadingRow() {
        if (chatAdapter.chatMessages != null && chatAdapter.chatMessages.size()>0 &&chatAdapter.chatMessages.get(0) == null) {
            chatAdapter.chatMessages.remove(0);
            chatAdapter.notifyItemRemoved(0);
        }
        isLoadMoreCalls = false;
    }

    /**
     * The "Hello" shortcut hides the empty-state view, types "Hello" into the input and sends it
     * through the same sentMessage path as the send button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtHello:
                rel_no_chat.setVisibility(View.GONE);
                etMessageInput.setText("Hello");
                sentMessage();
                break;
            case R.id.rel_flag:
                flagClick(relFlag);
                break;
            case R.id.rel_back:
                backClick();
                break;
            case R.id.rel_profile:
                profileClick();
                break;
            case R.id.btn_send_message:
                sentMessage();
                break;
            default:
                break;
        }
    }

    /**
     * Hands a close_chat request for this friend to the native side, with the current block and
     * unmatch state. isProfile is added only when the chat was opened with that key. The window
     * goes back to pan mode here; this method does not remove the view itself.
     */
    public void backClick() {
        CommonTools.log("clickAction-->", "backClick");
        dismissKeyboard();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("purpose", "close_chat");
        data.put("userToken", friendToken);
        if (!isBlock) {
            data.put("isblock", "unblock");
        } else {
            data.put("isblock", "block");
        }
        if (isUnMatch) {
            data.put("unmatch_profile", "true");
        } else {
            data.put("unmatch_profile", "false");
        }
        if(isProfile){
            data.put("isProfile", "true");
        }

        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        instance.callCppAndroidChat(data);
    }



    /**
     * Dialogs are dismissed on the calling thread; removing the view and the decor-view listener
     * is posted to the UI thread. Removing the listener stops the decor view from keeping a
     * reference to this controller after it is closed.
     */
    public void dismisDialog() {
        //alert dialog with a single button
        if (singleDialog != null) {
            singleDialog.dismiss();
            singleDialog = null;
        }
        //alert dialog with two buttons
        if (doubleDialog != null) {
            doubleDialog.dismiss();
            doubleDialog = null;
        }



        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                ViewGroup parent = (ViewGroup) inflatedView.getParent();
                if (parent != null) {
                    parent.removeView(inflatedView);
                }
                act.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);

            }
        });

    }

    /**
     * A deleted or suspended profile gets an informational popup with purpose 0; any other status
     * asks the native side to open the friend's profile.
     */
    private void profileClick() {
        dismissKeyboard();

        try {
            if (userStatusResponse.equalsIgnoreCase("0")) {
                showSingleButtonCustomPopup("This Profile has been Deleted..","OK",0);
            } else if (userStatusResponse.equalsIgnoreCase("5")) {
                showSingleButtonCustomPopup("This Profile is suspended.", "OK",0);
            } else {
                CommonTools.log("clickAction-->", "profileClick");
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("purpose", "open_profile");
                data.put("userToken", friendToken);
                instance.callCppAndroidChat(data);
            }
        }catch (Exception e){
            CommonTools.log("Error","profileClick: "+e);
        }

    }

    /**
     * Each menu item only opens a confirmation dialog with its case constant; the real block,
     * unblock, unmatch or clear work runs from that dialog's OK button.
     */
    private void flagClick(View view) {
        dismissKeyboard();

        PopupMenu popup = new PopupMenu(mContext, view);
        popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
        MenuItem blockItems = popup.getMenu().findItem(R.id.menu_block);

        // The block entry is labelled by the current isBlock, so the same menu item both blocks
        // and unblocks.
        if (isBlock) {
            blockItems.setTitle(instance.getString(R.string.str_unblock));
        } else {
            blockItems.setTitle(instance.getString(R.string.str_block));
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_block:

                        if (isBlock) {
                            showCustomAlertDialog(instance.getString(R.string.str_title_unblock_usr), instance.getString(R.string.unblock_user_msg), instance.getString(R.string.str_unblock), instance.getString(R.string.str_cancel), CommonUtils.CASE_UNBLOCK);
                        } else {
                            showCustomAlertDialog(instance.getString(R.string.str_title_block_usr), instance.getString(R.string.block_chat_message), instance.getString(R.string.str_block), instance.getString(R.string.str_cancel), CommonUtils.CASE_BLOCK);
                        }
                        return true;
                    case R.id.menu_unmatch:
                        showCustomAlertDialog(instance.getString(R.string.str_title_unmatch), instance.getString(R.string.unmatch_chat_message), instance.getString(R.string.str_yes), instance.getString(R.string.str_cancel), CommonUtils.CASE_UNMATCH);
                        return true;
                    case R.id.menu_clear_chat:
                        showCustomAlertDialog(instance.getString(R.string.str_title_clear), instance.getString(R.string.clear_chat_message), instance.getString(R.string.str_yes), instance.getString(R.string.str_cancel), CommonUtils.CASE_CLEAR);
                        return true;
                    default:
                        return false;
                }


            }
        });

        popup.show();
    }

    /**
     * The top loading row counts as an item, so the empty-state view stays hidden while a page is
     * loading.
     */
    private void updateUI() {
        if ((chatAdapter.chatMessages.size() > 0)) {
            rel_no_chat.setVisibility(View.GONE);
        } else {
            rel_no_chat.setVisibility(View.VISIBLE);
        }

    }

    /**
     * When blocked, the input is cleared and an unblock confirmation is offered. Empty text shows
     * a toast, and a deleted or suspended profile sends nothing and keeps the text. Otherwise the
     * message goes through callFromC and the input is cleared. In this class it reaches the local
     * store through privateMessage, when the sender equals selfRefid, or through a later
     * loadChatList page.
     */
    private void sentMessage() {
      final String  chatMessage = etMessageInput.getText().toString().trim();

        if (isBlock) {
            etMessageInput.setText("");
            View view = act.getCurrentFocus();
            if (view != null) {
                CommonUtils.hideKeyboard(mContext, view);
            }


            showCustomAlertDialog(instance.getString(R.string.str_title_unblock_usr), instance.getString(R.string.unblock_user_msg), instance.getString(R.string.str_unblock), instance.getString(R.string.str_cancel), CommonUtils.CASE_UNBLOCK);

        } else {
            if (chatMessage.equalsIgnoreCase("")) {
                CommonUtils.showToast(mContext, instance.getString(R.string.error_empty_msg));
            } else {
                if(userStatusResponse.equalsIgnoreCase("0") || userStatusResponse.equalsIgnoreCase("5")){
                }else{
                    CommonTools.log("TAG", "sentMessage:  userReferralId:" + userRefId + " sessionId:" + userSessionId);
                    HashMap<String, String> map = CommonUtils.sentChatMesasgeParametersSFX(userRefId, userSessionId, chatMessage);
                    instance.callFromC(map);
                    etMessageInput.setText("");
                }

            }
        }

    }

    /**
     * Statuses 200 and 201 both count as success; the local records are wiped by the dialog before
     * this response arrives, and on success backClick reports unmatch_profile as true.
     */
    private void callUnmatch() {

        Map<String, String> paramUnmatch = CommonUtils.unMatchUser(friendToken, userToken);
        client.callApiWithPostDataMap(mContext, paramUnmatch, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CommonTools.log("clear chat   ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String statusCode = jsonObject.get("statusCode").toString();
                    if (statusCode.equalsIgnoreCase("200") || statusCode.equalsIgnoreCase("201")) {
                        isUnMatch = true;
                        backClick();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonTools.log("API Error", error.toString());
            }
        });
    }

    /**
     * The server's answer is only logged; the local records are deleted by the dialog right after
     * the request is made, without waiting for it.
     */
    private void clearChat() {
        Map<String, String> paramClearChat = CommonUtils.clearChat(friendToken, userToken);
        client.callApiWithPostDataMap(mContext, paramClearChat, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CommonTools.log("clear chat   ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String statusCode = jsonObject.get("statusCode").toString();
                    if (statusCode.equalsIgnoreCase("200")) {
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonTools.log("API Error", error.toString());
            }
        });
    }

    /**
     * On a 200 status the local flag follows the requested status, then the newest page is
     * fetched; that page's is_blocked value updates the banner and isBlock again.
     */
    private void blockUser(final String status) {
        Map<String, String> param = CommonUtils.blokUnBlockUser(friendToken, userToken, status);
        client.callApiWithPostDataMap(mContext, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CommonTools.log("sendChatMessage   ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String statusCode = jsonObject.get("statusCode").toString();
                    if (statusCode.equalsIgnoreCase("200")) {
                        if (status.equals(CommonUtils.BLOCK_PARAM)) {
                            isBlock = true;
                        } else {
                            isBlock = false;
                        }

                        List<ChatMessage> lastMessageModel= dbHelper.getLastMessageObj(friendToken);
                        if(lastMessageModel.size() > 0){
                            loadChatList(lastMessageModel.get(0).getServer_id(), "new", true);
                        }else{
                            loadChatList("","",true);
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonTools.log("API Error", error.toString());
            }
        });
    }

    /**
     * Shows the two-button confirmation and stores it in doubleDialog; curCase picks the action
     * the OK button runs, and either button dismisses the dialog and clears the field.
     */
    private void showCustomAlertDialog(String title, String msg, String btnText, String cancelText, final int curCase) {

        final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext, R.style.TransparentDialogTheme);
        LayoutInflater inflater = act.getLayoutInflater();
        int dialogLayout = R.layout.dialog_two_button;

        final View view = inflater.inflate(dialogLayout, null);
        dialog.setView(view);
        doubleDialog = dialog.create();
        doubleDialog.show();


        Button alertCancelBtn = (Button) view.findViewById(R.id.alert_cancel_button);
        Button alertOkBtn = (Button) view.findViewById(R.id.alert_ok_button);
        TextView alertMessage = (TextView) view.findViewById(R.id.alert_message);
        TextView alertTitle = (TextView) view.findViewById(R.id.alert_title);
        alertOkBtn.setText(btnText);
        alertCancelBtn.setText(cancelText);
        alertMessage.setText(msg);
        alertTitle.setText(title);
        alertCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doubleDialog.dismiss();
                doubleDialog = null;
            }
        });


        alertOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTools.log("purpose", String.valueOf(curCase));

                if (curCase == CommonUtils.CASE_UNBLOCK) {
                    blockUser(CommonUtils.UNBLOCK_PARAM);
                } else if (curCase == CommonUtils.CASE_BLOCK) {
                    blockUser(CommonUtils.BLOCK_PARAM);
                } else if (curCase == CommonUtils.CASE_UNMATCH) {
                     // Unmatch and clear both wipe this friend's stored messages right away and
                     // refresh to an empty list, so the empty-state view shows before the server
                     // has answered.
                     callUnmatch();
                    dbHelper.deleteRecords(friendToken);
                    updateChatMessages(dbHelper.getAllMessages(friendToken), true, chatAdapter.getItemCount() - 1);
                    updateUI();
                } else if (curCase == CommonUtils.CASE_CLEAR) {
                    clearChat();
                    dbHelper.deleteRecords(friendToken);
                    updateChatMessages(dbHelper.getAllMessages(friendToken), true, chatAdapter.getItemCount() - 1);
                    updateUI();
                }
                doubleDialog.dismiss();
                doubleDialog = null;

            }
        });

    }

    private void clearDbRecords() {
        dbHelper.deleteRecords();
    }



    /**
     * Handles a pushed message. A sender equal to userRefId (the friend) is stored as "receive"
     * and then followed by a fetch of newer messages; a sender equal to selfRefid is stored as
     * "sent". Messages from anyone else are not stored here; startAnimation covers them. Slashes
     * in messageTime become dashes before conversion, so slash-separated dates arrive
     * dash-separated.
     */
    public void privateMessage(HashMap<String, String> map){
        String messageId=map.get("id");
        String image=map.get("image");
        String chatMsg=map.get("chatMsg");
        CommonTools.log("test===","privateMessage: chat msg "+chatMsg);
        String senderRefId=map.get("senderReferralId");
        String chatType=map.get("chatType");
        final String messageTime =  map.get("messageTime").replace("/","-");
        if (senderRefId.equalsIgnoreCase(userRefId)){

            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String messageType = "receive";
                    String messageMsg = chatMsg;
                    String[] localTime = CommonUtils.convertUTCtoLocal(messageTime).split(" ");
                    String date = localTime[0];
                    String time = localTime[1];

                    String messageMsgDateTime =  messageTime;
                    String messageMsdChatType = "msg";
                    dbHelper.insertMessage(messageId, messageType, messageMsg, date, time, messageMsgDateTime, messageMsdChatType, userToken, friendToken);
                    // isBottom is true, so the size argument has no effect and the list jumps to
                    // the newest message.
                    updateChatMessages(dbHelper.getAllMessages(friendToken),true,dbHelper.getAllMessages(friendToken).size());
                    updateUI();
                    loadlocalChatList();
                }
            });
        }else if(senderRefId.equalsIgnoreCase(selfRefid)){
            CommonTools.log("test== here comes","here ===>"+userToken+"--->"+friendToken);

            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String messageType = "sent";
                    String messageMsg = chatMsg;

                    String[] localTime = CommonUtils.convertUTCtoLocal(messageTime).split(" ");
                    String date = localTime[0];
                    String time = localTime[1];

                    String messageMsgDateTime = messageTime;
                    String messageMsdChatType = "msg";
                    dbHelper.insertMessage(messageId, messageType, messageMsg, date, time, messageMsgDateTime, messageMsdChatType, userToken, friendToken);
                    CommonTools.log("test==","run: msg sent end");
                    updateChatMessages(dbHelper.getAllMessages(friendToken),true,dbHelper.getAllMessages(friendToken).size());
                    updateUI();

                }
            });
        }
    }

    /**
     * Touches views directly, so the caller must be on the UI thread. Only senders outside this
     * chat, neither the friend nor the user, get the banner: it slides down, and 500 ms after that
     * animation ends it slides up and is hidden.
     */
    public void startAnimation(String msg,String image, String senderRefId){
        CommonTools.log("TAG", "extRespHandler: startAnimation call "+msg);
        if(!senderRefId.equalsIgnoreCase(userRefId) && !senderRefId.equalsIgnoreCase(selfRefid)){
            CommonTools.log("TAG", "extRespHandler: startAnimation call "+senderRefId);
            newMsgTv.setText(msg);
            CommonUtils.loadGlideImageCornerRadius(mContext,newMsgImg,image);


            final Handler handler = new Handler(Looper.getMainLooper());
            Animation animSlideUp = AnimationUtils.loadAnimation(act.getApplicationContext(), R.anim.slide_up);
            Animation animSlideDown = AnimationUtils.loadAnimation(act.getApplicationContext(), R.anim.slide_down);

            relativeNewChat.setVisibility(View.VISIBLE);
            relativeNewChat.startAnimation(animSlideDown);

            animSlideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            relativeNewChat.startAnimation(animSlideUp);
                            relativeNewChat.setVisibility(View.GONE);
                        }
                    }, 500);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }


    /**
     * Returns at once while another single-button popup is up. RECONNECT makes the popup
     * non-cancelable, and its OK button starts a reachability request. When that fails with no
     * network response, showDisconnectPopUp raises the popup again once the dismissal below has
     * cleared singleDialog.
     */
    private void showSingleButtonCustomPopup(final String msgString, final String btn_text,final int purpose) {
        if(singleDialog!=null) return;
        final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext, R.style.TransparentDialogTheme);
        LayoutInflater inflater = act.getLayoutInflater();
        int dialogLayout = R.layout.dialog_single_button;

        final View view = inflater.inflate(dialogLayout, null);
        dialog.setView(view);
        singleDialog = dialog.create();
        if(purpose == CommonUtils.RECONNECT) singleDialog.setCancelable(false);
        singleDialog.show();
        Button alertOkBtn = (Button) view.findViewById(R.id.alert_ok_button);
        TextView alertMessage = (TextView) view.findViewById(R.id.alert_message);
        alertOkBtn.setText(btn_text);
        alertMessage.setText(msgString);


        alertOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(purpose==CommonUtils.RECONNECT){
                    client.checkConnection(mContext, "https://www.google.com/", null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObjectRes = new JSONObject(response);
                                String statusCode = jsonObjectRes.get("statusCode").toString();

                                if(statusCode.equalsIgnoreCase("405")){
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CommonTools.log("API Error", error.toString());

                            // if internet is absent show pop up
                            if(error.networkResponse == null){
                                showDisconnectPopUp();
                            }
                        }
                    });
                }
                // The popup is dismissed on every OK press, reconnect or not; the null check
                // covers a dismissal that has already happened.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (singleDialog != null) {
                                singleDialog.dismiss();
                                singleDialog = null;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }






}

/*
 * TimerTask that, on each run, sends a "heartbeat" extension request through root.instance's
 * SmartFox client and then calls root's account-status and app-update checks. If the client exists
 * but is disconnected, it calls connect("") instead. The static cancel_timer starts true, so a run
 * cancels the task unless the flag has been set false first.
 */
package com.ss.poker;

import com.common.CommonTools;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import sfs2x.client.SmartFox;
import sfs2x.client.requests.ExtensionRequest;

public class sendHearBeat extends TimerTask{
    Timer timer;
    CommonTools ct;
    /**
     * Static, so one flag controls every heartbeat task at once.
     */
    static boolean cancel_timer = true;

    public sendHearBeat(CommonTools ct, Timer timer, SmartFox sfsClient){
        this.timer= timer;
        this.ct = ct;
    }

    @Override
    public void run() {
        if(cancel_timer) {
            // Stops only this task's future runs; the Timer itself keeps running.
            cancel();
            return;
        }
        System.out.println(System.currentTimeMillis()+" Running");
        // root.instance must already be set, or this dereference throws.
        if(root.instance.sfsClient != null && root.instance.sfsClient.isConnected()) {
            HashMap<String, String> data= new HashMap<String, String>();
            data.put("cmd", "heartbeat");
            root.instance.sfsClient.send(new ExtensionRequest("details", ct.convertMapIntoSFSParams(data)));
            System.out.println(System.currentTimeMillis()+" Scheduling 10 seconds from now");

            root.callUserAccountStatus();
            CommonTools.log("POKAR::","[ANDROID LOG] 002");
            root.getAppUpdateInfo();
        }
        else if(root.instance.sfsClient != null)
        {
            CommonTools.log("hearbeat call", "reconnect to server");
            // An empty zone name is passed to connect.
            root.instance.connect("");
        }

    }
}

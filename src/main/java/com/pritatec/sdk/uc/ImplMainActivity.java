/*
 * Main game activity that connects the UC game SDK's exit dialog to MiliControl's exit flow and
 * also registers the Talkdata log handler. A back-key release asks MiliControl for a kit exit. The
 * registered handler stores the supplied callback in exitCallback and calls the UC exit. When the
 * UC SDK later calls the subscribed onExit method, that stored callback gets true. A cancel only
 * logs, so the callback stays stored and is not called.
 */
package com.pritatec.sdk.uc;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.uc.gamesdk.UCGameSdk;

import com.pritatec.core.type.Action1;
import com.pritatec.sdk.BaseMainActivity;
import com.pritatec.sdk.MiliControl;
import com.pritatec.sdk.MiliLog;
import com.pritatec.sdk.control.BaseHandler;
import com.pritatec.sdk.control.Option;
import com.pritatec.sdk.open.control.OptionChannel;
import com.pritatec.sdk.open.control.OptionType;
import com.pritatec.sdk.talkdata.TalkdataControlHandler;

public class ImplMainActivity extends BaseMainActivity {
    /**
     * Set on each exit request and read by the UC receiver. It is null until the first request, so
     * the receiver checks it first.
     */
    private Action1<Boolean> exitCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseHandler ucHandler = new BaseHandler() {
            @Override
            public void eventKitExit(Option option, Action1<Boolean> callback) {
                // Stored before calling exit so the later, asynchronous UC exit result can reach
                // it; each new request overwrites it.
                ImplMainActivity.this.exitCallback = callback;
                try {
                    UCGameSdk.defaultSdk().exit(getActivity(), null);
                } catch (Exception e) {
                    MiliLog.e("uc exit", e);
                }
            }
        };
        MiliControl.GetInstance(this).register(ucHandler, OptionChannel.undefined, OptionType.exit);
        // The receiver is registered in onCreate, after the exit handler, so it already exists
        // when any back press starts an exit.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(new SDKEventReceiver() {
            @Subscribe(event = 15)
            private void onExit(String msg) {
                MiliLog.d("uc exit success!");
                if (ImplMainActivity.this.exitCallback != null) {
                    ImplMainActivity.this.exitCallback.act(true);
                }
            }

            @Subscribe(event = 16)
            private void onExitCanceled(String msg) {
                MiliLog.d("uc exit cancel!");
            }
        });
        MiliControl.GetInstance(this).register(new TalkdataControlHandler(), OptionChannel.undefined, OptionType.ALL_TYPES_LOG);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Other keys get the default dispatch, while back presses are always consumed.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        // The exit flow starts once per press, on release, not on both down and up.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            MiliControl.GetInstance(this).eventKitExit(new Option(), getBackExitCallback());
        }
        return false;
    }
}

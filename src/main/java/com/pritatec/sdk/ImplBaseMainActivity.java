/*
 * Connects the Unity player activity to the MiliControl singleton. onCreate publishes the
 * activity, runs MiliControl's main-phase init and then its onCreate. Every later lifecycle,
 * activity-result and permission callback calls super first and then forwards the same arguments.
 * getBackExitCallback gives out a callback that closes the game when an exit is confirmed.
 */
package com.pritatec.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.pritatec.core.type.Action1;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: it is MiliControl's in-game activity and hands its lifecycle on.
 */
public class ImplBaseMainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initOnMain and onCreate run, so any handler that falls back to
        // MiliControl.ingameActivity in BaseHandler.getActivity already finds this activity.
        MiliControl.ingameActivity = this;
        MiliControl control = MiliControl.GetInstance(this);
        // initOnMain must come before control.onCreate so that the main-phase setup is done before
        // the creation event is passed on.
        control.initOnMain();
        control.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // The singleton is looked up again on each callback rather than held in a field.
        super.onPause();
        MiliControl.GetInstance(this).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiliControl.GetInstance(this).onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MiliControl.GetInstance(this).onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MiliControl.GetInstance(this).onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MiliControl.GetInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MiliControl.GetInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The answer to an exit request: a confirmed exit finishes the activity.
     */
    public Action1<Boolean> getBackExitCallback() {
        return new Action1<Boolean>() {
            @Override
            public void act(Boolean exit) {
                // exit is unboxed here, so a null Boolean throws; false leaves the activity
                // running.
                if (exit) {
                    finish();
                }
            }
        };
    }
}

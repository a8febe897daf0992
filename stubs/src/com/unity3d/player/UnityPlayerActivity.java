// Stand-in for Unity's UnityPlayerActivity: the game's Activity, with no Unity player inside.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}

package com.pritatec.sdk.uc;

/**
 * The game's activity that the splash opens; all behaviour comes from ImplMainActivity and its
 * bases.
 */
public class MainActivity extends ImplMainActivity {
}

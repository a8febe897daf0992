/*
 * Every kind of option a config event can list. The config's type strings are these constant
 * names, as in 'type':'trace', so renaming a constant breaks configs that use it. The two arrays
 * group types so that a handler can be registered for all of them at once, as the tests do through
 * register.
 */
package com.pritatec.sdk.open.control;

public enum OptionType {
    banner, n_banner, en_banner, n_reward_banner, float_icon, boat,
    splash, ingamesplash, insert, n_insert, en_insert, insert_video,
    reward, n_reward, n_reward_timer, comment, video,
    redirect, hover, exit, rater,
    c_banner, c_insert, c_boat, c_event,
    trace, levelstart, levelend, levelfail, playerlevel,
    pay, daily_max_check, daily_max_count,
    login, logout, prelogin, bind, unbind, reward_scene;

    /**
     * The ad types that MiliControl.eventAd runs.
     */
    public static final OptionType[] ALL_TYPES_AD = {
            banner, n_banner, en_banner, n_reward_banner, float_icon, boat,
            splash, ingamesplash, insert, n_insert, en_insert, insert_video,
            reward, n_reward, n_reward_timer, comment, video};

    /**
     * Logging-only types; a handler registered for these receives trace, level and player-level
     * options.
     */
    public static final OptionType[] ALL_TYPES_LOG = {trace, levelstart, levelend, levelfail, playerlevel};
}

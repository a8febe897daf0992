// Stand-in for a loaded NGA ad: a coloured placeholder view. Splash and banner go into the given
// container, insert and video over the window. All but banners close by themselves after 3 s.
package cn.sirius.nga;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAProperties;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;
import cn.sirius.nga.properties.NGAdListener;

class NGAdPlaceholder implements NGAdController {
    private static final long SHOW_MILLIS = 3000L;
    private static final long TICK_MILLIS = 1000L;

    private final NGAProperties<?> properties;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView view;
    private boolean closed = false;
    private long shownMillis = 0L;

    /**
     * Runs once a second after the ad shows: a splash hears the time left, and at 3 s the ad closes.
     */
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            shownMillis += TICK_MILLIS;
            if (shownMillis >= SHOW_MILLIS) {
                closeAd();
                return;
            }
            NGAdListener listener = properties.getListener();
            if (listener instanceof NGAWelcomeListener) {
                ((NGAWelcomeListener) listener).onTimeTickAd(SHOW_MILLIS - shownMillis);
            }
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    NGAdPlaceholder(NGAProperties<?> properties) {
        this.properties = properties;
    }

    @Override
    public void showAd() {
        if (view != null || closed) {
            return;
        }
        Activity activity = properties.getActivity();
        view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(24);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NGAdListener listener = properties.getListener();
                if (!closed && listener != null) {
                    listener.onClickAd();
                }
            }
        });
        ViewGroup parent = properties.getContainer();
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (properties instanceof NGAWelcomeProperties) {
            view.setText("SPLASH AD");
            view.setBackgroundColor(0xFF1565C0);
        } else if (properties instanceof NGABannerProperties) {
            view.setText("BANNER AD");
            view.setBackgroundColor(0xFF2E7D32);
            view.setPadding(32, 32, 32, 32);
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (properties instanceof NGAInsertProperties) {
            view.setText("INSERT AD");
            view.setBackgroundColor(0xFFC62828);
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            view.setText("VIDEO AD");
            view.setBackgroundColor(0xFF6A1B9A);
            parent = (ViewGroup) activity.getWindow().getDecorView();
        }
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        NGAdListener listener = properties.getListener();
        if (listener != null) {
            listener.onShowAd();
        }
        // This stub fires onCompletedAd as soon as a video ad shows, whereas the real SDK reports
        // it only once the video has played to its end.
        listener = properties.getListener();
        if (listener instanceof NGAVideoListener) {
            ((NGAVideoListener) listener).onCompletedAd();
        }
        if (!(properties instanceof NGABannerProperties)) {
            handler.postDelayed(countdown, TICK_MILLIS);
        }
    }

    @Override
    public void closeAd() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacks(countdown);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        NGAdListener listener = properties.getListener();
        if (listener != null) {
            listener.onCloseAd();
        }
    }
}

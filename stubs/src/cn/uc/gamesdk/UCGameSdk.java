// Stand-in for the UC game SDK entry point: init and exit, with results sent as events to the
// registered receivers' @Subscribe methods, synchronously on the calling thread.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UCGameSdk {
    private static final int EVENT_INIT_SUCCESS = 1;
    private static final int EVENT_INIT_FAILED = 2;
    private static final int EVENT_EXIT_CONFIRMED = 15;
    private static final int EVENT_EXIT_CANCELED = 16;

    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new ArrayList<>();

    private UCGameSdk() {
    }

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) {
        Object gameParams = params == null ? null : params.get("gameParams");
        if (!(gameParams instanceof ParamInfo)) {
            send(EVENT_INIT_FAILED, "no ParamInfo under \"gameParams\"");
        } else if (((ParamInfo) gameParams).getGameId() <= 0) {
            send(EVENT_INIT_FAILED, "invalid game id: " + ((ParamInfo) gameParams).getGameId());
        } else {
            send(EVENT_INIT_SUCCESS, "init success");
        }
    }

    public void exit(Activity activity, SDKParams params) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏?")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(EVENT_EXIT_CONFIRMED, "exit confirmed");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(EVENT_EXIT_CANCELED, "exit canceled");
                    }
                })
                .show();
    }

    private void send(int event, String message) {
        // A copy, so a subscriber may register another receiver while the event is delivered.
        for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
            for (Class<?> c = receiver.getClass(); c != SDKEventReceiver.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event) {
                        invoke(receiver, method, message);
                    }
                }
            }
        }
    }

    private static void invoke(SDKEventReceiver receiver, Method method, String message) {
        try {
            method.setAccessible(true);
            if (method.getParameterTypes().length == 0) {
                method.invoke(receiver);
            } else {
                method.invoke(receiver, message);
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

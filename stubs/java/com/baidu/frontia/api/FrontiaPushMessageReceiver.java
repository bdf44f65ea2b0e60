// Stand-in for the push service's receiver: a message broadcast is handed to onMessage.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

    /**
     * The action a pushed message arrives with, and the extras that carry it.
     */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only message broadcasts reach a callback here: onBind, the tag callbacks,
        // onNotificationClicked and onUnbind are never called, whereas the real receiver
        // dispatches those results too.
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid,
                                String userId, String channelId, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags,
                                   List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags,
                                    String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title,
                                               String description, String customContentString);

    public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags,
                                   List<String> failTags, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);
}

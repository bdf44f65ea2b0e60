// Stand-in for the social sharing SDK's one-step share: shares the given text and image at once.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private String platform;
    private final Platform.ShareParams params = new Platform.ShareParams();
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * There is no edit page here, so every share is silent.
     */
    public void setSilent(boolean silent) {
    }

    /**
     * Shares through ShareSDK's platform, which records it as ShareSDK.lastShare and reports
     * completion to the callback.
     */
    public void show(Context context) {
        // Without setPlatform, a Platform named null shares here; the real OnekeyShare would show
        // its platform list.
        Platform p = ShareSDK.getPlatform(context, platform);
        p.setPlatformActionListener(callback);
        p.share(params);
    }
}

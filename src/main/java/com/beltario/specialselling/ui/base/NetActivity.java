/*
 * Base for screens that load lists over the network. onCreate prepares the shared ImageLoader and
 * display options for subclasses to use, and the abstract hooks supply the request URL and body
 * and turn a JSON reply into a list of BigItem.
 */
package com.beltario.specialselling.ui.base;

import android.os.Bundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.beltario.specialselling.R;
import com.beltario.specialselling.data.BigItem;

import java.util.List;

import org.json.JSONObject;

public abstract class NetActivity extends BaseActivity {

    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initImageLoader();
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    private void initImageLoader() {

        imageLoader = ImageLoader.getInstance();
        // Both a pending image and an empty URI show the default goods icon; images are cached in
        // memory and on disc and drawn with corners rounded by 2.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.goods_default_icon)
                .showImageForEmptyUri(R.drawable.goods_default_icon)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(2))
                .build();
    }


    protected abstract String getRequestContent();

    protected abstract List<BigItem> parseListData(JSONObject json);

    protected abstract String getRequestUrl();

}

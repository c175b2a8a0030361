/*
 * Sets up the base network client with four collaborators. One of them receives the Android
 * context, and another receives a parser that maps each JSON response object to an ads-package
 * object.
 */
package com.kakao.adfit.bL;

import android.content.Context;

import com.kakao.adfit.network.CxWnW;
import com.kakao.adfit.network.LIAnQYsA;
import com.kakao.adfit.network.VArOfV;
import com.kakao.adfit.network.ZvIji;
import com.kakao.adfit.network.zJ;

import org.json.JSONObject;

public final class oy extends VArOfV {
    public oy(Context context) {
        super(new zJ(), new LIAnQYsA(context), new ZvIji((JSONObject object) -> xcga(object)), new CxWnW());
    }

    private static final com.kakao.adfit.ads.ba.xcga xcga(JSONObject jsonObject) {
        return com.kakao.adfit.ads.ba.bL.xcga(jsonObject);
    }
}

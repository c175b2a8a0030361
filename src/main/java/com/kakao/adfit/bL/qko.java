/*
 * Adds three calls to the oZjzOn contract, two of them taking an ads object.
 */
package com.kakao.adfit.bL;

import com.kakao.adfit.LIAnQYsA.ObexCB;
import com.kakao.adfit.network.oZjzOn;

import kotlin.jvm.functions.Function0;

public interface qko extends oZjzOn {
    void xcga(com.kakao.adfit.ads.ba.qko ad);

    void hHHX();

    /**
     * Returns an ObexCB handle and takes the success and failure callbacks.
     */
    ObexCB xcga(com.kakao.adfit.ads.ba.qko ad, Function0 onSuccess, Function0 onFailure);
}

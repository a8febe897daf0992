/*
 * Application setup that registers the UC ad handler for all ad types with MiliControl before the
 * base onInit runs.
 */
package com.pritatec.sdk.uc;

import com.pritatec.sdk.BaseMainApplication;
import com.pritatec.sdk.MiliControl;
import com.pritatec.sdk.open.control.OptionChannel;
import com.pritatec.sdk.open.control.OptionType;

public class ImplMainApplication extends BaseMainApplication {
    @Override
    protected void onInit() {
        MiliControl.GetInstance(this).register(new UcAdControlHandler(), OptionChannel.undefined, OptionType.ALL_TYPES_AD);
        super.onInit();
    }
}

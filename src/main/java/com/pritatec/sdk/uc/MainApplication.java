/*
 * Concrete application class that adds nothing to ImplMainApplication's UC setup.
 */
package com.pritatec.sdk.uc;

public class MainApplication extends ImplMainApplication {
}

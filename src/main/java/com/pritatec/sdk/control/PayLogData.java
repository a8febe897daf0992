package com.pritatec.sdk.control;

/**
 * A charge request handed to the handlers' onTDChargeRequest.
 */
public class PayLogData {
}

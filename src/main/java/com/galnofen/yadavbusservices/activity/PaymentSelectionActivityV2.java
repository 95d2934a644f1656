package com.galnofen.yadavbusservices.activity;

/** The one-way payment screen: the same screen, opened after the return trip is discarded. */
public class PaymentSelectionActivityV2 extends PaymentSelectionActivityV3 {
}

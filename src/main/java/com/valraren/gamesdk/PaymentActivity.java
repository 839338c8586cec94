package com.valraren.gamesdk;

/**
 * The payment screen: extra com.valraren.gamesdk.partner.info.
 */
public class PaymentActivity extends HostActivity {
}

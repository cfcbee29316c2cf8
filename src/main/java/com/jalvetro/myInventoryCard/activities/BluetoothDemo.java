package com.jalvetro.myInventoryCard.activities;

/**
 * The print screen as the production and maintenance item lists start it.
 */
public class BluetoothDemo extends PrintScreenActivity {
}

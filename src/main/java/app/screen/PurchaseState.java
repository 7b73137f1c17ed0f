/*
 * Mutable record of one pending purchase or ad request; its public fields are filled and read
 * directly, with no copying or checks.
 */
package app.screen;

import app.event.EventListener;

/**
 * The request in progress on the main module: the product (or ad) id, the dialog's title and
 * message, and what the game's listener gets back with the outcome (index and payload).
 */
public class PurchaseState {
	public String sku;
	public String title;
	public String message;
	public int index;
	public EventListener listener;
	public Object payload;
}

package com.lorreria.boli.changecity;

/**
 * Wheel adapter interface.
 */
@SuppressWarnings("all")
public interface WheelAdapter {

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public abstract int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	public abstract String getItem(int index);

	/**
	 * Gets maximum item length. It is used to determine the wheel width. If it
	 * is less or equals to zero then it is ignored
	 * 
	 * @return the maximum item length
	 */
	public abstract int getMaximumLength();
}

package br.gov.pr.detran.vistoria.widgets.picker;

/**
 * Adapters for wheel items.
 */
public interface WheelAdapter
{

	/**
	 * Gets items count
	 * 
	 * @return a wheel items count
	 */
	int getItemsCount();

	/**
	 * Gets a wheel item by its index
	 * 
	 * @param index
	 *            um item de indice numerico
	 * @return a wheel item text
	 */
	String getItem(int index);

	/**
	 * Gets maximum item length.
	 * 
	 * @return the maximum length of item string
	 */
	int getMaximumLength();
}

/*
 * Callback receiving the wheel and the index of its clicked item.
 */
package br.gov.pr.detran.vistoria.widgets.picker;

public interface OnWheelClickedListener
{
	void onItemClicked(WheelView wheel, int itemIndex);
}

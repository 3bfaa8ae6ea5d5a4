package br.gov.pr.detran.vistoria.widgets.picker;

/**
 * Interface de notificacao ao usuario que o item atual foi modificado
 */
public interface OnWheelChangedListener
{

	/**
	 * Chamado quando o item atual da roda muda
	 * 
	 * @param wheel
	 *            o roda que foi modificada
	 * @param oldValue
	 *            item anterior
	 * @param newValue
	 *            novo selecionado item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);

}

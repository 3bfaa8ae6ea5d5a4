package br.gov.pr.detran.vistoria.widgets.picker;

/**
 * Interface de rolagem do usuario de notificacao da roda
 */
public interface OnWheelScrollListener
{

	/**
	 * Chamado quando a roda comeca a rolar
	 * 
	 * @param wheel
	 *            roda sendo rolada
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Chamado quando a rolagem da roda termina
	 * 
	 * @param wheel
	 *            roda sendo rolada
	 */
	void onScrollingFinished(WheelView wheel);

}

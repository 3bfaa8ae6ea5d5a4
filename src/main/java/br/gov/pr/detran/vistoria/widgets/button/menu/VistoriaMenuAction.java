/*
 * Single-method callback that a menu button runs when it is clicked.
 */
package br.gov.pr.detran.vistoria.widgets.button.menu;

public interface VistoriaMenuAction {

	public  void execute();
}

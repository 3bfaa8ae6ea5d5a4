/*
 * Declares one task method that takes no arguments and returns nothing.
 */
package br.gov.pr.detran.vistoria.widgets.dialog;

public interface ProgressDialogProcess {

	public void execute();

}

/*
 * Declares a callback whose single method takes any number of untyped arguments.
 */
package br.gov.pr.detran.vistoria.widgets.dialog;

public interface DialogCallback {
	public void execute(Object... parametros);
}

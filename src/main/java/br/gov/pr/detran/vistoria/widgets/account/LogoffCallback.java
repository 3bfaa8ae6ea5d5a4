package br.gov.pr.detran.vistoria.widgets.account;

/**
 * Interface callback of utility method for sign out
 */
public interface LogoffCallback {
	/**
	 * Run once sign-out has finished.
	 */
	void execute();
}

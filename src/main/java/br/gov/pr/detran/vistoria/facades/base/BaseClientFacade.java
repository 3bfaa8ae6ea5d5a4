/*
 * Base for client facades: stores the DAOHelper received at construction and exposes it, so
 * subclasses can open their own database sessions through it.
 */
package br.gov.pr.detran.vistoria.facades.base;

import br.gov.pr.detran.vistoria.helpers.DAOHelper;

abstract public class BaseClientFacade {

	/*********************************************
	 * CONSTANTES & VARIÁVEIS
	 *********************************************/

	private DAOHelper daoHelper;

	/*********************************************
	 * CONSTRUTORES & MÉTODOS PÚBLICOS
	 *********************************************/

	public BaseClientFacade(DAOHelper daoHelper) {
		this.daoHelper = daoHelper;
	}

	public DAOHelper getDaoHelper() {
		return daoHelper;
	}
}

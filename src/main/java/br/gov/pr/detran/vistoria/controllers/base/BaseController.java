/*
 * Holds the Android context given to a controller and the DAOHelper that DAOHelper.getInstance
 * returns for it, so subclasses can use both.
 */
package br.gov.pr.detran.vistoria.controllers.base;

import android.content.Context;

import br.gov.pr.detran.vistoria.helpers.DAOHelper;

public abstract class BaseController {
	protected Context context;
	protected DAOHelper daoHelper;
	
	public BaseController(final Context context) {
		this.context = context;
		daoHelper = DAOHelper.getInstance(context);
	}
}

/*
 * Opens the app's SQLite database file through the generated DaoMaster open helper and hands out
 * one shared instance held in a static field.
 */
package br.gov.pr.detran.vistoria.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.gov.pr.detran.vistoria.daos.DaoMaster;

public class DAOHelper extends DaoMaster.DevOpenHelper {
	
	/*********************************************
	 * CONSTANTES E VARIÁVEIS
	 *********************************************/

	protected final static String DATABASE = "vistoria-db.db";
	protected static DAOHelper instance;

	/*********************************************
	 * CONSTRUTORES & MÉTODOS PÚBLICOS
	 *********************************************/

	private DAOHelper(Context ctx) {
		super(ctx, DATABASE, null);
	}

	private DAOHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DATABASE, factory);
	}

	/**
	 * Creates the shared helper lazily on the first call; later calls return that same instance
	 * and ignore the Context passed in.
	 */
	public static DAOHelper getInstance(Context ctx) {
		if (instance == null) {
			instance = new DAOHelper(ctx);
		}
		return instance;
	}
}

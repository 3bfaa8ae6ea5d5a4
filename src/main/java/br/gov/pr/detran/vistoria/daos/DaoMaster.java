/*
 * Keeps the schema version and the seven entity DAOs, which it creates and drops as tables in one
 * fixed order and registers so that new sessions get their configs. OpenHelper passes
 * SCHEMA_VERSION to SQLiteOpenHelper and creates all tables for a new database. DevOpenHelper
 * handles any upgrade by dropping every table and creating it again. newSession gives a DaoSession
 * over the same database, using the Session identity scope by default.
 */
package br.gov.pr.detran.vistoria.daos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 21): creates and upgrades database schemas and
 * creates DAO sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

	/** Database schema version. */
	public static final int SCHEMA_VERSION = 21;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(final SQLiteDatabase db,
			final boolean ifNotExists) {
		// Both the create and drop lists name the same seven DAOs, so a new entity must be added
		// to both, and to the constructor.
		VistoriaDao.createTable(db, ifNotExists);
		AvariaDao.createTable(db, ifNotExists);
		PacoteVistoriaDao.createTable(db, ifNotExists);
		ImagemCompactadaDao.createTable(db, ifNotExists);
		DigitalizacaoAnexadaDao.createTable(db, ifNotExists);
		ReplicaExifDao.createTable(db, ifNotExists);
		UsuarioDao.createTable(db, ifNotExists);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(final SQLiteDatabase db,
			final boolean ifExists) {
		VistoriaDao.dropTable(db, ifExists);
		AvariaDao.dropTable(db, ifExists);
		PacoteVistoriaDao.dropTable(db, ifExists);
		ImagemCompactadaDao.dropTable(db, ifExists);
		DigitalizacaoAnexadaDao.dropTable(db, ifExists);
		ReplicaExifDao.dropTable(db, ifExists);
		UsuarioDao.dropTable(db, ifExists);
	}

	/**
	 * Left abstract because onUpgrade is not implemented here; each subclass sets how a version
	 * change is handled.
	 */
	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory) {
			// SQLiteOpenHelper compares this version with the stored one to choose between
			// onCreate and onUpgrade.
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version "
					+ SCHEMA_VERSION);
			createAllTables(db, false);
		}
	}

	/**
	 * WARNING: Drops all tables on upgrade! Use only during development.
	 */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version "
					+ oldVersion + " to " + newVersion
					+ " by dropping all tables");
			// IF EXISTS keeps the drop from failing when a table is missing, and calling onCreate
			// afterwards builds the current schema, with all stored rows lost.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	/**
	 * Each registerDaoClass adds a DaoConfig to daoConfigMap, which DaoSession later reads for
	 * each DAO class.
	 */
	public DaoMaster(final SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(VistoriaDao.class);
		registerDaoClass(AvariaDao.class);
		registerDaoClass(PacoteVistoriaDao.class);
		registerDaoClass(ImagemCompactadaDao.class);
		registerDaoClass(DigitalizacaoAnexadaDao.class);
		registerDaoClass(ReplicaExifDao.class);
		registerDaoClass(UsuarioDao.class);
	}

	@Override
	public DaoSession newSession() {
		// The Session scope caches loaded entities by key for as long as this session exists.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(final IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

}

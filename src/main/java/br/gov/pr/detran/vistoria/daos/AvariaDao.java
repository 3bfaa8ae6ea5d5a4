/*
 * Maps Avaria rows of tb_avaria to objects through greenDAO, reading and binding the three columns
 * in the order ID_AVARIA, ID_VISTORIA, COD_TIPO_AVARIA. When built with a DaoSession, it attaches
 * loaded entities to that session and uses the session's VistoriaDao for joined reads. The "deep"
 * methods build one SELECT that LEFT JOINs tb_vistoria, read the Avaria columns first, then fill
 * in the Vistoria from the columns after them. A cached query returns the Avaria rows for one
 * idVistoria.
 */
package br.gov.pr.detran.vistoria.daos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.gov.pr.detran.vistoria.domains.pojos.Avaria;
import br.gov.pr.detran.vistoria.domains.pojos.Vistoria;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "tb_avaria".
 */
public class AvariaDao extends AbstractDao<Avaria, Long> {

	public static final String TABLENAME = "tb_avaria";

	/**
	 * Properties of entity Avaria.<br/> Can be used for QueryBuilder and for
	 * referencing column names.
	 */
	public static class Properties {
		/**
		 * The first Property argument is the column index, which must match the column order in
		 * createTable and the offsets used in bindValues and readEntity.
		 */
		public final static Property IdAvaria = new Property(0, Long.class,
				"idAvaria", true, "ID_AVARIA");
		public final static Property IdVistoria = new Property(1, long.class,
				"idVistoria", false, "ID_VISTORIA");
		public final static Property CodTipoAvaria = new Property(2, int.class,
				"codTipoAvaria", false, "COD_TIPO_AVARIA");
	};

	/**
	 * Stays null when the single-argument constructor is used; getSelectDeep and loadCurrentDeep
	 * then fail, because they read VistoriaDao from it.
	 */
	private DaoSession daoSession;

	/**
	 * Built lazily on first use and then reused, since the column lists do not change.
	 */
	private String selectDeep;

	public AvariaDao(final DaoConfig config) {
		super(config);
	}

	public AvariaDao(final DaoConfig config, final DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(final SQLiteDatabase db,
			final boolean ifNotExists) {
		// When ifNotExists is true, an existing table is left as is rather than raising an SQL
		// error.
		final String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "'tb_avaria' ("
				+ "'ID_AVARIA' INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ,"
				+ "'ID_VISTORIA' INTEGER NOT NULL ," + "'COD_TIPO_AVARIA' INTEGER NOT NULL );");
	}

	/** Drops the underlying database table. */
	public static void dropTable(final SQLiteDatabase db, final boolean ifExists) {
		final String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "'tb_avaria'";
		db.execSQL(sql);
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected void bindValues(final SQLiteStatement stmt, final Avaria entity) {
		// The statement is reused across inserts, so clearing stops an old ID from being bound
		// again. If the entity has no ID, position 1 stays NULL and SQLite assigns an
		// autoincrement key.
		stmt.clearBindings();

		final Long idAvaria = entity.getIdAvaria();
		if (idAvaria != null) {
			stmt.bindLong(1, idAvaria);
		}
		stmt.bindLong(2, entity.getIdVistoria());
		stmt.bindLong(3, entity.getCodTipoAvaria());
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected void attachEntity(final Avaria entity) {
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public Long readKey(final Cursor cursor, final int offset) {
		// The key is the first column at the given offset, and a NULL is returned as a null Long
		// rather than 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public Avaria readEntity(final Cursor cursor, final int offset) {
		// The arguments are in column order: the nullable ID, then the primitive idVistoria and
		// codTipoAvaria, where a NULL reads as 0.
		final Avaria entity = new Avaria(//
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				cursor.getLong(offset + 1),
				cursor.getInt(offset + 2));
		return entity;
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public void readEntity(final Cursor cursor, final Avaria entity, final int offset) {
		entity.setIdAvaria(cursor.isNull(offset + 0) ? null : cursor
				.getLong(offset + 0));
		entity.setIdVistoria(cursor.getLong(offset + 1));
		entity.setCodTipoAvaria(cursor.getInt(offset + 2));
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected Long updateKeyAfterInsert(final Avaria entity, final long rowId) {
		// Copies the SQLite row ID into the entity, so an entity inserted with a null ID holds its
		// assigned key afterwards.
		entity.setIdAvaria(rowId);
		return rowId;
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public Long getKey(final Avaria entity) {
		if (entity != null) {
			return entity.getIdAvaria();
		} else {
			return null;
		}
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/** Internal query to resolve the "listaAvaria" to-many relationship of Vistoria. */
	public List<Avaria> _queryVistoria_ListaAvaria(final long idVistoria) {
		// Only building the shared query is locked, so that two threads cannot both create it;
		// after that, each thread uses its own copy.
		synchronized (this) {
			if (vistoria_ListaAvariaQuery == null) {
				final QueryBuilder<Avaria> queryBuilder = queryBuilder();
				queryBuilder.where(Properties.IdVistoria.eq(null));
				vistoria_ListaAvariaQuery = queryBuilder.build();
			}
		}
		// forCurrentThread returns a query instance for the calling thread, so setting its
		// parameter does not affect other threads.
		final Query<Avaria> query = vistoria_ListaAvariaQuery.forCurrentThread();
		query.setParameter(0, idVistoria);
		return query.list();
	}

	private Query<Avaria> vistoria_ListaAvariaQuery;

	protected String getSelectDeep() {
		if (selectDeep == null) {
			final StringBuilder builder = new StringBuilder("SELECT ");
			SqlUtils.appendColumns(builder, "T", getAllColumns());
			builder.append(',');
			// The Vistoria columns come after the Avaria columns with alias T0, and
			// loadCurrentDeep relies on this order.
			SqlUtils.appendColumns(builder, "T0", daoSession.getVistoriaDao().getAllColumns());
			builder.append(" FROM tb_avaria T");
			// With a LEFT JOIN, an Avaria whose ID_VISTORIA has no matching row is still returned,
			// with NULL Vistoria columns.
			builder.append(" LEFT JOIN tb_vistoria T0 ON T.'ID_VISTORIA'=T0.'ID_VISTORIA'");
			builder.append(' ');
			selectDeep = builder.toString();
		}
		return selectDeep;
	}
	
	protected Avaria loadCurrentDeep(final Cursor cursor, final boolean lock) {
		final Avaria entity = loadCurrent(cursor, 0, lock);
		// The Avaria columns take the first getAllColumns().length places, three here, so the
		// Vistoria columns start at cursor index 3.
		int offset = getAllColumns().length;
		
		// When the joined columns hold no Vistoria, the result is null and the entity's Vistoria
		// is left unset.
		final Vistoria vistoria = loadCurrentOther(daoSession.getVistoriaDao(), cursor, offset);
		if (vistoria != null) {
			entity.setVistoria(vistoria);
		}

		return entity;
	}
	
	public Avaria loadDeep(Long key) {
		// Deep loading by key works only for a single primary-key column, which ID_AVARIA is.
		assertSinglePk();
		if (key == null) {
			return null;
		}

		final StringBuilder builder = new StringBuilder(getSelectDeep());
		builder.append("WHERE ");
		SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
		final String sql = builder.toString();
		
		final String[] keyArray = new String[] { key.toString() };
		final Cursor cursor = db.rawQuery(sql, keyArray);
		
		try {
			// An empty result gives null. A first row that is not also the last means more than
			// one row matched, so an exception is thrown before any entity is built.
			boolean available = cursor.moveToFirst();
			if (!available) {
				return null;
			} else if (!cursor.isLast()) {
				throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
			}
			return loadCurrentDeep(cursor, true);
		} finally {
			cursor.close();
		}
	}
	
	/** Reads all available rows from the given cursor and returns a list of new Avaria objects. */
	public List<Avaria> loadAllDeepFromCursor(Cursor cursor) {
		int count = cursor.getCount();
		List<Avaria> list = new ArrayList<Avaria>(count);
		
		if (cursor.moveToFirst()) {
			// The identity scope stays locked for the whole loop and is sized for count entries,
			// so each row is cached without taking the lock again; the finally block releases it
			// even if reading fails.
			if (identityScope != null) {
				identityScope.lock();
				identityScope.reserveRoom(count);
			}
			try {
				do {
					list.add(loadCurrentDeep(cursor, false));
				} while (cursor.moveToNext());
			} finally {
				if (identityScope != null) {
					identityScope.unlock();
				}
			}
		}
		return list;
	}
	
	protected List<Avaria> loadDeepAllAndCloseCursor(Cursor cursor) {
		try {
			return loadAllDeepFromCursor(cursor);
		} finally {
			cursor.close();
		}
	}
	
	/** A raw-style query where you can pass any WHERE clause and arguments. */
	public List<Avaria> queryDeep(String where, String... selectionArg) {
		// The where text is added directly after the SELECT, which ends with a space, so it must
		// hold the whole clause, for example "WHERE T.ID_VISTORIA=?", using the aliases T and T0.
		Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
		return loadDeepAllAndCloseCursor(cursor);
	}
	
}

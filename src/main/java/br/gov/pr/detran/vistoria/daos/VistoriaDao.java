/*
 * Maps Vistoria entities to rows of the SQLite table tb_vistoria through greenDAO's AbstractDao,
 * which calls bindValues to write an entity into an insert or update statement and readKey or
 * readEntity to rebuild one from a cursor row. Column positions are shared by the Properties
 * indexes, the CREATE TABLE order, the 1-based bind indexes and the 0-based cursor offsets, so all
 * four must change together. The deep-load methods build a SELECT that left-joins
 * tb_pacote_vistoria, read the Vistoria columns first and the PacoteVistoria columns right after
 * them, and attach the package to the entity. The DaoSession given to the second constructor is
 * needed by attachEntity and by every deep-load path.
 */
package br.gov.pr.detran.vistoria.daos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.gov.pr.detran.vistoria.domains.pojos.PacoteVistoria;
import br.gov.pr.detran.vistoria.domains.pojos.Vistoria;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DAO for table "tb_vistoria".
 */
public class VistoriaDao extends AbstractDao<Vistoria, Long> {

    public static final String TABLENAME = "tb_vistoria";

    /**
     * Properties of entity Vistoria.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key, matching cursor offset 0 in
         * readKey and bind index 1 in bindValues.
         */
        public final static Property IdVistoria = new Property(0, Long.class, "idVistoria", true, "ID_VISTORIA");
        /**
         * Stored as an INTEGER of milliseconds, written with getTime and read back with new
         * Date(long).
         */
        public final static Property DataRealizacao = new Property(1, java.util.Date.class, "dataRealizacao", false, "DATA_REALIZACAO");
        public final static Property CodTipoPessoa = new Property(2, int.class, "codTipoPessoa", false, "COD_TIPO_PESSOA");
        public final static Property NomePacoteDigitalizacoes = new Property(3, String.class, "nomePacoteDigitalizacoes", false, "NOME_PACOTE_DIGITALIZACOES");
        public final static Property TamanhoPacoteImagens = new Property(4, Double.class, "tamanhoPacoteImagens", false, "TAMANHO_PACOTE_IMAGENS");
        public final static Property CodTipoServico = new Property(5, int.class, "codTipoServico", false, "COD_TIPO_SERVICO");
        public final static Property CodigoUsuario = new Property(6, int.class, "codigoUsuario", false, "CODIGO_USUARIO");
        public final static Property IdentificacaoVeiculo = new Property(7, String.class, "identificacaoVeiculo", false, "IDENTIFICACAO_VEICULO");
        public final static Property Observacao = new Property(8, String.class, "observacao", false, "OBSERVACAO");
        public final static Property Lacre = new Property(9, String.class, "lacre", false, "LACRE");
        public final static Property CodTipoIdentificacao = new Property(10, int.class, "codTipoIdentificacao", false, "COD_TIPO_IDENTIFICACAO");
        public final static Property CodSituacaoVistoria = new Property(11, int.class, "codSituacaoVistoria", false, "COD_SITUACAO_VISTORIA");
        public final static Property CodMotivoIndeferimento = new Property(12, Integer.class, "codMotivoIndeferimento", false, "COD_MOTIVO_INDEFERIMENTO");
        /**
         * Backed by a separate column literally named idVistoria, which getSelectDeep joins
         * against the package table's ID_PACOTE_VISTORIA; the PacoteVistoria object itself is set
         * by loadCurrentDeep.
         */
        public final static Property PacoteVistoria = new Property(13, Long.class, "pacoteVistoria", false, "idVistoria");
    };

    /**
     * Stays null when the single-argument constructor is used, so attachEntity then hands null to
     * each entity and the deep-load methods dereference null.
     */
    private DaoSession daoSession;


    public VistoriaDao(DaoConfig config) {
        super(config);
    }
    
    public VistoriaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept in this subclass because attachEntity and the deep-load code need the session to
        // reach the entity and PacoteVistoriaDao.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement can run on every database open without failing when
        // the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns marked NOT NULL are the ones bindValues binds unconditionally; the nullable ones
        // are left unbound when the entity field is null.
        db.execSQL("CREATE TABLE " + constraint + "'tb_vistoria' (" + //
                "'ID_VISTORIA' INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: idVistoria
                "'DATA_REALIZACAO' INTEGER NOT NULL ," + // 1: dataRealizacao
                "'COD_TIPO_PESSOA' INTEGER NOT NULL ," + // 2: codTipoPessoa
                "'NOME_PACOTE_DIGITALIZACOES' TEXT NOT NULL ," + // 3: nomePacoteDigitalizacoes
                "'TAMANHO_PACOTE_IMAGENS' REAL," + // 4: tamanhoPacoteImagens
                "'COD_TIPO_SERVICO' INTEGER NOT NULL ," + // 5: codTipoServico
                "'CODIGO_USUARIO' INTEGER NOT NULL ," + // 6: codigoUsuario
                "'IDENTIFICACAO_VEICULO' TEXT NOT NULL ," + // 7: identificacaoVeiculo
                "'OBSERVACAO' TEXT," + // 8: observacao
                "'LACRE' TEXT," + // 9: lacre
                "'COD_TIPO_IDENTIFICACAO' INTEGER NOT NULL ," + // 10: codTipoIdentificacao
                "'COD_SITUACAO_VISTORIA' INTEGER NOT NULL ," + // 11: codSituacaoVistoria
                "'COD_MOTIVO_INDEFERIMENTO' INTEGER," + // 12: codMotivoIndeferimento
                "'idVistoria' INTEGER);"); // 13: pacoteVistoria
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_vistoria'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Vistoria entity) {
        // The statement is reused across entities, so clearing is needed: a skipped optional field
        // would otherwise keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();
 
        Long idVistoria = entity.getIdVistoria();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT column assigns the key on
        // insert.
        if (idVistoria != null) {
            stmt.bindLong(1, idVistoria);
        }
        // The date must not be null, or getTime throws NullPointerException before anything is
        // written.
        stmt.bindLong(2, entity.getDataRealizacao().getTime());
        stmt.bindLong(3, entity.getCodTipoPessoa());
        // Must not be null: Android's bindString rejects null, and the column is NOT NULL anyway.
        stmt.bindString(4, entity.getNomePacoteDigitalizacoes());
 
        Double tamanhoPacoteImagens = entity.getTamanhoPacoteImagens();
        if (tamanhoPacoteImagens != null) {
            stmt.bindDouble(5, tamanhoPacoteImagens);
        }
        stmt.bindLong(6, entity.getCodTipoServico());
        stmt.bindLong(7, entity.getCodigoUsuario());
        // Same rule as the package name: a null vehicle identification is rejected by bindString.
        stmt.bindString(8, entity.getIdentificacaoVeiculo());
 
        String observacao = entity.getObservacao();
        if (observacao != null) {
            stmt.bindString(9, observacao);
        }
 
        String lacre = entity.getLacre();
        if (lacre != null) {
            stmt.bindString(10, lacre);
        }
        stmt.bindLong(11, entity.getCodTipoIdentificacao());
        stmt.bindLong(12, entity.getCodSituacaoVistoria());
 
        // The Integer is unboxed to long only after the null check, avoiding a
        // NullPointerException for entities with no reason code.
        Integer codMotivoIndeferimento = entity.getCodMotivoIndeferimento();
        if (codMotivoIndeferimento != null) {
            stmt.bindLong(13, codMotivoIndeferimento);
        }
    }

    @Override
    protected void attachEntity(Vistoria entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, it receives this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from joined rows whose Vistoria columns do not start at
        // index 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Vistoria readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first so a NULL stays null; Cursor leaves
        // getInt or getDouble on NULL implementation-defined.
        Vistoria entity = new Vistoria( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idVistoria
            new java.util.Date(cursor.getLong(offset + 1)), // dataRealizacao
            cursor.getInt(offset + 2), // codTipoPessoa
            cursor.getString(offset + 3), // nomePacoteDigitalizacoes
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // tamanhoPacoteImagens
            cursor.getInt(offset + 5), // codTipoServico
            cursor.getInt(offset + 6), // codigoUsuario
            cursor.getString(offset + 7), // identificacaoVeiculo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // observacao
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lacre
            cursor.getInt(offset + 10), // codTipoIdentificacao
            cursor.getInt(offset + 11), // codSituacaoVistoria
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // codMotivoIndeferimento
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Vistoria entity, int offset) {
        // Refreshes an existing instance in place with the same column-to-field mapping as the
        // constructor form above.
        entity.setIdVistoria(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDataRealizacao(new java.util.Date(cursor.getLong(offset + 1)));
        entity.setCodTipoPessoa(cursor.getInt(offset + 2));
        entity.setNomePacoteDigitalizacoes(cursor.getString(offset + 3));
        entity.setTamanhoPacoteImagens(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setCodTipoServico(cursor.getInt(offset + 5));
        entity.setCodigoUsuario(cursor.getInt(offset + 6));
        entity.setIdentificacaoVeiculo(cursor.getString(offset + 7));
        entity.setObservacao(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLacre(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCodTipoIdentificacao(cursor.getInt(offset + 10));
        entity.setCodSituacaoVistoria(cursor.getInt(offset + 11));
        entity.setCodMotivoIndeferimento(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Vistoria entity, long rowId) {
        // For an INTEGER PRIMARY KEY the insert rowId is the key itself, e.g. the first insert
        // into an empty table returns 1 and the entity's id becomes 1.
        entity.setIdVistoria(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Vistoria entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getIdVistoria();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update calls for this entity.
        return true;
    }
    
    /**
     * Built lazily on first use and then reused for every deep query of this DAO instance.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Alias T marks tb_vistoria columns and T0 the package columns, so a caller's WHERE
            // can tell them apart.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPacoteVistoriaDao().getAllColumns());
            builder.append(" FROM tb_vistoria T");
            // LEFT JOIN keeps Vistoria rows that have no matching package row.
            builder.append(" LEFT JOIN tb_pacote_vistoria T0 ON T.'idVistoria'=T0.'ID_PACOTE_VISTORIA'");
            // The trailing space lets loadDeep and queryDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Vistoria loadCurrentDeep(Cursor cursor, boolean lock) {
        // Offset 0 reads the T columns; the lock flag is passed through from the caller.
        Vistoria entity = loadCurrent(cursor, 0, lock);
        // The package columns start right after the Vistoria ones: with N Vistoria columns, T0's
        // first column is at cursor index N.
        int offset = getAllColumns().length;

        PacoteVistoria pacoteVistoria = loadCurrentOther(daoSession.getPacoteVistoriaDao(), cursor, offset);
        entity.setPacoteVistoria(pacoteVistoria);

        return entity;    
    }

    public Vistoria loadDeep(Long key) {
        // Throws unless the entity has exactly one primary-key column, since the WHERE below binds
        // a single value.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality with a ? placeholder for the primary-key column, filled from keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row for the key returns null; more than one row is treated as an error carrying
            // the row count.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Locks the identity scope itself, since no outer batch lock is held for a single
            // load.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every path, including the early null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Vistoria objects. */
    public List<Vistoria> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list and the identity-scope reservation up front.
        int count = cursor.getCount();
        List<Vistoria> list = new ArrayList<Vistoria>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole batch and reserves room for count
            // entries, which is why each row is then loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps a failure on one row from leaving the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor returns an empty list without touching the identity scope.
        return list;
    }
    
    /**
     * Closes the cursor whether reading succeeds or throws.
     */
    protected List<Vistoria> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Vistoria> queryDeep(String where, String... selectionArg) {
        // The clause is appended verbatim, so it must begin with WHERE or another clause keyword
        // and prefix columns with T or T0, e.g. queryDeep("WHERE T.COD_SITUACAO_VISTORIA=?", "2").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
    
}

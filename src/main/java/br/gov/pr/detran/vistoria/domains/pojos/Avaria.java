package br.gov.pr.detran.vistoria.domains.pojos;

import br.gov.pr.detran.vistoria.daos.AvariaDao;
import br.gov.pr.detran.vistoria.daos.DaoSession;
import br.gov.pr.detran.vistoria.daos.VistoriaDao;

import de.greenrobot.dao.DaoException;

/**
 * Classe responsável pelo comportamento das avarias de vistorias realizadas
 *
 * @see Vistoria
 */
public class Avaria {

    /** ID da avaria */
    private Long idAvaria;

    /** ID da vistoria a qual a avaria pertence */
    private long idVistoria;

    /** Código do tipo da avaria */
    private int codTipoAvaria;

    /** Vistoria a qual a avaria pertence */
    private Vistoria vistoria;
    /**
     * Holds the idVistoria the cached vistoria was loaded for; null means nothing has been
     * resolved yet.
     */
    private Long vistoria__resolvedKey;

    /** Bean de acesso a dados que grenciara os objetos desta classe */
    private transient AvariaDao myDao;

    /** Bean de gerenciamento da sessão */
    private transient DaoSession daoSession;

    /**
     * Construtor
     */
    public Avaria() {
    }

    /**
     * Construtor
     */
    public Avaria(Long idAvaria, long idVistoria, int codTipoAvaria) {
        this.idAvaria = idAvaria;
        this.idVistoria = idVistoria;
        this.codTipoAvaria = codTipoAvaria;
    }

    /**
     * Construtor
     */
    public Avaria(Long idAvaria) {
        this.idAvaria = idAvaria;
    }

    /**
     * 'Seta' bean de acesso a dados gerenciador de sessões.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Clearing the session also clears myDao, so delete, update and refresh throw until a
        // session is set again.
        myDao = daoSession != null ? daoSession.getAvariaDao() : null;
    }

    /**
     * Retorna o codigo da Avaria
     */
    public Long getIdAvaria() {
        return idAvaria;
    }

    /**
     * 'Seta' o codigo da Avaria
     */
    public void setIdAvaria(Long idAvaria) {
        this.idAvaria = idAvaria;
    }

    /**
     * Retorna o codigo da Vistoria referente á avaria
     */
    public long getIdVistoria() {
        return idVistoria;
    }

    /**
     * 'Seta' o código da Vistoria referente á avaria
     */
    public void setIdVistoria(long idVistoria) {
        this.idVistoria = idVistoria;

    }

    /**
     * Retorna o código do tipo da avaria
     */
    public int getCodTipoAvaria() {
        return codTipoAvaria;
    }

    /**
     * 'Seta' o código do tipo da avaria
     */
    public void setCodTipoAvaria(int codTipoAvaria) {
        this.codTipoAvaria = codTipoAvaria;
    }

    /**
     * Retorna a vistoria que está sendo realizada
     */
    public Vistoria getVistoria() {
        long __key = this.idVistoria;
        // The cache is reused only while idVistoria still equals the resolved key; changing
        // idVistoria through its setter forces a reload on the next call.
        if (vistoria__resolvedKey == null || !vistoria__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // A detached entity cannot load its vistoria, even when the key is valid.
                throw new DaoException("Entity is detached from DAO context");
            }
            VistoriaDao targetDao = daoSession.getVistoriaDao();
            // The load runs outside the lock; if two threads race, the last one to finish
            // overwrites the cache with an equivalent result.
            Vistoria vistoriaNew = targetDao.load(__key);
            synchronized (this) {
                vistoria = vistoriaNew;
                vistoria__resolvedKey = __key;
            }
        }
        return vistoria;
    }

    /**
     * 'Seta' a vistoria que está sendo realizada
     */
    public void setVistoria(Vistoria vistoria) {
        if (vistoria == null) {
            // idVistoria is a primitive long with a not-null constraint, so a null vistoria is
            // rejected instead of being stored as an empty key.
            throw new DaoException("To-one property 'idVistoria' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.vistoria = vistoria;
            idVistoria = vistoria.getIdVistoria();
            // Marking the key as resolved here stops the next getVistoria from reloading the
            // object that was just set.
            vistoria__resolvedKey = idVistoria;
        }
    }

    /**
     * Deleta a instância da avaria
     */
    public void delete() {
        // delete, update and refresh all need a DAO taken from the session, and without one they
        // fail in the same way.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Atualiza a instância da avaria
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Recarrega a instância com os dados do banco
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}

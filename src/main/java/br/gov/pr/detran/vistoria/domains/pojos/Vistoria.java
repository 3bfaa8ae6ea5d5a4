package br.gov.pr.detran.vistoria.domains.pojos;

import br.gov.pr.detran.vistoria.daos.AvariaDao;
import br.gov.pr.detran.vistoria.daos.DaoSession;
import br.gov.pr.detran.vistoria.daos.DigitalizacaoAnexadaDao;
import br.gov.pr.detran.vistoria.daos.PacoteVistoriaDao;
import br.gov.pr.detran.vistoria.daos.VistoriaDao;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Database entity for one inspection, bound to a DaoSession. The relation getters and delete,
 * update and refresh throw DaoException while no session is attached.
 */
public class Vistoria {

    /**
     * Transient, so the session and DAO are never serialized with the entity's data. A
     * deserialized copy must be attached again before lazy loads or writes.
     */
    private transient DaoSession daoSession;
    private transient VistoriaDao myDao;

    /**
     * Boxed so that null can mean no key has been assigned yet. Relation queries use this value,
     * so set it before the first list access.
     */
    private Long idVistoria;
    private Date dataRealizacao;
    private int codTipoPessoa;
    private String nomePacoteDigitalizacoes;
    /**
     * Boxed so a missing package size stays null instead of reading as zero.
     */
    private Double tamanhoPacoteImagens;
    private int codTipoServico;
    private int codigoUsuario;
    private String identificacaoVeiculo;
    private String observacao;
    private String lacre;
    private int codTipoIdentificacao;
    private int codSituacaoVistoria;
    /**
     * Nullable. Null means no rejection reason has been recorded.
     */
    private Integer codMotivoIndeferimento;

    private PacoteVistoria pacoteVistoria;
    /**
     * Set once the to-one target has gone through the session, so later calls can skip the
     * database.
     */
    private boolean pacoteVistoria__refreshed;

    private List<DigitalizacaoAnexada> listaDigitalizacaoAnexada;
    private List<Avaria> listaAvaria;

    public Vistoria() {}

    /**
     * Key-only constructor, for building a reference to an existing row.
     */
    public Vistoria(Long idVistoria) {
        this.idVistoria = idVistoria;
    }

    /**
     * Full constructor in column order, used when loading a row. Nothing is checked here.
     */
    public Vistoria(Long idVistoria, Date dataRealizacao, int codTipoPessoa, String nomePacoteDigitalizacoes, Double tamanhoPacoteImagens, int codTipoServico, int codigoUsuario, String identificacaoVeiculo, String observacao, String lacre, int codTipoIdentificacao, int codSituacaoVistoria, Integer codMotivoIndeferimento) {
        this.idVistoria = idVistoria;
        this.dataRealizacao = dataRealizacao;
        this.codTipoPessoa = codTipoPessoa;
        this.nomePacoteDigitalizacoes = nomePacoteDigitalizacoes;
        this.tamanhoPacoteImagens = tamanhoPacoteImagens;
        this.codTipoServico = codTipoServico;
        this.codigoUsuario = codigoUsuario;
        this.identificacaoVeiculo = identificacaoVeiculo;
        this.observacao = observacao;
        this.lacre = lacre;
        this.codTipoIdentificacao = codTipoIdentificacao;
        this.codSituacaoVistoria = codSituacaoVistoria;
        this.codMotivoIndeferimento = codMotivoIndeferimento;
    }

    /** Attaches this entity to the given DAO session (or detaches it when null). */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity. The DAO field is cleared as well, so delete, update
        // and refresh then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getVistoriaDao() : null;
    }

    public Long getIdVistoria() {
        return idVistoria;
    }

    public void setIdVistoria(Long idVistoria) {
        this.idVistoria = idVistoria;
    }

    public Date getDataRealizacao() {
        return dataRealizacao;
    }

    public void setDataRealizacao(Date dataRealizacao) {
        this.dataRealizacao = dataRealizacao;
    }

    public int getCodTipoPessoa() {
        return codTipoPessoa;
    }

    public void setCodTipoPessoa(int codTipoPessoa) {
        this.codTipoPessoa = codTipoPessoa;
    }

    public String getNomePacoteDigitalizacoes() {
        return nomePacoteDigitalizacoes;
    }

    public void setNomePacoteDigitalizacoes(String nomePacoteDigitalizacoes) {
        this.nomePacoteDigitalizacoes = nomePacoteDigitalizacoes;
    }

    public Double getTamanhoPacoteImagens() {
        return tamanhoPacoteImagens;
    }

    public void setTamanhoPacoteImagens(Double tamanhoPacoteImagens) {
        this.tamanhoPacoteImagens = tamanhoPacoteImagens;
    }

    public int getCodTipoServico() {
        return codTipoServico;
    }

    public void setCodTipoServico(int codTipoServico) {
        this.codTipoServico = codTipoServico;
    }

    public int getCodigoUsuario() {
        return codigoUsuario;
    }

    public void setCodigoUsuario(int codigoUsuario) {
        this.codigoUsuario = codigoUsuario;
    }

    public String getIdentificacaoVeiculo() {
        return identificacaoVeiculo;
    }

    public void setIdentificacaoVeiculo(String identificacaoVeiculo) {
        this.identificacaoVeiculo = identificacaoVeiculo;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getLacre() {
        return lacre;
    }

    public void setLacre(String lacre) {
        this.lacre = lacre;
    }

    public int getCodTipoIdentificacao() {
        return codTipoIdentificacao;
    }

    public void setCodTipoIdentificacao(int codTipoIdentificacao) {
        this.codTipoIdentificacao = codTipoIdentificacao;
    }

    public int getCodSituacaoVistoria() {
        return codSituacaoVistoria;
    }

    public void setCodSituacaoVistoria(int codSituacaoVistoria) {
        this.codSituacaoVistoria = codSituacaoVistoria;
    }

    public Integer getCodMotivoIndeferimento() {
        return codMotivoIndeferimento;
    }

    public void setCodMotivoIndeferimento(Integer codMotivoIndeferimento) {
        this.codMotivoIndeferimento = codMotivoIndeferimento;
    }

    /** To-one relationship, refreshed from the database when set or not yet refreshed. */
    public PacoteVistoria getPacoteVistoria() {
        // Goes to the database while a target is held, or the first time it is read. After that,
        // reads return the cached reference until setPacoteVistoria is called.
        if (pacoteVistoria != null || !pacoteVistoria__refreshed) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PacoteVistoriaDao targetDao = daoSession.getPacoteVistoriaDao();
            targetDao.refresh(pacoteVistoria);
            pacoteVistoria__refreshed = true;
        }
        return pacoteVistoria;
    }

    /**
     * Returns the cached target without touching the database, so it works on a detached entity
     * too.
     */
    public PacoteVistoria peakPacoteVistoria() {
        return pacoteVistoria;
    }

    public void setPacoteVistoria(PacoteVistoria pacoteVistoria) {
        // Marks the relation as already resolved, so the next getPacoteVistoria call uses this
        // value.
        synchronized (this) {
            this.pacoteVistoria = pacoteVistoria;
            pacoteVistoria__refreshed = true;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DigitalizacaoAnexada> getListaDigitalizacaoAnexada() {
        // Only the first access, or the first after a reset, runs the query. Later calls return
        // the same list instance.
        if (listaDigitalizacaoAnexada == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DigitalizacaoAnexadaDao targetDao = daoSession.getDigitalizacaoAnexadaDao();
            // The query runs outside the lock, so two threads can both run it. Only the first
            // result is kept.
            List<DigitalizacaoAnexada> listaDigitalizacaoAnexadaNew = targetDao._queryVistoria_ListaDigitalizacaoAnexada(idVistoria);
            synchronized (this) {
                // Checked again under the lock so a result stored by another thread is not
                // replaced.
                if(listaDigitalizacaoAnexada == null) {
                    listaDigitalizacaoAnexada = listaDigitalizacaoAnexadaNew;
                }
            }
        }
        return listaDigitalizacaoAnexada;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetListaDigitalizacaoAnexada() {
        // Only drops the cached list. The next get call needs an attached session to load it
        // again.
        listaDigitalizacaoAnexada = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Avaria> getListaAvaria() {
        // Same lazy loading as the attachment list. Edits to the returned list are not written to
        // the database.
        if (listaAvaria == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AvariaDao targetDao = daoSession.getAvariaDao();
            List<Avaria> listaAvariaNew = targetDao._queryVistoria_ListaAvaria(idVistoria);
            // Checked again under the lock so that concurrent loaders all end up sharing one list.
            synchronized (this) {
                if(listaAvaria == null) {
                    listaAvaria = listaAvariaNew;
                }
            }
        }
        return listaAvaria;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetListaAvaria() {
        listaAvaria = null;
    }

    /** Deletes this entity through its DAO. Entity must be attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so a new instance must be attached before it
        // can be deleted.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Updates this entity through its DAO. Entity must be attached to an entity context. */
    public void update() {
        // Writes every column of this entity through the attached DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Refreshes this entity through its DAO. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites the fields here with the values stored in the database.
        myDao.refresh(this);
    }

}

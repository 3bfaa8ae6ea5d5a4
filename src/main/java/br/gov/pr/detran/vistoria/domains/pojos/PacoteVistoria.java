package br.gov.pr.detran.vistoria.domains.pojos;

import br.gov.pr.detran.vistoria.daos.DaoSession;
import br.gov.pr.detran.vistoria.daos.ImagemCompactadaDao;
import br.gov.pr.detran.vistoria.daos.PacoteVistoriaDao;
import br.gov.pr.detran.vistoria.daos.VistoriaDao;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Classe responsável pelo comportamento dos pacoted de vistorias realizadas
 *
 * @see Vistoria
 */
public class PacoteVistoria {

    /** ID pacote da vistoria */
    private Long idPacoteVistoria;

    /** ID da vistoria relacionada ao pacote */
    private long idVistoria;

    /** Vistoria serializada */
    private String vistoriaSerializada;

    /** Resposta do servidor sobre a notificação */
    private String notificacaoServico;

    /** Data da criação deste pacote */
    private Date dataCriacao;

    /** Data da conclusão deste pacote */
    private Date dataConclusao;

    /** Código da situação do pacote */
    private int codSituacaoPacote;

    /** Identificador da transmissão */
    private String idTransmissao;

    private Vistoria vistoria;
    /**
     * Holds the idVistoria the cached vistoria was loaded for; null means it has not been loaded
     * yet.
     */
    private Long vistoria__resolvedKey;

    /** Bean de acesso a dados gerenciador de sessões */
    private transient DaoSession daoSession;

    /** Bean de acesso a dados que gerenciará os objetos desta classe */
    private transient PacoteVistoriaDao myDao;

    /**
     * This list is lazily loaded and cached, and it is not reloaded until
     * resetListaImagemCompactada sets it back to null.
     */
    private List<ImagemCompactada> listaImagemCompactada;

    /**
     * Construtor
     */
    public PacoteVistoria() {
    }

    /**
     * Construtor
     */
    public PacoteVistoria(Long idPacoteVistoria) {
        this.idPacoteVistoria = idPacoteVistoria;
    }

    /**
     * Construtor
     */
    public PacoteVistoria(Long idPacoteVistoria, long idVistoria, String vistoriaSerializada, String notificacaoServico, Date dataCriacao, Date dataConclusao, int codSituacaoPacote, String idTransmissao) {
        this.idPacoteVistoria = idPacoteVistoria;
        this.idVistoria = idVistoria;
        this.vistoriaSerializada = vistoriaSerializada;
        this.notificacaoServico = notificacaoServico;
        this.dataCriacao = dataCriacao;
        this.dataConclusao = dataConclusao;
        this.codSituacaoPacote = codSituacaoPacote;
        this.idTransmissao = idTransmissao;
    }

    /**
     * 'Seta' bean de acesso a dados gerenciador de sessões.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPacoteVistoriaDao() : null;
    }

    /**
     * Retorna o ID do pacote da vistoria
     */
    public Long getIdPacoteVistoria() {
        return idPacoteVistoria;
    }

    /**
     * 'Seta' o ID do pacote da vistoria
     */
    public void setIdPacoteVistoria(Long idPacoteVistoria) {
        this.idPacoteVistoria = idPacoteVistoria;
    }

    /**
     * Retorna o ID da vistoria relacionada ao pacote
     */
    public long getIdVistoria() {
        return idVistoria;
    }

    /**
     * 'Seta' o ID da vistoria relacionada ao pacote
     */
    public void setIdVistoria(long idVistoria) {
        this.idVistoria = idVistoria;
    }

    /**
     * Retorna a vistoria serializada
     */
    public String getVistoriaSerializada() {
        return vistoriaSerializada;
    }

    /**
     * 'Seta' a vistoria serializada
     */
    public void setVistoriaSerializada(String vistoriaSerializada) {
        this.vistoriaSerializada = vistoriaSerializada;
    }

    /**
     * Retorna a resposta do servidor sobre a notificação
     */
    public String getNotificacaoServico() {
        return notificacaoServico;
    }

    /**
     * 'Seta' a resposta do servidor sobre a notificação
     */
    public void setNotificacaoServico(String notificacaoServico) {
        this.notificacaoServico = notificacaoServico;
    }

    /**
     * Retorna a data da criação deste pacote
     */
    public Date getDataCriacao() {
        return dataCriacao;
    }

    /**
     * 'Seta' a data da criação deste pacote
     */
    public void setDataCriacao(Date dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    /**
     * Retorna a data da conclusão deste pacote
     */
    public Date getDataConclusao() {
        return dataConclusao;
    }

    /**
     * 'Seta' a data da conclusão deste pacote
     */
    public void setDataConclusao(Date dataConclusao) {
        this.dataConclusao = dataConclusao;
    }

    /**
     * Retona o código da situação do pacote
     */
    public int getCodSituacaoPacote() {
        return codSituacaoPacote;
    }

    /**
     * 'Seta' o código da situação do pacote
     */
    public void setCodSituacaoPacote(int codSituacaoPacote) {
        this.codSituacaoPacote = codSituacaoPacote;
    }

    /**
     * Retorna o identificador da transmissão
     */
    public String getIdTransmissao() {
        return idTransmissao;
    }

    /**
     * 'Seta' o identificador da transmissão
     */
    public void setIdTransmissao(String idTransmissao) {
        this.idTransmissao = idTransmissao;
    }

    /**
     * Retorna a vistoria relacionada ao pacote
     */
    public Vistoria getVistoria() {
        long __key = this.idVistoria;
        // A change to idVistoria makes the cached vistoria stale, and the next access loads it
        // again.
        if (vistoria__resolvedKey == null || !vistoria__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VistoriaDao targetDao = daoSession.getVistoriaDao();
            Vistoria vistoriaNew = targetDao.load(__key);
            synchronized (this) {
                vistoria = vistoriaNew;
            	vistoria__resolvedKey = __key;
            }
        }
        return vistoria;
    }

    /**
     * 'Seta' a vistoria relacionada ao pacote
     */
    public void setVistoria(Vistoria vistoria) {
        if (vistoria == null) {
            // idVistoria is a primitive long with a not-null constraint, so a pacote must always
            // point to a vistoria.
            throw new DaoException("To-one property 'idVistoria' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.vistoria = vistoria;
            idVistoria = vistoria.getIdVistoria();
            vistoria__resolvedKey = idVistoria;
        }
    }

    /**
     * Retorna a lista de compactaçãoes de vistoria
     */
    public List<ImagemCompactada> getListaImagemCompactada() {
        // The query runs only on first access; after that, the cached list is returned even if the
        // database has changed since.
        if (listaImagemCompactada == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ImagemCompactadaDao targetDao = daoSession.getImagemCompactadaDao();
            // The query filters by this pacote's own ID; with an ID that is still null, the result
            // depends on the DAO.
            List<ImagemCompactada> listaImagemCompactadaNew = targetDao._queryPacoteVistoria_ListaImagemCompactada(idPacoteVistoria);
            synchronized (this) {
                // A second check under the lock means that when two threads race, the first list
                // stored is kept and the other is discarded.
                if(listaImagemCompactada == null) {
                    listaImagemCompactada = listaImagemCompactadaNew;
                }
            }
        }
        return listaImagemCompactada;
    }

    /**
     * Reseta a lista de compactaçãoes de vistoria
     */
    public synchronized void resetListaImagemCompactada() {
        // Clearing the cache makes the next getListaImagemCompactada run the query again, for
        // example after new images are inserted.
        listaImagemCompactada = null;
    }

    /**
     * Deleta a instância do pacote da vistoria
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Atualiza a instância do pcaote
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

package br.gov.pr.detran.vistoria.domains.pojos;

import br.gov.pr.detran.vistoria.daos.DaoSession;
import br.gov.pr.detran.vistoria.daos.DigitalizacaoAnexadaDao;
import br.gov.pr.detran.vistoria.daos.ReplicaExifDao;
import br.gov.pr.detran.vistoria.daos.VistoriaDao;

import de.greenrobot.dao.DaoException;

/**
 * Classe responsável pelo comportamento das digitalizações anexadas á vistoria
 *
 * @see Vistoria
 */
public class DigitalizacaoAnexada {

    /** ID da digitalização */
    private Long idDigitalizacao;

    /** ID da vistoria ao qual a digitalização é anexada */
    private Long idVistoria;

    /** Imagem digitalizada */
    private byte[] imagem;

    /** Descrição adicionada pelo usuário para a imagem */
    private String descricao;

    /** Nome do arquivo relacionado á essa digitalização se existir no celular */
    private String nomeArquivo;

    /** Código da digitalização que foi criada */
    private Integer codDigitalizacao;

    /**
     * Unlike Avaria, idVistoria here is a nullable Long, so this relationship is allowed to be
     * absent.
     */
    private Vistoria vistoria;
    /**
     * Holds the key the cached vistoria was loaded for; null means it has never been resolved.
     */
    private Long vistoria__resolvedKey;

    /**
     * This relationship has no foreign-key field in this class; the object is kept only in memory
     * and filled through setReplicaExif.
     */
    private ReplicaExif replicaExif;
    /**
     * Becomes true once replicaExif has been refreshed or set, so getReplicaExif can skip the
     * database.
     */
    private boolean replicaExif__refreshed;

    /** Bean de acesso a dados gerenciador de sessções */
    private transient DaoSession daoSession;

    /** Bean de acesso a dados que gerenciará os objetos desta classe */
    private transient DigitalizacaoAnexadaDao myDao;

    /**
     * Construtor
     */
    public DigitalizacaoAnexada() {
    }

    /**
     *  Construtor
     */
    public DigitalizacaoAnexada(Long idDigitalizacao) {
        this.idDigitalizacao = idDigitalizacao;
    }

    /**
     *  Construtor
     */
    public DigitalizacaoAnexada(Long idDigitalizacao, Long idVistoria, byte[] imagem, String descricao, String nomeArquivo, Integer codDigitalizacao) {
        this.idDigitalizacao = idDigitalizacao;
        this.idVistoria = idVistoria;
        this.imagem = imagem;
        this.descricao = descricao;
        this.nomeArquivo = nomeArquivo;
        this.codDigitalizacao = codDigitalizacao;
    }

    /**
     * 'Seta' bean de acesso a dados gerenciador de sessções.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDigitalizacaoAnexadaDao() : null;
    }

    /**
     * Retorna o ID da digitalização capturada
     */
    public Long getIdDigitalizacao() {
        return idDigitalizacao;
    }

    /**
     * 'Seta' o ID da digitalização capturada
     */
    public void setIdDigitalizacao(Long idDigitalizacao) {
        this.idDigitalizacao = idDigitalizacao;
    }

    /**
     * Retorna o ID da vistoria ao qual a digitalização é anexada
     */
    public Long getIdVistoria() {
        return idVistoria;
    }

    public void setIdVistoria(Long idVistoria) {
        this.idVistoria = idVistoria;
    }

    /**
     * Retorna a imagem digitalizada
     */
    public byte[] getImagem() {
        return imagem;
    }

    public void setImagem(byte[] imagem) {
        this.imagem = imagem;
    }

    /**
     * Retorna a descrição adicionada pelo usuário para a imagem
     */
    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * Retorna o nome do arquivo relacionado á essa digitalização se existir no celular
     */
    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }

    /**
     * Retorna o código da digitalização que foi criada
     */
    public Integer getCodDigitalizacao() {
        return codDigitalizacao;
    }

    public void setCodDigitalizacao(Integer codDigitalizacao) {
        this.codDigitalizacao = codDigitalizacao;
    }

    /**
     * Retorna a vistoria ao qual a digitalização é anexada
     */
    public Vistoria getVistoria() {
        Long __key = this.idVistoria;
        // When idVistoria and the resolved key are both null, the null check still sends this
        // branch to load with a null key each time.
        if (vistoria__resolvedKey == null || !vistoria__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VistoriaDao targetDao = daoSession.getVistoriaDao();
            Vistoria vistoriaNew = targetDao.load(__key);
            synchronized (this) {
                vistoria = vistoriaNew;
            	// The cache and its key are written together under the lock, so readers never see
            	// a vistoria paired with the wrong key.
            	vistoria__resolvedKey = __key;
            }
        }
        return vistoria;
    }

    /** 'Seta' a vistoria ao qual a digitalização é anexada */
    public void setVistoria(Vistoria vistoria) {
        synchronized (this) {
            this.vistoria = vistoria;
            // Passing null clears both the object and the foreign key, which is allowed because
            // idVistoria is nullable.
            idVistoria = vistoria == null ? null : vistoria.getIdVistoria();
            vistoria__resolvedKey = idVistoria;
        }
    }

    /** To-one relationship, refreshed from the database on access. */
    public ReplicaExif getReplicaExif() {
        // This branch is entered whenever a replica is present or a refresh is still pending, so a
        // set replica is re-read from the database on every call.
        if (replicaExif != null || !replicaExif__refreshed) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ReplicaExifDao targetDao = daoSession.getReplicaExifDao();
            // refresh is handed the current field, and that field is null until setReplicaExif has
            // run.
            targetDao.refresh(replicaExif);
            replicaExif__refreshed = true;
        }
        return replicaExif;
    }

    /** To-one relationship, returned entity is not refreshed and may be null. */
    public ReplicaExif peakReplicaExif() {
        // Returns the field without touching the database, and works even when no session is
        // attached.
        return replicaExif;
    }

    public void setReplicaExif(ReplicaExif replicaExif) {
        synchronized (this) {
            this.replicaExif = replicaExif;
            // A value passed in here counts as refreshed, and that includes null.
            replicaExif__refreshed = true;
        }
    }

    /**
     * Deleta a instância da digitalização
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Atualiza a instância da digitalização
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

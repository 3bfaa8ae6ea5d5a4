package br.gov.pr.detran.vistoria.domains.pojos;

import br.gov.pr.detran.vistoria.daos.DaoSession;
import br.gov.pr.detran.vistoria.daos.DigitalizacaoAnexadaDao;
import br.gov.pr.detran.vistoria.daos.ReplicaExifDao;

import de.greenrobot.dao.DaoException;

import java.util.Date;

/**
 * Classe responsável pelo comportamento dos exifs das imagens anexadas á vistoria
 *
 * @see Vistoria
 */
public class ReplicaExif {

    /** ID do exif */
    private Long idReplicaExif;

    /** ID da imagem relacionada ao exif */
    private long idDigitalizacao;

    /** Data em que a imagem foi tirada */
    private Date dataHora;

    /** ID da câmera utilizada */
    private int idCamera;

    /** Largura da imagem */
    private long larguraImagem;

    /** Altura da imagem */
    private long alturaImagem;

    /** Latitude no momento da captura */
    private double latitude;

    /** Longitude no momento da captura */
    private double longitude;

    /** A Digitalização á qual o exif pertence */
    private DigitalizacaoAnexada digitalizacaoAnexada;
    /**
     * Holds the idDigitalizacao the cached digitalização was loaded for; null means it has not
     * been resolved.
     */
    private Long digitalizacaoAnexada__resolvedKey;

    /** Bean de gerenciamento da sessão */
    private transient DaoSession daoSession;

    /** Bean de acesso á dados que gerenciará esta classe */
    private transient ReplicaExifDao myDao;

    /**
     * Construtor
     */
    public ReplicaExif() {
    }

    /**
     * Construtor
     */
    public ReplicaExif(Long idReplicaExif) {
        this.idReplicaExif = idReplicaExif;
    }

    /**
     * Construtor
     */
    public ReplicaExif(Long idReplicaExif, long idDigitalizacao, Date dataHora, int idCamera, long larguraImagem, long alturaImagem, double latitude, double longitude) {
        this.idReplicaExif = idReplicaExif;
        this.idDigitalizacao = idDigitalizacao;
        this.dataHora = dataHora;
        this.idCamera = idCamera;
        this.larguraImagem = larguraImagem;
        this.alturaImagem = alturaImagem;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 'Seta' bean de acesso a dados gerenciador de sessões.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao is taken from the session, so it is available only while a session is attached.
        myDao = daoSession != null ? daoSession.getReplicaExifDao() : null;
    }

    /**
     * Retorna o ID do exif
     */
    public Long getIdReplicaExif() {
        return idReplicaExif;
    }

    /**
     * 'Seta' o ID do exif
     */
    public void setIdReplicaExif(Long idReplicaExif) {
        this.idReplicaExif = idReplicaExif;
    }

    /**
     * Retorna o ID da imagem relacionada ao exif
     */
    public long getIdDigitalizacao() {
        return idDigitalizacao;
    }

    /**
     * 'Seta' o ID da imagem relacionada ao exif
     */
    public void setIdDigitalizacao(long idDigitalizacao) {
        this.idDigitalizacao = idDigitalizacao;
    }

    /**
     * Retorna  a data em que a imagem foi tirada
     */
    public Date getDataHora() {
        return dataHora;
    }

    /**
     * 'Seta' a data em que a imagem foi tirada
     */
    public void setDataHora(Date dataHora) {
        this.dataHora = dataHora;
    }

    /**
     * Retorna o ID da câmera utilizada
     */
    public int getIdCamera() {
        return idCamera;
    }

    /**
     * 'Seta' o ID da câmera utilizada
     */
    public void setIdCamera(int idCamera) {
        this.idCamera = idCamera;
    }

    /**
     * Retorna a largura da imagem
     */
    public long getLarguraImagem() {
        return larguraImagem;
    }

    /**
     * 'Seta' a largura da imagem
     */
    public void setLarguraImagem(long larguraImagem) {
        this.larguraImagem = larguraImagem;
    }

    /**
     * Retorna a altura da imagem
     */
    public long getAlturaImagem() {
        return alturaImagem;
    }

    /**
     * 'Seta' a altura da imagem
     */
    public void setAlturaImagem(long alturaImagem) {
        this.alturaImagem = alturaImagem;
    }

    /**
     * Retorna a latitude no momento da captura
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 'Seta' a latitude no momento da captura
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Retorna a longitude no momento da captura
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * 'Seta' a longitude no momento da captura
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Retorna a imagem á que esse ou esses exifs pertencem
     */
    public DigitalizacaoAnexada getDigitalizacaoAnexada() {
        long __key = this.idDigitalizacao;
        // The cache is kept only while idDigitalizacao still matches the resolved key; otherwise
        // the digitalização is loaded again.
        if (digitalizacaoAnexada__resolvedKey == null || !digitalizacaoAnexada__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DigitalizacaoAnexadaDao targetDao = daoSession.getDigitalizacaoAnexadaDao();
            // The load runs outside the lock, and if two threads call at once the last assignment
            // wins.
            DigitalizacaoAnexada digitalizacaoAnexadaNew = targetDao.load(__key);
            synchronized (this) {
                digitalizacaoAnexada = digitalizacaoAnexadaNew;
            	digitalizacaoAnexada__resolvedKey = __key;
            }
        }
        return digitalizacaoAnexada;
    }

    /**
     * 'Seta' a imagem á que esse ou esses exifs pertencem
     */
    public void setDigitalizacaoAnexada(DigitalizacaoAnexada digitalizacaoAnexada) {
        if (digitalizacaoAnexada == null) {
            // idDigitalizacao is a primitive long with a not-null constraint, so null is rejected
            // before anything is changed.
            throw new DaoException("To-one property 'idDigitalizacao' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.digitalizacaoAnexada = digitalizacaoAnexada;
            // getIdDigitalizacao returns a Long, which is unboxed into the primitive here, so a
            // digitalização whose ID is still null throws NullPointerException.
            idDigitalizacao = digitalizacaoAnexada.getIdDigitalizacao();
            // Marking the key as resolved stops the next getter call from reloading the object
            // that was just set.
            digitalizacaoAnexada__resolvedKey = idDigitalizacao;
        }
    }

    /**
     * Deleta a instância do exif
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Atualiza a instância do exif
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     *
     * Recarrega a instância com os dados do banco
     *
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}

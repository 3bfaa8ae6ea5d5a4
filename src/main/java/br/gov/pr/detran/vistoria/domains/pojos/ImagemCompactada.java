package br.gov.pr.detran.vistoria.domains.pojos;

import br.gov.pr.detran.vistoria.daos.DaoSession;
import br.gov.pr.detran.vistoria.daos.ImagemCompactadaDao;
import br.gov.pr.detran.vistoria.daos.PacoteVistoriaDao;

import de.greenrobot.dao.DaoException;

/**
 * Classe responsável pelo comportamento das compactações de vistorias realizadas
 *
 * @see Vistoria
 */
public class ImagemCompactada {

    /** ID da compactação */
    private Long idImagemCompactada;

    /** ID do pacote da vistoria a qual a compactação pertence */
    private Long idPacoteVistoria;

    /** Imagem */
    private byte[] imagem;

    /** Pacote da vistoria a qual a compactação pertence */
    private PacoteVistoria pacoteVistoria;
    /**
     * Holds the idPacoteVistoria the cached pacote was loaded for; null means it has not been
     * resolved yet.
     */
    private Long pacoteVistoria__resolvedKey;

    /** Bean de acesso a gerenciador de sessão */
    private transient DaoSession daoSession;

    /** Bean de acesso a dados que gerenciará os objetos desta classe */
    private transient ImagemCompactadaDao myDao;

    /**
     * Construtor
     */
    public ImagemCompactada() {
    }

    /**
     * Construtor
     */
    public ImagemCompactada(Long idImagemCompactada) {
        this.idImagemCompactada = idImagemCompactada;
    }

    /**
     * Construtor
     */
    public ImagemCompactada(Long idImagemCompactada, Long idPacoteVistoria, byte[] imagem) {
        this.idImagemCompactada = idImagemCompactada;
        this.idPacoteVistoria = idPacoteVistoria;
        this.imagem = imagem;
    }

    /**
     * 'Seta' bean de acesso a dados gerenciador de sessões.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // With a null session, myDao is also null and persistence calls throw DaoException.
        myDao = daoSession != null ? daoSession.getImagemCompactadaDao() : null;
    }

    /**
     * Retorna o ID da compactação gerada
     */
    public Long getIdImagemCompactada() {
        return idImagemCompactada;
    }

    /**
     * 'Seta' o ID da compactação gerada
     */
    public void setIdImagemCompactada(Long idImagemCompactada) {
        this.idImagemCompactada = idImagemCompactada;
    }

    /**
     * Retorna o ID do pacote da vistoria á qual a compactação pertence
     */
    public Long getIdPacoteVistoria() {
        return idPacoteVistoria;
    }

    /**
     * 'Seta' o ID do pacote da vistoria á qual a compactação pertence
     */
    public void setIdPacoteVistoria(Long idPacoteVistoria) {
        this.idPacoteVistoria = idPacoteVistoria;
    }

    /**
     * Retorna a imagem compactada
     */
    public byte[] getImagem() {
        return imagem;
    }

    /**
     * 'Seta' a imagem compactada
     */
    public void setImagem(byte[] imagem) {
        this.imagem = imagem;
    }

    /**
     * Retorna o pacote da vistoria á qual a compactação pertence
     */
    public PacoteVistoria getPacoteVistoria() {
        Long __key = this.idPacoteVistoria;
        // The pacote is reloaded whenever idPacoteVistoria differs from the resolved key, and that
        // includes after setIdPacoteVistoria.
        if (pacoteVistoria__resolvedKey == null || !pacoteVistoria__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PacoteVistoriaDao targetDao = daoSession.getPacoteVistoriaDao();
            // The load happens outside the lock, and only the assignment of object and key is
            // synchronized.
            PacoteVistoria pacoteVistoriaNew = targetDao.load(__key);
            synchronized (this) {
                pacoteVistoria = pacoteVistoriaNew;
            	pacoteVistoria__resolvedKey = __key;
            }
        }
        return pacoteVistoria;
    }

    /** 'Seta' o pacote da vistoria á qual a compactação pertence */
    public void setPacoteVistoria(PacoteVistoria pacoteVistoria) {
        synchronized (this) {
            this.pacoteVistoria = pacoteVistoria;
            // idPacoteVistoria is a nullable Long, so a null pacote clears the link instead of
            // throwing.
            idPacoteVistoria = pacoteVistoria == null ? null : pacoteVistoria.getIdPacoteVistoria();
            pacoteVistoria__resolvedKey = idPacoteVistoria;
        }
    }

    /**
     * Deleta a instância da compactação
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Atualiza a instância da compactação de vistoria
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

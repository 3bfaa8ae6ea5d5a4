package br.gov.pr.detran.vistoria.domains.pojos;

import java.util.Date;

/**
 *
 * Entidade Usuario, responsável por manter os dados relativos ao usuário autenticado.
 */
public class Usuario {

    /** identificador interno. */
    private Long idUsuario;

    /** usuário externo, no servidor. */
    private int codUsuario;

    /** fator de identificação, login do usuário. */
    private String login;

    /** AuthToken recebido na aplicação.*/
    private String authToken;

    /** Data do ultimo login do usuário na aplicação. */
    private Date dataUltimoLogin;

    /** Status do usuário na aplicação. */
    private boolean estaLogado;

    /**
     * construtor.
     */
    public Usuario() {
    }

    /**
     * construtor.
     * @param idUsuario O identificador interno do usuário.
     */
    public Usuario(Long idUsuario) {
        // Every other field keeps its default value: codUsuario is 0, estaLogado is false, and the
        // references are null.
        this.idUsuario = idUsuario;
    }

    /**
     * construtor.
     * @param idUsuario O identificador interno do usuário.
     * @param codUsuario O identificador externo do usuário no servidor.
     * @param login O fator de identificação do usuário.
     * @param authToken O authToken recebido na aplicação.
     * @param dataUltimoLogin Este campo especifica a data/hora do ultimo login.
     * @param estaLogado O estado do usuário na aplicação.
     */
    public Usuario(Long idUsuario, int codUsuario, String login, String authToken, Date dataUltimoLogin, boolean estaLogado) {
        // The fields are stored as given without any check, so login, authToken and
        // dataUltimoLogin may be null.
        this.idUsuario = idUsuario;
        this.codUsuario = codUsuario;
        this.login = login;
        this.authToken = authToken;
        this.dataUltimoLogin = dataUltimoLogin;
        this.estaLogado = estaLogado;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long idUsuario) {
        this.idUsuario = idUsuario;
    }

    public int getCodUsuario() {
        return codUsuario;
    }

    public void setCodUsuario(int codUsuario) {
        this.codUsuario = codUsuario;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public Date getDataUltimoLogin() {
        return dataUltimoLogin;
    }

    public void setDataUltimoLogin(Date dataUltimoLogin) {
        this.dataUltimoLogin = dataUltimoLogin;
    }

    /**
     * The getter is named getEstaLogado rather than isEstaLogado, so tools that expect the is
     * prefix for boolean properties may not find it.
     */
    public boolean getEstaLogado() {
        return estaLogado;
    }

    public void setEstaLogado(boolean estaLogado) {
        this.estaLogado = estaLogado;
    }
}

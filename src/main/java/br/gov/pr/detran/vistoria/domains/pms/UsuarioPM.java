package br.gov.pr.detran.vistoria.domains.pms;

import java.util.Date;

import br.gov.pr.detran.vistoria.domains.pms.base.BasePM;
import br.gov.pr.detran.vistoria.domains.pojos.Usuario;

/**
 * Modelo de apresentação do usuário autenticado na aplicação.
 */
public class UsuarioPM extends BasePM<Usuario> {

	private static final long serialVersionUID = 3915092738842615730L;

	private Long idUsuario;
	/**
	 * Being a primitive, codUsuario is 0 until valueOf fills it.
	 */
	private int codUsuario;
	private String login;
	private String token;
	private Date dataUltimoLogin;
	private boolean estaLogado;

	public UsuarioPM() {
	}

	/**
	 * Preenche o modelo a partir da entidade.
	 * 
	 * @param pojo usuário persistido
	 * @return o próprio modelo, ou null quando não há usuário
	 */
	@Override
	public UsuarioPM valueOf(Usuario pojo) {
		// A null entity returns null rather than this. Callers chaining new UsuarioPM().valueOf(x)
		// must check the result.
		if (pojo == null) {
			return null;
		}
		this.idUsuario = pojo.getIdUsuario();
		this.codUsuario = pojo.getCodUsuario();
		this.login = pojo.getLogin();
		this.token = pojo.getAuthToken();
		this.dataUltimoLogin = pojo.getDataUltimoLogin();
		this.estaLogado = pojo.getEstaLogado();
		return this;
	}

	@Override
	public Usuario toPOJO() {
		// A new Usuario is built on every call from the current fields, token included.
		return new Usuario(idUsuario, codUsuario, login, token, dataUltimoLogin, estaLogado);
	}

	/** @return login do usuário */
	public String getLogin() {
		return login;
	}

	/** @return token de autenticação recebido do servidor */
	public String getToken() {
		return token;
	}

	/** @return código do usuário no servidor */
	public int getCodUsuario() {
		return codUsuario;
	}
}

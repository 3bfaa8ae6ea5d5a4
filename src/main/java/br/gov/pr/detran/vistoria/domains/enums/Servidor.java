package br.gov.pr.detran.vistoria.domains.enums;

/**
 * Identifica e armazena todos os endereços de ambiente para o sistema de Vistoria.<br/>
 * 
 */
public enum Servidor {
	
	/**
	 * Address is host with an optional port and no scheme; whether to use HTTPS is given
	 * separately by the flag.
	 */
	LOCAL("10.15.22.143:8080", HTTPS.NAO_SUPORTADO, "", "") //
	
	, DESENV("dev.server.example", HTTPS.NAO_SUPORTADO, "", "") //
	
	, HOMOLOG("hml.server.example", HTTPS.SUPORTADO, "", "") //
	
	, PROD_TESTE("api.server.example", HTTPS.SUPORTADO, "", "") //
	
	, PROD("api.server.example", HTTPS.SUPORTADO, "", "") //
	
	;
	
	// ***
	
	/** Indica se o protocolo HTTPS está disponível no servidor atual. */
	public interface HTTPS {
		/** <code>true</code> **/
		boolean SUPORTADO = true;
		/** <code>false</code> **/
		boolean NAO_SUPORTADO = false;
	}
	
	// ***
	
	/** Endereço de acesso do servidor  **/
	private String enderecoServidor;
	
	/** Flag indicativa de suporte ao protocolo HTTPS. **/
	private boolean httpsSuportado;
	
	/** Usuário administrativo para teste.<br/><br/>*IMPORTANTE*: conferir usuário admin em produção. **/
	private String usuarioTeste;
	
	/** Senha administrativa para teste.<br/><br/>*IMPORTANTE*: conferir senha admin em produção. **/
	private String senhaTeste;
	
	// ***
	
	private Servidor (String server, boolean httpsSuportado, String usuarioTeste, String senhaTeste) {
		// Fields are set only here, so each constant's values are fixed for the life of the
		// process.
		this.enderecoServidor = server;
		this.httpsSuportado = httpsSuportado;
		this.usuarioTeste = usuarioTeste;
		this.senhaTeste = senhaTeste;
	}

	// ***
	
	/** Endereço de acesso do servidor  **/
	public String getEnderecoServidor() {
		return enderecoServidor;
	}

	/** Flag indicativa de suporte ao protocolo HTTPS. **/
	public boolean isHttpsSuportado() {
		return httpsSuportado;
	}
	
	/** Usuário administrativo para teste.<br/><br/>*IMPORTANTE*: conferir usuário admin em produção. **/
	public String getUsuarioTeste() {
		return usuarioTeste;
	}

	/** Senha administrativa para teste.<br/><br/>*IMPORTANTE*: conferir senha admin em produção. **/
	public String getSenhaTeste() {
		return senhaTeste;
	}
	
}

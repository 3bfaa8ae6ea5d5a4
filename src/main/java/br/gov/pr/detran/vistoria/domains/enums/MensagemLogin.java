package br.gov.pr.detran.vistoria.domains.enums;

/**
 * Enumera as mensagens da validação e da autenticação do usuário.
 */
public enum MensagemLogin {

	/**
	 * Ids must stay unique, because getMensagemLogin returns the first constant whose id matches.
	 */
	SUCESSO(0, "OK"), //

	USUARIO_NAO_INFORMADO(1, "Informe o usuário."), //

	SENHA_NAO_INFORMADA(2, "Informe a senha."), //

	/** Mensagem vinda do serviço remoto: quem exibe usa o detalhe recebido. */
	MSG_SERVICO(3, "Falha ao efetuar a autenticação.") //

	;

	private int id;
	private String mensagem;

	private MensagemLogin(final int id, final String mensagem) {
		this.id = id;
		this.mensagem = mensagem;
	}

	public int getId() {
		return id;
	}

	public String getMensagem() {
		return mensagem;
	}

	/**
	 * Obtém a mensagem pelo id; um id desconhecido resulta em MSG_SERVICO, nunca em null.
	 */
	public static MensagemLogin getMensagemLogin(final int id) {
		// Linear scan over the four constants. An id such as 99 falls through to MSG_SERVICO.
		for (MensagemLogin mensagemLogin : values()) {
			if (mensagemLogin.getId() == id) {
				return mensagemLogin;
			}
		}
		return MSG_SERVICO;
	}
}

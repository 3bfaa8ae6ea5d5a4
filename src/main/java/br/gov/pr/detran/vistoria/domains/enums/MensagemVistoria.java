/*
 * Lists the messages shown while storing a vehicle inspection, each with a numeric id and a text.
 * A caller turns an id into a constant with getMensagemVistoriaEnum, which falls back to the
 * generic error. One text has a %1$s placeholder; setMensagem fills it from the kept template and
 * overwrites the constant's text, so getMensagem returns the filled text for every caller until
 * the next call.
 */
package br.gov.pr.detran.vistoria.domains.enums;

/**
 * Enumera todas as possíveis mensagens para o armazenamento de vistorias.<br/>
 * <br/>
 * Todas as mensagens de validação devem ser cadastras aqui. Diferentes<br/>
 * status podem ser modificados para uma mensagem padrão.<br/>
 * 
 */
public enum MensagemVistoria {
	/**
	 * Ids 0 through 26 match each constant's position in values(); only the last constant breaks
	 * this with id 999.
	 */
	SUCESSO(0, "OK"), //
	
	MOTIVO_INVALIDO(1, "O Motivo da Vistoria não é válido."), //
	
	SERVICO_INVALIDO(2, "O Serviço para a Vistoria não é válido."), //
	
	SERVICO_NAO_ASSOCIADO_AO_MOTIVO(3, "O Serviço selecionado não está associado ao Motivo da Vistoria."), //
	
	TIPO_PESSOA_INVALIDO(4, "O Tipo de Pessoa do Proprietário não é válido."), //
	
	TIPO_IDENTIFICACAO_INVALIDO(5, "O Tipo de Identificação do Veículo não é válido."), //
	
	PLACA_INVALIDA(6, "A Placa do Veículo não é válida."), //
	
	RENAVAM_INVALIDO(7, "O RENAVAM do Veículo não é válido."), //
	
	CHASSI_INVALIDO(8, "O Chassi do Veículo não é válido."), //
	
	IDENTIFICACAO_DESCONHECIDA(9, "A Identificação do Veículo não pôde ser classificada."), //
	
	TIPO_DIGITALIZACAO_INVALIDO(10, "O Tipo da Digitalização não é válido."), //
	
	NUMERO_DIGITALIZACOES_NAO_CONFERE(11, "A quantidade de digitalizações realizadas é menor que a mínima exigida para o Motivo da Vistoria."), //
	
	DIGITALIZACAO_INEXISTENTE(12, "A Digitalização informada não existe."), //
	
	DIGITALIZACAO_NAO_ASSOCIADA_AO_SERVICO(13, "A Digitalização informada não está associada ao Serviço informado."), //
	
	DIGITALIZACAO_NAO_PERMITIDA_AO_TIPO_PESSOA(14, "Digitalização informada não pode ser usada com o Tipo de Pessoa informado."), //
	
	DIGITALIZACAO_JA_EXISTE(15, "Já existe uma digitalização com a mesma descrição."), //
	
	DATA_VISTORIA_INVALIDA(16, "A Data do início da Vistoria não é válida."), //
	
	DATA_VISTORIA_VENCIDA(17, "O prazo para conclusão de uma vistoria expirou. Uma vistoria poderá ficar em aberto por até 8 horas."), //
	
	ARQUIVO_FISICO(18, "Não foi possível armazenar a imagem no dispositivo."), //
	
	LOCALIZACAO_INVALIDA_IMAGEM(19, "Foi identificado uma não conformidade nas localizações das digitalizações da Vistoria que representa risco a integridade das informações enviadas ao DETRAN. A Vistoria corrente não será armazenada e as digitalizações deverão ser refeitas."), //

	PACOTE_VISTORIA(20, "Não foi possível criar compactar as imagens para transferência"), //

	SALVAR_VISTORIA_SUCESSO(21, "Vistoria registrada com sucesso!"), //

	SALVAR_VISTORIA_ERRO(22, "Não foi possível registrar esta vistoria."), //
	
	TITULO_IMAGEM_OBR(23, "A descrição para a digitalização adicional é obrigatória"),
	
	/**
	 * The only text with a placeholder, meant to be filled through setMensagem with the duplicated
	 * description.
	 */
	TITULO_IMAGEM_DUPLICADO(24, "Não é possível salvar a digitalização adicional pois já existe uma digitalização denominada %1$s."),//
	
	HORARIO_IMAGEM(25, "Foi identificado uma não conformidade nas datas das digitalizações da Vistoria que representa risco a integridade das informações enviadas ao DETRAN. A Vistoria corrente não será armazenada e as digitalizações deverão ser refeitas."),

	FALTA_ESPACO(26, "O armazenamento do dispositivo está abaixo de 10Mb! Libere espaço para salvar e gravar a vistoria.")//
	
	 ,

	ERRO_NAO_IDENTIFICADO(999, "Erro desconhecido.") //

	;

	// ***

	private int id;
	/**
	 * Not final: setMensagem replaces it, and the change is visible process-wide because enum
	 * constants are singletons.
	 */
	private String mensagem;
	/** Texto original, cujo marcador setMensagem preenche a cada chamada. */
	private String modelo;
	
	// ***

	private MensagemVistoria(final int id, final String mensagem) {
		this.id = id;
		this.mensagem = mensagem;
		// Both fields start equal; only setMensagem makes mensagem differ from the template.
		this.modelo = mensagem;
	}

	// ***

	public int getId() {
		return id;
	}

	public String getMensagem() {
		return mensagem;
	}

	// ***

	public static void setMensagem(int idMsg, String msgComplemento) {
		// Looks the constant up by position in values(), not by id: setMensagem(24, "Frente")
		// picks TITULO_IMAGEM_DUPLICADO and yields "...denominada Frente.", while a position past
		// the end throws ArrayIndexOutOfBoundsException.
		String msgOriginal = MensagemVistoria.values()[idMsg].modelo;
		
		// Formats the original text, so each call fills the placeholder with its own complement.
		String msgModificada = String.format(msgOriginal, msgComplemento);
		
		// Overwrites the shared enum text, which getMensagem returns until the next call.
		MensagemVistoria.values()[idMsg].mensagem = msgModificada;
	}
	
	// ***

	public static MensagemVistoria getMensagemVistoriaEnum(final int id) {
		
		// Linear search comparing ids, so 999 matches ERRO_NAO_IDENTIFICADO directly, and any
		// unknown id, e.g. 42, falls through to the same constant.
		for (int i = 0; i < MensagemVistoria.values().length; i++) {
			if(MensagemVistoria.values()[i].getId() == id) {
				return MensagemVistoria.values()[i];
			}
		}

		return MensagemVistoria.ERRO_NAO_IDENTIFICADO;
	}

}

package br.gov.pr.detran.vistoria.enumeration;

import java.io.Serializable;

/**
 * Code 10 is unused, so ordinal() and codigo differ from APROVADO onward; always persist codigo.
 */
public enum SituacaoVistoria implements Serializable{

	//ATENÇÃO PARA MANTER IGUAL AOS DADOS INSERIDOS EM BANCO (DML)
	
	INICIADO(1, "Iniciado"),
	INCONSISTENTE(2, "Inconsistente"),
	AGUARDANDO_TRANSMISSAO(3, "Aguardando Transmissão"),
	EM_TRANSMISSAO(4, "Em transmissão"),
	AGUARDANDO_ANALISE(5, "Aguardando análise"),
	ANEXO_ENVIADO(6, "Imagens enviadas, aguardando processamento"),
	EXCLUIDO(7, "Excluído"),
	CORROMPIDO(8, "Corrompido"),
	COM_AVARIAS(9, "Com avarias"),
	APROVADO(11, "Aprovado"),
	REJEITADO(12, "Rejeitado"),
	VINCULADO(13, "Vinculado"), //vistoria vinculada a um pacote
	UTILIZADO(14, "Utilizado"); //vistoria já tratada pelo processo de atendimento (Requerimento)

	private Integer codigo;
	private String descricao;
	
	private SituacaoVistoria(Integer codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	/**
	 * Returns null for an unknown or null codigo.
	 */
	public static SituacaoVistoria getSituacaoVistoria(Integer codigo){
		for (SituacaoVistoria situacao : values()) {
			if (situacao.getCodigo().equals(codigo)) 
				return situacao;
		}
		return null;
	}

	public Integer getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}
}

/*
 * Lists the states a package moves through, from creation and sending to approval or rejection by
 * DETRAN. Each state has a numeric code from 0 to 9 and a label, and getSituacaoPacote maps a
 * stored code back to its constant.
 */
package br.gov.pr.detran.vistoria.enumeration;

import java.io.Serializable;

public enum SituacaoPacote implements Serializable{

	//ATENÇÃO PARA MANTER IGUAL AOS DADOS INSERIDOS EM BANCO (DML)
	
	INICIADO(0, "Iniciado"),
	AGUARDANDO_CONEXAO(1, "Aguardando Conexão"),
	ENVIANDO(2, "Enviando"),
	ENVIADO(3, "Enviado"),
	FALHA_ENVIO(4, "Falha ao Enviar"),
	APROVADO(5, "Aprovado pelo DETRAN"),
	REJEITADO(6, "Rejeitado pelo DETRAN"),
	PROCESSANDO_IMAGENS(7, "Processando imagens"),
	EXCLUIDO(8, "Excluído do aplicativo"),
	CORROMPIDO(9, "Pacote Corrompido");
	
	private Integer codigo;
	private String descricao;
	
	private SituacaoPacote(Integer codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	/**
	 * Linear scan that returns null for any code outside 0 to 9, or for null.
	 */
	public static SituacaoPacote getSituacaoPacote(Integer codigo){
		for (SituacaoPacote situacao : values()) {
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

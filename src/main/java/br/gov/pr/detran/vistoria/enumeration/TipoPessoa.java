/*
 * Enumerates the two person types, each carrying a numeric code, a display description and a short
 * abbreviation, with a lookup from code back to the constant.
 */
package br.gov.pr.detran.vistoria.enumeration;

import java.io.Serializable;

public enum TipoPessoa implements Serializable {

	PESSOA_FISICA(1, "Pessoa Física", "PF"),
	PESSOA_JURIDICA(2, "Pessoa Jurídica", "PJ");

	private Integer codigo;
	private String descricao;
	private String sigla;

	private TipoPessoa(Integer codigo, String descricao, String sigla) {
		this.codigo = codigo;
		this.descricao = descricao;
		this.sigla = sigla;
	}

	/**
	 * Scans values() in order and returns null when no constant has the code, including a null
	 * codigo, since Integer.equals(null) is false; for example, 2 yields PESSOA_JURIDICA.
	 */
	public static TipoPessoa getTipoPessoa(Integer codigo) {
		TipoPessoa tipo = null;
		for (TipoPessoa tipoTmp : TipoPessoa.values()) {
			if (tipoTmp.getCodigo().equals(codigo)) {
				tipo = tipoTmp;
				break;
			}
		}
		return tipo;
	}

	/*********************************************
	 * GETTERS
	 *********************************************/

	public Integer getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getSigla() {
		return sigla;
	}

}

/*
 * Lists three vehicle identifiers, each with a code, a label, a sample value and a regular
 * expression. getTipoIdentificacao returns the constant for codes 1 to 3 and null otherwise.
 */
package br.gov.pr.detran.vistoria.enumeration;

import java.io.Serializable;

public enum TipoIdentificacao implements Serializable {
	
	/**
	 * The plate pattern takes two or three capital letters followed by three or four digits, so
	 * ABC1234 fits. RENAVAM takes exactly 11 digits, and chassis takes 3 to 17 capital letters or
	 * digits.
	 */
	PLACA(1, "Placa", "AAA-9999", "[A-Z]{2,3}[0-9]{3,4}"),
	RENAVAM(2, "RENAVAM", "00600000000", "^([0-9]){11}$"),
	CHASSI(3, "Chassi", "ABC4DEF3GHI2JKL0", "^([A-Z0-9]){3,17}$");
	
	private Integer codigo;
	private String descricao;
	private String exemplo;
	private String expRegular;
	
	private TipoIdentificacao(Integer codigo, String descricao, String exemplo, String expRegular) {
		this.codigo = codigo;
		this.descricao = descricao;
		this.exemplo = exemplo;
		this.expRegular = expRegular;
	}

	public static TipoIdentificacao getTipoIdentificacao(Integer codigo) {
		for (TipoIdentificacao identificacao : values()) {
			if (identificacao.getCodigo().equals(codigo))
				return identificacao;
		}
		return null;
	}

	public Integer getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}
	
	public String getExemplo() {
		return exemplo;
	}
	
	public String getExpRegular() {
		return expRegular;
	}
}

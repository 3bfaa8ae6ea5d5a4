/*
 * Distinguishes captured vehicle photos (code 1) from scanned documents (code 2).
 * getTipoDigitalizacao maps a stored code back to one of the two constants and returns null for
 * anything else, including null.
 */
package br.gov.pr.detran.vistoria.enumeration;

import java.io.Serializable;

public enum TipoDigitalizacao implements Serializable{
	
	//ATENÇÃO PARA MANTER IGUAL AOS DADOS INSERIDOS EM BANCO (DML)

	FOTO_VEICULO(1, "Foto do Veículo"),
	DOCUMENTO(2, "Documento");

	private Integer codigo;
	private String descricao;
	
	private TipoDigitalizacao(Integer codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}
	
	public static TipoDigitalizacao getTipoDigitalizacao(Integer codigo){
		for (TipoDigitalizacao tipo : values()) {
			if (tipo.getCodigo().equals(codigo)) 
				return tipo;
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

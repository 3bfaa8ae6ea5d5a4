/*
 * Catalogues the vehicle inspection services. Each constant pairs a numeric service code with an
 * inspection-reason code, an icon name, a display label and an array of Digitalizacao items built
 * from the statically imported constants. Callers turn a stored code back into a constant through
 * getServicoMotivoVistoria and read the other values through the getters.
 */
package br.gov.pr.detran.vistoria.enumeration;

import static br.gov.pr.detran.vistoria.enumeration.Digitalizacao.*;

import java.io.Serializable;

public enum ServicoMotivoVistoria implements Serializable{

	//ATENÇÃO PARA MANTER IGUAL AOS DADOS INSERIDOS EM BANCO (DML)
	
	MP01(1, 2, "ic_mp_01", "MP01 - Primeiro Emplacamento", new Digitalizacao[]{ 
			DECALQUE, NFE, DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, DOCUMENTO_FOTO_CPF_REPRES,
			COMPROVANTE_PODERES, CARTAO_CNPJ, FOTO_VEICULO }),
	
	/**
	 * Reason code 1 is shared by MP02, MP03 and MP08, so the reason code alone does not identify a
	 * service.
	 */
	MP02(2, 1, "ic_mp_02", "MP02 - Aquisição de Veículo", new Digitalizacao[]{ 
			DECALQUE, COMPROVANTE_RESIDENCIA, CRV, DEBITOS_QUITADOS, 
			DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, DOCUMENTO_FOTO_CPF_REPRES, 
			COMPROVANTE_PODERES, CARTAO_CNPJ, FOTO_VEICULO }),
	
	MP03(3, 1, "ic_mp_03", "MP03 - Aquisição com Troca de Município", new Digitalizacao[]{ 
			DECALQUE, COMPROVANTE_RESIDENCIA, CRV, DEBITOS_QUITADOS, 
			DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, DOCUMENTO_FOTO_CPF_REPRES,
			COMPROVANTE_PODERES, CARTAO_CNPJ, FOTO_VEICULO }),
	
	/**
	 * MP04, MP05 and MP07 are the only constants that pass an empty icon name.
	 */
	MP04(4, 4, "", "MP04 - Emissão 2a. Via do CRV", new Digitalizacao[]{ 
			DECALQUE, COMPROVANTE_LICENCIAMENTO, COMPROVANTE_RESIDENCIA, 
			DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, DOCUMENTO_FOTO_CPF_REPRES, 
			COMPROVANTE_PODERES, CARTAO_CNPJ, FOTO_VEICULO }),
	
	MP05(5, 5, "", "MP05 - Alteração de Dados", new Digitalizacao[]{ 
			CRV, DEBITOS_QUITADOS, DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, 
			DOCUMENTO_FOTO_CPF_REPRES, COMPROVANTE_PODERES, CARTAO_CNPJ,
			FOTO_VEICULO }),
	
	MP06(6, 3, "ic_mp_06", "MP06 - Mudança de Município", new Digitalizacao[]{ 
			DECALQUE, COMPROVANTE_RESIDENCIA, CRV, DEBITOS_QUITADOS, 
			DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, DOCUMENTO_FOTO_CPF_REPRES, 
			COMPROVANTE_PODERES, CARTAO_CNPJ, FOTO_VEICULO }),
	
	MP07(7, 7, "", "MP07 - Baixa de Veículo", new Digitalizacao[]{ 
			DECALQUE, DEC_RES_CIVIL_CRIMINAL, CRV, DEBITOS_QUITADOS,
			DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, DOCUMENTO_FOTO_CPF_REPRES,
			COMPROVANTE_PODERES, CARTAO_CNPJ, FOTO_VEICULO }),
	
	MP08(8, 1, "ic_mp_08", "MP08 - Registro de Outro Estado", new Digitalizacao[]{
			DECALQUE, COMPROVANTE_RESIDENCIA, CRV, DEBITOS_QUITADOS,
			DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, DOCUMENTO_FOTO_CPF_REPRES,
			COMPROVANTE_PODERES, CARTAO_CNPJ, FOTO_VEICULO }),

	/**
	 * From here to the end, every constant uses reason code 6 and the same seven-item document
	 * array. They differ only in service code, icon and label.
	 */
	MP13(9, 6, "ic_mp_13", "MP13 - Reativação de Veículo - Placa de 2 letras", new Digitalizacao[]{
			CRV, DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, 
			DOCUMENTO_FOTO_CPF_REPRES, COMPROVANTE_PODERES, CARTAO_CNPJ, 
			FOTO_VEICULO }),

	MP30(10, 6, "ic_mp_30", "MP30 - Autorização para Alteração de Características", new Digitalizacao[]{
			CRV, DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, DOCUMENTO_FOTO_CPF_REPRES,
			COMPROVANTE_PODERES, CARTAO_CNPJ, FOTO_VEICULO }),

	MP31(11, 6, "ic_mp_31", "MP31 - Autorização Remarcação de Chassi", new Digitalizacao[]{
			CRV, DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, DOCUMENTO_FOTO_CPF_REPRES,
			COMPROVANTE_PODERES, CARTAO_CNPJ, FOTO_VEICULO }),

	MP32(12, 6, "ic_mp_32", "MP32 - Vistoria", new Digitalizacao[]{
			CRV, DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, DOCUMENTO_FOTO_CPF_REPRES,
			COMPROVANTE_PODERES, CARTAO_CNPJ, FOTO_VEICULO }),

	MP36(13, 6, "ic_mp_36", "MP36 - Autorização Confecção de Placa", new Digitalizacao[]{
			CRV, DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, DOCUMENTO_FOTO_CPF_REPRES,
			COMPROVANTE_PODERES, CARTAO_CNPJ, FOTO_VEICULO }),

	MP38(14, 6, "ic_mp_38", "MP38 - Lacre", new Digitalizacao[]{
			CRV, DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, DOCUMENTO_FOTO_CPF_REPRES,
			COMPROVANTE_PODERES, CARTAO_CNPJ, FOTO_VEICULO }),

	MP40(15, 6, "ic_mp_40", "MP40 - Autorização Gravação Chassi", new Digitalizacao[]{
			CRV, DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, DOCUMENTO_FOTO_CPF_REPRES,
			COMPROVANTE_PODERES, CARTAO_CNPJ, FOTO_VEICULO }),

	MP46(16, 6, "ic_mp_46", "MP46 - Solicitação Confecção Plaqueta", new Digitalizacao[]{
			CRV, DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, DOCUMENTO_FOTO_CPF_REPRES,
			COMPROVANTE_PODERES, CARTAO_CNPJ, FOTO_VEICULO }),

	MP64(17, 6, "ic_mp_64", "MP64 - Autorização Circulação Veículo Escolar", new Digitalizacao[]{
			CRV, DOCUMENTO_FOTO_CPF, COMPROVANTE_ENDERECO, DOCUMENTO_FOTO_CPF_REPRES,
			COMPROVANTE_PODERES, CARTAO_CNPJ, FOTO_VEICULO });
	
	private String idImagem;
	/**
	 * Service code, unique across the constants and running from 1 to 17 in declaration order. The
	 * lookup matches on this value.
	 */
	private Integer codigo;
	private String descricao;
	/**
	 * Inspection-reason code. Several services hold the same value, so it cannot be used as a
	 * reverse key.
	 */
	private Integer codMotivoVistoria;
	private Digitalizacao[] listaDocumentos;
	
	/**
	 * Stores the array reference exactly as given, without copying it.
	 */
	private ServicoMotivoVistoria(Integer codigo, Integer codMotivoVistoria, String idImagem, String descricao, Digitalizacao[] listaDocumentos) {
		this.idImagem = idImagem;
		this.codigo = codigo;
		this.descricao = descricao;
		this.codMotivoVistoria = codMotivoVistoria;
		this.listaDocumentos = listaDocumentos;
	}

	/**
	 * Scans values() in declaration order and returns the constant whose service code equals the
	 * argument, or null when none matches. A null argument also yields null, because
	 * Integer.equals(null) is false. For example, 9 returns MP13 and 18 returns null, so callers
	 * must handle the null.
	 */
	public static ServicoMotivoVistoria getServicoMotivoVistoria(Integer codigo){
		for (ServicoMotivoVistoria tipo : values()) {
			if (tipo.getCodigo().equals(codigo)) 
				return tipo;
		}
		return null;
	}

	public Integer getCodMotivoVistoria() {
		return codMotivoVistoria;
	}

	public Integer getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}
	
	/**
	 * Nome do ícone do serviço; vazio para os serviços sem ícone.
	 */
	public String getIdImagem() {
		return idImagem;
	}

	public Digitalizacao[] getListaDocumentos() {
		listaDocumentos = new Digitalizacao[]{ FOTO_VEICULO_FRENTE, FOTO_VEICULO_TRASEIRA, FOTO_VEICULO_MOTOR, FOTO_VEICULO_CHASSI };
		return listaDocumentos;
	}

}

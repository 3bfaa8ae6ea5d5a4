package br.gov.pr.detran.vistoria.lists.items;

import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.enumeration.TipoIdentificacao;

import java.util.Date;

/**
 * Classe para definir um Item de Vistoria (campo que sera listado na ListView
 * referente as vistorias que serao realizadas em determinado dispositivo).
 * 
 */
public class ItemVistoria {

	/** Identificacao Local da Vistoria */
	private long idVistoria;
	
	/** Identificacao do veiculo da Vistoria */
	private String identificacaoVeiculo;
	
	/** Tipo de identificacao utilizada para identificar o veiculo da Vistoria */
	private TipoIdentificacao tipoIdentificacao;
	
	/** Data de realizacao da vistoria no veiculo */
	private Date dataRealizacao;
	
	/** Tamanho do pacote com as informacoes relacionadas a vistoria */
	private String tamanhoPacote;
	
	/** Situacao da vistoria no veiculo */
	private SituacaoVistoria situacaoVistoria;
	
	/** Situacao do pacote criado referente a vistoria, para envio ao servidor */
	private SituacaoPacote situacaoPacote; 
	
	/** Motivo do status do pacote da vistoria, caso status seja uma falha */
	private String motivo;

	/**
	 * @return the idVistoria
	 */
	public long getIdVistoria() {
		// Local id only; a long field defaults to 0 until set, so 0 can mean not yet assigned.
		return idVistoria;
	}

	/**
	 * @param idVistoria the idVistoria to set
	 */
	public void setIdVistoria(final long idVistoria) {
		this.idVistoria = idVistoria;
	}

	/**
	 * @return the tipoIdentificacao
	 */
	public TipoIdentificacao getTipoIdentificacao() {
		return tipoIdentificacao;
	}

	/**
	 * @param tipoIdentificacao the tipoIdentificacao to set
	 */
	public void setTipoIdentificacao(final TipoIdentificacao tipoIdentificacao) {
		this.tipoIdentificacao = tipoIdentificacao;
	}

	/**
	 * @return the identificacaoVeiculo
	 */
	public String getIdentificacaoVeiculo() {
		return identificacaoVeiculo;
	}

	/**
	 * @param identificacaoVeiculo the identificacaoVeiculo to set
	 */
	public void setIdentificacaoVeiculo(String identificacaoVeiculo) {
		this.identificacaoVeiculo = identificacaoVeiculo;
	}

	/**
	 * @return the dataRealizacao
	 */
	public Date getDataRealizacao() {
		return dataRealizacao;
	}

	/**
	 * @param dataRealizacao the dataRealizacao to set
	 */
	public void setDataRealizacao(final Date dataRealizacao) {
		this.dataRealizacao = dataRealizacao;
	}
	
	/**
	 * @return the tamanhoPacote
	 */
	public String getTamanhoPacote() {
		return tamanhoPacote;
	}

	/**
	 * @param tamanhoPacote the tamanhoPacote to set
	 */
	public void setTamanhoPacote(final String tamanhoPacote) {
		// Size is kept as a ready-to-show string, so no arithmetic or sorting by size is possible
		// from this field.
		this.tamanhoPacote = tamanhoPacote;
	}

	/**
	 * @return the situacaoVistoria
	 */
	public SituacaoVistoria getSituacaoVistoria() {
		return situacaoVistoria;
	}

	/**
	 * @param situacaoVistoria the situacaoVistoria to set
	 */
	public void setSituacaoVistoria(final SituacaoVistoria situacaoVistoria) {
		this.situacaoVistoria = situacaoVistoria;
	}
	
	/**
	 * @return the situacaoPacote
	 */
	public SituacaoPacote getSituacaoPacote() {
		return situacaoPacote;
	}

	/**
	 * @param situacaoPacote the situacaoPacote to set
	 */
	public void setSituacaoPacote(final SituacaoPacote situacaoPacote) {
		this.situacaoPacote = situacaoPacote;
	}	
	
	/**
	 * @return the motivo
	 */
	public String getMotivo() {
		// Meant to be read only when situacaoPacote is a failure; nothing here clears it when the
		// status changes.
		return motivo;
	}

	/**
	 * @param motivo the motivo to set
	 */
	public void setMotivo(final String motivo) {
		this.motivo = motivo;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The list shows the vehicle identification; without one it falls back to Object.toString,
		// so the row never shows "null".
		return ((getIdentificacaoVeiculo()!=null)? getIdentificacaoVeiculo() : super.toString()); 
	}
}

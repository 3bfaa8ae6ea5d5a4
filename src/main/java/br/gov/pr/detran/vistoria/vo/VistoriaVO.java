/*
 * Serializable holder for one inspection record: a user code, a date, an id, the vehicle
 * identification and its TipoIdentificacao, a seal string, lists of AvariaVO and
 * DigitalizacaoAnexadaVO items, several enum-typed fields and a PacoteVistoriaVO. Every field has
 * a plain getter and setter with no checks. The one exception is the vehicle identification, which
 * the setter stores in upper case. Setters keep the references they are given, and getters return
 * those same references.
 */
package br.gov.pr.detran.vistoria.vo;

import br.gov.pr.detran.vistoria.enumeration.MotivoIndeferimento;
import br.gov.pr.detran.vistoria.enumeration.ServicoMotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.enumeration.TipoIdentificacao;
import br.gov.pr.detran.vistoria.enumeration.TipoPessoa;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class VistoriaVO implements Serializable {

	/**
	 * Serialized instances carry this value, so changing it makes previously serialized objects
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -1199966261970258L;
	
	private Integer codigoUsuario;

	/**
	 * The Date is stored as passed, so mutating it elsewhere changes this record's date too.
	 */
	private Date dataRealizacao;

	private Long idVistoria;

	private String identificacaoVeiculo;

	private String lacre;

	/**
	 * The list passed to the setter is kept as is, so adding or removing items through the
	 * caller's list or the getter's result changes this record.
	 */
	private List<AvariaVO> listaAvaria;

	private List<DigitalizacaoAnexadaVO> listaDigitalizacaoAnexada;

	private MotivoIndeferimento motivoIndeferimento;

	private String nomePacoteDigitalizacoes;

	private String observacao;

	private PacoteVistoriaVO pacoteVistoria;

	private SituacaoVistoria situacaoVistoria;

	private TipoIdentificacao tipoIdentificacao;

	private TipoPessoa tipoPessoa;

	private ServicoMotivoVistoria tipoServico;

	public Integer getCodigoUsuario() {
		return codigoUsuario;
	}

	public Date getDataRealizacao() {
		return dataRealizacao;
	}

	public Long getIdVistoria() {
		return idVistoria;
	}

	/**
	 * Already upper-cased by the setter, or null.
	 */
	public String getIdentificacaoVeiculo() {
		return identificacaoVeiculo;
	}

	public String getLacre() {
		return lacre;
	}

	public List<AvariaVO> getListaAvaria() {
		return listaAvaria;
	}

	public List<DigitalizacaoAnexadaVO> getListaDigitalizacaoAnexada() {
		return listaDigitalizacaoAnexada;
	}

	public MotivoIndeferimento getMotivoIndeferimento() {
		return motivoIndeferimento;
	}

	public String getNomePacoteDigitalizacoes() {
		return nomePacoteDigitalizacoes;
	}

	public String getObservacao() {
		return observacao;
	}

	public PacoteVistoriaVO getPacoteVistoria() {
		return pacoteVistoria;
	}

	public SituacaoVistoria getSituacaoVistoria() {
		return situacaoVistoria;
	}

	public TipoIdentificacao getTipoIdentificacao() {
		return tipoIdentificacao;
	}

	public TipoPessoa getTipoPessoa() {
		return tipoPessoa;
	}

	public ServicoMotivoVistoria getTipoServico() {
		return tipoServico;
	}

	public void setCodigoUsuario(Integer codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}

	public void setDataRealizacao(Date dataRealizacao) {
		this.dataRealizacao = dataRealizacao;
	}

	public void setIdVistoria(Long idVistoria) {
		this.idVistoria = idVistoria;
	}

	/**
	 * Null stays null. Any other value is upper-cased with the default locale, so "abc1d23" is
	 * stored as "ABC1D23" and later lookups should compare in upper case.
	 */
	public void setIdentificacaoVeiculo(String identificacao) {
		this.identificacaoVeiculo = (identificacao != null ? identificacao
				.toUpperCase() : null);
	}

	public void setLacre(String lacre) {
		this.lacre = lacre;
	}

	public void setListaAvaria(List<AvariaVO> listaAvaria) {
		this.listaAvaria = listaAvaria;
	}

	public void setListaDigitalizacaoAnexada(
			List<DigitalizacaoAnexadaVO> listaDigitalizacaoAnexada) {
		this.listaDigitalizacaoAnexada = listaDigitalizacaoAnexada;
	}

	public void setMotivoIndeferimento(MotivoIndeferimento motivoIndeferimento) {
		this.motivoIndeferimento = motivoIndeferimento;
	}

	public void setNomePacoteDigitalizacoes(String nomePacoteDigitalizacoes) {
		this.nomePacoteDigitalizacoes = nomePacoteDigitalizacoes;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public void setPacoteVistoria(PacoteVistoriaVO pacoteVistoria) {
		this.pacoteVistoria = pacoteVistoria;
	}

	public void setSituacaoVistoria(SituacaoVistoria situacaoVistoria) {
		this.situacaoVistoria = situacaoVistoria;
	}

	public void setTipoIdentificacao(TipoIdentificacao tipoIdentificacao) {
		this.tipoIdentificacao = tipoIdentificacao;
	}

	public void setTipoPessoa(TipoPessoa tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	public void setTipoServico(ServicoMotivoVistoria tipoServico) {
		this.tipoServico = tipoServico;
	}

}

package br.gov.pr.detran.vistoria.vo;

import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * <H1>Classe VO PacoteVistoriaVO</h1>
 * Objeto de transferência usado para a entidade PacoteVistoria do sistema VISTRAN
 * <p>Esta classe implementa um pacote de vistoria </p>
 * Acesso ao setter e getter da mesma  
 */
public class PacoteVistoriaVO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 7797052731949797016L;

	/**
	 * idPacoteVistoria: Id de pacote de vistoria
	 */
	private Long idPacoteVistoria;
	
	/**
	 * anexoIncompleto: Definie se o anexo foi enviado incompleto
	 */
	private Boolean anexoIncompleto;
	
	/**
	 * listaImagemCompactada: Lista de imagens compactadas
	 */
	private List<ImagemCompactadaVO> listaImagemCompactada;
	
	/**
	 * dataTransmissao: Data de transmissao
	 */
	private Date dataTransmissao;
	
	/**
	 * vistoria: Vistoria
	 */
	private VistoriaVO vistoria;
	
	/**
	 * dataConclusao: Data de conclusão
	 */
	private Date dataConclusao;
	
	/**
	 * dataCriacao: Data de criacao
	 */
	private Date dataCriacao;
	
	/**
	 * idVistoria: Id de vistoria
	 */
	private Long idVistoria;
	
	/**
	 * situacaoPacote: Situacao de pacote
	 */
	private SituacaoPacote situacaoPacote;
	
	/**
	 * vistoriaSerializada: Vistoria serializada
	 */
	private String vistoriaSerializada;

	/**
	 * notificacaoServico: Notificacao de servico
	 */
	private String notificacaoServico;
	
	/**
	 * countEnvioAnexo
	 */
	private Integer countEnvioAnexo;
	
	/**
	 * versaoApp - versao
	 */
	private String versaoApp;
	

	/**
	 * getAnexoIncompleto: Metodo acessor do Atributo anexoIncompleto
	 * @return Boolean anexoIncompleto
	 */
	public Boolean getAnexoIncompleto() {
		// A Boolean wrapper: null means not set, and unboxing it throws.
		return anexoIncompleto;
	}

	

	/**
	 * getCountEnvioAnexo: Metodo acessor do Atributo countEnvioAnexo
	 * @return Integer countEnvioAnexo
	 */
	public Integer getCountEnvioAnexo() {
		// Null until set; unboxing a null count throws.
		return countEnvioAnexo;
	}



	/**
	 * getDataConclusao: Metodo acessor do Atributo dataConclusao
	 * @return Date dataConclusao
	 */
	public Date getDataConclusao() {
		return dataConclusao;
	}

	/**
	 * getDataCriacao: Metodo acessor do Atributo dataCriacao
	 * @return Date dataCriacao
	 */
	public Date getDataCriacao() {
		return dataCriacao;
	}

	/**
	 * getDataTransmissao: Metodo acessor do Atributo dataTransmissao
	 * @return Date dataTransmissao
	 */
	public Date getDataTransmissao() {
		return dataTransmissao;
	}

	/**
	 * getIdPacoteVistoria: Metodo acessor do atributo idPacoteVistoria
	 * @return Long idPacoteVistoria
	 */
	public Long getIdPacoteVistoria() {
		// Null until the package is stored.
		return idPacoteVistoria;
	}

	/**
	 * getIdVistoria: Metodo acessor do atributo idVistoria
	 * @return Long idVistoria
	 */
	public Long getIdVistoria() {
		// Kept apart from vistoria, so both must be set for them to agree.
		return idVistoria;
	}

	/**
	 * getListaImagemCompactada: Metodo acessor do atributo listaImagemCompactada
	 * @return List<ImagemCompactadaVO> listaImagemCompactada
	 */
	public List<ImagemCompactadaVO> getListaImagemCompactada() {
		// The live list is returned, not a copy, and may be null.
		return listaImagemCompactada;
	}

	/**
	 * getNotificacaoServico: Metodo acessor do atributo notificacaoServico
	 * @return String notificacaoServico
	 */
	public String getNotificacaoServico() {
		// Null until set.
		return notificacaoServico;
	}

	/**
	 * getSituacaoPacote: Metodo acessor do atributo situacaoPacote
	 * @return SituacaoPacote situacaoPacote
	 */
	public SituacaoPacote getSituacaoPacote() {
		// Null until a status is assigned.
		return situacaoPacote;
	}
	/**
	 * getVersaoApp: Obtem versao do app
	 */
	public String getVersaoApp() {
		// Meant to hold the app version; null until set.
		return versaoApp;
	}
	/**
	 * getVistoria: Metodo acessor do atributo vistoria
	 * @return VistoriaVO vistoria
	 */
	public VistoriaVO getVistoria() {
		return vistoria;
	}

	/**
	 * getVistoriaSerializada: Metodo acessor do atributo vistoriaSerializada
	 * @return String vistoriaSerializada
	 */
	public String getVistoriaSerializada() {
		// Held as a String next to the vistoria object; the two are not kept in sync here.
		return vistoriaSerializada;
	}

	/**
	 * setAnexoIncompleto: Metodo modificador do atributo anexoIncompleto
	 * @param anexoIncompleto
	 */
	public void setAnexoIncompleto(Boolean anexoIncompleto) {
		// Null is accepted.
		this.anexoIncompleto = anexoIncompleto;
	}


	/**
	 * setCountEnvioAnexo: Metodo modificador do atributo countEnvioAnexo
	 * @param countEnvioAnexo
	 */
	public void setCountEnvioAnexo(Integer countEnvioAnexo) {
		// Stored as given; nothing here increments it.
		this.countEnvioAnexo = countEnvioAnexo;
	}



	/**
	 * setDataConclusao: Metodo modificador do atributo dataConclusao
	 * @param dataConclusao
	 */
	public void setDataConclusao(Date dataConclusao) {
		this.dataConclusao = dataConclusao;
	}

	/**
	 * setDataCriacao: Metodo modificador do atributo dataCriacao
	 * @param dataCriacao
	 */
	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	/**
	 * setDataTransmissao: Metodo modificador do atributo dataTransmissao
	 * @param dataTransmissao
	 */
	public void setDataTransmissao(Date dataTransmissao) {
		this.dataTransmissao = dataTransmissao;
	}

	/**
	 * setIdPacoteVistoria: Metodo modificador do atributo idPacoteVistoria
	 * @param idPacoteVistoria
	 */
	public void setIdPacoteVistoria(Long idPacoteVistoria) {
		this.idPacoteVistoria = idPacoteVistoria;
	}

	/**
	 * setIdVistoria: Metodo modificador do atributo idVistoria
	 * @param idVistoria
	 */
	public void setIdVistoria(Long idVistoria) {
		this.idVistoria = idVistoria;
	}
	
	/**
	 * setListaImagemCompactada: Metodo modificador do atributo listaImagemCompactada
	 * @param listaImagemCompactada
	 */
	public void setListaImagemCompactada(
			List<ImagemCompactadaVO> listaImagemCompactada) {
		// The list reference is stored without copying.
		this.listaImagemCompactada = listaImagemCompactada;
	}

	/**
	 * setNotificacaoServico: Metodo modificador do atributo notificacaoServico
	 * @param notificacaoServico
	 */
	public void setNotificacaoServico(String notificacaoServico) {
		this.notificacaoServico = notificacaoServico;
	}

	/**
	 * setSituacaoPacote: Metodo modificador do atributo situacaoPacote
	 * @param situacaoPacote
	 */
	public void setSituacaoPacote(SituacaoPacote situacaoPacote) {
		this.situacaoPacote = situacaoPacote;
	}
	/**
	 * setVersaoApp: Define a versao do app
	 * @param versaoApp
	 */
	public void setVersaoApp(String versaoApp) {
		this.versaoApp = versaoApp;
	}
	/**
	 * setVistoria: Metodo modificador do atributo vistoria
	 * @param vistoria
	 */
	public void setVistoria(VistoriaVO vistoria) {
		// The idVistoria field is not updated here.
		this.vistoria = vistoria;
	}

	/**
	 * setVistoriaSerializada: Metodo modificador do atributo vistoriaSerializada
	 * @param vistoriaSerializada
	 */
	public void setVistoriaSerializada(String vistoriaSerializada) {
		this.vistoriaSerializada = vistoriaSerializada;
	}

}

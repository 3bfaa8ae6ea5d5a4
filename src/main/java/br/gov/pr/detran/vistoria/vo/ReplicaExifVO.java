package br.gov.pr.detran.vistoria.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * <h1>Classe VO ReplicaExif</h1>
 * Classe de dados da réplica de informações Exif.
 */
public class ReplicaExifVO implements Serializable{

	/**
	 * serialVersionUID  
	 */
	private static final long serialVersionUID = 1795549531184558169L;
	
	/**
	 * idReplicaExif : Id do replica exif
	 */
	private Long idReplicaExif;

	/**
	 * idDigitalizacao : Id da Digitalização
	 */
	private Long idDigitalizacao;

	/**
	 * digitalizacaoAnexada : Digitalização utilizada
	 */
	private DigitalizacaoAnexadaVO digitalizacaoAnexada;

	/**
	 * dataHora : Data e hora da captura da imagem
	 */
	private Date dataHora;

	/**
	 * idCamera : Id da camera
	 */
	private Integer idCamera;

	/**
	 * alturaImagem : Altura da imagem
	 */
	private Long alturaImagem;

	/**
	 * larguraImagem : Largura da imagem
	 */
	private Long larguraImagem;

	/**
	 * latitude : Localização da imagem capturada
	 */
	private Double latitude;

	/**
	 * longitude : Localização da imagem capturada
	 */
	private Double longitude;

	/**
	 * Retorna um valor do AlturaImagem
	 * @return Long
	 */
	public Long getAlturaImagem() {
		// Height as a Long; null when Exif has no dimension.
		return alturaImagem;
	}
	/**
	 * Retorna um valor do DataHora
	 * @return Date
	 */
	public Date getDataHora() {
		// Date is mutable and returned without copying.
		return dataHora;
	}
	/**
	 * Retorna um valor do DigitalizacaoAnexada
	 * @return DigitalizacaoAnexadaVO
	 */
	public DigitalizacaoAnexadaVO getDigitalizacaoAnexada() {
		// Back-reference that forms a cycle with DigitalizacaoAnexadaVO.replicaExif.
		return digitalizacaoAnexada;
	}
	/**
	 * Retorna um valor do IdCamera
	 * @return Integer
	 */
	public Integer getIdCamera() {
		// Null when no camera id was recorded.
		return idCamera;
	}
	/**
	 * Retorna um valor do IdDigitalizacao
	 * @return Long
	 */
	public Long getIdDigitalizacao() {
		// Kept apart from digitalizacaoAnexada, so the two can disagree if only one is set.
		return idDigitalizacao;
	}
	/**
	 * Retorna um valor do IdReplicaExif
	 * @return Long
	 */
	public Long getIdReplicaExif() {
		return idReplicaExif;
	}
	/**
	 * Retorna um valor do LarguraImagem
	 * @return Long
	 */
	public Long getLarguraImagem() {
		// Width; null when unknown.
		return larguraImagem;
	}
	/**
	 * Retorna um valor do Latitude
	 * @return Double
	 */
	public Double getLatitude() {
		// Boxed Double, null when the image has no location.
		return latitude;
	}
	/**
	 * Retorna um valor do Longitude
	 * @return Double
	 */
	public Double getLongitude() {
		// Boxed Double, null when the image has no location.
		return longitude;
	}
	/**
	 * Seta um valor para  AlturaImagem
	 * @param alturaImagem
	 */
	public void setAlturaImagem(Long alturaImagem) {
		this.alturaImagem = alturaImagem;
	}
	/**
	 * Seta um valor para  DataHora
	 * @param dataHora
	 */
	public void setDataHora(Date dataHora) {
		// The Date is stored without copying; changing it later changes this object.
		this.dataHora = dataHora;
	}
	/**
	 * Seta um valor para  DigitalizacaoAnexada
	 * @param digitalizacaoAnexada
	 */
	public void setDigitalizacaoAnexada(
			DigitalizacaoAnexadaVO digitalizacaoAnexada) {
		// The reverse link on the scan is not set here.
		this.digitalizacaoAnexada = digitalizacaoAnexada;
	}
	/**
	 * Seta um valor para  IdCamera
	 * @param idCamera
	 */
	public void setIdCamera(Integer idCamera) {
		this.idCamera = idCamera;
	}
	/**
	 * Seta um valor para  IdDigitalizacao
	 * @param idDigitalizacao
	 */
	public void setIdDigitalizacao(Long idDigitalizacao) {
		this.idDigitalizacao = idDigitalizacao;
	}
	/**
	 * Seta um valor para  IdReplicaExif
	 * @param idReplicaExif
	 */
	public void setIdReplicaExif(Long idReplicaExif) {
		this.idReplicaExif = idReplicaExif;
	}
	/**
	 * Seta um valor para  LarguraImagem
	 * @param larguraImagem
	 */
	public void setLarguraImagem(Long larguraImagem) {
		this.larguraImagem = larguraImagem;
	}
	/**
	 * Seta um valor para  Latitude
	 * @param latitude
	 */
	public void setLatitude(Double latitude) {
		// No range check is done here.
		this.latitude = latitude;
	}
	/**
	 * Seta um valor para  Longitude
	 * @param longitude
	 */
	public void setLongitude(Double longitude) {
		// No range check is done here.
		this.longitude = longitude;
	}

}

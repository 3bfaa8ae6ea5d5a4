/*
 * Holds the EXIF data replicated from a scanned image (capture date and time, camera id, width,
 * height, latitude and longitude), keyed by its own id and the scan's id. It converts this data
 * between the VO, the POJO and itself. All three inbound paths copy the same eight fields, and
 * both outbound paths write them back, so the types stay aligned field for field. The only
 * difference between the outbound paths is how a missing scan id is sent to the POJO.
 */
package br.gov.pr.detran.vistoria.domains.pms;

import br.gov.pr.detran.vistoria.domains.pms.base.BasePM;
import br.gov.pr.detran.vistoria.domains.pojos.ReplicaExif;
import br.gov.pr.detran.vistoria.vo.ReplicaExifVO;

import java.util.Date;

public class ReplicaExifPM extends BasePM<ReplicaExif> {
	private static final long serialVersionUID = -295226545992842596l;

	/**
	 * Back-reference to the owning scan. None of the conversions set or read it, so it is assigned
	 * only through its setter.
	 */
	private DigitalizacaoAnexadaPM digitalizacaoAnexada;

	private Long alturaImagem;

	private Date dataHora;

	private Integer idCamera;

	private Long idDigitalizacao;

	private Long idReplicaExif;

	private Long larguraImagem;

	private Double latitude;

	private Double longitude;

	public ReplicaExifPM() {

	}

	/**
	 * The vo argument must not be null, because its getters are called at once. The
	 * DigitalizacaoAnexadaPM constructors pass their replica straight in.
	 */
	public ReplicaExifPM(ReplicaExifVO vo) {
		alturaImagem = vo.getAlturaImagem();
		dataHora = vo.getDataHora();
		idCamera = vo.getIdCamera();
		idDigitalizacao = vo.getIdDigitalizacao();
		idReplicaExif = vo.getIdReplicaExif();
		larguraImagem = vo.getLarguraImagem();
		latitude = vo.getLatitude();
		longitude = vo.getLongitude();
	}

	public ReplicaExifPM(ReplicaExif pojo) {
		alturaImagem = pojo.getAlturaImagem();
		dataHora = pojo.getDataHora();
		idCamera = pojo.getIdCamera();
		idDigitalizacao = pojo.getIdDigitalizacao();
		idReplicaExif = pojo.getIdReplicaExif();
		larguraImagem = pojo.getLarguraImagem();
		latitude = pojo.getLatitude();
		longitude = pojo.getLongitude();
	}

	public Long getIdReplicaExif() {
		return idReplicaExif;
	}

	public void setIdReplicaExif(Long idReplicaExif) {
		this.idReplicaExif = idReplicaExif;
	}

	public Long getIdDigitalizacao() {
		return idDigitalizacao;
	}

	public void setIdDigitalizacao(Long idDigitalizacao) {
		this.idDigitalizacao = idDigitalizacao;
	}

	public Date getDataHora() {
		return dataHora;
	}

	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
	}

	public Integer getIdCamera() {
		return idCamera;
	}

	public void setIdCamera(Integer idCamera) {
		this.idCamera = idCamera;
	}

	public Long getLarguraImagem() {
		return larguraImagem;
	}

	public void setLarguraImagem(Long larguraImagem) {
		this.larguraImagem = larguraImagem;
	}

	public Long getAlturaImagem() {
		return alturaImagem;
	}

	public void setAlturaImagem(Long alturaImagem) {
		this.alturaImagem = alturaImagem;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public DigitalizacaoAnexadaPM getDigitalizacaoAnexada() {
		return digitalizacaoAnexada;
	}

	public void setDigitalizacaoAnexada(DigitalizacaoAnexadaPM digitalizacaoAnexada) {
		this.digitalizacaoAnexada = digitalizacaoAnexada;
	}

	/**
	 * Overwrites all eight data fields from the POJO, leaves digitalizacaoAnexada as it was, and
	 * returns this so the call can be chained.
	 */
	@Override
	public ReplicaExifPM valueOf(ReplicaExif pojo) {
		alturaImagem = pojo.getAlturaImagem();
		dataHora = pojo.getDataHora();
		idCamera = pojo.getIdCamera();
		idDigitalizacao = pojo.getIdDigitalizacao();
		idReplicaExif = pojo.getIdReplicaExif();
		larguraImagem = pojo.getLarguraImagem();
		latitude = pojo.getLatitude();
		longitude = pojo.getLongitude();
		return this;
	}

	@Override
	public ReplicaExif toPOJO() {
		ReplicaExif pojo = new ReplicaExif();
		pojo.setAlturaImagem(alturaImagem);
		pojo.setDataHora(dataHora);
		pojo.setIdCamera(idCamera);
		// A null scan id is stored on the POJO as 0: idDigitalizacao null gives 0L and 15 gives
		// 15. toVO passes null through unchanged.
		pojo.setIdDigitalizacao(idDigitalizacao == null ? 0L : idDigitalizacao.longValue());
		pojo.setIdReplicaExif(idReplicaExif);
		pojo.setLarguraImagem(larguraImagem);
		pojo.setLatitude(latitude);
		pojo.setLongitude(longitude);
		return pojo;
	}

	/**
	 * Nothing is defaulted here, so a null in any field reaches the VO as null, the scan id
	 * included.
	 */
	public ReplicaExifVO toVO() {
		ReplicaExifVO vo = new ReplicaExifVO();
		vo.setAlturaImagem(alturaImagem);
		vo.setDataHora(dataHora);
		vo.setIdCamera(idCamera);
		vo.setIdDigitalizacao(idDigitalizacao);
		vo.setIdReplicaExif(idReplicaExif);
		vo.setLarguraImagem(larguraImagem);
		vo.setLatitude(latitude);
		vo.setLongitude(longitude);
		return vo;
	}

}

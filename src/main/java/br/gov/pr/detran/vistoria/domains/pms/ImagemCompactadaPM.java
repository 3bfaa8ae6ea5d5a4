/*
 * Holds one compressed image of an inspection package, as bytes plus its own id and the package
 * id. It converts between the VO, the POJO and itself by plain field copies.
 */
package br.gov.pr.detran.vistoria.domains.pms;

import br.gov.pr.detran.vistoria.domains.pms.base.BasePM;
import br.gov.pr.detran.vistoria.domains.pojos.ImagemCompactada;
import br.gov.pr.detran.vistoria.vo.ImagemCompactadaVO;

public class ImagemCompactadaPM extends BasePM<ImagemCompactada> {
	private static final long serialVersionUID = -4721381539973157076l;

	/**
	 * Back-reference to the owning package. No conversion reads or fills it, so it is set only
	 * through its setter.
	 */
	private PacoteVistoriaPM pacoteVistoria;

	private Long idImagemCompactada;

	private Long idPacoteVistoria;

	private byte[] imagem;

	public ImagemCompactadaPM() {

	}

	public ImagemCompactadaPM(ImagemCompactadaVO vo) {
		idImagemCompactada = vo.getIdImagemCompactada();
		idPacoteVistoria = vo.getIdPacoteVistoria();
		imagem = vo.getImagem();
	}

	public ImagemCompactadaPM(ImagemCompactada pojo) {
		idImagemCompactada = pojo.getIdImagemCompactada();
		idPacoteVistoria = pojo.getIdPacoteVistoria();
		imagem = pojo.getImagem();
	}

	public Long getIdImagemCompactada() {
		return idImagemCompactada;
	}

	public void setIdImagemCompactada(Long idImagemCompactada) {
		this.idImagemCompactada = idImagemCompactada;
	}

	public Long getIdPacoteVistoria() {
		return idPacoteVistoria;
	}

	public void setIdPacoteVistoria(Long idPacoteVistoria) {
		this.idPacoteVistoria = idPacoteVistoria;
	}

	public byte[] getImagem() {
		return imagem;
	}

	public void setImagem(byte[] imagem) {
		this.imagem = imagem;
	}

	public PacoteVistoriaPM getPacoteVistoria() {
		return pacoteVistoria;
	}

	public void setPacoteVistoria(PacoteVistoriaPM pacoteVistoria) {
		this.pacoteVistoria = pacoteVistoria;
	}

	/**
	 * Returns the concrete type rather than BasePM. This lets PacoteVistoriaPM add new
	 * ImagemCompactadaPM().valueOf(img) straight into its typed list.
	 */
	@Override
	public ImagemCompactadaPM valueOf(ImagemCompactada pojo) {
		this.idImagemCompactada = pojo.getIdImagemCompactada();
		this.idPacoteVistoria = pojo.getIdPacoteVistoria();
		this.imagem = pojo.getImagem();
		return this;
	}

	@Override
	public ImagemCompactada toPOJO() {
		ImagemCompactada pojo = new ImagemCompactada();
		pojo.setIdImagemCompactada(this.getIdImagemCompactada());
		pojo.setIdPacoteVistoria(this.getIdPacoteVistoria());
		pojo.setImagem(this.imagem);
		return pojo;
	}

	public ImagemCompactadaVO toVO() {
		ImagemCompactadaVO vo = new ImagemCompactadaVO();
		// A missing id reaches the VO as 0 rather than null: an idImagemCompactada of null gives
		// 0L, while 42 gives 42. idPacoteVistoria is passed through as is, null included.
		vo.setIdImagemCompactada(idImagemCompactada == null ? 0L : idImagemCompactada.longValue());
		vo.setIdPacoteVistoria(idPacoteVistoria);
		vo.setImagem(imagem);
		return vo;
	}
}

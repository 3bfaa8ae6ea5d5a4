/*
 * Carries an attached scan of an inspection (image bytes, file name, description, scan kind and
 * ids) between the VO, the POJO and itself, together with its EXIF replica as a ReplicaExifPM. The
 * scan kind is an enum here and a code on the POJO. The conversions differ in how they treat the
 * EXIF replica: both constructors build it, valueOf leaves it as it was, toPOJO omits it and toVO
 * requires it.
 */
package br.gov.pr.detran.vistoria.domains.pms;

import br.gov.pr.detran.vistoria.domains.pms.base.BasePM;
import br.gov.pr.detran.vistoria.domains.pojos.DigitalizacaoAnexada;
import br.gov.pr.detran.vistoria.enumeration.Digitalizacao;
import br.gov.pr.detran.vistoria.vo.DigitalizacaoAnexadaVO;

public class DigitalizacaoAnexadaPM extends BasePM<DigitalizacaoAnexada> {
	private static final long serialVersionUID = 565344667788974504l;

	private VistoriaPM vistoria;

	private String descricao;

	private String nomeArquivo;

	private Digitalizacao digitalizacao;

	private Long idDigitalizacao;

	private Long idVistoria;

	private byte[] imagem;
	
	private ReplicaExifPM replicaExif;

	public DigitalizacaoAnexadaPM() {

	}

	public DigitalizacaoAnexadaPM(DigitalizacaoAnexadaVO vo) {
		descricao = vo.getDescricao();
		nomeArquivo = vo.getNomeArquivo();
		digitalizacao = vo.getDigitalizacao();
		idDigitalizacao = vo.getIdDigitalizacao();
		idVistoria = vo.getIdVistoria();
		imagem = vo.getImagem();
		// The VO must carry an EXIF replica, because the ReplicaExifPM VO constructor reads that
		// replica's fields directly.
		replicaExif = new ReplicaExifPM(vo.getReplicaExif());
	}

	public DigitalizacaoAnexadaPM(DigitalizacaoAnexada pojo) {
		descricao = pojo.getDescricao();
		nomeArquivo = pojo.getNomeArquivo();
		digitalizacao = Digitalizacao.getDigitalizacao(pojo.getCodDigitalizacao());
		idDigitalizacao = pojo.getIdDigitalizacao();
		idVistoria = pojo.getIdVistoria();
		imagem = pojo.getImagem();
		// The POJO's replica must be present for the same reason, since it goes straight into the
		// ReplicaExifPM POJO constructor.
		replicaExif = new ReplicaExifPM(pojo.getReplicaExif());
	}

	public Long getIdDigitalizacao() {
		return idDigitalizacao;
	}

	public void setIdDigitalizacao(Long idDigitalizacao) {
		this.idDigitalizacao = idDigitalizacao;
	}

	public Long getIdVistoria() {
		return idVistoria;
	}

	public void setIdVistoria(Long idVistoria) {
		this.idVistoria = idVistoria;
	}

	public byte[] getImagem() {
		return imagem;
	}

	public void setImagem(byte[] imagem) {
		this.imagem = imagem;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

	public Digitalizacao getDigitalizacao() {
		return digitalizacao;
	}

	/**
	 * This setter ignores null, so it cannot clear a scan kind once one is set. The constructors
	 * and valueOf assign the field directly and skip this guard.
	 */
	public void setDigitalizacao(Digitalizacao digitalizacao) {
		if (digitalizacao != null) {
			this.digitalizacao = digitalizacao;
		}
	}

	public VistoriaPM getVistoria() {
		return vistoria;
	}

	public void setVistoria(VistoriaPM vistoria) {
		this.vistoria = vistoria;
	}
	
	public ReplicaExifPM getReplicaExif() {
		return replicaExif;
	}

	public void setReplicaExif(ReplicaExifPM replicaExif) {
		this.replicaExif = replicaExif;
	}

	/**
	 * Refreshes the scalar fields from the POJO but keeps the current replicaExif and vistoria.
	 * The POJO constructor, by contrast, also builds a new replica.
	 */
	@Override
	public BasePM<DigitalizacaoAnexada> valueOf(DigitalizacaoAnexada pojo) {
		this.descricao = pojo.getDescricao();
		this.nomeArquivo = pojo.getNomeArquivo();
		this.digitalizacao = Digitalizacao.getDigitalizacao(pojo.getCodDigitalizacao());
		this.idDigitalizacao = pojo.getIdDigitalizacao();
		this.idVistoria = pojo.getIdVistoria();
		this.imagem = pojo.getImagem();
		return this;
	}

	/**
	 * Neither the EXIF replica nor the vistoria reference is carried into the POJO. A null scan
	 * kind becomes a null code.
	 */
	@Override
	public DigitalizacaoAnexada toPOJO() {
		DigitalizacaoAnexada pojo = new DigitalizacaoAnexada();
		pojo.setCodDigitalizacao(this.digitalizacao != null ? this.digitalizacao.getCodigo() : null);
		pojo.setDescricao(this.descricao);
		pojo.setNomeArquivo(this.getNomeArquivo());
		pojo.setIdDigitalizacao(this.idDigitalizacao);
		pojo.setIdVistoria(this.idVistoria);
		pojo.setImagem(this.imagem);
		return pojo;
	}

	/**
	 * replicaExif must be set, because its toVO is called. An instance built with the no-arg
	 * constructor and filled by valueOf has no replica until setReplicaExif is called.
	 */
	public DigitalizacaoAnexadaVO toVO() {
		DigitalizacaoAnexadaVO vo = new DigitalizacaoAnexadaVO();
		vo.setDescricao(descricao);
		vo.setNomeArquivo(nomeArquivo);
		vo.setDigitalizacao(digitalizacao);
		vo.setIdDigitalizacao(idDigitalizacao);
		vo.setIdVistoria(idVistoria);
		vo.setImagem(imagem);
		vo.setReplicaExif(replicaExif.toVO());
		return vo;
	}
}

/*
 * Holds an inspection package (dates, status, a service notification, a serialized copy of the
 * inspection and the list of compressed images) and converts it between the VO, the POJO and
 * itself. The status is a SituacaoPacote enum here and a code on the POJO. The image list is
 * rebuilt element by element through ImagemCompactadaPM when coming in from either side and when
 * going out to the VO. The POJO produced by toPOJO carries neither the images nor the VistoriaPM.
 */
package br.gov.pr.detran.vistoria.domains.pms;

import br.gov.pr.detran.vistoria.domains.pms.base.BasePM;
import br.gov.pr.detran.vistoria.domains.pojos.ImagemCompactada;
import br.gov.pr.detran.vistoria.domains.pojos.PacoteVistoria;
import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;
import br.gov.pr.detran.vistoria.vo.ImagemCompactadaVO;
import br.gov.pr.detran.vistoria.vo.PacoteVistoriaVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PacoteVistoriaPM extends BasePM<PacoteVistoria> {
	private static final long serialVersionUID = 3832976315768048321l;

	/**
	 * idTransmissao travels only between this object and the POJO. The VO constructor and toVO
	 * leave it out.
	 */
	private String idTransmissao;

	private Date dataConclusao;

	private Date dataCriacao;

	private Long idPacoteVistoria;

	private Long idVistoria;

	private String notificacaoServico;

	private SituacaoPacote situacaoPacote;

	/**
	 * Only the VO constructor fills this, by building a VistoriaPM from the VO's inspection.
	 * valueOf and toPOJO neither fill nor read it.
	 */
	private VistoriaPM vistoria;
	
	private String vistoriaSerializada;
	
	/**
	 * This is null after the no-arg constructor. Both other constructors and valueOf replace it
	 * with a fresh ArrayList.
	 */
	private List<ImagemCompactadaPM> listaImagemCompactada;

	public PacoteVistoriaPM() {

	}

	public PacoteVistoriaPM(PacoteVistoriaVO vo) {
		dataConclusao = vo.getDataConclusao();
		dataCriacao = vo.getDataCriacao();
		idPacoteVistoria = vo.getIdPacoteVistoria();
		idVistoria = vo.getIdVistoria();
		notificacaoServico = vo.getNotificacaoServico();
		situacaoPacote = vo.getSituacaoPacote();
		vistoria = new VistoriaPM(vo.getVistoria());
		vistoriaSerializada = vo.getVistoriaSerializada();
		// The VO must supply a non-null image list, because the loop iterates it directly. An
		// empty list yields an empty list here.
		List<ImagemCompactadaPM> listaImagem = new ArrayList<ImagemCompactadaPM>();
		for (ImagemCompactadaVO img : vo.getListaImagemCompactada()) {
			listaImagem.add(new ImagemCompactadaPM(img));
		}
		listaImagemCompactada = listaImagem;
	}

	/**
	 * Delegates to valueOf, so the POJO mapping lives in one place. The vistoria field stays null
	 * on this path.
	 */
	public PacoteVistoriaPM(PacoteVistoria pojo) {
		this.valueOf(pojo);
	}

	public Long getIdPacoteVistoria() {
		return idPacoteVistoria;
	}

	public void setIdPacoteVistoria(Long idPacoteVistoria) {
		this.idPacoteVistoria = idPacoteVistoria;
	}

	public Long getIdVistoria() {
		return idVistoria;
	}

	public void setIdVistoria(Long idVistoria) {
		this.idVistoria = idVistoria;
	}

	public String getVistoriaSerializada() {
		return vistoriaSerializada;
	}

	public void setVistoriaSerializada(String vistoriaSerializada) {
		this.vistoriaSerializada = vistoriaSerializada;
	}

	public String getNotificacaoServico() {
		return notificacaoServico;
	}

	public void setNotificacaoServico(String notificacaoServico) {
		this.notificacaoServico = notificacaoServico;
	}

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public Date getDataConclusao() {
		return dataConclusao;
	}

	public void setDataConclusao(Date dataConclusao) {
		this.dataConclusao = dataConclusao;
	}

	public SituacaoPacote getSituacaoPacote() {
		return situacaoPacote;
	}

	public void setSituacaoPacote(SituacaoPacote situacaoPacote) {
		this.situacaoPacote = situacaoPacote;
	}

	public String getIdTransmissao() {
		return idTransmissao;
	}

	public void setIdTransmissao(String idTransmissao) {
		this.idTransmissao = idTransmissao;
	}

	public VistoriaPM getVistoria() {
		return vistoria;
	}

	public void setVistoria(VistoriaPM vistoria) {
		this.vistoria = vistoria;
	}

	public List<ImagemCompactadaPM> getListaImagemCompactada() {
		return listaImagemCompactada;
	}

	public void setListaImagemCompactada(List<ImagemCompactadaPM> listaImagemCompactada) {
		this.listaImagemCompactada = listaImagemCompactada;
	}

	@Override
	public PacoteVistoriaPM valueOf(PacoteVistoria pojo) {
		this.dataConclusao = pojo.getDataConclusao();
		this.dataCriacao = pojo.getDataCriacao();
		this.idPacoteVistoria = pojo.getIdPacoteVistoria();
		this.idVistoria = pojo.getIdVistoria();
		this.notificacaoServico = pojo.getNotificacaoServico();
		this.situacaoPacote = SituacaoPacote.getSituacaoPacote(pojo.getCodSituacaoPacote());
		this.idTransmissao = pojo.getIdTransmissao();
		this.vistoriaSerializada = pojo.getVistoriaSerializada();
		// Each POJO image becomes a new ImagemCompactadaPM. The POJO's list must be non-null, and
		// any list held before is discarded rather than merged.
		List<ImagemCompactadaPM> listaImagens = new ArrayList<ImagemCompactadaPM>();
		for (ImagemCompactada img : pojo.getListaImagemCompactada()) {
			listaImagens.add(new ImagemCompactadaPM().valueOf(img));
		}
		this.listaImagemCompactada = listaImagens;
		return this;
	}

	/**
	 * Copies only the package's own fields; the image list and the vistoria reference are not
	 * carried. A null status gives a null code.
	 */
	@Override
	public PacoteVistoria toPOJO() {
		PacoteVistoria pojo = new PacoteVistoria();
		pojo.setCodSituacaoPacote(this.situacaoPacote != null ? this.situacaoPacote.getCodigo()
				: null);
		pojo.setDataConclusao(this.dataConclusao);
		pojo.setDataCriacao(this.dataCriacao);
		pojo.setIdPacoteVistoria(this.idPacoteVistoria);
		pojo.setIdVistoria(this.idVistoria);
		pojo.setIdTransmissao(this.idTransmissao);
		pojo.setNotificacaoServico(this.notificacaoServico);

		pojo.setVistoriaSerializada(this.vistoriaSerializada);

		return pojo;
	}

	/**
	 * listaImagemCompactada must be non-null here, so an object built with the no-arg constructor
	 * needs setListaImagemCompactada first. Each image goes through ImagemCompactadaPM.toVO, which
	 * turns a null image id into 0.
	 */
	public PacoteVistoriaVO toVO() {
		PacoteVistoriaVO vo = new PacoteVistoriaVO();
		vo.setDataConclusao(dataConclusao);
		vo.setDataCriacao(dataCriacao);
		vo.setIdPacoteVistoria(idPacoteVistoria);
		vo.setIdVistoria(idVistoria);
		vo.setNotificacaoServico(notificacaoServico);
		vo.setSituacaoPacote(situacaoPacote);
		vo.setVistoriaSerializada(vistoriaSerializada);
		List<ImagemCompactadaVO> listaImagem = new ArrayList<ImagemCompactadaVO>();
		for (ImagemCompactadaPM img : listaImagemCompactada) {
			listaImagem.add(img.toVO());
		}
		vo.setListaImagemCompactada(listaImagem);
		return vo;
	}
}

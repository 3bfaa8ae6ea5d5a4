/*
 * Holds one damage entry of an inspection and converts it between the VO, the persistence POJO and
 * itself. The damage type is kept here as a TipoAvaria enum and on the POJO as its code, looked up
 * through TipoAvaria.getTipoAvaria on the way in.
 */
package br.gov.pr.detran.vistoria.domains.pms;

import br.gov.pr.detran.vistoria.domains.pms.base.BasePM;
import br.gov.pr.detran.vistoria.domains.pojos.Avaria;
import br.gov.pr.detran.vistoria.enumeration.TipoAvaria;
import br.gov.pr.detran.vistoria.vo.AvariaVO;

public class AvariaPM extends BasePM<Avaria> {
	private static final long serialVersionUID = -4501278716385189194l;

	/**
	 * Back-reference to the owning inspection. No constructor or valueOf fills it, so the caller
	 * must set it.
	 */
	private VistoriaPM vistoria;

	private Long idAvaria;

	private TipoAvaria tipoAvaria;

	public AvariaPM() {

	}

	public AvariaPM(AvariaVO vo) {
		idAvaria = vo.getIdAvaria();
		tipoAvaria = vo.getTipoAvaria();
	}

	public AvariaPM(Avaria pojo) {
		idAvaria = pojo.getIdAvaria();
		tipoAvaria = TipoAvaria.getTipoAvaria(pojo.getCodTipoAvaria());
	}

	public Long getIdAvaria() {
		return idAvaria;
	}

	public void setIdAvaria(Long idAvaria) {
		this.idAvaria = idAvaria;
	}

	public TipoAvaria getTipoAvaria() {
		return tipoAvaria;
	}

	public void setTipoAvaria(TipoAvaria tipoAvaria) {
		this.tipoAvaria = tipoAvaria;
	}

	public VistoriaPM getVistoria() {
		return vistoria;
	}

	public void setVistoria(VistoriaPM vistoria) {
		this.vistoria = vistoria;
	}

	@Override
	public BasePM<Avaria> valueOf(Avaria pojo) {
		this.idAvaria = pojo.getIdAvaria();
		this.tipoAvaria = TipoAvaria.getTipoAvaria(pojo.getCodTipoAvaria());
		return this;
	}

	/**
	 * vistoria must be set before this call, because the POJO's inspection id is read from it. A
	 * null damage type becomes a null code.
	 */
	@Override
	public Avaria toPOJO() {
		Avaria avaria = new Avaria();
		avaria.setIdAvaria(this.getIdAvaria());
		avaria.setCodTipoAvaria(this.getTipoAvaria() != null ? this.getTipoAvaria().getCodigo() : null);
		avaria.setIdVistoria(this.getVistoria().getIdVistoria());
		return avaria;
	}

	public AvariaVO toVO() {
		AvariaVO vo = new AvariaVO();
		vo.setIdAvaria(idAvaria);
		vo.setTipoAvaria(tipoAvaria);
		return vo;
	}

}

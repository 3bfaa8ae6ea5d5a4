package br.gov.pr.detran.vistoria.vo;

import br.gov.pr.detran.vistoria.enumeration.TipoAvaria;

import java.io.Serializable;

/**
 * VO referente a tb_avaria 
 */
public class AvariaVO implements Serializable{
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 59552418861633792L;
	
	/**
	 * idAvaria: Id de avaria
	 */
	private Long idAvaria;
	
	/**
	 * tipoAvaria: Tipo de avaria
	 */
	private TipoAvaria tipoAvaria;
	
	/**
	 * vistoria: Vistoria
	 */
	private VistoriaVO vistoria;

	/**
	 * @return the idAvaria
	 */
	public Long getIdAvaria() {
		// May be null before the record is saved.
		return idAvaria;
	}

	/**
	 * @return the tipoAvaria
	 */
	public TipoAvaria getTipoAvaria() {
		// Null while no damage type has been set.
		return tipoAvaria;
	}

	/**
	 * @return the vistoria
	 */
	public VistoriaVO getVistoria() {
		// Back-reference to the parent inspection; serializing this object also serializes that
		// inspection.
		return vistoria;
	}

	/**
	 * @param idAvaria the idAvaria to set
	 */
	public void setIdAvaria(Long idAvaria) {
		// Leave null for a record not yet stored.
		this.idAvaria = idAvaria;
	}

	

	/**
	 * @param tipoAvaria the tipoAvaria to set
	 */
	public void setTipoAvaria(TipoAvaria tipoAvaria) {
		this.tipoAvaria = tipoAvaria;
	}

	/**
	 * @param vistoria the vistoria to set
	 */
	public void setVistoria(VistoriaVO vistoria) {
		this.vistoria = vistoria;
	}
	
	
	

}

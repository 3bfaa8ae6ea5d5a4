package br.gov.pr.detran.vistoria.vo;

import java.io.Serializable;

/**
 * <h1>Classe VO ImagemCompactada</h1>
 * Classe de transferências dos dados da entidade imagem compactada do sistema VISTRAN
 * Acesso ao setter e getter da mesma 
 */
public class ImagemCompactadaVO implements Serializable {
	
	/**
	 * Changing this value breaks deserialization of instances already serialized.
	 */
	private static final long serialVersionUID = 6656651359558678608L;

	/**
	 * idImagemCompactada: id de imagem compactada
	 */
	private long idImagemCompactada;
	
	/**
	 * pacoteVistoria: pacote de vistoria
	 */
	private PacoteVistoriaVO pacoteVistoria;
	
	/**
	 * idPacoteVistoria: id de pacote de vistoria
	 */
	private Long idPacoteVistoria;
	
	/**
	 * imagem: imagem
	 */
	private byte[] imagem;

	/**
	 * getIdImagemCompactada: Metodo acessor do atributo idImagemCompactada
	 * @return long idImagemCompactada
	 */
	public long getIdImagemCompactada() {
		// Returns 0 when never set.
		return idImagemCompactada;
	}

	/**
	 * getIdPacoteVistoria: Metodo acessor do atributo idPacoteVistoria
	 * @return Long idPacoteVistoria
	 */
	public Long getIdPacoteVistoria() {
		// Kept apart from pacoteVistoria, so the two can disagree if only one is set.
		return idPacoteVistoria;
	}

	/**
	 * getImagem: Metodo acessor do atributo imagem
	 * @return byte[] imagem
	 */
	public byte[] getImagem() {
		// The stored array is returned directly, not copied.
		return imagem;
	}

	/**
	 * getPacoteVistoria: Metodo acessor do atributo pacoteVistoria
	 * @return PacoteVistoriaVO pacoteVistoria
	 */
	public PacoteVistoriaVO getPacoteVistoria() {
		return pacoteVistoria;
	}

	/**
	 * setIdImagemCompactada: Metodo modificador do atributo idImagemCompactada
	 * @param idImagemCompactada
	 */
	public void setIdImagemCompactada(long idImagemCompactada) {
		this.idImagemCompactada = idImagemCompactada;
	}

	/**
	 * setIdPacoteVistoria: Metodo modificador do atributo idPacoteVistoria
	 * @param idPacoteVistoria
	 */
	public void setIdPacoteVistoria(Long idPacoteVistoria) {
		this.idPacoteVistoria = idPacoteVistoria;
	}

	/**
	 * setImagem: Metodo modificador do atributo imagem
	 * @param imagem
	 */
	public void setImagem(byte[] imagem) {
		// The given array is stored without copying.
		this.imagem = imagem;
	}

	/**
	 * setPacoteVistoria: Metodo modificador do atributo pacoteVistoria
	 * @param pacoteVistoria
	 */
	public void setPacoteVistoria(PacoteVistoriaVO pacoteVistoria) {
		// The id field is not updated here.
		this.pacoteVistoria = pacoteVistoria;
	}
	
	

}

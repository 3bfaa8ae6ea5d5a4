package br.gov.pr.detran.vistoria.vo;

import br.gov.pr.detran.vistoria.enumeration.Digitalizacao;

import java.io.Serializable;

/**
 * <h1>Classe VO Digitalizacao</h1>
 * Classe de transferências dos dados da tabela Digitalizacao
 * Acesso ao setter e getter da mesma  
 */
public class DigitalizacaoAnexadaVO implements Serializable{

	/**
	 * serialVersionUID  
	 */
	private static final long serialVersionUID = -1234846889358111724L;
	
	/**
	 * idDigitalizacao: Id de digitalizacao  
	 */
	private Long idDigitalizacao;
	
	/**
	 * idVistoria: Id de vistoria
	 */
	private Long idVistoria;
	
	/**
	 * digitalizacao: tipo de digitalizacao
	 */
	private Digitalizacao digitalizacao;
	
	/**
	 * nomeArquivo: nome do arquivo
	 */
	private String nomeArquivo;
	
	/**
	 * descricao: descricao
	 */
	private String descricao;
	
	/**
	 * path: caminho do arquivo
	 */
	private String path;
	
	/**
	 * imagem: imagem
	 */
	private byte[] imagem;
	
	/**
	 * vistoria: vistoria
	 */
	private VistoriaVO vistoria;
	/**
	 * getDescricao: Metodo acessor do atributo descricao
	 * @return descricao
	 */
	public String getDescricao() {
		// Null until set.
		return descricao;
	}
	/**
	 * getDigitalizacao: Metodo acessor do atributo
	 *        digitalizacao
	 */
	public Digitalizacao getDigitalizacao() {
		// Type of scan; null while unset.
		return digitalizacao;
	}
	/**
	 * getIdDigitalizacao: Metodo acessor do atributo idDigitalizacao
	 * @return idDigitalizacao
	 */
	public Long getIdDigitalizacao() {
		return idDigitalizacao;
	}
	/**
	 * getIdVistoria: Metodo acessor do atributo idVistoria
	 * @return idVistoria
	 */
	public Long getIdVistoria() {
		// Kept apart from the vistoria reference, so the two can disagree if only one is set.
		return idVistoria;
	}
	
	/**
	 * 
	 * getImagem: Metedo acessor do atributo imagem
	 * @return imagem
	 */
	public byte[] getImagem() {
		// The returned array is the stored one, not a copy; changes made through it change this
		// object.
		return imagem;
	}
	
	/**
	 * 
	 * getNomeArquivo: Metodo acessor do atributo nomeArquivo
	 * @return nomeArquivo
	 */
	public String getNomeArquivo() {
		// Null until set.
		return nomeArquivo;
	}
	
	/**
	 * getPath: Metodo acessor do atributo path
	 * @return path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * getVistoria: Metodo acessor do atributo vistoria
	 * @return vistoria
	 */
	public VistoriaVO getVistoria() {
		// Serializing this object also serializes the whole linked inspection.
		return vistoria;
	}
	/**
	 * setDescricao: Metodo modificador do atributo descricao
	 * @param descricao informar descricao
	 */
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	/**
	 * setDigitalizacao: Metodo modificador do atributo
	 *        digitalizacao
	 * @param digitalizacao informar digitalizacao
	 */
	public void setDigitalizacao(Digitalizacao digitalizacao) {
		this.digitalizacao = digitalizacao;
	}

	
	
	/**
	 * setIdDigitalizacao: Metodo modificador do atributo idDigitalizacao
	 * 
	 * @param idDigitalizacao
	 *            informar idDigitalizacao
	 */
	public void setIdDigitalizacao(Long idDigitalizacao) {
		this.idDigitalizacao = idDigitalizacao;
	}

	/**
	 * setIdVistoria: Metodo modificador do atributo idVistoria
	 * @param idVistoria informar idVistoria
	 */
	public void setIdVistoria(Long idVistoria) {
		this.idVistoria = idVistoria;
	}
	
	/**
	 * setImagem: Metodo modificador do atributo imagem
	 * @param imagem informar imagem
	 */
	public void setImagem(byte[] imagem) {
		// The given array is stored as is, not copied.
		this.imagem = imagem;
	}
	
	/**
	 * setNomeArquivo: Metodo modificador do atributo nomeArquivo
	 * @param nomeArquivo informar nomeArquivo
	 */
	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}
	/**
	 * setPath: Metodo modificador do atributo path
	 * @param path informar path
	 */
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * setVistoria: Metodo modificador do atributo vistoria 
	 * @param vistoria informar vistoria
	 */
	public void setVistoria(VistoriaVO vistoria) {
		this.vistoria = vistoria;
	}
		
	/**
	 * Replica Exif do Vo
	 */
	private ReplicaExifVO replicaExif;

	/**
	 *Retorna um valor do ReplicaExif
	 * @return ReplicaExifVO
	 */
	public ReplicaExifVO getReplicaExif() {
		// Null when no Exif replica is attached.
		return replicaExif;
	}
	/**
	 * Seta um valor para  ReplicaExif
	 * @param replicaExif
	 */
	public void setReplicaExif(ReplicaExifVO replicaExif) {
		// The back-link on the replica is not set here; callers set it themselves.
		this.replicaExif = replicaExif;
	}
	

}

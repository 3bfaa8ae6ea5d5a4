package br.gov.pr.detran.vistoria.helpers;

import br.gov.pr.detran.vistoria.domains.enums.Servidor;
import br.gov.pr.detran.vistoria.enumeration.Resources;
import br.gov.pr.detran.vistoria.util.Constantes;

/**
 * Monta os endereços dos serviços remotos a partir do ambiente atual ({@link Servidor}).
 */
public final class VistoriaServiceHelper {

	/**
	 * Propriedade de sistema que substitui o endereço (host[:porta]) do ambiente atual, por exemplo
	 * para apontar a aplicação a um servidor nesta máquina.
	 */
	public static final String PROPRIEDADE_ENDERECO = "vistoria.servidor";

	/** Ambiente de acesso atual. */
	private static final Servidor SERVIDOR = Servidor.DESENV;

	private VistoriaServiceHelper() {
	}

	/**
	 * @return ambiente de acesso atual
	 */
	public static Servidor getServer() {
		// The environment is fixed in code. Only the address can be overridden, through
		// PROPRIEDADE_ENDERECO.
		return SERVIDOR;
	}

	/**
	 * @return endereço base dos serviços, por exemplo
	 *         http://host:porta/vistoria-eletronica-negocio/service
	 */
	public static String getBaseUrl() {
		String endereco = System.getProperty(PROPRIEDADE_ENDERECO, SERVIDOR.getEnderecoServidor());
		return (SERVIDOR.isHttpsSuportado() ? "https://" : "http://") + endereco + "/" + Constantes.NOME_APLICACAO + "/"
				+ Constantes.NOME_BASE_RECURSOS;
	}

	/**
	 * @param recurso serviço remoto
	 * @return endereço absoluto do serviço
	 */
	public static String getUrl(Resources recurso) {
		// No separator is added here, so the resource path must carry its own leading slash.
		return getBaseUrl() + recurso.getPath();
	}

	/**
	 * @return usuário de teste do ambiente (vazio: nenhum fica no código)
	 */
	public static String getUsuarioDefault() {
		return SERVIDOR.getUsuarioTeste();
	}

	/**
	 * @return senha de teste do ambiente (vazia: nenhuma fica no código)
	 */
	public static String getSenhaDefault() {
		return SERVIDOR.getSenhaTeste();
	}
}

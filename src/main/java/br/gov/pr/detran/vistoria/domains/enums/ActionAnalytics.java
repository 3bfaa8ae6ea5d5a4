/*
 * Lists the actions sent to analytics. Each action pairs a display description with a category
 * from the nested Categoria enum, and each category carries its own description.
 */
package br.gov.pr.detran.vistoria.domains.enums;

/**
 * Ações registradas no Analytics, cada uma com a sua categoria.
 */
public enum ActionAnalytics {

	AUTENTICACAO("Autenticação", Categoria.USUARIO), //

	LOGOFF("Logoff", Categoria.USUARIO), //

	NOVA_VISTORIA("Nova vistoria", Categoria.VISTORIA), //

	CONCLUIR_VISTORIA("Concluir vistoria", Categoria.VISTORIA) //

	;

	/** Categorias dos eventos do Analytics. */
	public enum Categoria {
		USUARIO("Usuário"), //
		VISTORIA("Vistoria");

		private String descricao;

		private Categoria(String descricao) {
			this.descricao = descricao;
		}

		public String getDescricao() {
			return descricao;
		}
	}

	/**
	 * Both fields are set once by the constructor and only read through the getters.
	 */
	private String descricao;
	private Categoria categoria;

	private ActionAnalytics(String descricao, Categoria categoria) {
		this.descricao = descricao;
		this.categoria = categoria;
	}

	public String getDescricao() {
		return descricao;
	}

	public Categoria getCategoria() {
		return categoria;
	}
}

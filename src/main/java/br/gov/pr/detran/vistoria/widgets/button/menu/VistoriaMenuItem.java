package br.gov.pr.detran.vistoria.widgets.button.menu;

/**
 * Item de menu: identificador (usado também como id do botão), ícone, rótulo e a ação executada
 * no clique.
 */
public class VistoriaMenuItem {

	/**
	 * Nothing is validated here: id and iconRes stay 0, and label and action stay null, until
	 * their setters run.
	 */
	private int id;
	private int iconRes;
	private String label;
	private VistoriaMenuAction action;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public VistoriaMenuAction getAction() {
		return action;
	}

	public void setAction(VistoriaMenuAction action) {
		this.action = action;
	}
}

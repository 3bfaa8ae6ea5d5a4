package br.gov.pr.detran.vistoria.widgets.notification;

/**
 * Configuração de uma notificação: título e ícone.
 */
public class NotificationConfig {

	private String title;
	/**
	 * Stays 0 until setIcon runs; title stays null until setTitle.
	 */
	private int icon;

	/** @return o título (usado como texto de ticker). */
	public String getTitle() {
		return title;
	}

	/** @param title o título da notificação. */
	public void setTitle(String title) {
		this.title = title;
	}

	/** @return o id do recurso drawable do ícone. */
	public int getIcon() {
		return icon;
	}

	/** @param icon o id do recurso drawable do ícone. */
	public void setIcon(int icon) {
		this.icon = icon;
	}
}
